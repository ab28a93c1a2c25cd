/*
 * Drives the app under Robolectric through the shared driver and its replacement server, checking
 * what the screens show and which requests reach the server. Each test launches the app, either
 * with no link or with a deep link. It then waits with driver.until for a screen class or a
 * condition on the screen's texts, acts with clicks or back, and checks intent extras and the
 * server's request log. Two tests point the system property vod.settings.url at a port where
 * nothing listens, so that the settings load fails. The property is set before launch, so the app
 * starts against that address.
 */
package com.drarozo.WallaVOD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drarozo.WallaVOD.components.dialogs.NetworkErrorDialog;
import com.drarozo.WallaVOD.ui.screens.DetailScreen;
import com.drarozo.WallaVOD.ui.screens.ForceUpdateScreen;
import com.drarozo.WallaVOD.ui.screens.GenreScreen;
import com.drarozo.WallaVOD.ui.screens.MainScreen;
import com.drarozo.WallaVOD.ui.screens.MyZoneScreen;
import com.drarozo.WallaVOD.ui.screens.SearchScreen;
import com.drarozo.WallaVOD.ui.screens.SeriesScreen;
import com.drarozo.WallaVOD.ui.screens.SplashScreen;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start, the home feed and its categories, the drawer, deep links, no network, force update, settings failure. */
public class BrowseTest extends AppTest {

    /**
     * Waits for the main screen and then, separately, for a row title, because the screen can
     * exist before its rows are drawn; callers can then rely on the feed being on screen.
     */
    private MainScreen homeFeed() {
        driver.launch(null);
        MainScreen main = driver.until(MainScreen.class);
        driver.until("home feed", () -> driver.screenTexts().contains("חדשים ב-VOD"));
        return main;
    }

    /**
     * Index 0 picks the first matching view under root, so callers narrow root to one row when the
     * same text appears in several rows.
     */
    private static void clickText(View root, String text) {
        AppDriver.click(AppDriver.find(root, text, 0));
    }

    /**
     * Same lookup as clickText without the click, used to reach a row header before searching
     * inside it.
     */
    private static View find(View root, String text) {
        return AppDriver.find(root, text, 0);
    }

    @Test
    public void startLoadsSettingsPassesTheNoFillSponsorshipAndOpensTheHomeFeed() {
        homeFeed();
        List<String> texts = driver.screenTexts();
        // the slider's first title and the rows of the main page
        assertTrue(texts.contains("אהבה בתל אביב"));
        assertTrue(texts.containsAll(List.of("חדשים ב-VOD", "סדרות", "קיץ של סרטים")));
        List<String> requests = driver.server.requests();
        // Index 0 pins the settings file as the app's very first request; the toolbar and
        // main-page calls are only checked to have happened, in any order.
        assertEquals("GET /settings.json", requests.get(0));
        assertTrue(requested("GET /api/toolbar"));
        assertTrue(requested("GET /api/main"));
        // Images load after the feed is drawn, so this waits instead of asserting at once.
        driver.until("images", () -> requested("GET /img/"));

        // back leaves the app: the splash screen finished at the start and does not come back
        driver.back();
        assertNull(driver.current());
        // A count of exactly 1 shows that leaving through back did not load the settings a second
        // time.
        assertEquals(1, settingsRequests());
    }

