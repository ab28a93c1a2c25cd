/*
 * Builds a navigation drawer from server data. init sets a vertical layout on the list and asks
 * NetworkManager to fetch drawer sections. The reply arrives later as a ResponseEventDrawer on
 * EventBus, so register must run before the fetch for onDrawerEvent to receive it, and
 * clearSelection unregisters. On success the sections are extended in place with a leading main
 * genre each, parent ids and fixed menu entries with icons, then bound to a new DrawerAdapter that
 * forwards clicks to the listener.
 */
package com.drarozo.WallaVOD.components;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.wallavod.lib.bus.ResponseEventDrawer;
import com.lorlemex.wallavod.lib.retrofit.NetworkManager;
import com.lorlemex.wallavod.lib.retrofit.response.DrawerResponse;
import com.lorlemex.wallavod.lib.retrofit.response.Genre;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.adapter.DrawerAdapter;
import com.drarozo.WallaVOD.utils.Consts;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DrawerManager {

    private static final String TAG = DrawerManager.class.getSimpleName();
    private RecyclerView navigationList;
    private DrawerLayout drawerLayout;
    private Activity activity;
    private Toolbar toolbar;
    private DrawerEventListener listener;
    private DrawerAdapter adapter;

    public DrawerManager(Activity activity, DrawerEventListener listener, DrawerLayout drawerLayout, Toolbar toolbar, RecyclerView navigationList) {
        this.navigationList = navigationList;
        this.drawerLayout = drawerLayout;
        this.activity = activity;
        this.toolbar = toolbar;
        this.listener = listener;
    }

    // Builds a key of up to 9 random printable ASCII characters.
    private static String randomStringKey() {
        int lowerLimit = 32;
        int upperLimit = 128;

        StringBuilder builder = new StringBuilder();
        Random random = new Random();

        // nextInt(10) gives 0 to 9, so the key can be empty.
        int length = random.nextInt(10);
        for (int i = 0; i < length; i++) {
            // nextInt(96) gives 0 to 95, so character codes run from 32 through 127.
            int limit = random.nextInt(upperLimit - lowerLimit);
            char aChar = (char) (lowerLimit + limit);
            builder.append(aChar);
        }

        return builder.toString();
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void setupDrawer() {
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        actionBarDrawerToggle.syncState();
    }

    public void init() {
        initRecycleView();
        fetchData();
    }

    private void fetchData() {
        NetworkManager.get().fetchDrawer();
    }

    private void addRestOfTheData(List<DrawerResponse> drawerResponse) {
        for (DrawerResponse response : drawerResponse) {
            // getGenres must return a mutable list; the new genre takes index 0 and so heads every
            // section.
            response
                    .getGenres()
                    .add(0, new Genre(response.getEnglishName(), randomStringKey(), activity.getString(R.string.main)));

            // Runs after the insertion, so the added main genre also gets the section's id and
            // name.
            for (Genre genre : response.getGenres()) {
                genre.setParentId(response.getId());
                genre.setHebrewName(response.getName());
            }
        }
        addIcons(drawerResponse);
    }

    private void addIcons(List<DrawerResponse> drawerResponse) {
        // The home entry shifts the fetched sections to indices 1 to 3, which get the movie, TV
        // and smiley icons; fewer than three sections makes get(3) throw
        // IndexOutOfBoundsException. A three-section reply ends as eight entries: home, three
        // sections, zone, search, more, settings.
        drawerResponse.add(0, new DrawerResponse(Consts.DRAWER_HOME, activity.getString(R.string.main), R.drawable.ic_home));
        drawerResponse.get(1).setResource(R.drawable.ic_movie);
        drawerResponse.get(2).setResource(R.drawable.ic_tvshow);
        drawerResponse.get(3).setResource(R.drawable.ic_smily);

        drawerResponse.add(new DrawerResponse(Consts.DRAWER_ZONE, activity.getString(R.string.private_zone), R.drawable.ic_heart));
        drawerResponse.add(new DrawerResponse(Consts.DRAWER_SEARCH, activity.getString(R.string.search), R.drawable.ic_search_white_24dp));
        drawerResponse.add(new DrawerResponse(Consts.DRAWER_MORE, activity.getString(R.string.more_apps), R.drawable.ic_more));
        drawerResponse.add(new DrawerResponse(Consts.DRAWER_SETTINGS, activity.getString(R.string.settings), R.drawable.ic_settings));
    }

    private void initRecycleView() {
        navigationList.setLayoutManager(new LinearLayoutManager(activity));
        // Item changes will not resize the RecyclerView itself.
        navigationList.setHasFixedSize(true);
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.END, true);
            // Closing also re-runs init, sending a new fetch whose reply replaces the adapter.
            init();
        }
    }

    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    /**
     * Becomes true after the first successful reply and stays true during later fetches.
     */
    public boolean isLoaded() {
        return navigationList.getAdapter() != null;
    }

    /**
     * 1 maps to movies, 2 to tvshows and any other value, such as 3, to kids; a null parentId
     * throws NullPointerException when unboxed.
     */
    public String fromParentId(Integer parentId) {
        switch (parentId) {
            case 1:
                return "movies";
            case 2:
                return "tvshows";
            default:
                return "kids";
        }
    }

    public DrawerAdapter getAdapter() {
        return adapter;
    }

    public void clearSelection() {
        // Unregistering means drawer replies are no longer received until register is called
        // again.
        PrefUtils.setString(activity, "selected_drawer_item", "");
        EventBus.getDefault().unregister(this);
    }

    /**
     * On failure only the throwable's message is logged and any earlier adapter stays; on success
     * the list is changed before the adapter is built, so it shows the added entries.
     */
    @Subscribe
    public void onDrawerEvent(ResponseEventDrawer responseEventDrawer) {
        if (responseEventDrawer.isSuccessful()) {
            addRestOfTheData(responseEventDrawer.getDrawerResponse());
            adapter = new DrawerAdapter(responseEventDrawer.getDrawerResponse(), listener);
            navigationList.setAdapter(adapter);
        } else {
            Log.d(TAG, "onDrawerEvent: " + responseEventDrawer.getThrowable().getMessage());
        }
    }

    /**
     * Passed to each new DrawerAdapter, which decides when each callback fires.
     */
    public interface DrawerEventListener {
        void drawerOnParentClicked();

        void drawerOnParentMainClicked();

        void drawerOnChildClicked(Genre genre);

        void drawerGenreMainItemClicked(Genre genre);
    }
}
