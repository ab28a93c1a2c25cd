package com.drarozo.WallaVOD.ui.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.lorlemex.helpers.RecycleEmptyView;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.VODApplication;
import com.drarozo.WallaVOD.adapter.MainVerticalAdapter;
import com.drarozo.WallaVOD.components.DrawerManager;
import com.drarozo.WallaVOD.utils.AppUtils;
import com.solledex.ads.AdLayout;
import com.solledex.ads.listeners.FullscreenAdListener;

/**
 * Base activity for screens, holding the custom toolbar, tracking whether the screen is visible,
 * and loading interstitial ads.
 */
public class BaseScreen extends AppCompatActivity {

    /**
     * Manage the drawer in the app (open, close, ...)
     */
    protected DrawerManager drawerManager;

    /**
     * The recycler view scrolled to the top when the toolbar logo is tapped
     */
    public RecycleEmptyView recyclerView;

    /**
     * The MainVerticalAdapter as declared in the RecyclerView
     */
    public MainVerticalAdapter mVerticalAdapter;

    /**
     * The Toolbar instance as defined in the layout
     */
    public Toolbar toolbar;

    /**
     * Used to know if the app is in the front of the user
     */
    protected boolean mIsActivityVisible;

    private Drawable mExternalRouteEnabledDrawable;

    private ImageView toolbarLogo;

    private ImageView drawerHamburgerImage;

    private TextView toolbarTitle;

    private boolean isInterstitialShow = false;
    private MediaRouteButton media;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExternalRouteEnabledDrawable = AppUtils.getMediaRouteButtonDrawable(this);
        // The loading view is inflated once, with the application's context, and stored on the
        // application, so later activities reuse the same instance and none is held by it.
        if (VODApplication.getInstance().mVideoPlayerProgressView == null) {
            VODApplication.getInstance().mVideoPlayerProgressView = getLayoutInflater().cloneInContext(getApplicationContext()).inflate(R.layout.video_loading, null);
        }
    }

    /**
     * Requires initToolbar to have assigned media first; called earlier, this throws.
     */
    private void tintMediaRouterButtons(int color) {
        DrawableCompat.setTint(mExternalRouteEnabledDrawable, color);
        media.setRemoteIndicatorDrawable(mExternalRouteEnabledDrawable);


    }

    /**
     * Use to create a custom Toolbar provided by the class instead of using the default one
     *
     * @param toolbar                    Toolbar
     * @param title                      String
     * @param hamburgerCanOpenSideMenu   boolean
     * @param shouldDisplayBackArrowIcon boolean
     */
    public void initToolbar(Toolbar toolbar, String title, boolean hamburgerCanOpenSideMenu, boolean shouldDisplayBackArrowIcon) {
        // Clears the views left by any earlier call, so repeated calls don't stack toolbar
        // layouts.
        toolbar.removeAllViews();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            View view = getLayoutInflater().inflate(R.layout.toolbar_view, null);
            //initialize toolbar
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbarLogo = view.findViewById(R.id.toolbar_logo);
            drawerHamburgerImage = view.findViewById(R.id.drawer_hamburger_image);
            toolbarTitle = view.findViewById(R.id.toolbar_title);
            float scale = getResources().getConfiguration().fontScale;
            // When the system font scale is enlarged (e.g. 1.15), the title width shrinks from 10
            // to 8 ems.
            if (scale > 1) {
                toolbarTitle.setEms(8);
            } else {
                toolbarTitle.setEms(10);
            }
            ImageView arrowBack = view.findViewById(R.id.arrow_back);
            media = view.findViewById(R.id.item_header_chrome_cast);
            // The cast button is visible only on DetailScreen, but it is tinted on every screen.
            media.setVisibility(this instanceof DetailScreen ? View.VISIBLE : View.GONE);
            tintMediaRouterButtons(Color.WHITE);

            arrowBack.setVisibility(shouldDisplayBackArrowIcon ? View.VISIBLE : View.GONE);
            arrowBack.setOnClickListener(view1 -> onBackPressed());

            toolbar.addView(view);
            toolbar.setNavigationIcon(null);
            // A null title shows the logo. Any non-null title, even an empty one, shows the text
            // instead.
            toolbarLogo.setVisibility(title != null ? View.GONE : View.VISIBLE);
            toolbarTitle.setVisibility(title != null ? View.VISIBLE : View.GONE);
            toolbarTitle.setText(title);
            if (hamburgerCanOpenSideMenu) {
                drawerHamburgerImage.setOnClickListener(view1 -> drawerManager.openDrawer());
            }
            // recyclerView is read at tap time, so a subclass may assign it after this call.
            toolbarLogo.setOnClickListener(v -> AppUtils.scrollToTheTop(recyclerView));
        }
    }

    /**
     * Update the title in the Toolbar
     *
     * @param newTitle String
     */
    public void setTitle(String newTitle) {
        // A null title is ignored, and the current text stays.
        if (newTitle == null) return;
        if (toolbarTitle != null) {
            toolbarTitle.setText(newTitle);
        }
    }

    /**
     * Loads an interstitial ad and shows it if the activity is visible,
     * at most once until a new intent arrives
     *
     * @param context Context
     * @param type    String
     */
    public void startInterstitialAds(Context context, String type) {
        // A null type skips the ad. Once an ad has been shown, no more are requested until
        // onNewIntent clears the flag.
        if (type == null || isInterstitialShow) return;
        // "type" is present in the shared params only while this AdLayout is built, then removed.
        VODApplication.getInstance().mAdsExtraParams.put("type", type);
        AdLayout interstitial = new AdLayout(AppUtils.getFullAdUnit("innerpages"), VODApplication.getInstance(), true, true, VODApplication.getInstance().mAdsExtraParams);
        VODApplication.getInstance().mAdsExtraParams.remove("type");
        interstitial.registerForInterstitialAd(new FullscreenAdListener() {
            @Override
            public void onAdLoaded(PublisherInterstitialAd ad) {
                super.onAdLoaded(ad);
                // An ad that finishes loading while the activity is paused is dropped. The flag
                // stays false, so a later call can try again.
                if (ad != null && mIsActivityVisible) {
                    ad.show();
                    isInterstitialShow = true;
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        }, "interstitial_mobile_app", context, true);
    }

    /**
     * Used to know if the toolbarTitle has a valid value
     *
     * @return boolean
     */
    public boolean isToolbarTitleExist() {
        // Throws if initToolbar has not run yet, since toolbarTitle is still null.
        return !toolbarTitle.getText().toString().isEmpty();
    }

    /**
     * Is the logo is visible/true now in the Toolbar
     *
     * @return boolean
     */
    public boolean isLogoVisible() {
        // Before any toolbar is built, the logo counts as visible.
        return toolbarLogo == null || toolbarLogo.getVisibility() == View.VISIBLE;

    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsActivityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsActivityVisible = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isInterstitialShow = false;
    }

    public ImageView getDrawerIcon() {
        return drawerHamburgerImage;
    }

    public String checkAdType(String type) {
        if (type == null) return "main";
        // Any type starting with "special" (e.g. "specials_2") maps to the specials ad type.
        // Unknown types fall back to "main".
        switch (type.startsWith("special") ? "special" : type) {
            case "movies":
                return "movies";
            case "tvshows":
                return "tvshows";
            case "kids":
                return "kids";
            case "special":
                return "mint.new_vod_android.specials";
            default:
                return "main";
        }
    }

    public MediaRouteButton getChromeCastBtn() {
        return media;
    }
}