    @Test
    public void rowsShowTheirKindAndMoreOpensAGenreOrTheSpecialPage() {
        MainScreen main = homeFeed();
        View feed = main.findViewById(R.id.movie_list);
        // compId 1, 10 and 11 rows: portrait, landscape (with summary) and character items
        assertNotNull(feed.findViewById(R.id.item_summary));
        assertNotNull(feed.findViewById(R.id.image_container));

        // The title's parent is the row header, so the search for the more link stays inside this
        // row.
        clickText(((View) find(feed, "חדשים ב-VOD").getParent()), "עוד");
        GenreScreen genre = driver.until(GenreScreen.class);
        // The genre screen receives the row's id and type as string extras; the server log then
        // shows that it fetched that genre.
        assertEquals("1", genre.getIntent().getStringExtra("genreid"));
        assertEquals("movies", genre.getIntent().getStringExtra("genretype"));
        driver.until("genre list", () -> requested("GET /api/genre/movies?id=1"));

        driver.back();
        MainScreen again = driver.until(MainScreen.class);
        // The second row is found under the screen returned after back rather than through the
        // earlier reference.
        View row = find(again.findViewById(R.id.movie_list), "קיץ של סרטים");
        clickText((View) row.getParent(), "עוד");
        // This row's more link leads to the special page request and title, not to a genre screen.
        driver.until("special page", () -> requested("GET /api/special?id=34"));
        driver.until("special title", () -> driver.screenTexts().contains("לעמוד המיוחד"));

        driver.back();
        // Requiring the special title to be gone as well proves back returned to the feed instead
        // of leaving the special page on screen.
        driver.until("home feed again", () -> driver.screenTexts().contains("חדשים ב-VOD")
                && !driver.screenTexts().contains("לעמוד המיוחד"));
    }

    /**
     * Looked up afresh on each call, because reloading the feed replaces the pager; comparing it
     * with an older reference tells whether it was rebuilt.
     */
    private static ViewPager showcasePager(MainScreen main) {
        return main.findViewById(R.id.movie_list).findViewById(R.id.gallery_view_pager);
    }

    @Test
    public void theShowcaseTurnsItsPagesOpensOneAndTheOneLeftBehindStops() {
        MainScreen main = homeFeed();
        ViewPager pager = showcasePager(main);
        assertEquals(0, pager.getCurrentItem());
        // Three seconds of main-looper time are enough for one automatic turn, from page 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());

        // Clicking a showcase title opens the series screen with that item's series id.
        clickText(pager, "משפחה במרכז");
        SeriesScreen series = driver.until(SeriesScreen.class);
        assertEquals("201", series.getIntent().getStringExtra("seriesId"));
        driver.back();
        driver.until(MainScreen.class);

        // the drawer's main item reloads the feed, which builds a new showcase in place of the old one
        RecyclerView menu = main.findViewById(R.id.navigation_list);
        main.findViewById(R.id.drawer_hamburger_image).performClick();
        driver.until("drawer open", () -> ((DrawerLayout) main.findViewById(R.id.main_container)).isDrawerOpen(GravityCompat.END));
        clickText(menu, "ראשי");
        // The old pager reference is kept; the new one must be non-null and different before the
        // timing checks run.
        driver.until("new showcase", () -> showcasePager(main) != null && showcasePager(main) != pager);
        int left = pager.getCurrentItem();
        // Ten more seconds: the old, detached pager must stay where it was, which shows its timer
        // stopped. The new one turns every three seconds, at 3, 6 and 9 s, so it goes from 0 to 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(left, pager.getCurrentItem());
        assertEquals(3, showcasePager(main).getCurrentItem());
    }

