package com.lorlemex.wallavod.lib.notification.ui.dialogs;

import android.app.Dialog;

import com.lorlemex.wallavod.lib.R;

/**
 * Class to display dialog with simple layout, title, body
 * #Can be set confirmation button
 */

public class GeneralConfirmationDialog extends BaseDialog {

    protected String mBodyMessage;
    private String mTitle;
    private DialogBuilder.OnClickListener mConfirmListener;
    private DialogBuilder.OnClickListener mCancelListener;

    public static GeneralConfirmationDialog newInstance() {
        return new GeneralConfirmationDialog();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The order is required: super sets mDialog, the layout creates the footer container, and
        // the footer must exist before setContent binds the buttons.
        setLayout(R.layout.dialog_template)
                .withTwoButtonFooter();
        setContent();
    }

    @Override
    protected void setContent() {
        DialogBuilder dialogBuilder = DialogBuilder.with(getContext(), mDialog);
        dialogBuilder.addTitle(R.id.dialog_title, mTitle); // Add title
        dialogBuilder.addBody(R.id.dialog_body, mBodyMessage); // Add body
        // Add confirmation button action which calls the callback and then closes the dialog
        dialogBuilder.addButton(R.id.dialog_footer_left_button, R.string.ok).addListener(new DialogBuilder.OnClickListener() {
            @Override
            public void onClick() {
                if (mConfirmListener != null) {
                    mConfirmListener.onClick();
                }
                dismiss();
            }
        });
        // Add cancellation button action which calls the callback and then closes the dialog
        dialogBuilder.addButton(R.id.dialog_footer_right_button, R.string.cancel).addListener(new DialogBuilder.OnClickListener() {
            @Override
            public void onClick() {
                if (mCancelListener != null) {
                    mCancelListener.onClick();
                }
                dismiss();
            }
        });
        dialogBuilder.create(); //Generate dialog
    }

    /**
     * Set callback called on confirmation button click
     */
    void addConfirmClickListener(DialogBuilder.OnClickListener listener) {
        mConfirmListener = listener;
    }

    /**
     * Set callback called on cancellation button click
     */
    void addCancelClickListener(DialogBuilder.OnClickListener listener) {
        mCancelListener = listener;
    }

    void setBodyMessage(String bodyMessage) {
        mBodyMessage = bodyMessage;
    }

    void setTitle(String title) {
        this.mTitle = title;
    }

}
