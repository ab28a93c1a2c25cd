/*
 * The rows are rebuilt from mItems on every call to getItemCount, getItemViewType and
 * onBindViewHolder, so they always reflect the current mExpanded. Only one item can be expanded,
 * matched by reference, and each toggle redraws the whole list with notifyDataSetChanged.
 */
package com.lorlemex.wallavod.lib.components;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.wallavod.lib.retrofit.response.DrawerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-level list: the top-level items, and under the one that is expanded its genres. Tapping a
 * top-level item that has genres expands it (and collapses the one open before) or collapses it;
 * items without genres keep the click that their holder gives them.
 */
public abstract class DrawerExpandableAdapter<T extends DrawerResponse> extends RecyclerView.Adapter<ViewHolderWithSetter> {

    private static final int TOP_LEVEL = 0;
    private static final int SECOND_LEVEL = 1;

    private final List<T> mItems;
    /**
     * Compared with ==, and null when every item is collapsed; only items with genres are ever set
     * here.
     */
    private T mExpanded;

    public DrawerExpandableAdapter(List<T> items) {
        mItems = items;
    }

    public abstract ViewHolderWithSetter getTopLevelViewHolder(ViewGroup parent);

    public abstract ViewHolderWithSetter getSecondLevelViewHolder(ViewGroup parent);

    /**
     * For example, items A with genres g1 and g2 and item B, with A expanded, give A, g1, g2, B.
     */
    private List<Object> getRows() {
        List<Object> rows = new ArrayList<>();
        for (T item : mItems) {
            rows.add(item);
            if (item == mExpanded) {
                rows.addAll(item.getGenres());
            }
        }
        return rows;
    }

    private static boolean hasChildren(DrawerResponse item) {
        return item.getGenres() != null && !item.getGenres().isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        // Genre rows are not DrawerResponse, so the row's type picks the holder.
        return getRows().get(position) instanceof DrawerResponse ? TOP_LEVEL : SECOND_LEVEL;
    }

    @Override
    public ViewHolderWithSetter onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TOP_LEVEL ? getTopLevelViewHolder(parent) : getSecondLevelViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ViewHolderWithSetter holder, int position) {
        Object row = getRows().get(position);
        holder.setItem(row);
        if (row instanceof DrawerResponse) {
            final T item = (T) row;
            if (hasChildren(item)) {
                holder.setExpandOnClickListener(v -> {
                    // Tapping the open item closes it, and tapping another replaces it.
                    mExpanded = mExpanded == item ? null : item;
                    notifyDataSetChanged();
                });
            }
            // Marks the button of the expanded item.
            holder.isButtonSelected(item == mExpanded);
        }
    }

    @Override
    public int getItemCount() {
        return getRows().size();
    }
}
