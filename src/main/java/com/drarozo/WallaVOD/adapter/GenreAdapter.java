package com.drarozo.WallaVOD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.wallavod.lib.retrofit.response.Movie;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.holders.GenreItemHolder;
import com.drarozo.WallaVOD.holders.LoadMoreItemHolder;
import com.drarozo.WallaVOD.holders.MainViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the Movies/Series Genre grid.
 * Handles regular/loading item types
 */
public class GenreAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private final int LOADING_TYPE = 0;
    private final int REGULAR_TYPE = 1;
    private List<Movie> mGenres = new ArrayList<>();
    private Context mContext;

    // constructor
    public GenreAdapter(Context context) {
        mContext = context;
    }

    // get item view type
    @Override
    public int getItemViewType(int position) {

        // null - loading
        return (mGenres.get(position) == null ? LOADING_TYPE : REGULAR_TYPE);
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case REGULAR_TYPE:
                return new GenreItemHolder(inflater.inflate(R.layout.genre_item, parent, false));
            // load more spinner
            case LOADING_TYPE:
            default:
                return new LoadMoreItemHolder(inflater.inflate(R.layout.loadmore_view, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {

        Movie movie = mGenres.get(position);
        switch (getItemViewType(position)) {
            case REGULAR_TYPE:
                ((GenreItemHolder) holder).handleRegularType(mContext, movie);
                break;
            case LOADING_TYPE:
            default:
                ((LoadMoreItemHolder) holder).activateAnimation(mContext);
                break;
        }

    }

    /**
     * Genre items count
     *
     * @return int presenting amount of genre items
     */
    @Override
    public int getItemCount() {
        return mGenres.size();
    }

    /**
     * Set genre new items. Replacing old items
     *
     * @param data List<Movies> set of genre items
     */
    public void setGenres(List<Movie> data) {
        if (mGenres.size() > 0)
            mGenres.clear();

        mGenres = data;

        notifyDataSetChanged();
    }

    /**
     * Add genre items to end of current Genre items
     *
     * @param content List<Movie> add items to movies
     */
    public void addAll(List<Movie> content) {
        mGenres.addAll(content);

        notifyDataSetChanged();
    }

    public void add(Movie movie) {
        mGenres.add(movie);

        notifyItemInserted(getItemCount() - 1);
    }

    public void remove(int position) {
        if (mGenres.size() > 0) {
            mGenres.remove(position);

            notifyItemRemoved(position);
        }
    }
}
