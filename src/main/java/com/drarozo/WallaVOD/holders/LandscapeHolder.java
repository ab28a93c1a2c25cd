/*
 * Binds an Event to a landscape row. It loads the episode image with Glide, center-cropped and
 * cross-faded, and sets the title and summary. At font scales above 1 the constructor shrinks the
 * title to 14 and the summary to 12 and caps the summary at two lines.
 */
package com.drarozo.WallaVOD.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lorlemex.wallavod.lib.retrofit.response.main.Event;
import com.drarozo.WallaVOD.R;

public class LandscapeHolder extends MainViewHolder {

    private ImageView itemImage;
    private TextView itemTitle, itemSummary;


    public LandscapeHolder(View itemView) {
        super(itemView);
        itemImage = itemView.findViewById(R.id.item_image);
        itemTitle = itemView.findViewById(R.id.item_title);
        itemSummary = itemView.findViewById(R.id.item_summary);
        checkAccessibility(itemView.getContext());
    }

    private void checkAccessibility(Context context) {
        if (context.getResources().getConfiguration().fontScale > 1) {
            itemTitle.setTextSize(14);
            itemSummary.setTextSize(12);
            itemSummary.setMaxLines(2);
        }
    }

    public void handleLandscapeType(Event event) {
        Glide.with(itemImage.getContext())
                .load(event.getImageEpisode())
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(itemImage);
        itemTitle.setText(event.getTitle());
        itemSummary.setText(event.getAbout());
    }

}
