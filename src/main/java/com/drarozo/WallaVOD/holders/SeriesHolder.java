/*
 * Holds the views of a series episode row. Callers set the title and summary through the getters,
 * load the episode image with setImage, and wire the row click with handleClick, which opens the
 * movie through AppUtils.showItem.
 */
package com.drarozo.WallaVOD.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lorlemex.wallavod.lib.api.ApiHelpers;
import com.lorlemex.wallavod.lib.retrofit.response.BaseMovie;
import com.lorlemex.wallavod.lib.retrofit.response.Movie;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.utils.AppUtils;

/**
 * Extends RecyclerView.ViewHolder directly rather than MainViewHolder, so it has no
 * offline-checked click helpers.
 */
public class SeriesHolder extends RecyclerView.ViewHolder {

    private TextView seriesEpisodeTitle, seriesEpisodeSummary;
    private ImageView seriesEpisodeImage;

    public SeriesHolder(View itemView) {
        super(itemView);
        seriesEpisodeTitle = itemView.findViewById(R.id.series_episode_title);
        seriesEpisodeSummary = itemView.findViewById(R.id.series_episode_summary);
        seriesEpisodeImage = itemView.findViewById(R.id.series_episode_image);
    }

    public TextView getSeriesEpisodeSummary() {
        return seriesEpisodeSummary;
    }

    public TextView getSeriesEpisodeTitle() {
        return seriesEpisodeTitle;
    }

    public void setImage(Context context, BaseMovie.Media media) {
        // With null media no load starts and any earlier image stays; otherwise the episode file
        // becomes a URL at size 200.
        if (media != null) {
            Glide.with(context)
                    .load(ApiHelpers.buildImageUrl(media.getTypes().getImageEpisode().getFile(), 200))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(seriesEpisodeImage);
        }
    }

    public void handleClick(Context context, final Movie item) {
        // The click opens the item without an offline check, and each call replaces the listener
        // set by an earlier bind.
        itemView.setOnClickListener(view -> AppUtils.showItem(context, item));

    }
}
