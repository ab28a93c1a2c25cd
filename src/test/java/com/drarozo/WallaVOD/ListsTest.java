/*
 * Robolectric tests that drive the app through AppDriver with deep links, taps and the back key,
 * then check both the screens and the request log of the driver's test server. Several tests first
 * seed the app's databases with items fetched from that server, so the rows the screens show carry
 * the same data the API would give. Waits use driver.until with a label and a condition, and
 * driver.settle after a tap. The conditions that call lastTitle scroll the list again each time
 * they are checked, which is how later pages get pulled in. Toasts come from LegacyToastShadow.
 */
package com.drarozo.WallaVOD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drarozo.WallaVOD.components.spinner.GenreSpinner;
import com.drarozo.WallaVOD.ui.screens.DetailScreen;
import com.drarozo.WallaVOD.ui.screens.GenreScreen;
import com.drarozo.WallaVOD.ui.screens.MainScreen;
import com.drarozo.WallaVOD.ui.screens.MyZoneScreen;
import com.drarozo.WallaVOD.ui.screens.SearchScreen;
import com.drarozo.WallaVOD.ui.screens.SeriesScreen;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lorlemex.video.PlayerHistoryDB;
import com.lorlemex.video.VideoItemInitData;
import com.lorlemex.video.WallaPlayerViewController;
import com.lorlemex.wallavod.lib.db.DatabaseFactory;
import com.lorlemex.wallavod.lib.retrofit.response.Movie;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The series page, genre lists, search and My Zone. */
@Config(shadows = LegacyToastShadow.class)
public class ListsTest extends AppTest {

    /**
     * True only if the server's log holds this exact request line, method plus path and query, so
     * a request with extra or reordered parameters does not match.
     */
    private boolean requestedExactly(String request) {
        return driver.server.requests().contains(request);
    }

