/*
 * Builds the main page as a vertical list whose first row is a showcase slider and whose other
 * rows are horizontal sections. setMoviesData places an empty section at the front of the
 * response's section list so that list's size and indexes line up with adapter positions. Each
 * section row gets the whole response, its position and the LoadMoreEvent listener.
 */
package com.drarozo.WallaVOD.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.wallavod.lib.retrofit.response.main.MainResponse;
import com.lorlemex.wallavod.lib.retrofit.response.main.MainSection;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.holders.MainViewHolder;
import com.drarozo.WallaVOD.holders.ShowcaseHolder;
import com.drarozo.WallaVOD.holders.VerticalHolder;

/**
 * Main Adapter. Handles all sections in main page
 * Holds the MainResponse object
 * Section types: showcase (first item) and regular sections
 *
 * @see RecyclerView.Adapter
 * @see MainViewHolder
 */
public class MainVerticalAdapter extends RecyclerView.Adapter<MainViewHolder> {

    public static final int SHOWCASE_TYPE = 0;
    public static final int SECTION_TYPE = 1;
    private LoadMoreEvent mInterface;
    private MainResponse mainResponse = new MainResponse();

    public MainVerticalAdapter(LoadMoreEvent listener) {

        this.mInterface = listener;
    }

    public void setMoviesData(MainResponse response) {

        mainResponse = response;
        // add showcase to section
        if (mainResponse != null) {
            // Inserts into the response's own list: with 3 sections from the server the list
            // becomes 4, position 0 is the showcase, and positions 1 to 3 map to indexes 1 to 3.
            mainResponse.getSection().add(0, new MainSection());
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case SHOWCASE_TYPE:
                return new ShowcaseHolder(inflater.inflate(R.layout.layout_showcase, parent, false));
            case SECTION_TYPE:
                return new VerticalHolder(inflater.inflate(R.layout.layout_horizontal_movies, parent, false));
            default:
                return new VerticalHolder(inflater.inflate(R.layout.layout_horizontal_movies, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        // Branches on the holder's view type, which getItemViewType set from the position, so only
        // position 0 gets the showcase slider.
        switch (holder.getItemViewType()) {
            case SHOWCASE_TYPE:
                ((ShowcaseHolder) holder).handleShowcase(mainResponse.getSliderList());
                break;
            case SECTION_TYPE:
                ((VerticalHolder) holder).handleVerticalSections(mainResponse, position, mInterface);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null response shows no rows.
        return mainResponse != null ? mainResponse.getSection().size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? SHOWCASE_TYPE : SECTION_TYPE;
    }

    /**
     * Listener for loading more items of a section
     */
    public interface LoadMoreEvent {

        /**
         * Receives an int type from the section holder that raised the load-more request.
         */
        void onMoreClick(int type);
    }
}
