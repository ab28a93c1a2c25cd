/*
 * Lists a series' episodes with a numbered title, image and summary, and lets each holder handle
 * taps on its episode. The episode list is replaced as a whole through setData.
 */
package com.drarozo.WallaVOD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.wallavod.lib.retrofit.response.Movie;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.holders.SeriesHolder;

import java.util.ArrayList;
import java.util.List;

public class SeriesAdapter extends RecyclerView.Adapter<SeriesHolder> {

    /**
     * Passed to each holder for its image loading and click handling.
     */
    private Context context;

    private List<Movie> seriesList = new ArrayList<>();

    public SeriesAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public SeriesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SeriesHolder(inflater.inflate(R.layout.series_episode_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SeriesHolder holder, int position) {

        Movie item = seriesList.get(position);

        // Numbers episodes from 1 by list position, not by any episode field: position 0 with
        // title Pilot shows as 1: Pilot.
        holder.getSeriesEpisodeTitle().setText(String.format("%s: %s", (position + 1), item.getTitle()));
        holder.setImage(context, item.getMedia());
        holder.getSeriesEpisodeSummary().setText(item.getAbout());

        holder.handleClick(context,item);
    }

    @Override
    public int getItemCount() {
        return seriesList.size();
    }

    /**
     * Keeps the given list without copying it and redraws every row.
     */
    public void setData(List<Movie> data) {
        seriesList = data;
        notifyDataSetChanged();
    }
}
