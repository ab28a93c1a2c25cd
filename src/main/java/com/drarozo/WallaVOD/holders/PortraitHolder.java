/*
 * Binds a poster tile from either an Event or a Movie: title, new and last-chance badges, adult
 * sign, and a center-cropped, cross-faded poster loaded through Glide. Both overloads do the same
 * steps in the same order. The Movie class's static checks decide the new and last-chance badges
 * for both item types.
 */
package com.drarozo.WallaVOD.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lorlemex.wallavod.lib.retrofit.response.Movie;
import com.lorlemex.wallavod.lib.retrofit.response.main.Event;
import com.drarozo.WallaVOD.R;

public class PortraitHolder extends MainViewHolder {

    private ImageView itemImage, adultSign, itemNewIndicator, itemLastChanceIndicator;
    private TextView itemTitle;

    public PortraitHolder(View itemView) {
        super(itemView);
        itemImage = itemView.findViewById(R.id.item_image);
        adultSign = itemView.findViewById(R.id.adult_sign);
        itemNewIndicator = itemView.findViewById(R.id.item_new_indicator);
        itemLastChanceIndicator = itemView.findViewById(R.id.item_last_chance_indicator);
        itemTitle = itemView.findViewById(R.id.item_title);
    }

    public void handlePortraitType(Event event) {
        itemTitle.setText(event.getTitle());

        // Badges use GONE, so a hidden badge takes no space in the tile.
        itemNewIndicator.setVisibility(Movie.isNewItem(event) ? View.VISIBLE : View.GONE);
        // A null parent-control flag skips this update, so the adult sign keeps whatever
        // visibility an earlier bound item left.
        if (event.getParentControl() != null)
            adultSign.setVisibility(event.getParentControl() ? View.VISIBLE : View.GONE);
        itemLastChanceIndicator.setVisibility(Movie.isLastChanceItem(event) ? View.VISIBLE : View.GONE);
        // When the layout has no image view, only the title and badges are bound.
        if (itemImage != null)
            Glide.with(this.itemView.getContext())
                    .load(event.getImagePoster())
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(itemImage);
    }

    /**
     * Mirrors the Event overload step for step, reading the same fields from a Movie.
     */
    public void handlePortraitType(Movie movie) {
        itemTitle.setText(movie.getTitle());
        itemNewIndicator.setVisibility(Movie.isNewItem(movie) ? View.VISIBLE : View.GONE);
        if (movie.getParentControl() != null)
            adultSign.setVisibility(movie.getParentControl() ? View.VISIBLE : View.GONE);
        itemLastChanceIndicator.setVisibility(Movie.isLastChanceItem(movie) ? View.VISIBLE : View.GONE);
        if (itemImage != null)
            Glide.with(this.itemView.getContext())
                    .load(movie.getImagePoster())
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(itemImage);
    }
}
