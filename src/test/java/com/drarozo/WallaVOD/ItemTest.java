/*
 * Opens item pages through deep links and plays them in the player screen, driving the shadowed
 * VideoView by hand. Tests call its prepared, completion and error listeners themselves, and
 * seekTo moves the position the app reacts to. Waiting is done with driver.until on screen texts,
 * on the video URI and on the START state. The checks then read the server's counters for ratings,
 * impressions, clicks, view counts and requests. They also read the local play list, history,
 * series and position databases. The order in each test is the order of playback: preroll,
 * content, midroll, postroll or next chapter.
 */
package com.drarozo.WallaVOD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarozo.WallaVOD.ui.screens.DetailScreen;
import com.drarozo.WallaVOD.utils.AppUtils;
import com.lorlemex.helpers.Fonts;
import com.lorlemex.video.WallaPlayerViewController;
import com.lorlemex.wallavod.lib.db.DatabaseFactory;
import com.lorlemex.wallavod.lib.objects.GalleryItem;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The item page and playback: detail, rating, watch list, share, play, overlay, parental control. */
public class ItemTest extends AppTest {

    /**
     * Builds an item link from type and id and waits until the title shows, so the item's details
     * have loaded before the caller acts.
     */
    private DetailScreen openItem(String type, String id, String title) {
        driver.launch("wallavod://item?itemtype=" + type + "&itemId=" + id);
        DetailScreen detail = driver.until(DetailScreen.class);
        driver.until(title, () -> driver.screenTexts().contains(title));
        return detail;
    }

    private WallaPlayerViewController play(DetailScreen detail) {
        // Parental-control items show a dialog before the player instead, so they are not opened
        // through this helper.
        detail.findViewById(R.id.video_item_btn).performClick();
        return driver.until(WallaPlayerViewController.class);
    }

    /** Waits until the player's video view plays the server's media file. */
    private VideoView playing(String media) {
        // The view is looked up inside each check, because the current screen changes while the
        // test waits; a match needs both the server's media URL and the START state.
        driver.until(media, () -> {
            VideoView view = driver.current().findViewById(R.id.video_view);
            return view != null && driver.server.url("media/" + media).equals(shadowOf(view).getVideoURIString())
                    && shadowOf(view).getCurrentVideoState() == ShadowVideoView.START;
        });
        return driver.current().findViewById(R.id.video_view);
    }

    /** The media player prepares the clip, as it does before playing it. */
    private void prepare(VideoView video) {
        // The fresh MediaPlayer only fills the listener's parameter; settle lets the app's
        // reaction on the main thread run.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        driver.settle();
    }

    /** The media player reaches the clip's end. */
    private void complete(VideoView video) {
        // The listener is called with a null player, the same call the tests use for both ads and
        // content.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
    }

    private View shown(int id) {
        View view = driver.current().findViewById(id);
        // Null both when the view is missing and when it or an ancestor is hidden, so tests can
        // use assertNull for hidden views.
        return view != null && view.isShown() ? view : null;
    }

    /** The subtitle cue on the player, or null when none shows. */
    private String cue() {
        // A hidden cue view counts as no cue, which is how the gaps between cues show.
        TextView text = (TextView) shown(R.id.subtitle_text);
        return text == null ? null : text.getText().toString();
    }

