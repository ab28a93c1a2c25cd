/*
 * Checks the watch list and history stores from DatabaseFactory on Robolectric's SQLite: movies
 * built from JSON are added, re-added, removed and cleared, and each list is compared as one
 * string of ids and titles.
 */
package com.lorlemex.wallavod.lib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.drarozo.WallaVOD.AppDriver;
import com.google.gson.Gson;
import com.lorlemex.wallavod.lib.objects.GalleryItem;
import com.lorlemex.wallavod.lib.retrofit.response.Movie;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watch list and history stores, through DatabaseFactory, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class WatchListAndHistoryTest {

    /**
     * The id also names the poster file, so each movie gets its own picture path.
     */
    private static Movie movie(String id, String title) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"eventTypeId\":178,"
                + "\"media\":{\"types\":{\"type_41\":{\"file\":\"p" + id + ".jpg\"}}}}", Movie.class);
    }

    /**
     * Joins items as "id title;" so one assertion checks both order and titles; an empty list
     * gives an empty string.
     */
    private static String ids(ArrayList<GalleryItem> items) {
        StringBuilder sb = new StringBuilder();
        for (GalleryItem item : items) sb.append(item.id).append(' ').append(item.title).append(';');
        return sb.toString();
    }

    @After
    public void tearDown() {
        // Drops the DatabaseFactory instance and the other singletons, so the next test opens its
        // stores afresh.
        AppDriver.clearProcessState();
    }

    @Test
    public void watchListAndHistoryKeepTheirOrderAndDelete() {
        Application app = RuntimeEnvironment.getApplication();
        PlaylistDB playlist = DatabaseFactory.getPlayListDataBase(app);
        playlist.addToPlaylist(movie("1001", "סרט א"));
        playlist.addToPlaylist(movie("1002", "סרט ב"));
        // Re-adding 1001 replaces its title but keeps its first place, leaving two entries, not
        // three.
        playlist.addToPlaylist(movie("1001", "סרט א מעודכן"));
        assertEquals("1001 סרט א מעודכן;1002 סרט ב;", ids(playlist.getPlaylist()));
        assertTrue(playlist.isInPlaylist("1002"));

        playlist.removeFromPlaylist("1001");
        assertFalse(playlist.isInPlaylist("1001"));
        assertEquals("1002 סרט ב;", ids(playlist.getPlaylist()));

        playlist.deletePlaylist();
        assertEquals(0, playlist.getPlaylist().size());

        HistoryDB history = DatabaseFactory.getHistoryDataBase(app);
        history.addToHistory(movie("1001", "סרט א"));
        history.addToHistory(movie("1002", "סרט ב"));
        history.addToHistory(movie("1003", "סרט ג"));
        // History lists newest first, capped by the argument: three adds with limit 2 give 1003
        // then 1002.
        assertEquals("1003 סרט ג;1002 סרט ב;", ids(history.getHistory(2)));

        history.addToHistory(movie("1001", "סרט א"));
        // Re-adding 1001 moves it to the front without a duplicate, so four adds leave three
        // entries.
        assertEquals("1001 סרט א;1003 סרט ג;1002 סרט ב;", ids(history.getHistory(15)));

        history.deleteHistory();
        assertEquals(0, history.getHistory(15).size());
    }
}
