/*
 * Shows one series. It reads the series id and title from the intent and requests the series
 * containers over Retrofit. A successful response fills the shared fields (mSeriesData,
 * mPagerAdapter, mInfoFragment) that the resume view, tab pager, header image, and share and info
 * buttons read. Until that asynchronous reply arrives these fields are null, so the info button
 * does nothing. Failed calls are only logged. Resume-view clicks play or open a movie through
 * AppUtils, and destroying the screen raises MainScreen's overrideDataLoad flag.
 */
package com.drarozo.WallaVOD.ui.screens;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.tabs.TabLayout;
import com.lorlemex.wallavod.lib.api.ApiHelpers;
import com.lorlemex.wallavod.lib.components.ResumeVideoView;
import com.lorlemex.wallavod.lib.retrofit.NetworkManager;
import com.lorlemex.wallavod.lib.retrofit.response.Movie;
import com.lorlemex.wallavod.lib.retrofit.response.Series;
import com.lorlemex.wallavod.lib.retrofit.response.SeriesContainerResponse;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.VODApplication;
import com.drarozo.WallaVOD.adapter.SeriesPageAdapter;
import com.drarozo.WallaVOD.ui.fragments.SerieFragment;
import com.drarozo.WallaVOD.ui.fragments.dialog.SerieInfoDialogFragment;
import com.drarozo.WallaVOD.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeriesScreen extends BaseScreen implements ResumeVideoView.ResumeClick {

    private static final String TAG = SeriesScreen.class.getSimpleName();

    /**
     * Read from the "seriesId" and "seriesTitle" extras; either is null when its extra is absent.
     */
    private String mSeriesId, mSeriesTitle;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private SerieInfoDialogFragment mInfoFragment;
    private SeriesPageAdapter mPagerAdapter;
    /**
     * Body of the last successful response; null until fetchData's callback stores it.
     */
    private SeriesContainerResponse mSeriesData;
    private ResumeVideoView mResumeView;
    private ImageView mHeaderImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_screen);
        findViews();
        getExtras();
        // The toolbar title comes from the intent, so getExtras must run before this call.
        initToolbar(toolbar, mSeriesTitle, false, true);
        fetchData();
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        mHeaderImage = findViewById(R.id.header_image);
        mViewPager = findViewById(R.id.pager);
        mTabLayout = findViewById(R.id.tabs_layout);
        mResumeView = findViewById(R.id.resume_view);
    }

    private void initPager() {
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void getExtras() {
        mSeriesId = getIntent().getStringExtra("seriesId");
        mSeriesTitle = getIntent().getStringExtra("seriesTitle");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen with the stored response. On the first resume this
        // usually comes before the network reply, so mSeriesData is still null there and the
        // callback's own init call supplies the data.
        mResumeView.init(mSeriesData, this);
    }

    private void fetchData() {
        // Retrofit delivers these callbacks on the Android main thread, so the views can be
        // touched directly; a non-2xx response skips both the setup and the log.
        NetworkManager.get().api().fetchEpisodesContainers(mSeriesId).enqueue(new Callback<SeriesContainerResponse>() {
            @Override
            public void onResponse(Call<SeriesContainerResponse> call, Response<SeriesContainerResponse> response) {
                if (response.isSuccessful()) {
                    mSeriesData = response.body();
                    initAds(response);
                    mResumeView.init(response.body(), SeriesScreen.this);
                    // The adapter has to exist before initTabs fills it, and the info dialog is
                    // created here so handleInfoButton can show it.
                    mPagerAdapter = new SeriesPageAdapter(getSupportFragmentManager());
                    mInfoFragment = SerieInfoDialogFragment.newInstance(response.body());
                    initTabs(response);
                    setHeaderImage(response);
                }
            }

            @Override
            public void onFailure(Call<SeriesContainerResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    private void setHeaderImage(Response<SeriesContainerResponse> response) {
        // The header loads only when the response carries media; the URL is built from the type18
        // file with 500 passed to buildImageUrl.
        if(response.body().getMedia() != null){
            initHeaderPhoto(ApiHelpers.buildImageUrl(response.body().getMedia().getTypes().getType18().getFile(), 500));
        }
    }

    private void initAds(Response<SeriesContainerResponse> response) {
        startInterstitialAds(this, AppUtils.getMediaZoneForItemData(response.body()));
        // The tracked page name is the fixed prefix followed by the series title.
        VODApplication.getInstance().sendGoogleAnalyticsTrackPage("סדרה_" + response.body().getTitle());
    }

    private void initHeaderPhoto(String url) {
        // Skips the load when BaseScreen's mIsActivityVisible flag is false.
        if(mIsActivityVisible) {
            Glide.with(this)
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mHeaderImage);
        }
    }

    /**
     * Adds one SerieFragment and page title per series in response order, then calls invertList
     * before the adapter is attached. The pager then selects index getCount() - 1, so with three
     * series it opens page 2.
     */
    private void initTabs(Response<SeriesContainerResponse> response) {
        for (Series seriesContainer : response.body().getSeriesList()) {
            mPagerAdapter.addSerieFragment(SerieFragment.newInstance(seriesContainer.getId()));
            mPagerAdapter.setPageTitle(seriesContainer.getTitle());
        }
        mPagerAdapter.invertList();
        initPager();
        mViewPager.setCurrentItem(mPagerAdapter.getCount() - 1);
    }

    public void handleShareButton(View v) {
        AppUtils.displayShareDialog(this, mSeriesData);
    }

    public void handleInfoButton(View v) {
        // The dialog exists only after a successful fetch, so taps before that are ignored.
        if (mInfoFragment != null) {
            mInfoFragment.show(getSupportFragmentManager(), "infoDialog");
        }
    }

    @Override
    public void onResumeImageClick(Movie movie) {
        // Tapping the image plays the movie, while tapping the container below opens its item
        // page.
        AppUtils.playVideo(this, movie);
    }

    @Override
    public void onResumeContainerClick(Movie movie) {
        AppUtils.showItem(this, movie);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Raises MainScreen's static flag whenever this screen is destroyed, however it was left.
        MainScreen.overrideDataLoad = true;
    }
}
