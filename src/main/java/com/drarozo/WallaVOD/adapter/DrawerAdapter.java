/*
 * Supplies the expandable navigation drawer with its two row kinds: DrawerExpandableAdapter holds
 * the DrawerResponse items and asks this class for top-level and second-level holders. Both kinds
 * get the same DrawerEventListener, so taps at either level reach one handler.
 */
package com.drarozo.WallaVOD.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.lorlemex.wallavod.lib.components.DrawerExpandableAdapter;
import com.lorlemex.wallavod.lib.components.ViewHolderWithSetter;
import com.lorlemex.wallavod.lib.retrofit.response.DrawerResponse;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.components.DrawerManager;
import com.drarozo.WallaVOD.holders.DrawerHolderSecondLevel;
import com.drarozo.WallaVOD.holders.DrawerHolderTopLevel;

import java.util.List;

public class DrawerAdapter extends DrawerExpandableAdapter<DrawerResponse> {


    private DrawerManager.DrawerEventListener listener;

    public DrawerAdapter(List<DrawerResponse> items, DrawerManager.DrawerEventListener listener) {
        super(items);
        this.listener = listener;
    }

    // use this function to provide custom `DrawerHolderTopLevel` holder
    @Override
    public ViewHolderWithSetter getTopLevelViewHolder(ViewGroup parent) {
        // Each call builds a new holder from drawer_parent_item, and every holder shares the
        // listener passed to the constructor.
        return new DrawerHolderTopLevel(listener, View.inflate(parent.getContext(), R.layout.drawer_parent_item, null));
    }

    // use this function to provide custom `DrawerHolderSecondLevel` holder
    @Override
    public ViewHolderWithSetter getSecondLevelViewHolder(ViewGroup parent) {
        return new DrawerHolderSecondLevel(listener, View.inflate(parent.getContext(), R.layout.drawer_child_item, null));
    }
}
