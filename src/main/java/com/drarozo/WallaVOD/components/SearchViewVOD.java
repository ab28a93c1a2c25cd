package com.drarozo.WallaVOD.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drarozo.WallaVOD.R;

/**
 * Search box of the search screen. Collapsed, it is a box with the collapsed hint on the collapsed
 * background. Focusing the box (or expand) opens it: the expanded hint, the expanded background,
 * the toolbar hidden and the expanded content fragment shown under the box, filling the rest of
 * this view. The keyboard's search action passes the text to the SearchListener; the back arrow in
 * the box calls SearchViewListener.onBackArrowClicked.
 */
public class SearchViewVOD extends LinearLayout {

    private static final int TRANSITION_DURATION = 300;

    private EditText mSearchEditText;
    private View mContent;
    private Toolbar mToolbar;
    private TransitionDrawable mTransitionDrawable;
    private String mCollapsedHint, mExpandedHint;
    private boolean mIsExpanded;

    private SearchViewListener mListener;
    private SearchListener mSearchListener;
    private SearchBoxListener mSearchBoxListener;

    public SearchViewVOD(Context context) {
        super(context);
        init(context);
    }

    public SearchViewVOD(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchViewVOD(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // This view takes the focus the box gives up on collapse, so the box is not refocused
        // (and expanded again) right away.
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(context).inflate(R.layout.search_view_layout, this, true);
        mSearchEditText = findViewById(R.id.search_view_edit_text);
        mContent = findViewById(R.id.search_view_content);

        findViewById(R.id.search_view_back_arrow).setOnClickListener(v -> {
            if (mListener != null) mListener.onBackArrowClicked();
        });
        mSearchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !mIsExpanded) expand(false);
        });
        mSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                if (mSearchListener != null) mSearchListener.onSearch(v.getText().toString());
                return true;
            }
            return false;
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mSearchBoxListener != null) mSearchBoxListener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mSearchBoxListener != null) mSearchBoxListener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSearchBoxListener != null) mSearchBoxListener.afterTextChanged(s);
            }
        });
    }

    public void setListener(SearchViewListener listener) {
        mListener = listener;
    }

    /**
     * Puts the fragment into this view's content container through the activity's fragment
     * manager, at once, so that the fragment listens to the box from this call on. The container
     * shows only while expanded.
     */
    public void setExpandedContentSupportFragment(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.search_view_content, fragment)
                .commitNow();
    }

    /**
     * The toolbar is hidden while expanded and shown again on collapse.
     */
    public void handleToolbarAnimation(Toolbar toolbar) {
        mToolbar = toolbar;
    }

    public void setCollapsedHint(String hint) {
        mCollapsedHint = hint;
        if (!mIsExpanded) mSearchEditText.setHint(hint);
    }

    public void setExpandedHint(String hint) {
        mExpandedHint = hint;
        if (mIsExpanded) mSearchEditText.setHint(hint);
    }

    /**
     * This view's background fades from collapsed to expanded on expand, and back on collapse.
     */
    public void setTransitionDrawables(ColorDrawable collapsed, ColorDrawable expanded) {
        mTransitionDrawable = new TransitionDrawable(new Drawable[]{collapsed, expanded});
        mTransitionDrawable.setCrossFadeEnabled(true);
        setBackground(mTransitionDrawable);
        if (mIsExpanded) mTransitionDrawable.startTransition(0);
    }

    public void setSearchListener(SearchListener searchListener) {
        mSearchListener = searchListener;
    }

    public void setSearchBoxListener(SearchBoxListener searchBoxListener) {
        mSearchBoxListener = searchBoxListener;
    }

    public EditText getSearchEditText() {
        return mSearchEditText;
    }

    /**
     * Opens the box. With requestFocus the box takes the focus and the keyboard, cursor at the end.
     */
    public void expand(boolean requestFocus) {
        if (!mIsExpanded) {
            mIsExpanded = true;
            mSearchEditText.setHint(mExpandedHint);
            mContent.setVisibility(VISIBLE);
            if (mTransitionDrawable != null) mTransitionDrawable.startTransition(TRANSITION_DURATION);
            hideToolbar();
        }
        if (requestFocus) {
            mSearchEditText.requestFocus();
            mSearchEditText.setSelection(mSearchEditText.length());
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Closes the box and hides the keyboard. The text stays in the box.
     */
    public void collapse() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        if (!mIsExpanded) return;
        mIsExpanded = false;
        mSearchEditText.setHint(mCollapsedHint);
        mContent.setVisibility(GONE);
        if (mTransitionDrawable != null) mTransitionDrawable.reverseTransition(TRANSITION_DURATION);
        showToolbar();
        requestFocus();
    }

    private void hideToolbar() {
        if (mToolbar == null) return;
        mToolbar.animate().cancel();
        mToolbar.animate().alpha(0f).setDuration(TRANSITION_DURATION)
                .withEndAction(() -> mToolbar.setVisibility(GONE));
    }

    private void showToolbar() {
        if (mToolbar == null) return;
        mToolbar.animate().cancel();
        mToolbar.setVisibility(VISIBLE);
        mToolbar.animate().alpha(1f).setDuration(TRANSITION_DURATION);
    }

    public interface SearchViewListener {
        void onBackArrowClicked();
    }

    public interface SearchListener {
        void onSearch(String text);
    }

    public interface SearchBoxListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int count, int after);

        void afterTextChanged(Editable s);
    }
}
