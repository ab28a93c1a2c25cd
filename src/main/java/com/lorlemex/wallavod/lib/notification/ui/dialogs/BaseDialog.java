package com.lorlemex.wallavod.lib.notification.ui.dialogs;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorlemex.wallavod.lib.LibAppUtils;
import com.lorlemex.wallavod.lib.R;

/**
 * Base class for all dialog
 */

abstract class BaseDialog extends BottomSheetDialogFragment {

    protected Dialog mDialog;

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Subclasses build their content inside setupDialog, after this call. setLayout and
        // DialogBuilder depend on mDialog being set first.
        mDialog = dialog;
    }

    protected abstract void setContent();

    /**
     * Set BottomView with the given layout
     * @param layout layout resource id
     * @return {@link BaseDialog} class
     */
    protected BaseDialog setLayout(int layout){
        // Set layout
        View contentView = View.inflate(getContext(), layout, null);
        // The content view gets its bottom-sheet parent only after setContentView. The parent
        // casts below rely on that.
        mDialog.setContentView(contentView);

        // Dialog has transparent background
        ((View) contentView.getParent()).setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

        //Define dialog LayoutParams
        CoordinatorLayout.LayoutParams layoutParams = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams());

        //Manipulate behavior of BottomSheet dialog
        View parent = (View) contentView.getParent();
        parent.setFitsSystemWindows(true);
        //Define windows behavior
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);

        // Peek height is the full screen height
        int peakHeight = LibAppUtils.getScreenDimensions(getActivity()).y;
        // The peek height equals the full screen height, so the sheet opens fully expanded rather
        // than partially peeking.
        behavior.setPeekHeight(peakHeight);
        //Update layout config parameters
        layoutParams.height = peakHeight;

        //Add parameters to layout
        parent.setLayoutParams(layoutParams);
        return this;
    }


    protected void withTwoButtonFooter() {
        // The layout given to setLayout must contain dialog_button_container. Call this before
        // adding buttons, since they are looked up by id in this footer.
        FrameLayout buttonContainer = mDialog.findViewById(R.id.dialog_button_container);
        RelativeLayout buttonContainerLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_two_buttons_footer, buttonContainer, false);
        buttonContainer.addView(buttonContainerLayout);
    }

    public void show(FragmentManager fm) {
        try {
            // Every subclass shares one tag. The FragmentManager throws IllegalStateException when
            // the state is already saved; the dialog is then simply not shown.
            show(fm, BaseDialog.class.getName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
