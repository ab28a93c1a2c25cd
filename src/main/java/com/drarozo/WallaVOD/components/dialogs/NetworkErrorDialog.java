/*
 * Shows a full-screen translucent dialog with one retry button that either hands the dialog to a
 * NetworkErrorListener or runs a Runnable, if either is set. While no listener is set, dismissing
 * the dialog also runs that Runnable, so the retry happens whether the user taps the button or
 * dismisses. The Runnable is cleared before it runs, so a tap followed by the dismiss runs it only
 * once. Callers set the listener or chain addTryAgainAction, then call show.
 */
package com.drarozo.WallaVOD.components.dialogs;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drarozo.WallaVOD.R;

public class NetworkErrorDialog extends DialogFragment {

    private NetworkErrorListener listener;
    private Runnable tryAgainAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int style = DialogFragment.STYLE_NORMAL;
        // A translucent theme with no title bar lets the inflated layout cover the whole screen.
        int theme = android.R.style.Theme_Translucent_NoTitleBar;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View screenView = inflater.inflate(R.layout.dialog_network_error, null);

        Button dialogBtn = screenView.findViewById(R.id.dialog_button);
        dialogBtn.setOnClickListener(view -> {
            if (listener != null) {
                // The dialog does not dismiss itself on this path; the listener receives the
                // dialog and decides whether to close it.
                listener.performTryAgainAction(NetworkErrorDialog.this);

            } else {
                performTryAgainActionByRunnable();
            }
        });
        return screenView;
    }

    private void performTryAgainActionByRunnable() {
        if (tryAgainAction == null) return;
        Runnable action = tryAgainAction;
        // Runs once, so a dismiss after the button ran it repeats nothing.
        tryAgainAction = null;
        action.run();
    }

    public void show(FragmentManager fragmentManager) {
        // The class name is the fragment tag, so every instance shown this way uses the same tag.
        show(fragmentManager, NetworkErrorDialog.class.getName());
    }

    /**
     * Replaces any earlier Runnable and returns this, so it can be chained before show.
     */
    public NetworkErrorDialog addTryAgainAction(Runnable r) {
        tryAgainAction = r;
        return this;
    }

    /**
     * Runs the runnable on dismiss if no listener is set and the button has not already run it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener == null) performTryAgainActionByRunnable();
    }

    /**
     * A non-null listener turns off both Runnable paths: the button goes to the listener and
     * onDismiss runs nothing.
     */
    public void setListener(NetworkErrorListener listener) {
        this.listener = listener;
    }

    public interface NetworkErrorListener {
        void performTryAgainAction(DialogFragment dialog);
    }

}
