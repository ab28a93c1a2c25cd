/*
 * Holds the spinner image of the load-more footer row and starts its rotate animation when asked.
 */
package com.drarozo.WallaVOD.holders;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.drarozo.WallaVOD.R;

public class LoadMoreItemHolder extends MainViewHolder {


    private ImageView loadingImage;

    public LoadMoreItemHolder(View itemView) {
        super(itemView);
        loadingImage = itemView.findViewById(R.id.load_more_image);
    }

    private ImageView getLoadingImage() {
        return loadingImage;
    }

    public void activateAnimation(Context context) {
        // Loads image_rotate fresh on each call and attaches it to the image, replacing any
        // animation attached earlier.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.image_rotate);
        getLoadingImage().setAnimation(anim);
    }

}
