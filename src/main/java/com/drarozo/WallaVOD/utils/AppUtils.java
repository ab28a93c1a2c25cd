/*
 * Gathers static helpers that the app's screens share. These cover network checks that broadcast a
 * no-connection event, snackbar, toast, fade and height animations, routing from gallery or movie
 * items to the detail, series or category screens, share and contact-us chooser intents, ad-zone
 * strings and video playback. Playback runs from playVideo through an optional parental-control
 * dialog into startPlayVideo. That method either hands the item id to a connected cast session, or
 * sends analytics, stores one overlay factory on the application object, records history and opens
 * the player with a single init entry. The only mutable state here is the static snackbar, which
 * showSnackbar sets on show and dismisses on a later disabled call.
 */
package com.drarozo.WallaVOD.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.lorlemex.api.GoogleAnalytics;
import com.lorlemex.chromecast.ChromecastManager;
import com.lorlemex.fusionads.FusionSettings;
import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.logger.LogWidget;
import com.lorlemex.logger.Logger;
import com.lorlemex.video.VideoEnums;
import com.lorlemex.video.VideoItemInitData;
import com.lorlemex.video.WallaPlayerViewController;
import com.lorlemex.wallavod.lib.LibAppUtils;
import com.lorlemex.wallavod.lib.db.DatabaseFactory;
import com.lorlemex.wallavod.lib.db.PrefUtils;
import com.lorlemex.wallavod.lib.objects.Enums;
import com.lorlemex.wallavod.lib.objects.GalleryItem;
import com.lorlemex.wallavod.lib.retrofit.response.BaseMovie;
import com.lorlemex.wallavod.lib.retrofit.response.Movie;
import com.lorlemex.wallavod.lib.retrofit.response.Search;
import com.lorlemex.wallavod.lib.retrofit.response.SearchResponse;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.VODApplication;
import com.drarozo.WallaVOD.adapter.AutoCompleteSearchAdapter;
import com.drarozo.WallaVOD.components.ExpandCollapseAnimationHorizontal;
import com.drarozo.WallaVOD.components.VideoOverlayFactoryMovie;
import com.drarozo.WallaVOD.interfaces.NoInternetEvent;
import com.drarozo.WallaVOD.ui.screens.DetailScreen;
import com.drarozo.WallaVOD.ui.screens.MainScreen;
import com.drarozo.WallaVOD.ui.screens.SeriesScreen;
import com.drarozo.WallaVOD.ui.screens.SplashScreen;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class AppUtils {
    /**
     * Start delay that the public fadeIn passes down, so its fade begins immediately.
     */
    private static final int NO_DELAY = 0;
    /**
     * Sentinel duration: when a caller passes -1, the fade helpers skip setDuration and the
     * animator keeps its default length.
     */
    private static final int DEFAULT_DURATION = -1;
    /**
     * Last snackbar shown by showSnackbar, kept so that a later call with enabled set to false can
     * dismiss it; each new show overwrites the reference.
     */
    private static Snackbar snackbar;

    /**
     * Returns true when no connected network is found, and in that case also posts a
     * NoInternetEvent on the default EventBus for subscribers; a connected device gets false with
     * no event, so each failing call posts one event.
     */
    public static boolean isInternetUnavailable(Context context) {
        if (!checkNetworkConnectivity(context)) {
            EventBus.getDefault().post(new NoInternetEvent());
            return true;
        }
        return false;
    }

    private static boolean checkNetworkConnectivity(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, for example in
        // airplane mode, which is why null is checked before isConnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }


    /**
     * Resolves the drawable a media route button would use under the MediaRouter theme, reading
     * externalRouteEnabledDrawable with mediaRouteButtonStyle as the default style attribute; the
     * result is null if the theme supplies none.
     */
    public static Drawable getMediaRouteButtonDrawable(Context context) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.Theme_MediaRouter);
        TypedArray styledAttributes = themedContext.obtainStyledAttributes(null, androidx.mediarouter.R.styleable.MediaRouteButton,
                R.attr.mediaRouteButtonStyle, 0);
        Drawable drawable = styledAttributes.getDrawable(androidx.mediarouter.R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        // The TypedArray must be recycled and not touched afterwards; the drawable has already
        // been pulled out, so returning it after recycling is fine.
        styledAttributes.recycle();
        return drawable;
    }


    /**
     * With enabled true, builds an indefinite snackbar that stays until dismissed, with a black
     * background and white right-aligned text, and remembers it; with enabled false, dismisses the
     * remembered one if any. The context is used only to resolve colors.
     */
    public static void showSnackbar(Context context, String text, View anchorView, boolean enabled) {
        if (enabled) {
            snackbar = Snackbar.make(anchorView, text, Snackbar.LENGTH_INDEFINITE);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
            // R.id.snackbar_text is the message TextView inside the Material snackbar layout, so
            // the color and alignment below apply to the message itself.
            TextView textView =  snackbarView.findViewById(R.id.snackbar_text);

            textView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            // setTextAlignment exists only from API 17; TEXT_ALIGNMENT_GRAVITY makes the gravity
            // set on the next line decide alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView .setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            }
            textView .setGravity(Gravity.RIGHT);
            snackbar.show();
        } else if (snackbar != null) {
            snackbar.dismiss();
        }
    }



    /**
     * Visibility is set before the animation is attached; setAnimation only schedules fade_in
     * rather than starting it, so it plays when the view is next drawn.
     */
    public static void animateFadeIn(Context context, View view) {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        view.setVisibility(View.VISIBLE);
        view.setAnimation(fadeInAnimation);
    }

    /**
     * post defers the scroll until queued layout work has run, so a scroll requested right after
     * an adapter update sees the new items; a null view is ignored.
     */
    public static void scrollToTheTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.post(() -> recyclerView.smoothScrollToPosition(0));
        }
    }

    /**
     * Same deferral as scrollToTheTop, but jumps to the position without smooth scrolling.
     */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView != null) {
            recyclerView.post(() -> recyclerView.scrollToPosition(position));
        }
    }

    /**
     * Flattens search results into the autocomplete adapter's list, adding a header row before
     * each non-empty section with movies first and TV shows second. For example, 2 movies and 0
     * shows give [movies header, m1, m2]. A null context yields an empty list even when results
     * exist, because the header titles need string resources.
     */
    public static List<Search> buildSearchResponse(Context con, SearchResponse.Events events) {
        List<Search> results = new ArrayList<>();
        if (events.getMovies() != null && events.getMovies().size() > 0 && con != null) {
            results.add(new Search(con.getString(R.string.section_movie), AutoCompleteSearchAdapter.HEADER_TYPE));
            for (Search movie : events.getMovies()) {
                results.add(movie);
            }
        }
        if (events.getTvshows() != null && events.getTvshows().size() > 0 && con != null) {
            results.add(new Search(con.getString(R.string.section_tvshows), AutoCompleteSearchAdapter.HEADER_TYPE));
            for (Search series : events.getTvshows()) {
                results.add(series);
            }
        }
        return results;
    }

    /**
     * Runs only on debug devices with a non-null parent. The log widget is added at child index 1,
     * so it draws above child 0; the parent must already hold at least one child, since addView
     * with index 1 on an empty group throws.
     */
    public static void initVisualLog(Context context, ViewGroup parent) {
        if(GeneralUtils.isDebugDevice(context) && parent != null) {
            LogWidget view = new LogWidget(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            view.setText(R.string.log);
            parent.addView(view, 1);
            Logger.setLogActive(true);
        }
    }


    /**
     * Builds an ACTION_SEND email with the given subject, and a body listing platform, device
     * model, OS release and app version followed by blank lines for the user's message; the same
     * title is used as the chooser prompt.
     */
    public static void openContactUsDialog(Context context, String title) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example", ""});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        StringBuilder sb = new StringBuilder();
        sb.append("User agent: Android").append('\n');
        sb.append(String.format("Device name: %s", Build.MODEL)).append('\n');
        sb.append(String.format("Android Version: %s", Build.VERSION.RELEASE)).append('\n');
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            // Reads the package info of this app's own package with no extra flags; versionName is
            // the user-facing version string.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            // the version stays empty when it can't be read
        }
        sb.append(String.format("App Version: %s", version));
        sb.append("\n\n\n");
        emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        // The message/rfc822 MIME type narrows the chooser toward email clients.
        emailIntent.setType("message/rfc822");
        context.startActivity(Intent.createChooser(emailIntent, title));
    }

    /**
     * Maps an integer media type to a category path segment: series becomes "tvshows", and any
     * type without its own case falls to "main".
     */
    public static String parseCategoryType(int type) {
        String str = null;
        switch (Enums.MediaItemType.fromInteger(type)) {
            case movies:
                str = "movies";
                break;
            case series:
                str = "tvshows";
                break;
            case kids:
                str = "kids";
                break;
            case special:
                str = "special";
                break;
            default:
                str = "main";
        }
        return str;
    }

    /**
     * Joins the strings with commas and no spaces, for example ["a","b","c"] gives "a,b,c". An
     * empty list gives "", a single element gets no comma, and a null element is appended as the
     * text null by StringBuilder.
     */
    public static String listSeperator(List<String> data) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            stringBuilder.append(data.get(i));
            if (i != data.size() - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Runs ExpandCollapseAnimationHorizontal on the view for 300 ms; type is passed through to
     * that animation unchanged.
     */
    public static void collpaseViewHorizontal(View v, int type) {
        Animation a = new ExpandCollapseAnimationHorizontal(v, type);
        a.setDuration(300);
        v.startAnimation(a);
    }

    /**
     * The kids flag wins over the content type; otherwise Movie maps to "movies" and every other
     * type to "tvshows". The result goes through getFullAdUnit, so a non-kids movie gives the base
     * ad unit followed by "movies/".
     */
    public static String getMediaZoneForItemData(GalleryItem data) {
        String str = data.isKids ? "kids" : Enums.ContentType.fromInteger(data.type) == Enums.ContentType.Movie ? "movies" : "tvshows";
        return getFullAdUnit(str);
    }

    /**
     * Unlike the GalleryItem overload, this returns the bare zone with no ad-unit prefix and
     * ignores the kids flag; a null movie gives "".
     */
    public static String getMediaZoneForItemData(Movie data) {
        if (data != null) {
            return (Enums.ContentType.fromInteger(data.getEventTypeId())) == Enums.ContentType.Movie ? "movies" : "tvshows";
        }
        return "";
    }

    /**
     * Checks the kids flag first, names non-movies "series" rather than "tvshows", and wraps the
     * result in the "walla.vod.%s" format. For example, a kids event gives "walla.vod.kids" and an
     * episode gives "walla.vod.series"; a null movie gives "".
     */
    public static String getIxvinoMediaZoneForItemData(Movie data) {
        if (data != null) {
            String type;
            if (data.getKidsEvent()) type = "kids";
            else type = (Enums.ContentType.fromInteger(data.getEventTypeId())) == Enums.ContentType.Movie ? "movies" : "series";
            return String.format("walla.vod.%s", type);
        }
        return "";
    }


    /**
     * Like parseCategoryType but with no special case and no default, so any other type returns an
     * empty string.
     */
    public static String getGenreType(int type) {
        String str = "";
        switch (Enums.MediaItemType.fromInteger(type)) {
            case movies:
                str = "movies";
                break;
            case series:
                str = "tvshows";
                break;
            case kids:
                str = "kids";
                break;
        }
        return str;
    }

    /**
     * Shows a modal dialog where confirming calls startPlayVideo directly, bypassing the parental
     * check, with isClips forced to false; cancel only dismisses. Outside touches do not close it,
     * though the back key still can, because the dialog stays cancelable.
     */
    private static void showParentControlDialog(final Context context, final Movie movie, boolean isRecommendedClicked) {
        ConstraintLayout dialogLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.parentcontrol_popview, null);
        Dialog mDialog = new Dialog(context, R.style.parentControlDialog);
        dialogLayout.findViewById(R.id.send_rating_btn).setOnClickListener(view -> {
            startPlayVideo(context, movie, isRecommendedClicked, false);
            mDialog.dismiss();
        });
        dialogLayout.findViewById(R.id.cancel_rating_btn).setOnClickListener(view -> mDialog.dismiss());
        mDialog.setContentView(dialogLayout);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Shows a short toast whose message view, if found in the default toast layout, is centered
     * and set to 20 sp; if that view is not found, the toast shows unstyled.
     */
    public static void setToastMsg(Context context, int id) {
        Toast toast = Toast.makeText(context, context.getString(id), Toast.LENGTH_SHORT);
        TextView t = toast.getView().findViewById(android.R.id.message);
        if (t != null) {
            t.setGravity(Gravity.CENTER);
            t.setTextSize(20);
        }
        toast.show();
    }

    /**
     * Routes by content type: movie or episode to DetailScreen, series to SeriesScreen, and
     * special to MainScreen as a category; any other type starts nothing.
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target screen forward
     * instead of stacking a new one.
     */
    public static void showItem(Context context, GalleryItem series) {
        Intent intent;
        if (series.type == Enums.ContentType.Movie.getIntContentType() || series.type == Enums.ContentType.Episode.getIntContentType()) { // movie or episode
            intent = new Intent(context, DetailScreen.class);
            intent.putExtra("itemId", series.getId());
            intent.putExtra("itemtype", series.getType());
            intent.putExtra("itemParentTitle", series.getShowTitle());
            intent.putExtra("itemTitle", series.getTitle());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }else if(series.type == Enums.ContentType.Serie.getIntContentType()){ // series
            intent = new Intent(context, SeriesScreen.class);
            intent.putExtra("seriesId", series.getId());
            intent.putExtra("seriesTitle", series.title);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        } else if(series.type == Enums.ContentType.Special.getIntContentType()) { // Special
            intent = new Intent(context, MainScreen.class);
            intent.putExtra("categoryname", series.title);
            // The special category path is "special?id=" followed by the item id, and the same id
            // is also sent as categoryid.
            intent.putExtra("categorytype", String.format("special?id=%s", series.getId()));
            intent.putExtra("categoryid", series.getId());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }

    /**
     * Same routing as the GalleryItem overload, but the parent title is the item's own title. The
     * detail launch carries no reorder flag, so it follows the screen's declared launch mode.
     */
    public static void showItem(Context context, BaseMovie item){
        Intent intent;
        if(item.getEventTypeId() == Enums.ContentType.Movie.getIntContentType() ||
                item.getEventTypeId() == Enums.ContentType.Episode.getIntContentType()){
            intent = new Intent(context, DetailScreen.class);
            intent.putExtra("itemId", item.getId());
            intent.putExtra("itemtype", item.getEventTypeId());
            intent.putExtra("itemParentTitle", item.getTitle());
            intent.putExtra("itemTitle", item.getTitle());
            context.startActivity(intent);
        }else if(item.getEventTypeId() == Enums.ContentType.Serie.getIntContentType()){
            intent = new Intent(context, SeriesScreen.class);
            intent.putExtra("seriesId", item.getId());
            intent.putExtra("seriesTitle", item.getTitle());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }else if(item.getEventTypeId() == Enums.ContentType.Special.getIntContentType()){
            intent = new Intent(context, MainScreen.class);
            intent.putExtra("categoryname", item.getTitle());
            // Here the special category path comes from a string-resource format with the id
            // substituted, rather than from a literal format.
            String key=context.getString(R.string.special_id_key);
            intent.putExtra("categorytype", String.format(key, item.getId()));
            intent.putExtra("categoryid", item.getId());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }

    /**
     * A null item gets a fixed failure toast and no analytics. Otherwise a ShareButton event is
     * sent and a text/plain chooser opens, with the title in the subject and the body followed by
     * a blank line and the web link. If no app can handle the chooser, the same toast is shown.
     */
    public static void displayShareDialog(Context context, View view, GalleryItem series) {
        if (series == null) {
            showToast(context, "אין אפשרות שיתוף");
            return;
        }
        GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent("ui_action", "button_press", "ShareButton", 0);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        try {
            intent.putExtra(Intent.EXTRA_SUBJECT, String.format("%s לצפייה חינם!", series.title));
            intent.putExtra(Intent.EXTRA_TEXT, String.format("צפיתי ב%s בוואלה! VOD, כנסו וצפו גם אתם בחינם!", series.title) + '\n' + '\n' + series.webLink);
            context.startActivity(Intent.createChooser(intent, "שתף דרך..."));
        } catch (ActivityNotFoundException e) {
            showToast(context, "אין אפשרות שיתוף");
        }
    }

    /**
     * Same flow as the GalleryItem overload, taking the title and web link from the Movie.
     */
    public static void displayShareDialog(Context context, Movie movie) {
        if (movie == null) {
            showToast(context, "אין אפשרות שיתוף");
            return;
        }
        GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent("ui_action", "button_press", "ShareButton", 0);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        try {
            intent.putExtra(Intent.EXTRA_SUBJECT, String.format("%s לצפייה חינם!", movie.getTitle()));
            intent.putExtra(Intent.EXTRA_TEXT, String.format("צפיתי ב%s בוואלה! VOD, כנסו וצפו גם אתם בחינם!", movie.getTitle()) + '\n' + '\n' + movie.getWeblink());
            context.startActivity(Intent.createChooser(intent, "שתף דרך..."));
        } catch (ActivityNotFoundException e) {
            showToast(context, "אין אפשרות שיתוף");
        }
    }

    /**
     * Boolean.TRUE.equals treats a null parental-control flag as off, so such items play directly.
     */
    public static void playVideo(Context context, Movie movie) {
        if (Boolean.TRUE.equals(movie.getParentControl())) {
            showParentControlDialog(context, movie, false);
        } else {
            startPlayVideo(context, movie, false, false);
        }
    }

    /**
     * Passes the recommended and clips flags through to playback; the parental flag is unboxed
     * directly here rather than compared with Boolean.TRUE.
     */
    public static void playVideo(Context context, Movie movie, boolean isRecommendedClicked, boolean isClips) {
        if (movie.getParentControl()) {
            showParentControlDialog(context, movie, isRecommendedClicked);
        } else {
            startPlayVideo(context, movie, isRecommendedClicked, isClips);
        }
    }

    /**
     * With a connected cast session, only the item id is sent to the cast device, and no
     * analytics, history or local player work happens. Otherwise the method builds analytics
     * dimensions and a label, replaces the overlays, records history and launches the player.
     */
    private static void startPlayVideo(final Context context, Movie movie, boolean isRecommendedClicked, boolean isClips) {
        if (ChromecastManager.getInstance().isCastingSessionConnected()) {
            startChromeCast(context, movie.getId());
        } else {
            String gaLabel = null;
            String gaAction = isRecommendedClicked ? "PlayRecommended" : "Play";
            String gaGenre = null;
            String gaCidInVod = null;
            String gaTypeInVod = "series";
            // isMovie picks the label shape and several dimensions below. For a movie with genre
            // Drama, title X and provider P, the label is the movie prefix followed by
            // "_Drama_X_P"; gaGenre stays null when the genre list is null or empty.
            boolean isMovie = (Enums.ContentType.fromInteger(movie.getEventTypeId())) == Enums.ContentType.Movie;
            if (isMovie) {
                if (movie.getGenres() != null && !movie.getGenres().isEmpty()) {
                    gaGenre = movie.getGenres().get(0).getGenreName();
                }
                gaLabel = "סרט_" + gaGenre + "_" + movie.getTitle();
                if (movie.getProviderName() != null) {
                    gaLabel += "_" + movie.getProviderName();
                }
                gaTypeInVod = "movie";
            } else {
                // For clips, the label starts as the fixed episode word and gains title, show
                // title and the media's provider only when a show id exists; other episodes get
                // show title, season number and episode number.
                if (isClips) {
                    gaLabel = "פרק";
                    if (movie.getShowId() != null) {
                        gaLabel = "פרק" + "_" + movie.getTitle() + "_" + movie.getShowTitle();
                        if (movie.getMedia().getProviderName() != null) {
                            gaLabel += "_" + movie.getMedia().getProviderName();
                        }
                    }
                } else {
                    gaLabel = movie.getShowTitle() + " עונה: " + movie.getSeason().getSeasonNumber() + " פרק: " + movie.getEpisodeNo();
                }
            }
            // The custom dimensions are sent before the Video event. cd4 carries the episode title
            // only for non-movies, and cd5 carries the title only for movies.
            GoogleAnalytics.getInstance().sendCustomParams("cd1", movie.getProviderName());
            GoogleAnalytics.getInstance().sendCustomParams("cd2", gaTypeInVod);
            GoogleAnalytics.getInstance().sendCustomParams("cd3", movie.getShowTitle());
            GoogleAnalytics.getInstance().sendCustomParams("cd4", isMovie ? null : movie.getTitle());
            GoogleAnalytics.getInstance().sendCustomParams("cd5", isMovie ? movie.getTitle() : gaCidInVod);
            GoogleAnalytics.getInstance().sendCustomParams("cd6", gaGenre);
            GoogleAnalytics.getInstance().sendCustomParams("cd9", movie.getId());
            GoogleAnalytics.getInstance().sendCustomParams("cd10", movie.getIsIsraeli());
            GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent("Video", gaAction, gaLabel, 0);
            VideoOverlayFactoryMovie overlayFactory = new VideoOverlayFactoryMovie(context, movie, VideoEnums.OverlayDirection.Right);
            // Replacing the application's list, rather than adding to it, drops overlays from any
            // earlier playback and leaves only this movie's factory.
            VODApplication.getInstance().mVideoOverlays = new ArrayList<>();
            VODApplication.getInstance().mVideoOverlays.add(overlayFactory);

            Intent playerIntent = new Intent(context, WallaPlayerViewController.class);
            ArrayList<VideoItemInitData> initDataList = new ArrayList<>();
            // The Movie overload gives the bare "movies" or "tvshows" zone, not the full ad unit
            // that the GalleryItem overload builds.
            String zone = AppUtils.getMediaZoneForItemData(movie);

            VideoItemInitData initData = new VideoItemInitData(String.valueOf(movie.getId()), zone, "walla.androidPhone.vod");
            initData.IxvinoMediaZone = getIxvinoMediaZoneForItemData(movie);
            initDataList.add(initData);

            // The player receives a one-item list, the fusion and ixvino flags held on the
            // application, and two credits timings in seconds read from stored settings.
            playerIntent.putParcelableArrayListExtra("item_list", initDataList);
            playerIntent.putExtra("fusion", VODApplication.getInstance().mIsFusionOn);
            playerIntent.putExtra("ixvino", VODApplication.getInstance().mIxvinoOn);
            playerIntent.putExtra("time_to_show_next_chapter", PrefUtils.getSettings().getCreditsTimeSec());
            playerIntent.putExtra("time_to_play_next_chapter", PrefUtils.getSettings().getCreditsTimeAnimationSec());
            playerIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // History is written before the player starts; the series database is updated only
            // when the item has a show id.
            DatabaseFactory.getHistoryDataBase(context).addToHistory(movie);
            if (movie.getShowId() != null) {
                DatabaseFactory.getSeriesDataBase(context).addItemToSeries(movie, movie.getShowId());
            }
            context.startActivity(playerIntent);
        }
    }

    /**
     * The cast address is the settings template with the item id substituted by String.format, so
     * the template must hold a single specifier that accepts a string.
     */
    private static void startChromeCast(Context context, String itemId) {
        final String mediaAddressTemplate = PrefUtils.getSettings().getFlvplForChromecast();
        GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent("chrome_cast", "connect", "click");
        String mediaAddress = String.format(mediaAddressTemplate, itemId);
        ChromecastManager.getInstance().fetchAndCastMedia(context, mediaAddress);
    }


    /**
     * A null zone is treated as empty, and a slash is always appended; for example, zone "kids"
     * gives the base ad unit followed by "kids/".
     */
    public static String getFullAdUnit(String zone) {
        zone = (zone != null ? zone : "");
        return String.format("%s%s/", PrefUtils.getSettings().getBaseMediaZoneAdunit(), zone);
    }

    /**
     * Scales by screen density and rounds to the nearest pixel; for example, 8 dp at density 2.0
     * gives 16 px, and 5 dp at density 1.5 gives 7.5, which rounds to 8 px.
     */
    private static int dpToPx(Context context, float dp) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().density));
    }

    /**
     * Applies the same dp value, converted once per side, to all four paddings.
     */
    public static void setPaddingAll(View view, int dp) {
        view.setPadding(dpToPx(view.getContext(), dp),
                dpToPx(view.getContext(), dp),
                dpToPx(view.getContext(), dp),
                dpToPx(view.getContext(), dp));
    }

    /**
     * Display.getSize reports the area available to the app, which can be smaller than the
     * physical panel when system bars are excluded.
     */
    public static Point getSizeOfScreen(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Returns false when the input method service is unavailable or the request is not accepted;
     * the view should normally hold focus for the keyboard to appear.
     */
    public static boolean showInputMethod(View view) {
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.showSoftInput(view, 0);
    }

    /**
     * Hides the keyboard through the view's window token; a detached view has no token and the
     * call returns false.
     */
    public static boolean hideInputMethod(View view) {
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Both fades start at once with the same duration and no callbacks, so the two views swap
     * visibility over one period.
     */
    public static void crossFadeViews(View showView, View hideView, int duration) {
        fadeIn(showView, duration);
        fadeOut(hideView, duration);
    }

    /**
     * Hide a given view using a fade-out animation
     *
     * @param target   Target view to hide
     * @param duration The duration of the animation.
     */
    public static void fadeOut(final View target, int duration) {
        // Passing DEFAULT_DURATION here keeps the animator's default length.
        fadeOut(target, duration, null);

    }

    /**
     * Alpha is reset to 1 so that the fade always starts fully visible, and cancel stops any
     * animation still running on the view's shared animator before this one is configured.
     * withLayer renders the fade through a hardware layer.
     */
    private static void fadeOut(final View target, int duration, final AnimationCallback callback) {
        target.setAlpha(1.0f);
        final ViewPropertyAnimatorCompat compat = ViewCompat.animate(target);
        compat.cancel();
        compat.alpha(0).withLayer().setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
                // INVISIBLE, unlike GONE, keeps the view's layout space, so surrounding views do
                // not shift when the fade ends.
                target.setVisibility(View.INVISIBLE);
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(View view) {
                // A cancelled fade-out snaps to the hidden end state instead of leaving the view
                // part-transparent.
                target.setVisibility(View.INVISIBLE);
                target.setAlpha(0f);
                if (callback != null) {
                    callback.onAnimationCancel();
                }
            }
        });
        if (duration != DEFAULT_DURATION) {
            compat.setDuration(duration);
        }
        compat.start();
    }

    /**
     * Animate a given view to show with a fade-in animation
     *
     * @param target   Target view to show
     * @param duration The duration of the animation.
     */
    public static void fadeIn(final View target, int duration) {
        fadeIn(target, duration, NO_DELAY, null);
    }

    /**
     * Alpha starts at 0, and the view becomes VISIBLE only when the animation actually starts,
     * after any delay; cancelling leaves it fully opaque. callback may be null.
     */
    private static void fadeIn(final View target, int duration, int delay, final AnimationCallback callback) {
        target.setAlpha(0); // start alpha
        final ViewPropertyAnimatorCompat compat = ViewCompat.animate(target);
        compat.cancel();
        compat.setStartDelay(delay);
        compat.alpha(1f).withLayer().setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(View view) {
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(View view) {

                target.setAlpha(1f);
                if (callback != null) {
                    callback.onAnimationCancel();
                }
            }
        });
        if (duration != DEFAULT_DURATION) {
            compat.setDuration(duration);
        }
        compat.start();
    }

    /**
     * Animates layout height from from to to, setting the params on every frame, while alpha
     * animates in parallel over half the duration. It moves toward 1 when expanding and toward 0
     * otherwise, including when to equals from. For example, from 0 to 200 over 301 ms, height
     * takes 301 ms and alpha reaches 1 after 150 ms, because of integer division.
     */
    public static void animateHeight(final View view, final int from, final int to, final int duration) {
        final boolean expanding = to > from;
        ValueAnimator slideAnimator = ValueAnimator.ofInt(from, to);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ValueAnimator.ofInt produces boxed Integer values, hence the cast.
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                // Setting the params back is what requests a new layout, so each frame's height
                // takes effect.
                view.setLayoutParams(layoutParams);
            }
        });
        slideAnimator.setDuration(duration);
        slideAnimator.start();
        float alpha = expanding ? 1f : 0f;
        view.animate().alpha(alpha).setDuration(duration / 2).start();
    }

    private static void showToast(Context con, String msg) {
        Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Builds the fusion settings from three settings URLs and stores them on the application. Any
     * exception while reading settings finishes the activity and restarts SplashScreen with
     * CLEAR_TOP; this is skipped when the activity is null or already finishing.
     */
    public static void setFusionSettings(final Activity activity) {
        try {
            String fusionFlvpl = PrefUtils.getSettings().getFlvpl();
            String fusionFlvplLive = PrefUtils.getSettings().getFlvplLive();
            String fusionDfpGoogleVideoAdsUrl = PrefUtils.getSettings().getDfpGoogleVideoAdsUrl();
            VODApplication.getInstance().mFusionSettings = new FusionSettings(fusionFlvpl, fusionFlvplLive, fusionDfpGoogleVideoAdsUrl);
        } catch (Exception ex) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.startActivity(new Intent(activity, SplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
    }

    /**
     * No-op base class, so a subclass can override only the callback it needs; the private fade
     * helpers also accept null in its place.
     */
    private static class AnimationCallback {
        void onAnimationEnd() {
        }

        void onAnimationCancel() {
        }
    }

    /**
     * Release builds point at the versioned "settings_" JSON file and debug builds at
     * "settings_test.json"; a set system property replaces either result.
     */
    public static String getSettingsUrl() {
        final String SETTINGS_FILE_NAME = "settings";
        final String DATA_PATH = "https://apps.example/appdata/public/Android/VodApp/";
        final String DEBUG_PATH = "https://apps.example/appdata/public/Android/VodApp/";
        final String EXT = "json";
        final String TEST_FILE_NAME = "settings_test";

        String path = DATA_PATH + SETTINGS_FILE_NAME
                + '_' + "3.3" + '.' + EXT;
        if (LibAppUtils.isDebug()) {
            path = DEBUG_PATH + TEST_FILE_NAME + '.' + EXT;
        }
        // The system property vod.settings.url points the app at another settings file.
        return System.getProperty("vod.settings.url", path);
    }
}
