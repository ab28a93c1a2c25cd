package com.lorlemex.wallavod.lib.notification.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Builder class for {@link BaseDialog}. Initiate properties for dialog UI
 */

public class DialogBuilder {

    private List<TextBuilder> mBodyList;
    private Dialog mDialog;
    private Context mContext;
    private TextBuilder mTitle;
    private int mImageViewId;
    private int mImage;
    private List<ButtonBuilder> mButtonList;

    public DialogBuilder(Context context, Dialog dialog) {
        mContext = context;
        mDialog = dialog;
        mTitle = null;
        mBodyList = new LinkedList<>();
        mButtonList = new ArrayList<>();
    }

    static DialogBuilder with(Context context, Dialog dialog) {
        return new DialogBuilder(context, dialog);
    }

    /**
     * Construct dialog with all its properties
     * Any failure stops the construction and is ignored
     */
    private void constructDialog() {
        // Any exception skips all remaining steps. Views set before the failure keep their values.
        try {
        // Set texts
        if (mTitle != null) {
            setText(mTitle);
        }
        if (!mBodyList.isEmpty()) {
            for (TextBuilder body : mBodyList) {
                setText(body);
            }
        }

        // Set image
        setImage(mImageViewId, mImage);

        if (!mButtonList.isEmpty()) {
            for (ButtonBuilder button : mButtonList) {
                setButton(button);
            }
        } }catch (Exception e){ }
    }

    /**
     * Add title to dialog
     */
    TextBuilder addTitle(int titleViewId, String title) {
        // Only one title is kept. A later call replaces the earlier one.
        mTitle = new TextBuilder(titleViewId, title);
        return mTitle;
    }

    /**
     * Add title to dialog
     */
    TextBuilder addTitle(int titleViewId, int title) {
        mTitle = new TextBuilder(titleViewId, mContext.getString(title));
        return mTitle;
    }

    /**
     * Add dialog body text to dialog
     */
    TextBuilder addBody(int bodyId, String body) {
        TextBuilder text = new TextBuilder(bodyId, body);
        // Bodies are applied in insertion order. Two bodies with the same view id leave the last
        // one's text.
        mBodyList.add(text);
        return text;
    }

    /**
     * Add dialog body text to dialog
     */
    TextBuilder addBody(int bodyId, int body) {
        TextBuilder text = new TextBuilder(bodyId, mContext.getString(body));
        mBodyList.add(text);
        return text;
    }

    /**
     * Add image to dialog
     */
    DialogBuilder addImage(int imageViewId, int image) {
        mImageViewId = imageViewId;
        mImage = image;
        return this;
    }

    /**
     * Add button to dialog
     */
    ButtonBuilder addButton(int buttonId, int title) {
        // The title is a string resource id, resolved by setText when the button is set.
        ButtonBuilder buttonWrapper = new ButtonBuilder(buttonId, title);
        mButtonList.add(buttonWrapper);
        return buttonWrapper;
    }

    /**
     * Set dialog title/body text to the view with the given id, or hide the view if there is no text
     */
    private void setText(TextBuilder textWrapper) {
        View textView = mDialog.findViewById(textWrapper.id);
        if (textView != null && textView instanceof TextView) {
            // A null text hides the view instead of leaving the layout's default text. An untitled
            // dialog therefore has its title view gone.
            if (textWrapper.text != null) {
                ((TextView) textView).setText(textWrapper.text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set image resource to view set previous with {@link DialogBuilder#addImage(int, int) addImage()}
     *
     * @param imageViewId   the id of image view to set the image background
     * @param imageResource image resource id
     */
    private void setImage(int imageViewId, int imageResource) {
        View imageView = mDialog.findViewById(imageViewId);
        // Views that are missing or of the wrong type are skipped silently. The same applies to
        // setText and setButton.
        if (imageView != null && imageView instanceof ImageView) {
            ((ImageView) imageView).setImageResource(imageResource);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set button text, background and click listener
     */
    private void setButton(final ButtonBuilder buttonWrapper) {
        View textView = mDialog.findViewById(buttonWrapper.id);
        if (textView != null && textView instanceof TextView) {
            ((TextView) textView).setText(buttonWrapper.text);
            // Set background only if a color was given
            if (buttonWrapper.color != 0) {
                textView.setBackgroundResource(buttonWrapper.color);
            }
            // With no listener the button gets no click handler at all.
            if (buttonWrapper.listener != null) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buttonWrapper.listener.onClick();    // Add listener to button and call listener callback
                    }
                });
            }
        }
    }

    /**
     * Construct the dialog {@link  BaseDialog#mDialog}
     *
     * @return the dialog {@link  BaseDialog#mDialog}
     */
    public Dialog create() {
        // Must run after the layout is set on mDialog, because every step looks views up by id in
        // it.
        constructDialog();
        return mDialog;
    }

    public interface OnClickListener {
        void onClick();
    }

    /**
     * Container of dialog body text
     */
    static class TextBuilder {
        private int id;
        private String text;

        TextBuilder(int id, String text) {
            this.id = id;
            this.text = text;
        }

    }

    /**
     * Container of dialog button
     */
    static class ButtonBuilder {
        private int id;
        private int text;
        private int color;
        private OnClickListener listener;

        ButtonBuilder(int id, int text) {
            this.id = id;
            this.text = text;
            // 0 is the "no background" marker checked in setButton.
            color = 0;
            listener = null;
        }

        ButtonBuilder addListener(OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        ButtonBuilder addColor(int color) {
            this.color = color;
            return this;
        }

    }

}
