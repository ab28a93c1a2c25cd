/*
 * Builds ready-to-show dialogs, resolving their texts through the stored context.
 */
package com.lorlemex.wallavod.lib.notification.ui.dialogs;

import android.content.Context;

import com.lorlemex.wallavod.lib.R;

public class DialogFactory {

    private Context mContext;

    public DialogFactory(Context context) {
        mContext = context;
    }


    /**
     * The listener runs only on confirm, before the dialog closes; cancel just closes it. The
     * caller must still call show.
     */
    public GeneralConfirmationDialog createNotificationsAreOffDialog(DialogBuilder.OnClickListener listener) {
        GeneralConfirmationDialog dialog = GeneralConfirmationDialog.newInstance();
        dialog.setBodyMessage(mContext.getString(R.string.notifications_off_from_os));
        dialog.addConfirmClickListener(listener);
        return dialog;
    }

}
