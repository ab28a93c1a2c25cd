/*
 * Runs the home catalogue: a vertical list filled from EventBus responses, plus a side drawer of
 * genres that changes which category is fetched. Each load goes through initData, which asks
 * NetworkManager for the main page, a named category or a numbered special page. The result
 * arrives later in OnMainFetched, which fills the adapter and may set the title. The category to
 * show comes from intent extras, read on each resume and new intent. The static overrideDataLoad
 * flag is set by MyZoneScreen and is cleared here on stop or when consumed. Back navigation
 * returns from a category to the main list and to the position saved by onMoreClick.
 */
package com.drarozo.WallaVOD.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.wallavod.lib.bus.ResponseEventMain;
import com.lorlemex.wallavod.lib.retrofit.NetworkManager;
import com.lorlemex.wallavod.lib.retrofit.response.DrawerResponse;
import com.lorlemex.wallavod.lib.retrofit.response.Genre;
import com.lorlemex.wallavod.lib.retrofit.response.main.MainSlider;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.VODApplication;
import com.drarozo.WallaVOD.adapter.MainVerticalAdapter;
import com.drarozo.WallaVOD.components.DrawerManager;
import com.drarozo.WallaVOD.components.NavigationManager;
import com.drarozo.WallaVOD.interfaces.NoInternetEvent;
import com.drarozo.WallaVOD.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class MainScreen extends BaseScreen implements MainVerticalAdapter.LoadMoreEvent, DrawerManager.DrawerEventListener {

    private DrawerLayout drawerLayout;
    private RecyclerView navigationList;
    /**
     * Title and type from the extras "categoryname" and "categorytype"; a resume loads that
     * category only when both are set and the type is not "main".
     */
    private String mCategoryName;
    private String mCategoryType;
    /**
     * Adapter position saved by onMoreClick; restoreRecyclerViewState scrolls back to it once,
     * then resets it to 0.
     */
    private int lastPosition;
    /**
     * One-shot flag consumed by the next onResume, or by a new intent that carries a category; it
     * is public and static so another screen can set it.
     */
    public static boolean overrideDataLoad;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        // Registration comes before any fetch so OnMainFetched and onNoInternetEvent receive their
        // events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Views must be assigned before the drawer, toolbar and list are built, because those
        // steps read these fields.
        findViews();
        initDrawer();
        initToolbar(toolbar, null, true, false);
        initRecyclerView();
    }

    private void initDrawer() {
        drawerManager = new DrawerManager(this, this, drawerLayout, toolbar, navigationList);
        drawerManager.register();
        drawerManager.setupDrawer();
        drawerManager.init();
    }

    private void getExtras() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mCategoryName = b.getString("categoryname");
            mCategoryType = b.getString("categorytype");
        }
    }

    private void findViews() {
        recyclerView = findViewById(R.id.movie_list);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.main_container);
        navigationList = findViewById(R.id.navigation_list);
    }

    private void initData(String categoryType) {
        VODApplication.getInstance().sendAnalyticsByType(categoryType);
        // Types starting with "special" are fetched by their digits only, so "special42" is sent
        // as id "42"; any other type, including "main", is passed as is.
        if (categoryType.startsWith("special"))
            NetworkManager.get().fetchMainSpecial(getId(categoryType));
        else
            NetworkManager.get().fetchMain(categoryType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Extras are read again on each resume, so a category sent in the intent is applied here.
        getExtras();
        if (drawerManager.isLoaded())
            getDrawerIcon().setVisibility(View.VISIBLE);

        // When the flag was set, it is cleared and the current list stays without a new fetch.
        if (overrideFetchIfNeeded()) {
            sendAnalytics();
            return;
        }
        if (isFromMenu()) {
            startInterstitialAds(this, checkAdType(mCategoryType));
            initData(mCategoryType);
            initToolbar(toolbar, mCategoryName, true, false);
            // Clearing the fields makes isFromMenu false until getExtras runs again.
            resetExtras();
        } else {
            initData("main");
            initToolbar(toolbar, null, true, false);
        }
        sendAnalytics();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getExtras, here and in the onResume that follows, read the new extras
        // instead of those of the first intent.
        setIntent(intent);
        getExtras();
        // A category is fetched here only when the override flag was set; consuming it means the
        // following onResume does not skip its own load.
        if (mCategoryType != null)
            if (overrideFetchIfNeeded())
                initData(mCategoryType);
    }

    private void initRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setEmptyView(findViewById(R.id.progress_bar));
        mVerticalAdapter = new MainVerticalAdapter(this);
        // Disable view recycling for view types 0 and 1
        RecyclerView.RecycledViewPool recycledViews = recyclerView.getRecycledViewPool();
        // With a pool limit of 0, holders of these two types are discarded instead of pooled, so
        // their rows are always created fresh.
        recycledViews.setMaxRecycledViews(MainVerticalAdapter.SHOWCASE_TYPE,0);
        recycledViews.setMaxRecycledViews(MainVerticalAdapter.SECTION_TYPE,0);
        recyclerView.setAdapter(mVerticalAdapter);

    }

    private void resetExtras() {
        mCategoryName = null;
        mCategoryType = null;
    }

    @Override
    public void onBackPressed() {
        // A toolbar title means a category is shown, so back returns to the main list instead of
        // leaving; otherwise an open END drawer is closed before the default back behaviour runs.
        if (isToolbarTitleExist()) {
            initData("main");
            initToolbar(toolbar, null, true, false);
            resetExtras();
            restoreRecyclerViewState();
        } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    private void restoreRecyclerViewState() {
        // Example: after onMoreClick(5) this scrolls to 5 and resets the field to 0; a saved 0
        // only scrolls to the top.
        if (lastPosition > 0) {
            AppUtils.scrollToPosition(recyclerView, lastPosition);
            lastPosition = 0;
        } else
            AppUtils.scrollToTheTop(recyclerView);
    }

    @Override
    public void onMoreClick(int pos) {
        // The section position is kept so that back can return to it.
        lastPosition = pos;
        AppUtils.scrollToTheTop(recyclerView);
    }

    @Override
    public void drawerOnParentMainClicked() {
        initData("main");
        AppUtils.scrollToTheTop(recyclerView);
        initToolbar(toolbar, null, true, false);
    }

    @Override
    public void drawerGenreMainItemClicked(Genre genre) {
        drawerManager.closeDrawer();
        initToolbar(toolbar, DrawerResponse.convertEnglishNameToTitle(genre.getEnglishName()), true, true);
        initData(genre.getEnglishName());
    }

    @Override
    public void drawerOnParentClicked() {
        drawerManager.closeDrawer();
    }

    @Override
    public void drawerOnChildClicked(Genre genre) {
        drawerManager.getAdapter().notifyDataSetChanged();
        drawerManager.closeDrawer();
        // The genre's parent id is mapped through the drawer manager before the genre screen opens
        // with the id and both names.
        NavigationManager.startGenreActivity(this, genre.getId(), genre.getName(), drawerManager.fromParentId(genre.getParentId()), genre.getHebrewName());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        drawerManager.clearSelection();
    }

    private boolean isFromMenu() {
        // Example: name "Drama" with type "main" does not count as from the menu, so the main list
        // is loaded.
        return mCategoryName != null && mCategoryType != null && !mCategoryType.equals("main");
    }

    private String getId(String url) {
        // Removes every run of non-digits, so "special_12x3" becomes "123"; a type with no digits
        // gives an empty string.
        return url.replaceAll("\\D+", "");
    }

    private boolean overrideFetchIfNeeded() {
        if (overrideDataLoad) {
            overrideDataLoad = false;
            return true;
        }
        return false;
    }

    private void sendAnalytics() {
        VODApplication.getInstance().sendGoogleAnalyticsTrackPage("mainPage");
    }

    @Subscribe
    public void OnMainFetched(ResponseEventMain responseEventMain) {
        // A failed response leaves the list and the title unchanged.
        if (responseEventMain.isSuccess()) {
            AppUtils.animateFadeIn(this, getDrawerIcon());
            mVerticalAdapter.setMoviesData(responseEventMain.getResponse());
            setScreenTitle(responseEventMain);
        }
    }

    private void setScreenTitle(ResponseEventMain responseEventMain) {
        try {
            if (responseEventMain.getResponse().getSliderList() != null) {
                List<?> sliderList = responseEventMain.getResponse().getSliderList();
                // The first slider's title becomes the screen title only when neither a toolbar
                // title nor the logo is showing; any exception, such as a first element that is
                // not a MainSlider, is printed and ignored.
                if (sliderList.size() > 0)
                    if (!isToolbarTitleExist() && !isLogoVisible())
                        setTitle(((MainSlider) sliderList.get(0)).getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onNoInternetEvent(NoInternetEvent noInternetEvent) {
        NavigationManager.openInternetErrorDialog(getFragmentManager());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A flag still set when this screen stops is dropped, so it cannot affect a later resume.
        overrideDataLoad = false;
    }
}
