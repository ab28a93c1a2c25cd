/*
 * Image button that shows whether an article is stored in SavedArticleTable and adds or removes it
 * on request. Callers first sync the icon with setSaveBtn, then call saveArticle on taps. The
 * result of addRemoveArticle decides the icon and whether the callback runs.
 */
package com.lorlemex.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlemex.objects.Item;
import com.lorlemex.sql.SavedArticleTable;

import mint.lib.R;

public class SaveArticleBtn extends ImageView {

    private SavedArticleTable mArticlesTable;
    private final int ARTICLE_SAVED = R.drawable.save_article_selected;
    private final int ARTICLE_NOT_SAVED = R.drawable.save_article_unselected;

    public SaveArticleBtn(Context context) {
        super(context);
        init();
    }

    public SaveArticleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SaveArticleBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SaveArticleBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Every constructor ends here, so the table exists and the unsaved icon shows until setSaveBtn
     * or saveArticle runs.
     */
    private void init() {
        mArticlesTable = new SavedArticleTable(getContext());
        setImageResource(ARTICLE_NOT_SAVED);
    }

    public void setSaveBtn(String contentId) {
        // A null id leaves the icon as it is.
        if (mArticlesTable != null && contentId != null) {
            toggleBtn(mArticlesTable.isExists(contentId));
        }
    }


    public void saveArticle(Item item, OnArticleSaved saved) {
        if (mArticlesTable != null && item != null) {
            item.IsPlayer = false;
            boolean isAdded = mArticlesTable.addRemoveArticle(item);
            toggleBtn(isAdded);
            // The callback fires only when the article ends up saved; a removal just swaps the
            // icon back.
            if (isAdded && saved != null) {
                saved.onArticleSaved(item, isAdded);
            }
        }
    }


    private void toggleBtn(boolean isSaved) {
        if (isSaved) {
            setImageResource(ARTICLE_SAVED);
        } else {
            setImageResource(ARTICLE_NOT_SAVED);
        }
    }


    /**
     * isAdd is always true when saveArticle calls this.
     */
    public interface OnArticleSaved {
        void onArticleSaved(Item item, boolean isAdd);
    }
}
