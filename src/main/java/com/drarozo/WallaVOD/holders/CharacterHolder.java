/*
 * Binds an Event to a character tile. It loads the event's type-18 image at size 200 through
 * Glide, center-cropped with a cross-fade, and sets the title. It then gives the image container
 * one of five drawable backgrounds chosen by list position. The background is looked up by name at
 * run time, so drawables bg_1 to bg_5 must exist in the app package.
 */
package com.drarozo.WallaVOD.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lorlemex.wallavod.lib.api.ApiHelpers;
import com.lorlemex.wallavod.lib.retrofit.response.main.Event;
import com.drarozo.WallaVOD.R;

public class CharacterHolder extends MainViewHolder {

    private static final String DEF_TYPE = "drawable";
    private static final String BACKGROUND_PREFIX = "bg_";

    private Context context;

    private TextView itemTitle;
    private ImageView itemImage;
    private RelativeLayout imageContainer;

    public CharacterHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        imageContainer = itemView.findViewById(R.id.image_container);
        itemImage = imageContainer.findViewById(R.id.item_image);
        itemTitle = itemView.findViewById(R.id.item_title);
    }

    public void handleCharacterType(Event event, int itemPos) {
        Glide.with(itemImage.getContext())
                .load(ApiHelpers.buildImageUrl(event.getMedia().getTypes().getType18().getFile(), 200))
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(itemImage);
        itemTitle.setText(event.getTitle());
        // Positions cycle through 1 to 5; for example, position 7 gives 7 % 5 + 1 = 3, so the
        // pattern repeats every five items.
        int random = itemPos % 5 + 1;
        int resourseId = setRandomBackground(random);
        imageContainer.setBackgroundResource(resourseId);
    }

    /**
     * Builds a name such as bg_3 and resolves it by name; getIdentifier returns 0 when no such
     * drawable exists.
     */
    private int setRandomBackground(int random) {
        String id = BACKGROUND_PREFIX + random;
        return context.getResources().getIdentifier(id, DEF_TYPE, context.getPackageName());
    }
}