    @Test
    public void drawerListsTheMenuExpandsACategoryAndOpensItsPageOrAGenre() {
        MainScreen main = homeFeed();
        DrawerLayout drawer = main.findViewById(R.id.main_container);
        RecyclerView menu = main.findViewById(R.id.navigation_list);
        // The adapter appears once the drawer data has arrived; waiting for it first ensures the
        // texts compared below exist.
        driver.until("drawer data", () -> menu.getAdapter() != null);
        main.findViewById(R.id.drawer_hamburger_image).performClick();
        driver.until("drawer open", () -> drawer.isDrawerOpen(GravityCompat.END));
        List<String> collapsed = List.of("ראשי", "סרטים", "סדרות ותוכניות", "ילדים", "האזור האישי", "חיפוש", "אפליקציות נוספות", "הגדרות");
        // texts(menu) gives the visible item texts in order; collapsed lists the eight top-level
        // entries.
        assertEquals(collapsed, AppDriver.texts(menu));

        // a second tap collapses a category; tapping another moves the expansion there
        clickText(menu, "סדרות ותוכניות");
        driver.settle();
        // Expanded, the series category's sub-items follow it, so index 3 is that category's own
        // main entry.
        assertEquals("ראשי", AppDriver.texts(menu).get(3));
        clickText(menu, "סדרות ותוכניות");
        driver.settle();
        // A second tap on the same category restores the collapsed list exactly.
        assertEquals(collapsed, AppDriver.texts(menu));
        clickText(menu, "סדרות ותוכניות");
        driver.settle();
        // With series open, tapping movies collapses series and expands movies: its main entry and
        // three counted genres fill indexes 2 to 5.
        clickText(menu, "סרטים");
        driver.settle();
        assertEquals(List.of("ראשי", "סרטים", "ראשי", "דרמה (2)", "קומדיה (2)", "אקשן (2)", "סדרות ותוכניות", "ילדים"),
                AppDriver.texts(menu).subList(0, 8));

        // the category's own page
        AppDriver.click(AppDriver.find(menu, "ראשי", 1));
        driver.until("movies page", () -> requested("GET /api/movies"));
        driver.until("movies title", () -> driver.screenTexts().containsAll(List.of("סרטים", "דרמה", "קומדיה")));

        // a genre opens the genre list
        main.findViewById(R.id.drawer_hamburger_image).performClick();
        // The condition tolerates the menu being rebuilt after the page change, waiting for both
        // the adapter and the movies entry.
        driver.until("drawer reloaded", () -> menu.getAdapter() != null && AppDriver.texts(menu).contains("סרטים"));
        clickText(menu, "סרטים");
        driver.settle();
        // The genre label carries a count suffix; the genre's id and type reach the genre screen
        // as extras.
        clickText(menu, "קומדיה (2)");
        GenreScreen genre = driver.until(GenreScreen.class);
        assertEquals("12", genre.getIntent().getStringExtra("genreid"));
        assertEquals("movies", genre.getIntent().getStringExtra("genretype"));
    }

    @Test
    public void deepLinksOpenTheirScreens() {
        // Each row holds the link, the expected screen class, an extra key and its expected value,
        // plus an optional text that must appear. A null value expects the extra to be absent or
        // null, and an empty ref parameter still opens main.
        Object[][] links = {
                {"wallavod://item?itemtype=129&itemId=401", DetailScreen.class, "itemId", "401"},
                {"wallavod://movies", MainScreen.class, "categorytype", "movies"},
                {"wallavod://movies?genreId=12", GenreScreen.class, "genreid", "12"},
                {"wallavod://tvshows", MainScreen.class, "categorytype", "tvshows"},
                {"wallavod://tvshows?genreId=21", GenreScreen.class, "genreid", "21"},
                {"wallavod://kids", MainScreen.class, "categorytype", "kids"},
                {"wallavod://kids?genreId=31", GenreScreen.class, "genreid", "31"},
                {"wallavod://main", MainScreen.class, "categorytype", "main"},
                {"wallavod://main?ref=", MainScreen.class, "categorytype", "main"},
                {"wallavod://search", SearchScreen.class, "search_for_word", null},
                {"wallavod://search?q=%D7%90%D7%94%D7%91%D7%94", SearchScreen.class, "search_for_word", "אהבה", "אהבה בתל אביב"},
                {"wallavod://tvshow?seriesId=201&seriesTitle=%D7%9E%D7%A9%D7%A4%D7%97%D7%94", SeriesScreen.class, "seriesId", "201", "משפחה"},
                {"wallavod://special?specialId=34", MainScreen.class, "categorytype", "special?id=34"},
                {"https://vod.walla.co.il/movie/101", DetailScreen.class, "itemId", "101"},
                {"http://vod.walla.co.il/movie/101", DetailScreen.class, "itemId", "101"},
                {"https://vod.walla.co.il/episode/402", DetailScreen.class, "itemId", "402"},
                {"https://vod.walla.co.il/special/34", MainScreen.class, "categorytype", "special?id=34"},
                {"https://vod.walla.co.il/search?q=abc", SearchScreen.class, "search_for_word", "abc"},
                {"https://vod.walla.co.il/search", SearchScreen.class, "search_for_word", null},
                {"https://vod.walla.co.il/", MainScreen.class, "categorytype", "main"},
        };
        for (Object[] link : links) {
            driver.launch((String) link[0]);
            Activity screen = driver.until((Class<? extends Activity>) link[1]);
            // The link is the assertion message, so a failing row names itself.
            assertEquals((String) link[0], link[3], screen.getIntent().getExtras().get((String) link[2]));
            // a search link's word brings its suggestions; a series link shows its decoded title
            if (link.length > 4) driver.until((String) link[4], () -> driver.screenTexts().contains(link[4]));
            // Clears the screens so the next link starts without the previous link's screens.
            driver.finishAll();
        }
        // Checked once after the loop, since the request log covers every launch; it shows the
        // item link's detail screen fetched its episode.
        assertTrue(requested("GET /api/episode?id=401"));
    }

