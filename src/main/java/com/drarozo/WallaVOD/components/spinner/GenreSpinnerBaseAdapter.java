/*
 * Renders each spinner item as its toString text in a row layout, centered or left-aligned, with a
 * fixed 100-pixel horizontal padding and a set text colour. Subclasses supply the items. Row views
 * are recycled through a ViewHolder stored in the view tag, so the TextView is looked up once per
 * row view. The selected index is stored here for callers and plays no part in rendering.
 */
package com.drarozo.WallaVOD.components.spinner;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarozo.WallaVOD.R;

import java.util.List;

abstract class GenreSpinnerBaseAdapter<T> extends BaseAdapter {
    private final Context context;
    /**
     * Starts at 0 and changes only through notifyItemSelected; getView never reads it.
     */
    private int selectedIndex;
    /**
     * Applied only when a row view is first inflated, so a colour set later does not reach
     * recycled rows; it stays 0 until setTextColor is called.
     */
    private int textColor;
    /**
     * Read only at inflation, so it must be set before the first rows are created to take effect
     * on them.
     */
    private boolean isCentered;

    void setCentered(boolean centered) {
        isCentered = centered;
    }

    public abstract List<T> getItems();

    GenreSpinnerBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public abstract int getCount();

    @Override
    public abstract T getItem(int position);

    public abstract T get(int i);

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids are not stable if the item list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies its layout params without adding
            // the row to it.
            convertView = LayoutInflater.from(context).inflate((isCentered ? R.layout.ms__list_item_centered : R.layout.ms__list_item), parent, false);
            convertView.setPadding(100, 0, 100, 0);
            textView = convertView.findViewById(R.id.tv_tinted_spinner);
            textView.setTextColor(textColor);
            // getLayoutDirection exists only from API 17, so older devices keep the default text
            // direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    textView.setTextDirection(View.TEXT_DIRECTION_RTL);
                }
            }
            convertView.setTag(new ViewHolder(textView));
        } else {
            // Assumes every recycled view came from this adapter and carries a ViewHolder tag.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            textView = viewHolder.textView;
        }
        convertView.setPadding(100, 0, 100, 0);

        T item = getItem(position);
        // A null item would throw here, since its toString is called directly.
        textView.setText(item.toString());
        return convertView;
    }

    int getSelectedIndex() {
        return selectedIndex;
    }

    void notifyItemSelected(int index) {
        selectedIndex = index;
    }

    private static class ViewHolder {
        private TextView textView;

        private ViewHolder(TextView textView) {
            this.textView = textView;
        }
    }

    public GenreSpinnerBaseAdapter<T> setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }
}
