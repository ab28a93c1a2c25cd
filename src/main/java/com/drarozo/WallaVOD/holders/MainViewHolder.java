/*
 * Base holder for list rows that opens an Event or a Movie through AppUtils.showItem and does
 * nothing while the device is offline.
 */
package com.drarozo.WallaVOD.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.wallavod.lib.retrofit.response.Movie;
import com.lorlemex.wallavod.lib.retrofit.response.main.Event;
import com.drarozo.WallaVOD.utils.AppUtils;

public class MainViewHolder extends RecyclerView.ViewHolder {

    public MainViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The two overloads differ only in the item type passed on to showItem.
     */
    public void handleItemClick(Event event) {
        if(AppUtils.isInternetUnavailable(itemView.getContext())) return;
        AppUtils.showItem(itemView.getContext(), event);
    }

    public void handleItemClick(Movie movie) {
        if(AppUtils.isInternetUnavailable(itemView.getContext())) return;
        AppUtils.showItem(itemView.getContext(), movie);
    }
}