    /** An address where nothing answers. */
    private static String closedAddress() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes when the try block ends,
        // leaving the address with nothing listening.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/settings.json";
        }
    }

    private long settingsRequests() {
        // An exact match counts only the plain settings path; a request with a query string would
        // not be counted.
        return driver.server.requests().stream().filter(r -> r.equals("GET /settings.json")).count();
    }

    @Test
    public void settingsThatFailToLoadShowTheLoadErrorAlert() throws Exception {
        // Set before launch, so the app starts against the closed address.
        System.setProperty("vod.settings.url", closedAddress());
        driver.launch(null);
        // The alert appears only after the connection is refused, so this waits.
        driver.until("load error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(driver.app.getString(R.string.load_error), shadowOf(alert).getMessage().toString());
        // The app stays on the splash screen and does not go on to the feed.
        assertTrue(driver.current() instanceof SplashScreen);
    }

    @Test
    public void withoutNetworkTheErrorDialogShowsAndItsButtonRetries() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) driver.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back before the retry.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        System.setProperty("vod.settings.url", closedAddress());
        SplashScreen splash = (SplashScreen) driver.launch(null);
        driver.until("settings failure", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog is found by its class name as the fragment tag in the splash screen's
        // fragment manager.
        NetworkErrorDialog dialog = (NetworkErrorDialog) splash.getFragmentManager().findFragmentByTag(NetworkErrorDialog.class.getName());
        assertTrue(dialog.isVisible());

        // The network and a working settings address are restored before the button is pressed, so
        // the retry can succeed.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        System.setProperty("vod.settings.url", driver.server.settingsUrl());
        dialog.getView().findViewById(R.id.dialog_button).performClick();
        driver.until(MainScreen.class);
        // One settings request: the failed attempt went to the closed address, so only the retry
        // reached the server.
        assertEquals(1, settingsRequests());
    }

    @Test
    public void forceUpdateOpensTheUpdatePage() {
        // With force_update true in the settings, the app goes to the update screen instead of the
        // feed.
        driver.server.putSetting("force_update", "true");
        driver.launch(null);
        ForceUpdateScreen update = driver.until(ForceUpdateScreen.class);
        // The server's update page URL must reach the update screen both as an intent extra and as
        // the page its WebView loads.
        String url = driver.server.url("pages/update");
        assertEquals(url, update.getIntent().getStringExtra("force_update_url_key"));
        assertEquals(url, shadowOf((android.webkit.WebView) update.findViewById(R.id.force_update_webview)).getLastLoadedUrl());
        // No main-page request proves the feed was never loaded.
        assertTrue(!driver.server.requests().stream().anyMatch(r -> r.startsWith("GET /api/main")));
    }
}
