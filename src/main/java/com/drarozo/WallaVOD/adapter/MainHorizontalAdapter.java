/*
 * Shows one horizontal row of Event items on the main page, where each event's parent type picks a
 * portrait, landscape or character card. The row's list is swapped as a whole through addMovies,
 * and every bound card forwards taps to its holder's handleItemClick with that event.
 */
package com.drarozo.WallaVOD.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.wallavod.lib.retrofit.response.main.Event;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.holders.CharacterHolder;
import com.drarozo.WallaVOD.holders.LandscapeHolder;
import com.drarozo.WallaVOD.holders.MainViewHolder;
import com.drarozo.WallaVOD.holders.PortraitHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of Event items in a main page section.
 * Item types: portrait, landscape and character
 *
 * @see RecyclerView.Adapter
 * @see MainViewHolder
 */
public class MainHorizontalAdapter extends RecyclerView.Adapter<MainViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before addMovies is called.
     */
    private List<Event> movies = new ArrayList<>();
    private final int POSTER_PORTRAIT_TYPE = 1;
    private final int POSTER_LANDSCAPE_TYPE = 10;
    private final int CHARACTER_TYPE = 11;


    // constructor
    public MainHorizontalAdapter() {

    }

    /**
     * Uses the event's parent type directly as the view type: 1 is portrait, 10 landscape and 11
     * character, matching the constants above.
     */
    @Override
    public int getItemViewType(int position) {

        return movies.get(position).getParentType();
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case POSTER_PORTRAIT_TYPE:
                return new PortraitHolder(inflater.inflate(R.layout.movie_item_protrait, parent, false));
            case POSTER_LANDSCAPE_TYPE:
                return new LandscapeHolder(inflater.inflate(R.layout.movie_item_landscape, parent, false));
            case CHARACTER_TYPE:
                return new CharacterHolder(inflater.inflate(R.layout.movie_item_character, parent, false));
            default:
                return null;
        }
    }

    /**
     * Only the character card gets the position as well as the event. The click listener is set
     * again on each bind, so a recycled view always opens the event it now shows.
     */
    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {

        // init events
        Event movie = movies.get(position);
        // switch holder types
        switch (getItemViewType(position)) {
            // character item type
            case CHARACTER_TYPE:
                ((CharacterHolder) holder).handleCharacterType(movie, position);
                break;
            // landscape type
            case POSTER_LANDSCAPE_TYPE:
                ((LandscapeHolder) holder).handleLandscapeType(movie);
                break;
            // portrait item type
            case POSTER_PORTRAIT_TYPE:
                ((PortraitHolder) holder).handlePortraitType(movie);
                break;
        }
        // handle on click actions
        holder.itemView.setOnClickListener(v -> holder.handleItemClick(movie));

    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    /**
     * Change old list to new updated list
     *
     * @param mov List<Event>
     */
    public void addMovies(List<Event> mov) {
        // Keeps the given list without copying it and redraws the whole row, so later changes to
        // that list show up only on the next notify.
        movies = mov;

        notifyDataSetChanged();

    }
}
