/*
 * Fills a showcase carousel with one inflated page per slider entry and opens the matching screen
 * when the current page is tapped. handleShowcase builds the pages through getGalleryViewsItems,
 * which calls getGalleryLayout once per entry. getGalleryLayout points the shared title, subtitle
 * and image fields at the newly inflated page, so each page must be filled before the next one is
 * inflated. A tap reads the carousel's current index back into the same list, and showMovie picks
 * a target screen by the entry's event type id.
 */
package com.drarozo.WallaVOD.holders;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlemex.wallavod.lib.objects.Enums;
import com.lorlemex.wallavod.lib.retrofit.response.main.MainSlider;
import com.lorlemex.widgets.showcase.ShowCase;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.ui.screens.DetailScreen;
import com.drarozo.WallaVOD.ui.screens.MainScreen;
import com.drarozo.WallaVOD.ui.screens.SeriesScreen;
import com.drarozo.WallaVOD.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowcaseHolder extends MainViewHolder {

    /**
     * Reassigned for each inflated page, so after a build these three fields point at the last
     * page only.
     */
    private TextView titleShowcase;
    private TextView subtitleShowcase;
    private ImageView imageGalleryItem;
    private ShowCase showCase;
    private Context mContext;

    public ShowcaseHolder(View itemView) {
        super(itemView);
        showCase = itemView.findViewById(R.id.showcaseitem);
        mContext = itemView.getContext();
    }

    public void handleShowcase(List<MainSlider> mainSliderList) {
        // The list is emptied before the height and indicator are set and the new pages are given,
        // so views from an earlier bind are dropped first.
        showCase.setShowCaseViewItemList(new ArrayList<>());
        showCase.setShowCaseHeight(mContext.getResources().getDimensionPixelSize(R.dimen.showcase_height));
        showCase.setIndicatorToSide(0, Gravity.CENTER);
        showCase.setShowCaseViewItemList(getGalleryViewsItems(mainSliderList));
        showCase.setListener(view -> {
            // Taps do nothing while the network is unavailable.
            if (AppUtils.isInternetUnavailable(mContext)) return;
            // The current index maps straight back into mainSliderList because
            // getGalleryViewsItems adds one view per entry in list order; for example, the third
            // page shown is index 2.
            MainSlider slider = mainSliderList.get(showCase.getCurrentItem());
            showMovie(mContext, slider);
        });

    }

    /**
     * A type that matches none of the checks (movie, episode, series or special) opens nothing.
     */
    private void showMovie(Context mContext, MainSlider slider) {
        if (isDetailActivity(slider)) {
            handleDetailActivity(mContext, slider);
        } else if (isSeriesActivity(slider)) {
            handleSeries(mContext, slider);
        } else if (isSpecial(slider)) {
            handleSpecial(mContext, slider);
        }
    }

    private void handleDetailActivity(Context mContext, MainSlider slider) {
        Intent intent = new Intent(mContext, DetailScreen.class);
        intent.putExtra("itemId", slider.getId());
        intent.putExtra("itemtype", slider.getEventTypeId());
        // The slider title fills both the parent-title extra and the title extra.
        intent.putExtra("itemParentTitle", slider.getTitle());
        intent.putExtra("itemTitle", slider.getTitle());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }

    private void handleSeries(Context mContext, MainSlider slider) {
        Intent intent = new Intent(mContext, SeriesScreen.class);
        intent.putExtra("seriesId", slider.getId());
        intent.putExtra("seriesTitle", slider.getTitle());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }

    private void handleSpecial(Context mContext, MainSlider slider) {
        Intent intent = new Intent(mContext, MainScreen.class);
        intent.putExtra("categoryname", slider.getTitle());
        // The category type is the special_query string resource formatted with the slider id.
        intent.putExtra("categorytype", String.format(mContext.getString(R.string.special_query), slider.getId()));
        intent.putExtra("categoryid", slider.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }

    private boolean isSpecial(MainSlider slider) {
        return slider.getEventTypeId() == Enums.ContentType.Special.getIntContentType();
    }

    private boolean isSeriesActivity(MainSlider slider) {
        return slider.getEventTypeId() == Enums.ContentType.Serie.getIntContentType();
    }

    private boolean isDetailActivity(MainSlider slider) {
        return slider.getEventTypeId() == Enums.ContentType.Movie.getIntContentType() || slider.getEventTypeId() == Enums.ContentType.Episode.getIntContentType();
    }

    private ArrayList<View> getGalleryViewsItems(List<MainSlider> mainSliderList) {
        ArrayList<View> showCaseViewsList = new ArrayList<>();
        for (MainSlider mainSlider : mainSliderList) {
            // Inflating first rebinds the shared fields, so the image, title and subtitle calls
            // below land on this entry's page.
            LinearLayout gallerItem = getGalleryLayout();
            // The default_episode drawable shows until the image loads.
            Glide.with(mContext).load(mainSlider.getImage()).placeholder(R.drawable.default_episode)
                    .into(imageGalleryItem);
            titleShowcase.setText(mainSlider.getTitle());
            subtitleShowcase.setText(mainSlider.getAbout());
            showCaseViewsList.add(gallerItem);
        }
        return showCaseViewsList;
    }

    private LinearLayout getGalleryLayout() {
        // Inflated with no parent, so no root layout params are applied here.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.gallery_view_pager_showcase_item, null);
        titleShowcase = linearLayout.findViewById(R.id.showcase_title_text);
        subtitleShowcase = linearLayout.findViewById(R.id.showcase_subtitle_text);
        imageGalleryItem = linearLayout.findViewById(R.id.gallery_image_url);
        float fontScale = mContext.getResources().getConfiguration().fontScale;
        // Above a 115% system font scale, the subtitle is capped to one line of at most 10 ems and
        // ends with an ellipsis; at 1.0 or 1.15 it is left as laid out.
        if(fontScale>1.15){
            subtitleShowcase.setMaxEms(10);
            subtitleShowcase.setMaxLines(1);
            subtitleShowcase.setEllipsize(TextUtils.TruncateAt.END);
        }
        return linearLayout;
    }
}
