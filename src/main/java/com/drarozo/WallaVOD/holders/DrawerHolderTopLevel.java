/*
 * Binds a DrawerResponse to a top-level drawer button. It loads the icon through Glide, sets the
 * name, and swaps the background between on and off drawables when the adapter marks the button
 * selected. Only entries without genres get a click handler. Such a click first calls
 * drawerOnParentClicked, then acts on the entry id: it goes home, opens the zone, search or
 * settings screen, or shows the more-apps dialog.
 */
package com.drarozo.WallaVOD.holders;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlemex.appmatrix.MatrixDialog;
import com.lorlemex.wallavod.lib.components.ViewHolderWithSetter;
import com.lorlemex.wallavod.lib.notification.ui.activity.SettingsScreen;
import com.lorlemex.wallavod.lib.retrofit.SettingsManager;
import com.lorlemex.wallavod.lib.retrofit.response.DrawerResponse;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.components.DrawerManager;
import com.drarozo.WallaVOD.ui.screens.MyZoneScreen;
import com.drarozo.WallaVOD.ui.screens.SearchScreen;
import com.drarozo.WallaVOD.utils.AppUtils;
import com.drarozo.WallaVOD.utils.Consts;

public class DrawerHolderTopLevel extends ViewHolderWithSetter<DrawerResponse> {

    private ImageView image;
    private TextView text;
    private RelativeLayout buttonBackground;
    private View parentView;
    private final DrawerManager.DrawerEventListener listener;

    public DrawerHolderTopLevel(DrawerManager.DrawerEventListener listener, View view) {
        super(view);
        this.listener = listener;
        this.image = view.findViewById(R.id.drawer_image);
        this.text = view.findViewById(R.id.drawer_text);
        this.buttonBackground = view.findViewById(R.id.drawer_button_background);
        this.parentView = view;
        checkAccessibility(itemView.getContext());
    }

    private void checkAccessibility(Context context) {
        // Font scales above 1 shrink the label to 12 so it fits the button.
        if (context.getResources().getConfiguration().fontScale > 1) text.setTextSize(12);
    }

    @Override
    public void isButtonSelected(boolean isSelected) {
        buttonBackground.setBackgroundResource(isSelected ? R.drawable.dropdown_btn_on : R.drawable.dropdown_btn_off);
    }

    @Override
    public void setItem(final DrawerResponse item) {
        Glide.with(itemView.getContext()).load(item.getResource()).into(image);
        text.setText(item.getName());
        // Entries that have genres get no click listener from this holder, so the check covers
        // both a null and an empty genre list.
        if (item.getGenres() == null || item.getGenres().isEmpty())
            parentView.setOnClickListener(view -> {
                // The nested ifs run the offline check for every id except settings, so settings
                // stays reachable without a connection.
                if (ignoreNonInternetOps(item))
                    if (AppUtils.isInternetUnavailable(itemView.getContext())) return;
                // Runs before the id switch on every click that gets past the offline check,
                // including ids that match no case.
                listener.drawerOnParentClicked();
                Context context = view.getContext();
                switch (item.getId()) {
                    case Consts.DRAWER_HOME:
                        listener.drawerOnParentMainClicked();
                        break;
                    case Consts.DRAWER_ZONE:
                        context.startActivity(new Intent(context, MyZoneScreen.class));
                        break;
                    case Consts.DRAWER_SEARCH:
                        context.startActivity(new Intent(context, SearchScreen.class));
                        break;
                    case Consts.DRAWER_MORE:
                        // The more-apps URL comes from the shared settings, and the dialog is
                        // shown only when MatrixDialog returns one.
                        String appsUrl = SettingsManager.get().getAll().getAppsUrl();
                        MatrixDialog matrixDialog = new MatrixDialog();
                        matrixDialog.setCustomUrl(appsUrl);
                        Dialog moreAppsDialog = matrixDialog.getMoreAppsDialog(context);
                        if (moreAppsDialog != null) moreAppsDialog.show();
                        break;
                    case Consts.DRAWER_SETTINGS:
                        context.startActivity(new Intent(context, SettingsScreen.class));
                        break;

                }
            });
    }

    /**
     * True for every id except DRAWER_SETTINGS, meaning those entries get the offline check.
     */
    private boolean ignoreNonInternetOps(DrawerResponse item) {
        return item.getId() != Consts.DRAWER_SETTINGS;
    }
}
