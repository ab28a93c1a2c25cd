package com.drarozo.WallaVOD.components.spinner;

import android.content.Context;

import java.util.List;

/**
 * The adapter GenreSpinner builds in setItems: the given list as it is, one row per item.
 */
class GenreSpinnerAdapter<T> extends GenreSpinnerBaseAdapter<T> {
    private final List<T> items;

    GenreSpinnerAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public T get(int i) {
        return items.get(i);
    }
}
