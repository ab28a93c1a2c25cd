/*
 * Holds the header text of a search suggestion row and sets it from bind.
 */
package com.drarozo.WallaVOD.holders;

import android.view.View;
import android.widget.TextView;

import com.drarozo.WallaVOD.R;

public class AutoCompleteHeaderHolder extends MainViewHolder {

    private TextView header;

    public AutoCompleteHeaderHolder(View itemView) {
        super(itemView);
        header = itemView.findViewById(R.id.search_header_text);
    }

    public void bind(String headerTitle) {
        // An empty title leaves the earlier text in place, and a null title throws.
        if (!headerTitle.isEmpty()) {
            header.setText(headerTitle);
        }
    }
}
