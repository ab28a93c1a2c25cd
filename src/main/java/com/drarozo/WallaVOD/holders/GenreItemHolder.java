/*
 * Binds a Movie to a genre list row: title, summary, poster, the last-chance, adult and new
 * badges, and two click targets. handleRegularType is the entry point. It wires the
 * add-to-playlist button, which stores the movie in the local playlist database and shows a toast,
 * and the row click, which opens the item. Large font scales trim the summary to one ellipsized
 * line and set the row container to 60 dp.
 */
package com.drarozo.WallaVOD.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.wallavod.lib.api.ApiHelpers;
import com.lorlemex.wallavod.lib.db.DatabaseFactory;
import com.lorlemex.wallavod.lib.retrofit.response.Movie;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.utils.AppUtils;

public class GenreItemHolder extends MainViewHolder {

    private final LinearLayout layout;
    private ImageView btnAddToPlaylist;
    private TextView itemTitle;
    private TextView itemSummary;
    private ImageView itemImage;
    private ImageView adultSign;
    private ImageView itemNewIndicator;

    public GenreItemHolder(View itemView) {
        super(itemView);

        layout = itemView.findViewById(R.id.items_container);
        btnAddToPlaylist = layout.findViewById(R.id.btn_add_to_playlist);
        itemTitle = layout.findViewById(R.id.item_title);
        itemSummary = layout.findViewById(R.id.item_summary);
        itemImage = layout.findViewById(R.id.item_image);
        adultSign = layout.findViewById(R.id.adult_sign);
        itemNewIndicator = layout.findViewById(R.id.item_new_indicator);
        handleAccessibility();
    }

    /**
     * Runs once in the constructor, so the one-line summary holds for every item this holder later
     * shows.
     */
    private void handleAccessibility() {
        if (itemView.getContext().getResources().getConfiguration().fontScale > 1) {
            itemSummary.setMaxLines(1);
            itemSummary.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    private ImageView getItemNewIndicator() {
        return itemNewIndicator;
    }

    private TextView getItemSummary() {
        return itemSummary;
    }

    private ImageView getAdultSign() {
        return adultSign;
    }

    private TextView getItemTitle() {
        return itemTitle;
    }

    private ImageView getBtnAddToPlaylist() {
        return btnAddToPlaylist;
    }

    private ImageView getItemImage() {
        return itemImage;
    }

    private void loadImage(Context context, String imageStr) {
        String imageUrl = ApiHelpers.buildImageUrl(imageStr, 200);
        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.default_movie)
                .into(getItemImage());
    }

    private void addBtnListener(Context context, Movie item) {
        getBtnAddToPlaylist().setOnClickListener(view -> {
            if (AppUtils.isInternetUnavailable(context)) return;
            // Offline taps do nothing; otherwise the movie is added and the playlist_updated toast
            // appears.
            DatabaseFactory.getPlayListDataBase(context).addToPlaylist(item);
            AppUtils.setToastMsg(context, R.string.playlist_updated);
        });
    }

    private void addItemListener(Context context, Movie item) {
        // Unlike the playlist button, this row click opens the item without checking the
        // connection first.
        itemView.setOnClickListener(view -> AppUtils.showItem(context, item));
    }

    private void controlItemAddons(Movie item) {
        // Badges use INVISIBLE rather than GONE, so they keep their space and the row layout stays
        // the same whatever the movie's flags.
        itemView.findViewById(R.id.item_last_chance_indicator).setVisibility(Movie.isLastChanceItem(item) ? View.VISIBLE : View.INVISIBLE);
        // Boolean.TRUE.equals treats a null parent-control flag as false instead of unboxing it.
        getAdultSign().setVisibility(Boolean.TRUE.equals(item.getParentControl()) ? View.VISIBLE : View.INVISIBLE);
        getItemNewIndicator().setVisibility(Movie.isNewItem(item) ? View.VISIBLE : View.INVISIBLE);
    }

    public void handleRegularType(Context context, Movie item) {
        // A null item leaves the row showing whatever was bound before.
        if (item == null) return;
        if (context.getResources().getConfiguration().fontScale > 1) {
            // Changes the height on the container's existing layout params, so the 60 dp stays for
            // later items bound to this holder.
            layout.getLayoutParams().height = GeneralUtils.dpToPx(60);
        }

        getItemTitle().setText(item.getTitle());
        getItemSummary().setText(item.getAbout());
        addBtnListener(context, item);
        addItemListener(context, item);
        controlItemAddons(item);
        // Without media no poster load starts, and any earlier image stays in the view.
        if (item.getMedia() != null)
            loadImage(context, item.getMedia().getTypes().getImagePoster().getFile());

    }
}
