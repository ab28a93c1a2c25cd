/*
 * Binds a Genre to a second-level drawer row, showing its name and routing clicks to the drawer
 * listener. An item counts as a genre only when it has an amount and a numeric id. Such items show
 * the amount in brackets and report clicks through drawerOnChildClicked; all others use
 * drawerGenreMainItemClicked.
 */
package com.drarozo.WallaVOD.holders;

import android.view.View;
import android.widget.TextView;

import com.lorlemex.wallavod.lib.components.ViewHolderWithSetter;
import com.lorlemex.wallavod.lib.retrofit.response.Genre;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.components.DrawerManager;
import com.drarozo.WallaVOD.utils.AppUtils;

public class DrawerHolderSecondLevel extends ViewHolderWithSetter<Genre> {

    private TextView categoryText;
    private DrawerManager.DrawerEventListener listener;

    public DrawerHolderSecondLevel(DrawerManager.DrawerEventListener listener, View view) {
        super(view);
        this.listener = listener;
        this.categoryText = view.findViewById(R.id.category_text);
        // Font scales above 1 shrink the label to 12 so longer names still fit the row.
        if (view.getResources().getConfiguration().fontScale > 1) categoryText.setTextSize(12);
    }

    @Override
    public void isButtonSelected(boolean isSelected) {
    }

    /**
     * Accepts an optional minus sign, digits and an optional decimal part; for example, "12" and
     * "-3.5" match, but "3." and "abc" do not.
     */
    private static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    @Override
    public void setItem(final Genre item) {
        categoryText.setText(setSubGenreTitle(item));
        itemView.setOnClickListener(v -> {
            // While offline the click is dropped, so neither listener method runs.
            if (AppUtils.isInternetUnavailable(itemView.getContext())) return;
            if (isGenreItem(item)) {
                listener.drawerOnChildClicked(item);
            } else {
                listener.drawerGenreMainItemClicked(item);
            }
        });
    }

    private String setSubGenreTitle(Genre item) {
        // For example, name Drama with amount 14 shows as Drama (14).
        return isGenreItem(item) ? String.format("%s (%s)", item.getName(), item.getAmount()) : item.getName();
    }

    private boolean isGenreItem(Genre item) {
        return (item.getAmount() != null && isNumeric(item.getId()));
    }
}
