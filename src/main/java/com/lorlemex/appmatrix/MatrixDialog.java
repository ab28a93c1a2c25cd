/*
 * Builds the full-screen More Apps dialog and drives a GetApps fetch into it. The dialog opens
 * with the progress view showing. The fetch listener then swaps in either the error view, or the
 * list backed by a new AppMatrixAdapter over the same GetApps, and on success it also logs a page
 * view. A custom URL set beforehand goes to the fetcher of the next dialog built.
 */
package com.lorlemex.appmatrix;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorlemex.api.GoogleAnalytics;
import com.lorlemex.utils.Consts;

import mint.lib.R;

public class MatrixDialog {

    /**
     * A field so the listener can hand it to the adapter; it is assigned before call, so it is
     * already set even when the listener fires synchronously.
     */
    private GetApps mGetApps;
    private String moreUrl;

    /**
     * Starts the fetch at once and returns the dialog before any data arrives. The progress view
     * stays visible until the listener fires; without a network it fires before this returns.
     */
    public Dialog getMoreAppsDialog(final Context context) {

        final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen_Walla);
        dialog.setContentView(R.layout.appmatrix);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.btn_close_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide only makes the dialog invisible; it is not dismissed.
                dialog.hide();
            }
        });

        final ListView appsList = (ListView) dialog.findViewById(R.id.apps_list);
        final LinearLayout container = (LinearLayout) dialog.findViewById(R.id.appmatrix_content_container);
        final LinearLayout progress = (LinearLayout) dialog.findViewById(R.id.progress_container);
        final LinearLayout error = (LinearLayout) dialog.findViewById(R.id.error_container);

        progress.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);

        mGetApps = new GetApps(context, new IGeneralListener() {
            @Override
            public void onDone(int type, int status) {
                // Any status other than -1 counts as success, even when the list came back empty.
                if (status == ListenerStatus.Fail.getIntListenerStatus()) {
                    error.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                } else {
                    AppMatrixAdapter adapter = new AppMatrixAdapter(context, mGetApps);
                    appsList.setAdapter(adapter);
                    container.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);

                    //send the analytics
                    GoogleAnalytics.getInstance().sendGoogleAnalyticsPageView(Consts.ANALYTICS_MORE_APPS);
                    // Runs the installed-app check a second time, right after the constructor has
                    // already run it once.
                    adapter.reloadData();
                }
            }
        });

        if (moreUrl != null)
            mGetApps.setCustomUrl(moreUrl);

        mGetApps.call();

        return dialog;
    }

    private enum ListenerStatus {
        /**
         * The values match the statuses that GetApps passes to onDone.
         */
        Fail(-1), Success(0);

        private int mstatus;

        ListenerStatus(int i) {
            mstatus = i;
        }

        public int getIntListenerStatus() {
            return mstatus;
        }
    }

    /**
     * Takes effect only for dialogs built after this call.
     */
    public void setCustomUrl(String customUrl) {
        this.moreUrl = customUrl;
    }
}
