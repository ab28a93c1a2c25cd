/*
 * Shows search autocomplete suggestions as a list of header rows and clickable suggestion rows.
 * Each Search item's event type id picks its row kind: the value 2 gives a header that shows only
 * the title, and any other value gives a row with a Glide-loaded image and the title. Data arrives
 * through setData, and taps on suggestion rows go to the listener set with
 * setListOnItemClickListener.
 */
package com.drarozo.WallaVOD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlemex.wallavod.lib.retrofit.response.Search;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.holders.AutoCompleteHeaderHolder;
import com.drarozo.WallaVOD.holders.MainViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteSearchAdapter extends RecyclerView.Adapter<MainViewHolder> {

    /**
     * Event type id that marks a header row; it must match what getItemViewType returns for
     * headers.
     */
    public static final int HEADER_TYPE = 2;
    private ListOnItemClickListener mOnItemClickListener;
    private List<Search> mSearch = new ArrayList<>();
    private Context mContext;

    public AutoCompleteSearchAdapter(Context context) {
        mContext = context;
    }

    public void setListOnItemClickListener(ListOnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The server-sent event type id doubles as the RecyclerView view type, so
        // onCreateViewHolder and onBindViewHolder both branch on the same value.
        return mSearch.get(position).getEventTypeId();
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case HEADER_TYPE:
                return new AutoCompleteHeaderHolder(inflater.inflate(R.layout.autocomplete_search_header, parent, false));
            default:
                return new AutoCompleteItemHolder(inflater.inflate(R.layout.autocomplete_search_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {

        Search item = mSearch.get(position);

        switch (getItemViewType(position)) {

            case HEADER_TYPE:
                ((AutoCompleteHeaderHolder) holder).bind(item.getTitle());
                break;
            default:
                ((AutoCompleteItemHolder) holder).bind(mContext, item);
                break;

        }
    }

    @Override
    public int getItemCount() {
        return mSearch.size();
    }

    public void setData(List<Search> data) {
        // Keeps the caller's list itself, not a copy, so clear() later empties that same list
        // object.
        mSearch = data;
        notifyDataSetChanged();
    }

    public void clear() {
        mSearch.clear();
        notifyDataSetChanged();
    }

    /**
     * Inner, non-static class so bind can read the adapter's current click listener.
     */
    private class AutoCompleteItemHolder extends MainViewHolder {

        private TextView listItemName;
        private ImageView listItemImage;

        AutoCompleteItemHolder(View view) {

            super(view);

            listItemName = view.findViewById(R.id.list_item_name);
            listItemImage = view.findViewById(R.id.list_item_image);
        }

        void bind(Context context, Search search) {
            // Rows bound while no listener is set get no click handler; the lambda reads the
            // listener field only when tapped, so the listener has to be set before data arrives.
            if (mOnItemClickListener != null)
                itemView.setOnClickListener(view -> mOnItemClickListener.onItemClick(itemView, search));
            Glide.with(context).load(search.getMedia()).into(listItemImage);
            listItemName.setText(search.getTitle());
        }
    }

    @FunctionalInterface
    public interface ListOnItemClickListener {
        void onItemClick(View view, Search search);
    }
}
