/*
 * Shows a fixed list of recommended movies, each as a portrait card from the recommended_item
 * layout, with taps passed to the holder's handleItemClick.
 */
package com.drarozo.WallaVOD.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.wallavod.lib.retrofit.response.Movie;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.holders.MainViewHolder;
import com.drarozo.WallaVOD.holders.PortraitHolder;

import java.util.List;

public class RecommendedAdapter extends RecyclerView.Adapter<MainViewHolder> {

    /**
     * Set once in the constructor with no copy or setter, so a changed list shows only after the
     * owner notifies this adapter.
     */
    private List<Movie> mRecommended;

    public RecommendedAdapter(List<Movie> data) {
        mRecommended = data;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new PortraitHolder(inflater.inflate(R.layout.recommended_item, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {

        Movie recommended = mRecommended.get(position);
                ((PortraitHolder) holder).handlePortraitType(recommended);

        holder.itemView.setOnClickListener(v -> {
            holder.handleItemClick(recommended);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data exists.
        return mRecommended != null ? mRecommended.size() : 0;
    }

}