    private long requests(String prefix) {
        // Counts the requests that start with the prefix, so a repeated fetch shows up as a number
        // above one.
        return driver.server.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void detailShowsTheItemAndItsRecommendationsWhichOpenTheirOwnPage() {
        DetailScreen detail = openItem("178", "101", "אהבה בתל אביב");
        List<String> texts = driver.screenTexts();
        assertTrue(texts.contains("Love in Tel Aviv"));
        assertTrue(texts.contains("98 דקות | עברית | 2019 | דרמה"));
        assertTrue(texts.contains("שני זרים נפגשים על חוף הים ביום האחרון של הקיץ ומגלים שיש להם יותר במשותף ממה שחשבו."
                + "\n\nבמאים:\nנועה לוי\nשחקנים:\nדניאל כהן, מיכל אברהם"));
        assertTrue(texts.contains("4.2"));
        // The score text reads 4.2 while the rating bar holds exactly 4 (delta 0).
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.rate_bar)).getRating(), 0);
        assertTrue(detail.findViewById(R.id.item_new_indicator).isShown());
        assertFalse(detail.findViewById(R.id.adult_sign).isShown());
        // The image request is matched by a path that ends in the item's id.
        driver.until("image", () -> requested("GET /img/400/s101.png"));

        RecyclerView grid = detail.findViewById(R.id.item_recommended_list);
        // The adapter alone is not enough; the grid must also have children before its texts are
        // read.
        driver.until("recommended", () -> grid.getAdapter() != null && grid.getChildCount() > 0);
        assertTrue(requested("GET /api/recommended?id=101"));
        assertTrue(AppDriver.texts(grid).contains("הקיץ האחרון"));
        AppDriver.click(AppDriver.find(grid, "הקיץ האחרון", 0));
        // The toolbar shows the title at once; the indicator comes with the item's details.
        driver.until("recommended page", () -> driver.current() != detail && driver.screenTexts().contains("הקיץ האחרון")
                && driver.current().findViewById(R.id.item_last_chance_indicator).isShown());

        // Back on the first page (stopped and started again), an item opened from a row
        // (REORDER_TO_FRONT) reloads this same page with the new item.
        driver.back();
        driver.until("first page again", () -> driver.current() == detail);
        // A row item is built in code, with the id, type and title that showItem reads from a feed
        // row.
        GalleryItem row = new GalleryItem();
        row.id = "103";
        row.type = 178;
        row.title = "שכנים מצחיקים";
        // The recommendations request for 103 fails once, which is the case checked at the end.
        driver.server.failNext("GET /api/recommended?id=103");
        AppUtils.showItem(detail, row);
        driver.until("page reloaded", () -> driver.screenTexts().contains("Funny Neighbours"));
        // assertSame proves no new screen was created; the same screen's intent now carries the
        // new id.
        assertSame(detail, driver.current());
        assertEquals("103", detail.getIntent().getStringExtra("itemId"));
        // recommendations that fail are not shown
        driver.until("no recommendations", () -> detail.findViewById(R.id.item_recommended_container).getVisibility() == View.GONE);
    }

    @Test
    public void ratingAfterReturningFromThePlayerIsSentAndClosesTheRateView() {
        DetailScreen detail = openItem("178", "101", "אהבה בתל אביב");
        play(detail);
        playing("ad-pre.mp4");
        // The user leaves the player during the preroll; rating is then tried on the detail page.
        driver.back();
        driver.until("detail again", () -> driver.current() == detail);

        detail.findViewById(R.id.rate_container).performClick();
        View rateView = detail.findViewById(R.id.rate_view);
        assertTrue(rateView.isShown());
        // with no star chosen, a finger's tap on send sends nothing
        View send = rateView.findViewById(R.id.rate_send_btn);
        // A real down and up pair is dispatched, so the tap goes through the view's touch handling
        // rather than performClick; the two events are 50 ms apart.
        long now = SystemClock.uptimeMillis();
        send.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        send.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        driver.settle();
        // Ratings later equal exactly [4], which proves this starless tap sent nothing.
        assertTrue(send.isEnabled());
        ((RatingBar) rateView.findViewById(R.id.rate_stars_bar)).setRating(4);
        rateView.findViewById(R.id.rate_send_btn).performClick();
        driver.until("rating kept", () -> driver.server.ratings("101").equals(List.of(4)));
        // Once the rating is sent, the rate view goes and the action buttons show again.
        driver.until("rate view closed", () -> rateView.getVisibility() == View.GONE);
        assertTrue(detail.findViewById(R.id.item_actions_container).isShown());
    }

    @Test
    public void plusAddsTheItemToTheWatchListAndSaysSo() {
        DetailScreen detail = openItem("178", "101", "אהבה בתל אביב");
        detail.findViewById(R.id.plus_button_url).performClick();
        // The play list is read right after the click, with no waiting.
        assertTrue(DatabaseFactory.getPlayListDataBase(detail).isInPlaylist("101"));
        // The toast uses its own layout, so its text is read from the toast_text child.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("הרשימה שלי עודכנה", toast.getText().toString());
    }

    private void assertShare(Intent chooser, String title, String id) {
        // Shared by both share tests. It expects a chooser wrapping a send intent whose subject is
        // the title with a fixed suffix. The text must start with the sharing sentence and end,
        // after a blank line, with the server's item page URL.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(title + " לצפייה חינם!", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("צפיתי ב" + title + " בוואלה!"));
        assertTrue(text, text.endsWith("\n\n" + driver.server.url("pages/item/" + id)));
    }

    @Test
    public void shareOpensAChooserWithTheTitleAndWeblink() {
        DetailScreen detail = openItem("178", "101", "אהבה בתל אביב");
        detail.findViewById(R.id.share_button).performClick();
        assertShare(shadowOf(driver.app).getNextStartedActivity(), "אהבה בתל אביב", "101");
    }

    @Test
    public void playRunsThePrerollThenTheContentKeepsThePositionAndOffersToResume() {
        DetailScreen detail = openItem("178", "101", "אהבה בתל אביב");
        play(detail);
        VideoView video = playing("ad-pre.mp4");
        // The footer names the ad kind and the item title.
        assertEquals("פרסומת pre - אהבה בתל אביב", ((TextView) shown(R.id.footer_text)).getText().toString());
        driver.until("impression", () -> driver.server.impressions("pre-101-1") == 1);
        prepare(video);
        // Once prepared, the loading spinner is hidden.
        assertNull(shown(R.id.loading_layout));

        // the ad plays to its end: the content of the video JSON plays from 0 under its title
        video.seekTo(15000);
        complete(video);
        video = playing("101.mp4");
        assertEquals(0, video.getCurrentPosition());
        assertNull(shown(R.id.footer));
        TextView banner = (TextView) shown(R.id.video_title_text);
        assertEquals("עכשיו מנגן: אהבה בתל אביב", banner.getText().toString());
        // The prefix before the title is 12 characters long (5, a space, 4, a colon and a space),
        // so the bold span begins at index 12, where the title starts.
        assertEquals(12, ((Spanned) banner.getText()).getSpanStart(Fonts.getInstance(driver.app).mAlmonBold));
        prepare(video);
        // No resume dialog on a first play, since no position has been kept yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Reads back up to 15 history entries; the first one must be this item.
        assertEquals("101", DatabaseFactory.getHistoryDataBase(detail).getHistory(15).get(0).id);

        // ten minutes in, the user leaves: the position is kept and the view counted
        video.seekTo(600000);
        driver.back();
        driver.until("detail again", () -> driver.current() == detail);
        // 600000 ms is ten minutes, the position the player kept when back was pressed.
        assertEquals(600000, VODApplication.getInstance().mPlayerHistoryDB.getItemPosition("101"));
        driver.until("view count", () -> driver.server.viewCounts("101") == 1);

        play(detail);
        video = playing("ad-pre.mp4");
        complete(video);
        video = playing("101.mp4");
        prepare(video);
        // With a kept position, preparing the content asks whether to resume.
        AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("להמשיך לצפות מהמקום שבו הפסקת?", shadowOf(resume).getMessage().toString());
        resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
        // The positive answer seeks to the kept 600000 ms and keeps playing.
        assertEquals(600000, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void overlayTogglesFillsItsTabsAndPlaysTheNextChapterAtTheEndOfItsCountdown() {
        // a recommendation and the next chapter without images keep their placeholders
        driver.server.dropImages("202");
        driver.server.dropImages("402");
        DetailScreen detail = openItem("129", "401", "פרק 1: הבית");
        WallaPlayerViewController player = play(detail);
        // Starting an episode records it as series 201's current episode.
        assertEquals("401", DatabaseFactory.getSeriesDataBase(detail).getSerie("201").getId());
        complete(playing("ad-pre.mp4"));
        VideoView video = playing("401.mp4");
        // 45 minutes is 2,700,000 ms, the length the next-chapter timing below works from.
        shadowOf(video).setDuration(45 * 60000);

        ViewGroup overlay = player.findViewById(R.id.player_overlay);
        driver.until("overlay shown with the content", () -> overlay.isShown());
        View tapArea = player.findViewById(R.id.player_fragment_container);
        assertNull(shown(R.id.overlaytabs));
        // Taps on the player area toggle the tabs: shown, then hidden, then shown again for the
        // steps below.
        AppDriver.click(tapArea);
        assertTrue(shown(R.id.overlaytabs) != null);
        AppDriver.click(tapArea);
        assertNull(shown(R.id.overlaytabs));
        AppDriver.click(tapArea);

        // Logs are cleared so the analytics check below sees only entries from opening the
        // recommendations tab.
        ShadowLog.clear();
        AppDriver.click(AppDriver.find(overlay, "המלצות", 0));
        driver.until("recommendations", () -> AppDriver.texts(player.findViewById(R.id.recommendation_container)).contains("הדירה בקומה השלישית"));
        // The GAv4 log line carries the episode id and series id.
        assertTrue(ShadowLog.getLogsForTag("GAv4").stream().anyMatch(l -> l.msg.contains("Episode_ID=401_SeriesID=201")));
        AppDriver.click(AppDriver.find(overlay, "מידע", 0));
        driver.settle();
        assertEquals("פרק 1: הבית", ((TextView) shown(R.id.info_title_text)).getText().toString());
        assertTrue(((TextView) shown(R.id.info_summary_text)).getText().toString().contains("במאים:\nתמר אלון\nשחקנים:\n"));
        shown(R.id.btn_add_to_playlist).performClick();
        // The overlay's add button writes to the same play list as the detail page.
        assertTrue(DatabaseFactory.getPlayListDataBase(detail).isInPlaylist("401"));
        shown(R.id.btn_share).performClick();
        assertShare(shadowOf(driver.app).getNextStartedActivity(), "פרק 1: הבית", "401");

        // 20 s before the end (credits_time_sec 30) the next chapter shows and counts down 11 s
        assertTrue(requested("GET /api/nextchapter?id=401"));
        // 2,700,000 minus 20,000 is 2,680,000 ms, 20 s before the end and so inside the 30 s
        // credits window.
        video.seekTo(45 * 60000 - 20000);
        driver.until("next chapter", () -> shown(R.id.next_chapter_root_view) != null);
        assertEquals("פרק 2: השכנים", ((TextView) shown(R.id.next_show_title)).getText().toString());
        assertTrue(shown(R.id.overlay_next_btn) != null);
        // After 10 s of the 11 s countdown, nothing has been requested for the next episode; one
        // more second starts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        driver.settle();
        assertFalse(requested("GET /flvpl/402"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        driver.settle();
        // The next episode plays its own preroll first, in the same player screen.
        complete(playing("ad-pre.mp4"));
        playing("402.mp4");
        assertSame(player, driver.current());
        assertTrue(ShadowLog.getLogsForTag("GAv4").stream().anyMatch(l -> l.msg.contains("פרק_פרק 2: השכנים_משפחה במרכז")));
        // The first episode's kept position is 2,680,000 ms, where the countdown left it.
        assertEquals(45 * 60000 - 20000, VODApplication.getInstance().mPlayerHistoryDB.getItemPosition("401"));
    }

    @Test
    public void parentalControlAsksFirstConfirmPlaysAndCancelDoesNot() {
        DetailScreen detail = openItem("178", "105", "מרדף לילי");
        // The adult sign on the page marks an item that will ask before playing.
        assertTrue(detail.findViewById(R.id.adult_sign).isShown());
        detail.findViewById(R.id.video_item_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("התוכן מיועד למבוגרים בלבד. להמשיך לצפייה?",
                ((TextView) ask.findViewById(R.id.parent_control_text)).getText().toString());
        // Cancel closes the dialog and the detail page stays current.
        ask.findViewById(R.id.cancel_rating_btn).performClick();
        // 300 ms of idle time gives the dismissal time to run.
        driver.idleFor(300);
        assertFalse(ask.isShowing());
        assertSame(detail, driver.current());

        detail.findViewById(R.id.video_item_btn).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Confirming opens the player, and item 105's video data is then requested.
        again.findViewById(R.id.send_rating_btn).performClick();
        driver.until(WallaPlayerViewController.class);
        assertFalse(again.isShowing());
        playing("ad-pre.mp4");
        assertTrue(requested("GET /flvpl/105"));
    }

    @Test
    public void aPrerollThatFailsGoesOnToTheContentWithTheSpinnerShowingUntilItIsPrepared() {
        DetailScreen detail = openItem("178", "101", "אהבה בתל אביב");
        play(detail);
        VideoView video = playing("ad-pre.mp4");
        // The spinner shows while the ad has not been prepared.
        assertTrue(shown(R.id.loading_layout) != null);
        // An error on the ad moves playback on to the content; the spinner stays until the content
        // is prepared.
        shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        video = playing("101.mp4");
        assertTrue(shown(R.id.loading_layout) != null);
        prepare(video);
        assertNull(shown(R.id.loading_layout));
    }

    @Test
    public void aPrerollWrapperWithoutItsAdPlaysTheContentAndLeavesItsClickTrackerOffTheMidroll() {
        // The preroll becomes a wrapper whose ad the server lacks, so playback goes straight to
        // the content.
        driver.server.wrapToMissingAd("pre");
        play(openItem("178", "101", "אהבה בתל אביב"));
        VideoView video = playing("101.mp4");
        prepare(video);
        // 49 minutes is half of the 98-minute item, where the midroll comes.
        video.seekTo(49 * 60000);
        playing("ad-mid.mp4");
        // The footer click must reach the midroll's tracker. After 500 ms more of idle time, the
        // wrapper's tracker must still have no clicks.
        shown(R.id.footer).performClick();
        driver.until("midroll click", () -> driver.server.clicks("mid-101-1") == 1);
        driver.idleFor(500);
        assertEquals(0, driver.server.clicks("wrap-pre-101-1"));
    }

    @Test
    public void contentShowsItsSubtitlesGetsTheMidrollAtHalfLengthGoesOnWhereItStoppedAndEndsWithThePostroll() {
        play(openItem("178", "101", "אהבה בתל אביב"));
        complete(playing("ad-pre.mp4"));
        VideoView video = playing("101.mp4");
        prepare(video);

        // the cues of the item's SRT follow the position, and clear between and after them
        video.seekTo(2000);
        // The cues are checked at 2 s (first), 4.5 s (gap), 6 s (second) and 13 s (after the
        // last).
        driver.until("first cue", () -> "Love in Tel Aviv".equals(cue()));
        video.seekTo(4500);
        driver.until("no cue between cues", () -> cue() == null);
        video.seekTo(6000);
        driver.until("second cue", () -> "Released 2019".equals(cue()));
        video.seekTo(13000);
        driver.until("no cue after the last", () -> cue() == null);

        // 98 minutes: the ad check plays the midroll at 49, then the content goes on from there
        video.seekTo(49 * 60000);
        video = playing("ad-mid.mp4");
        assertEquals("פרסומת mid - אהבה בתל אביב", ((TextView) shown(R.id.footer_text)).getText().toString());
        driver.until("midroll impression", () -> driver.server.impressions("mid-101-1") == 1);
        // The ad is moved to 30 s and completed, and the content still comes back at 49 minutes,
        // the point where it stopped.
        video.seekTo(30000);
        complete(video);
        video = playing("101.mp4");
        assertEquals(49 * 60000, video.getCurrentPosition());
        assertNull(shown(R.id.footer));

        // at its end the postroll (break 2) plays, and after it the player stops
        complete(video);
        // When the content completes, the postroll plays with its own footer.
        video = playing("ad-post.mp4");
        assertEquals("פרסומת post - אהבה בתל אביב", ((TextView) shown(R.id.footer_text)).getText().toString());
        driver.until("postroll impression", () -> driver.server.impressions("post-101-2") == 1);
        complete(video);
        // After the postroll ends and 1.5 s pass, the view still holds the postroll URI. Only one
        // video request was made in total. The midroll was counted once, even though the content
        // went on from its 49-minute mark.
        driver.idleFor(1500);
        assertEquals(driver.server.url("media/ad-post.mp4"), shadowOf(video).getVideoURIString());
        assertEquals(1, requests("GET /flvpl/"));
        assertEquals(1, driver.server.impressions("mid-101-1"));
    }

    @Test
    public void seekingBackOutOfTheLastSecondsHidesTheNextChapterAndStopsItsCountdown() {
        WallaPlayerViewController player = play(openItem("129", "401", "פרק 1: הבית"));
        complete(playing("ad-pre.mp4"));
        VideoView video = playing("401.mp4");
        shadowOf(video).setDuration(45 * 60000);
        TextView next = player.findViewById(R.id.next_show_title);
        // The title is waited on first, so the panel below can only show once the next episode's
        // data has arrived.
        driver.until("next chapter loaded", () -> "פרק 2: השכנים".contentEquals(next.getText()));
        video.seekTo(45 * 60000 - 20000);
        driver.until("next chapter", () -> shown(R.id.next_chapter_root_view) != null);

        // A minute before the end is earlier than the point where the panel appeared, so it hides.
        video.seekTo(45 * 60000 - 60000);
        driver.until("next chapter hidden", () -> shown(R.id.next_chapter_root_view) == null);
        // 12 s is longer than the 11 s countdown; no request for episode 402 proves the countdown
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        driver.settle();
        assertFalse(requested("GET /flvpl/402"));
        assertSame(player, driver.current());
        assertNull(shown(R.id.next_chapter_root_view));
    }

    @Test
    public void anItemWithoutVideoDataShowsTheErrorAndItsOkLeavesThePlayerStopped() {
        // The server drops item 101's video data, so the player's request gets nothing to play.
        driver.server.dropVideo("101");
        play(openItem("178", "101", "אהבה בתל אביב"));
        driver.until("error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(driver.app.getString(R.string.video_error_alert), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idleFor(1000);
        assertFalse(error.isShowing());
        // A single video request shows that OK does not retry.
        assertEquals(1, requests("GET /flvpl/101"));
        // The view never received a URI, and the spinner is hidden too.
        assertNull(shadowOf((VideoView) driver.current().findViewById(R.id.video_view)).getVideoURIString());
        assertNull(shown(R.id.loading_layout));
    }
}
