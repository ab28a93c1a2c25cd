/*
 * Builds the side overlay that a video player shows for one movie or episode: it inflates the
 * overlay layout, fills the info panel from the given Movie, and starts two asynchronous requests
 * whose responses later fill the recommendations list and the next-chapter card. Three tabs
 * (recommend, next, info) switch which panel is visible, and each tab click opens the data panel.
 * The player drives the overlay through the interface methods: showNextChapter and hideNextChapter
 * show or hide the next-chapter card and its countdown, and toggleDisplay opens and closes the
 * panel. The flags mIsOverlayOpen and mNextChapterVisible are shared by all of these paths, and
 * each method reads them to decide whether to act.
 */
package com.drarozo.WallaVOD.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lorlemex.api.GoogleAnalytics;
import com.lorlemex.video.IVideoOverlayActivity;
import com.lorlemex.video.VideoEnums;
import com.lorlemex.video.WallaPlayerViewController;
import com.lorlemex.wallavod.lib.api.ApiHelpers;
import com.lorlemex.wallavod.lib.db.DatabaseFactory;
import com.lorlemex.wallavod.lib.objects.Enums;
import com.lorlemex.wallavod.lib.retrofit.NetworkManager;
import com.lorlemex.wallavod.lib.retrofit.response.Movie;
import com.lorlemex.wallavod.lib.ui.CountdownCircleView;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.utils.AppUtils;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoOverlayFactoryMovie implements IVideoOverlayActivity {
    private Context mContext;
    private LinearLayout mOverlay;
    private View mRecommendationScroll, mTabs, mDataPanel;
    private View mRecommendTab, mNextTab, mNextChapter, mInfoTab, mItemInfo;
    /**
     * True only between showNextChapter and hideNextChapter; hideNext and the show/hide methods
     * check it before touching the next-chapter views.
     */
    private boolean mNextChapterVisible;
    private VideoEnums.OverlayDirection mDirection;
    private Movie mMovie;
    /**
     * Created on the constructing thread, so the delayed tab-hiding posts in toggleDisplay run on
     * that thread's looper.
     */
    private Handler mHandler;
    /**
     * Tracks whether the data panel is expanded; expend sets it, toggleDisplay clears it, and
     * showNextChapter clears it so that expend runs again.
     */
    private boolean mIsOverlayOpen;
    /**
     * Stays null until setWallaVideoPlayer is called; the share button and the recommendation
     * dialog both read it.
     */
    private WallaPlayerViewController mWallaPlayer;
    /**
     * Assigned only when a next-chapter response arrives, so callers must check it for null first.
     */
    private CountdownCircleView mCountdown;


    /**
     * initViews must run first because fetchData's callbacks and init both use the view fields;
     * with Retrofit on Android the enqueue callbacks arrive on the main thread after the
     * constructor returns.
     */
    public VideoOverlayFactoryMovie(Context context, Movie program, VideoEnums.OverlayDirection direction) {
        mIsOverlayOpen = false;
        mContext = context;
        mMovie = program;
        mDirection = direction;
        mHandler = new Handler();
        initViews();
        fetchData();
        init();
    }

    private void initViews() {
        // The cast requires the context to be an Activity; the view is inflated without a parent
        // and is handed to the player through getView.
        mOverlay = (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(R.layout.video_overlay, null);
        mTabs = mOverlay.findViewById(R.id.overlaytabs);
        mRecommendTab = mOverlay.findViewById(R.id.overlay_recommend_btn);
        mNextTab = mOverlay.findViewById(R.id.overlay_next_btn);
        mInfoTab = mOverlay.findViewById(R.id.overlay_info_btn);
        mDataPanel = mOverlay.findViewById(R.id.overlay_data_panel);
        mRecommendationScroll = mOverlay.findViewById(R.id.recommendation_scroll);
        mNextChapter = mOverlay.findViewById(R.id.next_chapter_root_view);
        mItemInfo = mOverlay.findViewById(R.id.info_container);
    }

    /**
     * Two independent requests keyed by the movie id; failures and unsuccessful responses are
     * ignored, so those panels keep their inflated layout content.
     */
    private void fetchData() {
        NetworkManager.get().api().fetchRecommendations(mMovie.getId()).enqueue(new Callback<List<Movie>>() {
            @Override
            public void onResponse(Call<List<Movie>> call, Response<List<Movie>> response) {
                if (response.isSuccessful()) loadRecommendations(response.body());
            }

            @Override
            public void onFailure(Call<List<Movie>> call, Throwable t) {
            }
        });
        NetworkManager.get().api().fetchNextChapter(mMovie.getId()).enqueue(new Callback<List<Movie>>() {
            @Override
            public void onResponse(Call<List<Movie>> call, Response<List<Movie>> response) {
                if (response.isSuccessful()) loadNextChapter(response.body());
            }

            @Override
            public void onFailure(Call<List<Movie>> call, Throwable t) {
            }
        });
    }

    /**
     * Wires the three tabs, then fills the info panel; the summary is the abstract followed
     * directly by the credits text from getActorsAndDirectors.
     */
    private void init() {
        recommendTab();
        nextTab();
        infoTab();
        TextView title = mOverlay.findViewById(R.id.info_title_text);
        TextView summary = mOverlay.findViewById(R.id.info_summary_text);
        ImageButton bookmark = mOverlay.findViewById(R.id.btn_add_to_playlist);
        ImageButton share = mOverlay.findViewById(R.id.btn_share);
        title.setText(mMovie.getTitle());
        String director = getActorsAndDirectors(mMovie);
        summary.setText(String.format(Locale.ENGLISH, "%s%s", mMovie.getAbstract(), director));

        // Each click adds the current movie again through the playlist database; this class does
        // not check for duplicates.
        bookmark.setOnClickListener(v ->
                DatabaseFactory.getPlayListDataBase(mContext).addItemToPlaylist(mMovie));
        share.setOnClickListener(v ->
                AppUtils.displayShareDialog(mWallaPlayer, mMovie));
    }

    /**
     * The analytics label depends on content type: a movie with id 42 gives "Movie_ID=42", while
     * any other type with id 7 and show id 3 gives "Episode_ID=7_SeriesID=3", or just
     * "Episode_ID=7" when the show id is null.
     */
    private void recommendTab() {
        mRecommendTab.setOnClickListener(view -> {
            String label = "";
            if (Enums.ContentType.fromInteger(mMovie.getEventTypeId()) == Enums.ContentType.Movie) {
                label += "Movie_ID=" + mMovie.getId();
            } else {
                label += "Episode_ID=" + mMovie.getId();
                if (mMovie.getShowId() != null) {
                    label += "_SeriesID=" + mMovie.getShowId();
                }

            }

            GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent("Video", "RecommendedButton", label, 0);
            mRecommendationScroll.setVisibility(View.VISIBLE);
            mItemInfo.setVisibility(View.GONE);
            mRecommendTab.setSelected(true);
            mInfoTab.setSelected(false);
            // Hides the next-chapter card only if it was shown by showNextChapter; the next tab
            // itself stays visible so it can be selected again.
            hideNext();
            expend();
        });
    }

    /**
     * The click handler shows the card only; the lines after it put the next tab in its starting
     * hidden state, which showNextChapter later reverses.
     */
    private void nextTab() {
        mNextTab.setOnClickListener(view -> {
            mNextChapter.setVisibility(View.VISIBLE);
            mRecommendationScroll.setVisibility(View.GONE);
            mItemInfo.setVisibility(View.GONE);
            mNextTab.setSelected(true);
            mRecommendTab.setSelected(false);
            mInfoTab.setSelected(false);
            expend();
            GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent("content_menu", "next_tab", "click", 0);
        });
        mNextChapterVisible = false;
        mNextChapter.setVisibility(View.GONE);
        mNextTab.setSelected(false);
        mNextTab.setVisibility(View.GONE);
    }

    private void infoTab() {
        mInfoTab.setOnClickListener(view -> {
            String label = "";
            if (Enums.ContentType.fromInteger(mMovie.getEventTypeId()) == Enums.ContentType.Movie) {
                label += "Movie_ID=" + mMovie.getId();
            } else {
                label += "Episode_ID=" + mMovie.getId();
                if (mMovie.getShowId() != null) {
                    label += "_SeriesID=" + mMovie.getShowId();
                }

            }

            GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent("Video", "MoreInfoButton", label, 0);
            mRecommendationScroll.setVisibility(View.GONE);
            mItemInfo.setVisibility(View.VISIBLE);
            mRecommendTab.setSelected(false);
            mInfoTab.setSelected(true);
            hideNext();
            expend();
        });
    }

    /**
     * Leaves mNextChapterVisible set, so hideNextChapter can still stop the countdown and hide the
     * tab later.
     */
    private void hideNext() {
        if (mNextChapterVisible) {
            mNextChapter.setVisibility(View.GONE);
            mNextTab.setSelected(false);
        }
    }

    /**
     * Opens the data panel by passing 0 to collpaseViewHorizontal (toggleDisplay passes 1 to close
     * it); the flag guard stops repeated tab clicks from re-running the animation.
     */
    private void expend() {
        if (!mIsOverlayOpen) {
            AppUtils.collpaseViewHorizontal(mDataPanel, 0);
            mIsOverlayOpen = true;
        }
    }


    /**
     * Builds the credits suffix. For example, directors [A, B] and actors [C] give "\n\n" +
     * directors label + "\nA, B" + "\n" + actors label + "\nC". An empty director list adds no
     * header, but a non-null empty actor list still adds the actors header.
     */
    private String getActorsAndDirectors(Movie mtc) {
        StringBuilder builder = new StringBuilder();

        if (mtc.getCredits() != null && mtc.getCredits().getDirectors() != null) {
            if (mtc.getCredits().getDirectors().size() > 0) {
                builder.append("\n\n");
                builder.append(mContext.getResources().getString(R.string.directors));
                builder.append("\n");
            }
            if (mtc.getCredits().getDirectors() != null) {
                for (int i = 0; i < mtc.getCredits().getDirectors().size(); i++) {
                    if (i == 0) {
                        builder.append(mtc.getCredits().getDirectors().get(i));
                    } else {
                        builder.append(", ");
                        builder.append(mtc.getCredits().getDirectors().get(i));
                    }
                }
            }
        }


        if (mtc.getCredits() != null && mtc.getCredits().getActors() != null) {
            builder.append("\n");
            builder.append(mContext.getResources().getString(R.string.actors));
            builder.append("\n");
            for (int i = 0; i < mtc.getCredits().getActors().size(); i++) {
                if (i == 0) {
                    builder.append(mtc.getCredits().getActors().get(i));
                } else {
                    builder.append(", ");
                    builder.append(mtc.getCredits().getActors().get(i));
                }
            }
        }

        return builder.toString();
    }


    /**
     * Uses the player as the dialog's context, so setWallaVideoPlayer must have been called before
     * any recommendation image is tapped; because the dialog is not cancelable, only Yes or No
     * closes it.
     */
    private void buildPlayFromFavoritesAlert(Movie movie) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.mWallaPlayer);

        builder.setMessage(com.drarozo.WallaVOD.R.string.play_favorites_message)
                .setCancelable(false)
                .setPositiveButton(com.drarozo.WallaVOD.R.string.yes, (dialog, id) -> {
                    AppUtils.playVideo(mContext, movie, true, true);
                });
        builder.setNegativeButton(com.drarozo.WallaVOD.R.string.no, (dialog, id) -> dialog.dismiss());

        builder.create().show();
    }


    /**
     * Clears the container first so a second response replaces the list instead of appending to
     * it; each item gets its poster (the 200 is passed to buildImageUrl) and its title, and
     * tapping the image opens the play dialog.
     */
    private void loadRecommendations(List<Movie> medias) {
        LinearLayout container = mOverlay.findViewById(R.id.recommendation_container);
        container.removeAllViews();
        for (int i = 0; i < medias.size(); i++) {
            Movie movie = medias.get(i);
            View child = ((Activity) mContext).getLayoutInflater().inflate(R.layout.video_overlay_recommend_item, null);

            ImageView img = child.findViewById(R.id.item_image);
            if (img != null && movie.getMedia() != null && movie.getMedia().getTypes() != null && movie.getMedia().getTypes().getImagePoster() != null && movie.getMedia().getTypes().getImagePoster().getFile() != null) {
                String imageUrl = ApiHelpers.buildImageUrl(movie.getMedia().getTypes().getImagePoster().getFile(), 200);
                Glide.with(mContext).onStart();
                Glide.with(mContext).load(imageUrl).placeholder(R.drawable.vod_ph).into(img);
            }

            // The listener is registered even when the poster branch above is skipped, so an item
            // without a poster is still tappable.
            img.setOnClickListener(v -> {
                buildPlayFromFavoritesAlert(movie);
            });

            TextView tv = child.findViewById(R.id.item_text);
            tv.setText(movie.getTitle());

            // A freshly inflated child has no parent, so in practice every item is added.
            if (child.getParent() == null) {
                container.addView(child);
            }
        }
    }

    /**
     * Only the first returned movie is used; a null or empty list returns early and leaves the
     * card as inflated, with its countdown field still null.
     */
    private void loadNextChapter(List<Movie> medias) {
        Movie nextMovie;
        if ((medias == null || medias.isEmpty())) {
            return;
        }
        nextMovie = medias.get(0);
        final Movie videoToPlay = nextMovie;
        RelativeLayout nextEpisode = mOverlay.findViewById(R.id.next_chapter_root_view);
        TextView title = nextEpisode.findViewById(R.id.next_show_title);
        TextView showChapter = nextEpisode.findViewById(R.id.next_show_chapter);
        TextView showInfo = nextEpisode.findViewById(R.id.next_show_info);
        ImageView img = nextEpisode.findViewById(R.id.next_show_image);


        RelativeLayout mBtnPlayNext = nextEpisode.findViewById(R.id.next_play_next_btn);
        // The play button and the countdown both start the same video with the same flags; they
        // differ only in the analytics event they send.
        mBtnPlayNext.setOnClickListener(view -> {
            AppUtils.playVideo(mContext, videoToPlay, false, true);
            GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent("content_menu", "play_next", "click", 0);
        });

        mCountdown = nextEpisode.findViewById(R.id.next_countdown);
        mCountdown.setOnClickListener(view -> {
            AppUtils.playVideo(mContext, videoToPlay, false, true);
            GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent("content_menu", "auto_play_next", "autoplay", 0);
        });

        TextView stopPlayNext = nextEpisode.findViewById(R.id.next_stop_next_play_btn);
        // Stops the countdown and hides both it and this button; nothing in this class makes them
        // visible again.
        stopPlayNext.setOnClickListener(view -> {
            mCountdown.stopCountdown();
            mCountdown.setVisibility(View.GONE);
            stopPlayNext.setVisibility(View.GONE);
            GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent("content_menu", "cancel_next", "click", 0);
        });


        title.setText(nextMovie.getTitle());
        showInfo.setText(nextMovie.getAbout());
        // Without an episode image Glide keeps the placeholder.
        String imageUrl = nextMovie.getMedia() != null && nextMovie.getMedia().getTypes() != null && nextMovie.getMedia().getTypes().getImageEpisode() != null
                ? ApiHelpers.buildImageUrl(nextMovie.getMedia().getTypes().getImageEpisode().getFile(), 200) : null;
        if (mContext != null) {
            try {
                // Loading through the application context keeps the request independent of the
                // activity lifecycle; any exception from Glide is printed and the image is left
                // unchanged.
                Glide.with(mContext.getApplicationContext()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).
                        placeholder(R.drawable.ph_black).
                        into(img);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //Used to alert to user that s/he can view the next episode
    @Override
    public void showNextChapter(int timer) {
        // Acts only for episodes, and only once until hideNextChapter runs; it selects the next
        // tab, hides the other panels, and forces the panel open by clearing the open flag before
        // calling expend.
        if (Enums.ContentType.fromInteger(mMovie.getEventTypeId()).equals(Enums.ContentType.Episode)) {
            if (!mNextChapterVisible) {
                mNextChapterVisible = true;
                mIsOverlayOpen = false;
                mNextChapter.setVisibility(View.VISIBLE);
                mNextTab.setVisibility(View.VISIBLE);
                mNextTab.setSelected(true);
                mRecommendTab.setSelected(false);
                mRecommendationScroll.setVisibility(View.GONE);
                mInfoTab.setSelected(false);
                mItemInfo.setVisibility(View.GONE);
                mTabs.setVisibility(View.VISIBLE);
                expend();
                // If the next-chapter response has not arrived yet, no countdown is started and
                // the timer value is dropped.
                if (mCountdown != null) {
                    mCountdown.startCountdown(timer);
                }
            }
        }
    }

    @Override
    public void hideNextChapter() {
        // After hiding the card, it calls toggleDisplay: if the panel is open it collapses, and if
        // it is closed the tabs are shown or hidden instead.
        if (mNextChapterVisible) {
            if (mCountdown != null) {
                mCountdown.stopCountdown();
            }
            mNextChapterVisible = false;
            mNextChapter.setVisibility(View.GONE);
            mNextTab.setVisibility(View.GONE);
            mNextTab.setSelected(false);
            toggleDisplay();
        }
    }

    @Override
    public void onBackClicked() {
        // Only sends the analytics event; closing the player is left to the caller.
        GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent("content_menu", "close_player", "click", 0);
    }

    @Override
    public boolean getIsDisplayed() {
        return mIsOverlayOpen;
    }

    @Override
    public void toggleDisplay() {
        // When the panel is open, it collapses the panel and hides the tabs 3000 ms later unless
        // the panel has reopened by then. When the panel is closed, hidden tabs are shown with the
        // same delayed hide, and visible tabs are hidden at once.
        if (mIsOverlayOpen) {
            AppUtils.collpaseViewHorizontal(mDataPanel, 1);
            mIsOverlayOpen = false;
            mHandler.postDelayed(() -> {
                if (!mIsOverlayOpen)
                    mTabs.setVisibility(View.GONE);
            }, 3000);
        } else {
            if (mTabs.getVisibility() == View.GONE) {
                mTabs.setVisibility(View.VISIBLE);
                mHandler.postDelayed(() -> {
                    if (!mIsOverlayOpen)
                        mTabs.setVisibility(View.GONE);
                }, 3000);
            } else {
                mTabs.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public View getView() {
        return mOverlay;
    }

    @Override
    public VideoEnums.OverlayDirection getDirection() {
        return mDirection;
    }

    @Override
    public void setWallaVideoPlayer(WallaPlayerViewController player) {
        mWallaPlayer = player;
    }
}