    /** An item as the content API gives it, e.g. "episode?id=404" (what the app stores when it plays one). */
    private Movie item(String endpoint) throws Exception {
        // Reads the item through the same test server the app talks to, so a seeded database row
        // has the fields the screens would get from the API; try-with-resources closes the stream.
        try (InputStream in = new URL(driver.server.url("api/" + endpoint)).openStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Movie.class);
        }
    }

    /**
     * Shorthand for AppDriver.find; the My Zone test expects it to return null once the text no
     * longer shows under root.
     */
    private static View find(View root, String text) {
        return AppDriver.find(root, text, 0);
    }

    @Test
    public void seriesShowsASeasonTabEachWithItsEpisodesTheInfoShareAndTheLastEpisodePlayed() throws Exception {
        // episode 404 was played last, 10 of its 30 minutes
        DatabaseFactory.getSeriesDataBase(driver.app).addItemToSeries(item("episode?id=404"), "201");
        new PlayerHistoryDB(driver.app).addToHistory("404", 600000, 1800000);

        // Opens the series page by deep link; the seriesTitle parameter is percent-encoded UTF-8.
        driver.launch("wallavod://tvshow?seriesId=201&seriesTitle=%D7%9E%D7%A9%D7%A4%D7%97%D7%94");
        SeriesScreen series = driver.until(SeriesScreen.class);
        TabLayout tabs = series.findViewById(R.id.tabs_layout);
        ViewPager pager = series.findViewById(R.id.pager);
        // Two seasons give two tabs, and the pager is expected to open on index 1 rather than on
        // the first tab.
        driver.until("season tabs", () -> tabs.getTabCount() == 2);
        assertEquals("עונה 1", tabs.getTabAt(0).getText().toString());
        assertEquals("עונה 2", tabs.getTabAt(1).getText().toString());
        assertEquals(1, pager.getCurrentItem());
        // Each row shows its number, a colon and the title; rows from both seasons are found
        // because ViewPager keeps the neighbouring page built. One episodes request is expected
        // per season id, 301 and 302.
        driver.until("episodes", () -> AppDriver.texts(pager).containsAll(
                List.of("1: פרק 1: הבית", "2: פרק 2: השכנים", "3: פרק 3: החתונה", "1: פרק 1: חזרה", "2: פרק 2: סוד")));
        assertTrue(requestedExactly("GET /api/tvshow?id=201"));
        assertTrue(requestedExactly("GET /api/episodes?id=301") && requestedExactly("GET /api/episodes?id=302"));
        ImageView header = series.findViewById(R.id.header_image);
        // The header image is fetched at width 500, and the wait ends only once it is both
        // requested and set on the view.
        driver.until("header image", () -> requestedExactly("GET /img/500/c201.png") && header.getDrawable() != null);

        // the last episode played, with its progress
        View resume = series.findViewById(R.id.resume_view);
        assertEquals(View.VISIBLE, resume.getVisibility());
        assertTrue(AppDriver.texts(resume).containsAll(List.of("פרק 1: חזרה", "הבן הבכור חוזר מחו\"ל.")));
        // The seeded position as an integer percent: 600000 * 100 / 1800000 = 33.
        assertEquals(33, ((ProgressBar) resume.findViewById(R.id.progressBar)).getProgress());

        // info
        AppDriver.click(find(series.getWindow().getDecorView(), "מידע"));
        driver.settle();
        // The info sheet is found by its fragment tag; the texts checked are its title, synopsis
        // and names.
        DialogFragment info = (DialogFragment) series.getSupportFragmentManager().findFragmentByTag("infoDialog");
        List<String> infoTexts = AppDriver.texts(info.getDialog().getWindow().getDecorView());
        assertTrue(infoTexts.toString(), infoTexts.containsAll(List.of("משפחה במרכז",
                "שלושה דורות של משפחה אחת חיים תחת קורת גג אחת במרכז העיר.", "תמר אלון", "יעל רז,גיל עוז,נעמה טל", "דנה פז")));
        info.getDialog().findViewById(R.id.series_info_close).performClick();
        driver.settle();
        // Closing must remove the fragment, not only hide its dialog.
        assertFalse(info.isAdded());

        // share opens the chooser
        AppDriver.click(find(series.getWindow().getDecorView(), "שיתוף"));
        // getNextStartedActivity takes intents off Robolectric's queue in start order, so the
        // chooser must be the next one started after the tap.
        Intent chooser = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the series' page URL on the test server, 201 being the series
        // id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(driver.server.url("pages/item/201")));

        // the resume image plays the episode, its row opens the episode page
        resume.findViewById(R.id.resume_episode_image).performClick();
        Intent player = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(WallaPlayerViewController.class.getName(), player.getComponent().getClassName());
        // The player gets its playlist as a parcelable list under item_list; the first entry is
        // the episode to play.
        List<VideoItemInitData> items = player.getParcelableArrayListExtra("item_list");
        assertEquals("404", items.get(0).ItemID);
        resume.findViewById(R.id.continue_item_container).performClick();
        DetailScreen detail = driver.until(DetailScreen.class);
        assertEquals("404", detail.getIntent().getStringExtra("itemId"));
        // back on the series page, the resume view shows the episode once
        driver.back();
        driver.until(SeriesScreen.class);
        // Coming back to the page must refresh the resume view without adding a second copy of the
        // episode row.
        assertEquals(1, ((ViewGroup) resume).getChildCount());
        assertEquals(List.of("פרק 1: חזרה", "הבן הבכור חוזר מחו\"ל."), AppDriver.texts(resume));
    }

    /**
     * Looks only at laid-out children, so rows scrolled off screen are not counted, and children
     * with no item_title view are skipped.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_title);
            if (title != null) out.add(title.getText().toString());
        }
        return out;
    }

    /** Swipes the list to its end and gives the last title it shows. */
    private String lastTitle(RecyclerView list) {
        // 100000 px is far past any list here, so RecyclerView stops at its last row; settle then
        // lets a next-page load run. Returns an empty string when no titled row is laid out.
        list.scrollBy(0, 100000);
        driver.settle();
        List<String> titles = titles(list);
        return titles.isEmpty() ? "" : titles.get(titles.size() - 1);
    }

    /** Opens the spinner's list and taps the row that shows the text. */
    private void choose(GenreSpinner spinner, String text) {
        spinner.performClick();
        driver.settle();
        // The latest ListPopupWindow Robolectric saw is taken to be the one this spinner just
        // opened.
        ListPopupWindow popup = shadowOf(driver.app).getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        // Matches rows by the adapter item's toString, so the text must equal the label exactly, a
        // count in brackets included.
        for (int i = 0; i < popup.getListView().getAdapter().getCount(); i++) {
            if (popup.getListView().getAdapter().getItem(i).toString().equals(text)) {
                popup.performItemClick(i);
                driver.settle();
                return;
            }
        }
        // Reached only when no row matches the text.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void genreListPagesReSortsFiltersBySubGenreAddsToTheWatchListAndOpensARow() {
        // Seeds the server with 60 movies under id 131.
        driver.server.addMovies("131", 60);
        driver.launch("wallavod://movies?genreId=13");
        GenreScreen genre = driver.until(GenreScreen.class);
        RecyclerView list = genre.findViewById(R.id.genre_list);
        GenreSpinner order = genre.findViewById(R.id.order_spinner);
        GenreSpinner subGenres = genre.findViewById(R.id.genre_spinner);
        // The first page holds 25 rows, the limit sent in each request, sorted newest first by
        // default.
        driver.until("first page", () -> list.getAdapter().getItemCount() == 25);
        assertTrue(requestedExactly("GET /api/genre/movies?id=13&page=1&limit=25&sort=newest"));
        assertEquals("סרט 1", titles(list).get(0));

        // the end of the list loads the next page, each in turn
        driver.until("all pages", () -> lastTitle(list).equals("מסע לכוכב רחוק") && list.getAdapter().getItemCount() == 62);
        assertTrue(requestedExactly("GET /api/genre/movies?id=13&page=2&limit=25&sort=newest"));
        assertTrue(requestedExactly("GET /api/genre/movies?id=13&page=3&limit=25&sort=newest"));

        // most viewed first, and its next pages
        choose(order, "צפיות");
        // The size check keeps subList from throwing while the list reloads in the new order.
        driver.until("by views", () -> titles(list).size() > 1 && titles(list).subList(0, 2).equals(List.of("סרט 60", "סרט 59")));
        assertTrue(requestedExactly("GET /api/genre/movies?id=13&page=1&limit=25&sort=views"));
        // The spinner shows the option that was picked.
        assertEquals("צפיות", order.getText().toString());
        driver.until("all pages by views", () -> lastTitle(list).equals("סרט 1") && list.getAdapter().getItemCount() == 62);
        assertTrue(requestedExactly("GET /api/genre/movies?id=13&page=2&limit=25&sort=views"));

        // a sub-genre, and its next pages
        choose(subGenres, "מותחן (61)");
        // Picking a sub-genre switches the request to its id, 131, and the exact request checked
        // below carries no sort parameter.
        driver.until("sub-genre", () -> titles(list).size() > 1 && titles(list).subList(0, 2).equals(List.of("מרדף לילי", "סרט 1")));
        assertTrue(requestedExactly("GET /api/genre/movies?id=131&page=1&limit=25"));
        assertEquals("מותחן (61)", subGenres.getText().toString());
        // 61 rows, again three pages of at most 25.
        driver.until("all pages of the sub-genre", () -> lastTitle(list).equals("סרט 60") && list.getAdapter().getItemCount() == 61);
        assertTrue(requestedExactly("GET /api/genre/movies?id=131&page=2&limit=25"));

        // a row's plus adds it to the watch list
        View row = row(list, "סרט 60");
        row.findViewById(R.id.btn_add_to_playlist).performClick();
        assertEquals(driver.app.getString(R.string.playlist_updated), ShadowToast.getTextOfLatestToast());
        // 9060 is the id of the row's item, as the detail page's itemId confirms below.
        assertTrue(DatabaseFactory.getPlayListDataBase(driver.app).isInPlaylist("9060"));

        // a row opens its page
        AppDriver.click(row);
        DetailScreen detail = driver.until(DetailScreen.class);
        assertEquals("9060", detail.getIntent().getStringExtra("itemId"));

        // the genre screen, closed, asks for no more interstitials
        driver.back();
        driver.until(GenreScreen.class);
        driver.back();
        assertFalse(EventBus.getDefault().isRegistered(genre));
    }

    /** The home feed, then a drawer entry. */
    private void openFromDrawer(String entry) {
        driver.launch(null);
        MainScreen main = driver.until(MainScreen.class);
        RecyclerView menu = main.findViewById(R.id.navigation_list);
        // The drawer's list must have its adapter before the tap on the hamburger can show entries
        // to click.
        driver.until("drawer data", () -> menu.getAdapter() != null);
        main.findViewById(R.id.drawer_hamburger_image).performClick();
        driver.settle();
        AppDriver.click(find(menu, entry));
    }

    @Test
    public void aFailedPageDropsItsLoadingRowAndAFailedSeasonStopsItsProgressBar() {
        driver.server.addMovies("131", 60);
        // Arms the server to fail the next page-2 request of genre 13.
        driver.server.failNext("GET /api/genre/movies?id=13&page=2&");
        driver.launch("wallavod://movies?genreId=13");
        RecyclerView list = driver.until(GenreScreen.class).findViewById(R.id.genre_list);
        driver.until("first page", () -> list.getAdapter().getItemCount() == 25);
        // One scroll to the end asks for page 2.
        lastTitle(list);
        // After the failure the count is back at the 25 first-page rows, so no loading row is left
        // at the end.
        driver.until("failed page, its loading row dropped", () -> requestedExactly("GET /api/genre/movies?id=13&page=2&limit=25&sort=newest")
                && list.getAdapter().getItemCount() == 25);

        // Season 301 fails while the other season loads, and its page must still hide its progress
        // bar.
        driver.server.failNext("GET /api/episodes?id=301");
        driver.launch("wallavod://tvshow?seriesId=201");
        ViewPager pager = driver.until(SeriesScreen.class).findViewById(R.id.pager);
        driver.until("second season", () -> AppDriver.texts(pager).contains("1: פרק 1: חזרה"));
        // Every pager page, loaded or failed, must have its progress_bar GONE, and the failed
        // request must have been made.
        driver.until("failed season, its progress bar stopped", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).findViewById(R.id.progress_bar).getVisibility() != View.GONE) return false;
            }
            return requestedExactly("GET /api/episodes?id=301");
        });
    }

    @Test
    public void searchSuggestsFromTwoLettersOpensASuggestionAndListsTheResultsPageByPage() {
        // 30 items give the search two result pages below.
        driver.server.addMovies("131", 30);
        openFromDrawer("חיפוש");
        SearchScreen search = driver.until(SearchScreen.class);
        EditText box = search.findViewById(R.id.search_view_edit_text);
        RecyclerView suggestions = search.findViewById(R.id.autocomplete_list);
        box.requestFocus();
        driver.settle();

        // Two letters are enough for suggestions; they come grouped, a header row and then its
        // matches, for movies and for shows.
        box.setText("מר");
        driver.until("suggestions", () -> AppDriver.texts(suggestions).equals(List.of("סרטים", "מרדף לילי", "סדרות ותוכניות", "משפחה במרכז")));
        assertTrue(requestedExactly("GET /api/search/autocomplete?q=%D7%9E%D7%A8"));
        // tv shows only
        box.setText("משפ");
        driver.until("tv show suggestions", () -> AppDriver.texts(suggestions).equals(List.of("סדרות ותוכניות", "משפחה במרכז")));
        // one letter: none
        box.setText("מ");
        // One letter clears the list; settle alone is enough since nothing is awaited.
        driver.settle();
        assertEquals(List.of(), AppDriver.texts(suggestions));

        box.setText("משפ");
        driver.until("tv show suggestions again", () -> AppDriver.texts(suggestions).contains("משפחה במרכז"));
        // A show's suggestion opens its series page with the show's id.
        AppDriver.click(find(suggestions, "משפחה במרכז"));
        SeriesScreen series = driver.until(SeriesScreen.class);
        assertEquals("201", series.getIntent().getStringExtra("seriesId"));
        driver.back();
        driver.until(SearchScreen.class);

        // the keyboard's search action lists the results, page by page
        box.setText("סרט");
        // The keyboard's search action runs the query; the results list reuses the genre_list id.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        driver.settle();
        RecyclerView results = search.findViewById(R.id.genre_list);
        driver.until("results", () -> results.getAdapter().getItemCount() == 25);
        assertTrue(requestedExactly("GET /api/search?q=%D7%A1%D7%A8%D7%98&page=1&limit=25&sort=newest"));
        assertEquals("סרט 1", titles(results).get(0));
        // 30 results at 25 per page: the second request brings the last 5.
        driver.until("second page", () -> lastTitle(results).equals("סרט 30") && results.getAdapter().getItemCount() == 30);
        assertTrue(requestedExactly("GET /api/search?q=%D7%A1%D7%A8%D7%98&page=2&limit=25&sort=newest"));

        // a title about to leave shows the last-chance badge
        box.setText("הקיץ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        driver.until("last chance", () -> titles(search.findViewById(R.id.genre_list)).equals(List.of("הקיץ האחרון")));
        View row = ((RecyclerView) search.findViewById(R.id.genre_list)).getChildAt(0);
        // The badge shows, while the adult sign is INVISIBLE, not GONE, so it keeps its space in
        // the row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_last_chance_indicator).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.adult_sign).getVisibility());

        driver.back();
        driver.until(MainScreen.class);
        // Back from search returns home and finishes the search screen.
        assertTrue(search.isFinishing());
    }

    /** The row (genre_item) that shows the title, under the view. */
    private static View row(View root, String title) {
        // Precondition: the title shows under root inside an items_container, or find gives null
        // or the climb runs out of parents and throws. Returns that container's parent, the whole
        // row.
        View view = find(root, title);
        while (view.getId() != R.id.items_container) view = (View) view.getParent();
        return (View) view.getParent();
    }

    @Test
    public void myZoneListsTheWatchListAndTheLast15WatchedDeletesAndAddsRowsAndEmpties() throws Exception {
        // Sixteen history items, while the screen lists at most fifteen, so one is left out.
        String[] watched = {"movie?id=102", "movie?id=103", "movie?id=104", "movie?id=105", "movie?id=106", "movie?id=501",
                "movie?id=502", "movie?id=503", "episode?id=401", "episode?id=402", "episode?id=403", "episode?id=404",
                "episode?id=405", "episode?id=406", "episode?id=407", "movie?id=101"};
        // Each item is fetched from the server before it is stored, in this order; movie 101 is
        // stored last and is expected to show first.
        for (String endpoint : watched) DatabaseFactory.getHistoryDataBase(driver.app).addToHistory(item(endpoint));
        // A position of 1500000 in 6000000 ms, a quarter, drives the progress weight checked
        // below.
        new PlayerHistoryDB(driver.app).addToHistory("101", 1500000, 6000000);
        DatabaseFactory.getPlayListDataBase(driver.app).addToPlaylist(item("movie?id=103"));

        openFromDrawer("האזור האישי");
        MyZoneScreen zone = driver.until(MyZoneScreen.class);
        driver.settle();
        ViewGroup sections = zone.findViewById(R.id.movie_list);
        // Section 0 is the watch list and section 1 the history; each keeps its rows in
        // gallery_items_container.
        ViewGroup playlist = sections.getChildAt(0).findViewById(R.id.gallery_items_container);
        ViewGroup history = sections.getChildAt(1).findViewById(R.id.gallery_items_container);
        assertEquals(List.of("הרשימה שלי", "שכנים מצחיקים"), AppDriver.texts(sections.getChildAt(0)).subList(0, 2));
        List<String> historyTexts = AppDriver.texts(sections.getChildAt(1));
        assertEquals("היסטוריית צפייה", historyTexts.get(0));
        // Fifteen rows for sixteen stored items.
        assertEquals(15, history.getChildCount());
        assertEquals("אהבה בתל אביב", historyTexts.get(1));
        assertFalse(historyTexts.contains("הקיץ האחרון"));
        // 25 of its 100 minutes watched
        View progress = row(history, "אהבה בתל אביב").findViewById(R.id.progress_container);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The progress bar's layout weight is the watched fraction, 1500000 / 6000000 = 0.25.
        assertEquals(0.25f, ((LinearLayout.LayoutParams) progress.findViewById(R.id.progress_bar).getLayoutParams()).weight, 0.001f);

        // a watch-list row deleted
        row(playlist, "שכנים מצחיקים").findViewById(R.id.button_delete).performClick();
        driver.settle();
        // Deleting removes the row at once and the entry from the database.
        assertNull(find(playlist, "שכנים מצחיקים"));
        assertFalse(DatabaseFactory.getPlayListDataBase(driver.app).isInPlaylist("103"));

        // watched items added to the watch list, one deleted from it again
        row(history, "אהבה בתל אביב").findViewById(R.id.btn_add_to_playlist).performClick();
        row(history, "בחירות בשכונה").findViewById(R.id.btn_add_to_playlist).performClick();
        driver.settle();
        assertTrue(DatabaseFactory.getPlayListDataBase(driver.app).isInPlaylist("101"));
        View added = row(playlist, "אהבה בתל אביב");
        // A row inside the watch list hides its own add button.
        assertEquals(View.GONE, added.findViewById(R.id.btn_add_to_playlist).getVisibility());
        // Tapping add again for an item already on the list still shows the update toast.
        row(history, "אהבה בתל אביב").findViewById(R.id.btn_add_to_playlist).performClick();
        assertEquals("הרשימה שלי עודכנה", ShadowToast.getTextOfLatestToast());
        added.findViewById(R.id.button_delete).performClick();
        driver.settle();
        assertNull(find(playlist, "אהבה בתל אביב"));
        assertFalse(DatabaseFactory.getPlayListDataBase(driver.app).isInPlaylist("101"));
        // The second item added stays after the first is deleted.
        assertTrue(AppDriver.texts(playlist).contains("בחירות בשכונה"));

        // a row opens its page
        AppDriver.click(find(history, "פרק 1: חזרה"));
        DetailScreen detail = driver.until(DetailScreen.class);
        // The history row of the episode opens its detail page with item id 404.
        assertEquals("404", detail.getIntent().getStringExtra("itemId"));
        driver.back();
        driver.until(MyZoneScreen.class);

        // the settings menu empties both lists
        zone.findViewById(R.id.image_settings).performClick();
        driver.settle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The settings menu is the latest dialog shown; deleting the watch list also closes it.
        menu.findViewById(R.id.btn_delete_playlist).performClick();
        driver.settle();
        assertFalse(menu.isShowing());
        assertTrue(DatabaseFactory.getPlayListDataBase(driver.app).getPlaylist().isEmpty());
        // With history still filled, the empty message stays hidden.
        assertEquals(View.GONE, zone.findViewById(R.id.empty_content_tv).getVisibility());
        zone.findViewById(R.id.image_settings).performClick();
        driver.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_history).performClick();
        driver.settle();
        // getHistory(15) asks for up to fifteen entries, the same cap as the screen.
        assertTrue(DatabaseFactory.getHistoryDataBase(driver.app).getHistory(15).isEmpty());
        assertEquals(List.of(), AppDriver.texts(sections));
        // Only with both lists empty does the screen show its empty message.
        assertTrue(driver.screenTexts().contains("אין עדיין תכנים ברשימה שלי או בהיסטוריית הצפייה"));
    }
}
