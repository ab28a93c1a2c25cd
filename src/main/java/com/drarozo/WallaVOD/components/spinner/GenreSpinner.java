package com.drarozo.WallaVOD.components.spinner;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drarozo.WallaVOD.R;

import java.util.List;

/**
 * Spinner-like text box: it shows the selected item's toString() with an arrow, and a tap opens a
 * popup list of all items. Choosing a row shows it as the selection and calls the listener.
 * Disabled spinners open nothing. setHintTextColor is TextView's: the hint shows while no item is
 * set.
 */
public class GenreSpinner extends TextView {

    private GenreSpinnerBaseAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private ListPopupWindow popup;
    private Drawable arrow;

    public GenreSpinner(Context context) {
        super(context);
        init(context);
    }

    public GenreSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GenreSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setSingleLine();
        arrow = ContextCompat.getDrawable(context, R.drawable.genre_spinner_arrow).mutate();
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null);
        setCompoundDrawablePadding((int) (8 * getResources().getDisplayMetrics().density));

        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            select(position);
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, position, id, adapter.getItem(position));
            }
        });
        setOnClickListener(v -> showPopup());
    }

    private void showPopup() {
        if (adapter == null || adapter.getCount() == 0) return;
        popup.setWidth(getWidth());
        // The rows use the spinner's text color, so the list gets the spinner's background color.
        if (getBackground() instanceof ColorDrawable) {
            popup.setBackgroundDrawable(new ColorDrawable(((ColorDrawable) getBackground()).getColor()));
        }
        popup.show();
        popup.setSelection(adapter.getSelectedIndex());
    }

    private void select(int position) {
        adapter.notifyItemSelected(position);
        setText(adapter.getItem(position).toString());
    }

    /**
     * Replaces the items with a new adapter whose rows take this view's text color, and shows item
     * 0 as the selection (also when called again with new items).
     */
    public <T> void setItems(List<T> items) {
        adapter = new GenreSpinnerAdapter<>(getContext(), items).setTextColor(getCurrentTextColor());
        popup.setAdapter(adapter);
        if (!items.isEmpty()) {
            select(0);
        }
    }

    GenreSpinnerBaseAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setArrowColor(int color) {
        arrow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(GenreSpinner view, int position, long id, Object item);
    }
}
