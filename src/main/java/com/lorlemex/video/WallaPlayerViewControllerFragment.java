/*
 * Plays a playlist of video items in an Android fragment and places Fusion preroll, midroll and
 * postroll ads around each item's content. For each item, initItem fetches a JSON description from
 * the configured flvpl URL. That description gives the media URL, the ad break URLs, the subtitles
 * and a view-count URL, and onItemLoaded then begins the Preroll state. videoPlayBackDidFinish
 * moves the state machine from Preroll through Video and Postroll to the next item, while a
 * one-second timer polls the playing content for midroll positions. The shared fields
 * mPlayerState, mCurrentItemIndex, mCurrentItem and mLastPosition tie these paths together, and
 * initDefaultsParams must run before the view is created because init reads the item list.
 */
package com.lorlemex.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorlemex.fusionads.FusionAdListener;
import com.lorlemex.fusionads.FusionAdsManager;
import com.lorlemex.fusionads.VideoFusionAd;
import com.lorlemex.helpers.Fonts;
import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.helpers.retrofit_services.ServiceManager;
import com.lorlemex.logger.LogLevel;
import com.lorlemex.logger.Logger;
import com.lorlemex.shared.BaseMintApplication;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import mint.lib.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the media control for VideoControllerView and as the subtitle host for
 * SubtitlesController, and receives buffering updates from the prepared MediaPlayer.
 */
public class WallaPlayerViewControllerFragment extends Fragment implements MediaPlayer.OnBufferingUpdateListener, VideoControllerView.MediaPlayerControl, IVideoSubtitle {

    /**
     * The host activity must implement this interface, because onAttach casts the activity to it
     * and throws if the cast fails.
     */
    public static interface IWallaPlayerInterface {

        /**
         * Called from toggleFullScreen, so the host decides how to change the orientation.
         */
        public void onOrientationBtnClicked();

        /**
         * Receives the playlist index each time playVideo runs, whether or not that item actually
         * starts playing.
         */
        public void setCurrentVideoPosition(int currentVideo);

    }

    // ui
    private VideoControllerView mController;
    /**
     * The subtitle view inside the layout; setSubtitlesView can replace it while keeping its
     * place.
     */
    private View mSubtitlesView;
    private ProgressBar mProgressDialog;
    /**
     * Root of the inflated layout; every view lookup in this class goes through it.
     */
    private FrameLayout mRootView;
    private VideoView mVideoView;
    private BaseMintApplication mApp;
    private IWallaPlayerInterface mCallBack;

    // member
    private ArrayList<VideoItemWallaNews> mItemDataList;
    /**
     * Runs AdCheckTimerTask; onItemLoaded replaces it for each item, and init and onDestroy cancel
     * it.
     */
    private Timer mTimer;
    /**
     * Created in init on the thread that builds the view; timer, ad and dialog callbacks post
     * through it so that views are changed on that thread.
     */
    private Handler mHandler;
    private SubtitlesController mSubtitlesController;
    private FailoverMode mFailoverMode;
    /**
     * Parsed data of the item being played; it is null from initItem until the item's JSON
     * arrives, and check and onResume test for that.
     */
    private WallaPlayerItem mCurrentItem;
    /**
     * The ad that is loading or playing; it is marked IsAlreadyPlayed when its playback finishes.
     */
    private VideoAdItem mVideoAdItem;
    private VideoFusionAd mVideoFusionAd;
    private FusionAdsManager mAdsManager;

    /**
     * Index in mItemDataList of the item being played; completion and the error alert advance it,
     * and it wraps to 0 only when looping is on.
     */
    private int mCurrentItemIndex;
    /**
     * Content position in milliseconds. startVideoPlay seeks to it, the timer refreshes it while
     * content plays, and onPause reports it in seconds to the count URL.
     */
    private int mLastPosition;
    /**
     * Preroll, Video, Midroll or Postroll; it decides what videoPlayBackDidFinish does next and
     * whether overlays, taps and history apply.
     */
    private WallaPlayerState mPlayerState;

    private boolean mIsLoopPlaylist = false;
    /**
     * Index requested by the host; playVideo always starts this item, even when mPlayNextVideo is
     * false.
     */
    private int mStartIndex;
    /**
     * Stops the ad footer from opening the landing page more than once per ad; showVideoAd resets
     * it.
     */
    private boolean mAdClicked;
    /**
     * initItem sets it for each item, and the first content prepare clears it, so the resume
     * question is asked once per item and never for an ad.
     */
    private boolean mIsCheckForItemInHistory = false;

    private IVideoOverlayFragment mOverlay = null;
    private VideoEnums.OverlayDirection mOverlayDirection = null;
    /**
     * Captured in onPrepared so that the buffering listener can be attached.
     */
    private MediaPlayer mInnerMediaPlayer = null;

    private boolean mIsFullScreen = false;

    /**
     * When false, items after the start index still load but do not start playing.
     */
    private boolean mPlayNextVideo = true;

    private boolean mPlayAds = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching it to the container; the framework adds the returned root
        // itself.
        mRootView = (FrameLayout) inflater.inflate(R.layout.video_player_fragment, container, false);
        mController = new VideoControllerView(getActivity());

        // init reads mItemDataList and mStartIndex, so initDefaultsParams must already have run at
        // this point.
        init();
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement IWallaPlayerInterface fails here with a message
            // naming the activity.
            mCallBack = (IWallaPlayerInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IWallaPlayerInterface");
        }
    }

    /**
     * Installs at most one overlay, taken from mApp.mVideoOverlays at the item index that is
     * current on the first successful call; later calls only pass the new index to it. It returns
     * early when the list is missing, when the list has no entry at that index, when the entry is
     * not a fragment overlay or when the entry has no view.
     */
    private void setOverlay() {
        if (mOverlay == null) {
            if (mApp.mVideoOverlays == null)
                return;

            if (mApp.mVideoOverlays.size() <= mCurrentItemIndex)
                return;

            IVideoOverlay videoOverlay = mApp.mVideoOverlays.get(mCurrentItemIndex);

            // Overlays for the activity player are hosted by WallaPlayerViewController.
            if (!(videoOverlay instanceof IVideoOverlayFragment))
                return;

            VideoEnums.OverlayDirection direction = videoOverlay.getDirection();
            if (direction == null)
                direction = VideoEnums.OverlayDirection.Right;

            View view = videoOverlay.getView();

            if (view == null)
                return;

            mOverlay = (IVideoOverlayFragment) videoOverlay;
            mOverlayDirection = direction;
            mOverlay.setWallaVideoPlayer(this);

            LinearLayout layout = null;
            switch (mOverlayDirection) {
                case Top:
                    layout = (LinearLayout) mRootView.findViewById(R.id.overlayTop);
                    break;
                case Right:
                    layout = (LinearLayout) mRootView.findViewById(R.id.overlayRight);
                    break;
                case Bottom:
                    layout = (LinearLayout) mRootView.findViewById(R.id.overlayBottom);
                    break;
                case Left:
                    layout = (LinearLayout) mRootView.findViewById(R.id.overlayLeft);
                    break;
            }
            // The container is emptied first, so it holds only this overlay's view.
            layout.removeAllViews();
            // A View can have only one parent, so addView would throw IllegalStateException if the
            // view were still attached somewhere else.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);

            layout.addView(view);
            updateOverlayVisiblity();
        }

        // Runs on every call, including the calls after the overlay is installed, so the overlay
        // follows the playing item.
        mOverlay.setCurrentItem(mCurrentItemIndex);
    }

    /**
     * Shows the overlay's container only while content plays; in the ad states it is hidden. It
     * uses the same direction-to-container mapping as setOverlay.
     */
    private void updateOverlayVisiblity() {
        if (mOverlay != null && mOverlayDirection != null) {
            LinearLayout layout = null;
            switch (mOverlayDirection) {
                case Top:
                    layout = (LinearLayout) mRootView.findViewById(R.id.overlayTop);
                    break;
                case Right:
                    layout = (LinearLayout) mRootView.findViewById(R.id.overlayRight);
                    break;
                case Bottom:
                    layout = (LinearLayout) mRootView.findViewById(R.id.overlayBottom);
                    break;
                case Left:
                    layout = (LinearLayout) mRootView.findViewById(R.id.overlayLeft);
                    break;
            }

            if (mPlayerState == WallaPlayerState.Video)
                layout.setVisibility(View.VISIBLE);
            else
                layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops any further ad checks; clearing mVideoView afterwards lets a
        // pending ad callback see that the player has closed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        Logger.l("destroy player");
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses playback, stores the content progress in the history database and reports the
        // watch time to the item's count URL.
        setLoading(false);
        Logger.l("set loading false 3");
        mVideoView.pause();

        // set last position
        if (mPlayerState == WallaPlayerState.Video) {
            mLastPosition = mVideoView.getCurrentPosition();
            // History is written only for content, with the position and the duration both in
            // milliseconds.
            mApp.mPlayerHistoryDB.addToHistory(mItemDataList.get(mCurrentItemIndex).ItemID, mLastPosition, mVideoView.getDuration());
        }

        // count
        if (mCurrentItem != null && mCurrentItem.mVideoCountUrl != null && mLastPosition > 0) {
            String url = mCurrentItem.mVideoCountUrl;

            // During a preroll the placeholder becomes -1 instead of a time.
            if (mPlayerState == WallaPlayerState.Preroll) {
                url = url.replace("##TIME##", "-1");

            } else {
                int length = -1;

                try {
                    // The movie length in seconds comes from the URL's own movieLength parameter;
                    // a missing or non-numeric value leaves -1, and then no cap applies.
                    length = Integer.parseInt(Uri.parse(url).getQueryParameter("movieLength"));
                } catch (Exception ex) {

                }

                // Example: mLastPosition 95000 with movieLength=90 sends 90, and with no
                // movieLength it sends 95; integer division drops the milliseconds, so 95999 also
                // sends 95.
                if (length > 0 && mLastPosition / 1000 > length) {

                    url = url.replace("##TIME##", String.valueOf(length));
                } else {

                    url = url.replace("##TIME##", String.valueOf(mLastPosition / 1000));
                }
            }

            ServiceManager service = new ServiceManager();
            // The response is ignored, because the request exists only to record the view.
            service.fetchDataAsync(url, new ServiceManager.CallBack() {
                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setLoading(true);
        // Runs only when the player exists, is not playing and the item has loaded; content then
        // restarts through playVideo, which seeks back to mLastPosition.
        if (mVideoView != null && !mVideoView.isPlaying() && mCurrentItem != null) {
            // An ad that a pause interrupted is not resumed; finishing it moves the sequence on as
            // if the ad had ended.
            if (mPlayerState == WallaPlayerState.Preroll || mPlayerState == WallaPlayerState.Midroll || mPlayerState == WallaPlayerState.Postroll) {
                videoPlayBackDidFinish();
            } else if (mPlayerState == WallaPlayerState.Video) {
                playVideo();
            }
        }
    }

    /**
     * Must be called before the view is created, because it supplies the app object and the
     * playlist that init and every later step read. A null list shows the error alert at once.
     */
    public void initDefaultsParams(int startIndex, BaseMintApplication app) {
        mApp = app;

        try {
            mItemDataList = mApp.mVideoDataList;
        } catch (Exception ex) {

        }

        if (mItemDataList == null) {
            Log.e("wallavod", "Item data list is null");
            buildErrorAlert();
        }

        mStartIndex = startIndex;
    }

    public void init() {
        // Any timer from an earlier init is cancelled before the listeners are wired and the
        // starting item loads.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        mHandler = new Handler();
        // Uses Skip. buildErrorAlert moves to the next item for any mode except Stop.
        mFailoverMode = FailoverMode.Skip;

        // Example: with 4 items, a start index of 4 or -1 falls back to item 0.
        if (mStartIndex >= 0 && mStartIndex < mItemDataList.size()) {
            mCurrentItemIndex = mStartIndex;
        } else {
            mCurrentItemIndex = 0;
        }


        mSubtitlesView = mRootView.findViewById(R.id.subtitle);
        mVideoView = (VideoView) mRootView.findViewById(R.id.video_view);

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoPlayBackDidFinish();
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                // The player reports errors through this listener, and the handling is posted to
                // the handler's thread.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        Log.e("wallavod", String.format("video player error what=%d and extra=%d", what, extra));

                        //for preroll,midroll error continue to play
                        if (mPlayerState != WallaPlayerState.Video) {
                            // In any ad state the failed clip is dropped and the sequence
                            // continues; a content error instead shows the alert, whose OK button
                            // moves to the next item.
                            mp.reset();
                            videoPlayBackDidFinish();

                        } else {
                            // if is not midroll or pre,post roll for failure handling
                            buildErrorAlert();
                        }
                    }

                });

                // Returning true marks the error as handled, so VideoView does not also call the
                // completion listener.
                return true;

            }
        });

        // Taps toggle the controller and the overlay only while content plays; returning false
        // leaves the event unconsumed.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPlayerState == WallaPlayerState.Video) {
                    mController.toggleDisplay();
                    if (mOverlay == null)
                        return false;
                    else {
                        mOverlay.toggleDisplay();
                        return false;
                    }
                }

                return false;
            }
        });

        // Fires for ads and for content alike, since both load into the same VideoView.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // add another controller
                mController.setMediaPlayer(WallaPlayerViewControllerFragment.this);
                // The controller is bound to this fragment again on every prepare.
                mController.setAnchorView(mRootView);
                mInnerMediaPlayer = player;
                mInnerMediaPlayer.setOnBufferingUpdateListener(WallaPlayerViewControllerFragment.this);
                mInnerMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mediaPlayer) {

                    }
                });

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                        // check if video is in history and there is movement
                        if (mPlayerState == WallaPlayerState.Video && mIsCheckForItemInHistory) {
                            mIsCheckForItemInHistory = false;

                            try {
                                int pos = mApp.mPlayerHistoryDB.getItemPosition(mItemDataList.get(mCurrentItemIndex).ItemID);
                                if (pos > 0) {
                                    buildResumeAlert(pos);
                                }

                            } catch (Exception ex) {
                                Logger.l(ex);
                            }

                        }

                    }

                });

            }
        });

        initProgressDialog();
        initItem();

    }

    private void initItem() {
        // Resets the per-item state before the asynchronous fetch, so the timer and onResume see
        // no item until loadVideoDate's callback sets mCurrentItem.
        setLoading(true);
        mCurrentItem = null;
        mIsCheckForItemInHistory = true;
        mLastPosition = 0;

        // get video by category
        loadVideoDate(mItemDataList.get(mCurrentItemIndex));
    }

    /**
     * Fetches the item's JSON description and builds a WallaPlayerItem from it. Missing settings,
     * a missing URL template, a failed request or a JSONException each show the error alert.
     */
    private void loadVideoDate(final VideoItemInitData video) {
        // get flvpl url
        if (mApp.mFusionSettings == null) {
            Logger.l("fusion settings are null.");
            buildErrorAlert();

            return;
        }

        String flvplUrl = mApp.mFusionSettings.mFlvplUrl;
        String flvplLiveUrl = mApp.mFusionSettings.mFlvplLiveUrl;

        if (flvplUrl == null || flvplLiveUrl == null) {
            Logger.l("flvplurl is null.");
            buildErrorAlert();

            return;
        }

        String url;
        // Live items use the live template with the item id and the channel name; other items use
        // the on-demand template with the id alone.
        if (video.LiveChannelName != null && video.LiveChannelName.length() > 0)
            url = String.format(flvplLiveUrl, video.ItemID, video.LiveChannelName);
        else
            url = String.format(flvplUrl, video.ItemID);

        ServiceManager service = new ServiceManager();
        service.fetchDataAsync(url, new ServiceManager.CallBack() {
            @Override
            public void onSuccess(String data) {

                if (data != null) {
                    try {
                        // set video.
                        JSONObject jobj = new JSONObject(data);

                        String mediaUrl = null;

                        // The source key depends on the device class and on whether the API level
                        // is 14 or higher, which gives four possible keys; getString throws when
                        // the chosen key is absent.
                        if (GeneralUtils.isTablet(mApp.getApplicationContext())) {
                            if (isICSOrHigher()) {
                                mediaUrl = jobj.getString("video_src_ipad");

                            } else {
                                mediaUrl = jobj.getString("video_src_android_tablet");
                            }

                        } else {
                            if (isICSOrHigher()) {
                                mediaUrl = jobj.getString("video_src_iphone");

                            } else {
                                mediaUrl = jobj.getString("video_src_android_handset");
                            }
                        }

                        // check promotions
                        VideoPromotionsManager promotionManager = mPlayAds ? parsePromotions(jobj, video.MediaZone) : null;

                        // parse subtitles
                        SubtitleOptions subtitleOpions = parseSubtitles(jobj);

                        // parse count, movie length
                        String countLocation = jobj.getString("videoCount");
                        // getString on the line before throws for a missing videoCount, so this
                        // call always gets a string.
                        countLocation = prepareVideoCountUrl(countLocation);

                        // items.item is required here, while duration is optional and stays empty
                        // when it is absent.
                        JSONObject itemObj = jobj.getJSONObject("items").getJSONObject("item");
                        String length = "";

                        if (itemObj.has("duration"))
                            length = itemObj.getString("duration");

                        // The title banner shows the item's title from its video data.
                        if (itemObj.has("title"))
                            mItemDataList.get(mCurrentItemIndex).Title = itemObj.getString("title");

                        mCurrentItem = new WallaPlayerItem(mediaUrl, promotionManager, subtitleOpions, countLocation, length);
                        // Starts the item's ad and playback sequence.
                        onItemLoaded();

                    } catch (JSONException ex) {
                        buildErrorAlert();
                    }
                }
            }

            @Override
            public void onFail() {
                buildErrorAlert();
            }
        });
    }

    /**
     * Appends tracking parameters to the count URL and leaves ##TIME## as the timeKey for onPause
     * to fill. A null device id becomes mint_nouid, a null location an empty string and a null
     * version 0.0. Example: device id abc and version 2.1 add
     * &tuid=mint_abc&l=&playerVersion=2.1&timeKey=##TIME##&unique_slot=0 followed by a random
     * client_id.
     */
    private String prepareVideoCountUrl(String countLocation) {
        if (countLocation == null)
            return countLocation;

        String tuid = GeneralUtils.getUniqueDeviceID(mApp);
        if (tuid == null)
            tuid = "mint_nouid";
        else
            tuid = "mint_" + tuid;

        // A new UUID is generated every time an item loads.
        String clientId = UUID.randomUUID().toString();
        String loc = mItemDataList.get(mCurrentItemIndex).Location;

        if (loc == null)
            loc = "";

        String version = GeneralUtils.getAppVersion(mApp);

        if (version == null)
            version = "0.0";

        countLocation += "&tuid=" + tuid + "&l=" + loc + "&playerVersion=" + version + "&timeKey=##TIME##&unique_slot=0&client_id=" + clientId;

        return countLocation;
    }

    private void onItemLoaded() {
        // The previous item's subtitles stop before any new controller is created.
        if (mSubtitlesController != null)
            mSubtitlesController.stopSubtitle();
        if (mCurrentItem.mSubtitleOptions != null)
            mSubtitlesController = new SubtitlesController(mCurrentItem.mSubtitleOptions, this);

        // Starts the Preroll state: either the first preroll ad loads or, when no ad is found, the
        // content plays at once.
        mPlayerState = WallaPlayerState.Preroll;

        setOverlay();
        // The previous item's timer stops, so only this item's ticks run.
        if (mTimer != null) mTimer.cancel();
        mTimer = new Timer("AdsTimer");
        // Ticks on the Timer's own thread, starting 5 s after the item loads and repeating every
        // 1 s; each tick's check runs on the main thread.
        mTimer.schedule(new AdCheckTimerTask(), 5000, 1000);

        if (mCurrentItem.mPromotions != null)
            mVideoAdItem = mCurrentItem.mPromotions.checkVideoAdWithType(0);

        if (mVideoAdItem != null) {
            new LoadVideoAd().execute(mVideoAdItem);
        } else {
            mPlayerState = WallaPlayerState.Video;
            playVideo();
        }
    }

    private void playVideo() {
        // The requested start item always plays; a later item plays only when mPlayNextVideo is
        // set.
        if (mStartIndex == mCurrentItemIndex) {
            startVideoPlay();
        } else if (mPlayNextVideo)
            startVideoPlay();
        else
            // just need to set the loading off, since it has been set on previous item
            setLoading(false);

        if (mCallBack != null)
            mCallBack.setCurrentVideoPosition(mCurrentItemIndex);
    }

    private void startVideoPlay() {
        // Hides the ad footer, shows the title and the overlay, then loads the content and seeks
        // to mLastPosition. That is 0 for a new item and the saved position after a midroll or a
        // resume.
        mRootView.findViewById(R.id.footer).setVisibility(View.GONE);

        // set titles
        setVideoTitle();
        updateOverlayVisiblity();

        mVideoView.setVideoURI(Uri.parse(mCurrentItem.mMediaUrl));
        mVideoView.seekTo(mLastPosition);
        mVideoView.start();
    }

    private void setVideoTitle() {
        final TextView tv = (TextView) mRootView.findViewById(R.id.video_title_text);
        String title = mItemDataList.get(mCurrentItemIndex).Title;
        // The fixed prefix is 12 characters long, so the color span covers 0 to 12 and the bold
        // font span covers the title after it.
        SpannableString text = new SpannableString("עכשיו מנגן: " + title);
        ForegroundColorSpan textColor = new ForegroundColorSpan(Color.parseColor("#EB2330"));
        text.setSpan(textColor, 0, 12, 0);


        if (title != null && !title.isEmpty())
            text.setSpan(Fonts.getInstance(mApp).mAlmonBold, 12, text.length(), 0);

        tv.setText(text);
        tv.setVisibility(View.VISIBLE);

        // The banner hides itself 10000 ms after it appears.
        final Handler h = new Handler();
        h.postDelayed(new Runnable() { // hide the title after the delay
            public void run() {
                tv.setVisibility(View.GONE);
            }
        }, 10000);
    }

    private void initProgressDialog() {
        // Looks up the loading bar only once; setLoading does nothing until this has run.
        if (mProgressDialog != null)
            return;

        mProgressDialog = (ProgressBar) mRootView.findViewById(R.id.loading_layout);
    }

    /**
     * Asks whether to continue from the stored position in milliseconds. Yes seeks there and No
     * keeps the current position; the dialog cannot be cancelled, so one of the buttons has to be
     * chosen.
     */
    private void buildResumeAlert(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.video_resume_alert)
                .setCancelable(false)
                .setPositiveButton(R.string.video_resume_yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mVideoView != null)
                                    mVideoView.seekTo(position);
                            }
                        });
                    }
                });

        builder.setNegativeButton(R.string.video_resume_no, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The OK button advances to the next item and restarts it from Preroll. Any exception while
     * the dialog is built is swallowed, and then nothing advances.
     */
    private void buildErrorAlert() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.video_error_alert)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setLoading(false);
                                    if (mFailoverMode != FailoverMode.Stop) {
                                        // go to next one
                                        mCurrentItemIndex++;

                                        // Example: on the last of 3 items the index becomes 3.
                                        // With looping it wraps to 0; otherwise nothing more
                                        // loads.
                                        if (mCurrentItemIndex >= mItemDataList.size()) {
                                            if (!mIsLoopPlaylist)
                                                return;

                                            mCurrentItemIndex = 0;
                                        }

                                        mPlayerState = WallaPlayerState.Preroll;
                                        initItem();

                                    }
                                }

                            });

                        }
                    });

            builder.create().show();
        } catch (Exception ex) {

        }

    }


    /**
     * Shows or hides the loading bar; it does nothing before initProgressDialog has run and
     * swallows any exception.
     */
    private void setLoading(boolean value) {
        try {
            if (mProgressDialog == null)
                return;

            if (value)
                mProgressDialog.setVisibility(View.VISIBLE);
            else
                mProgressDialog.setVisibility(View.GONE);
        } catch (Exception ex) {

        }

    }

    /**
     * Advances the state machine when a clip ends, fails or is skipped; each case decides whether
     * another ad loads or which clip plays next.
     */
    private void videoPlayBackDidFinish() {
        switch (mPlayerState) {
            // Preroll: the finished ad is marked as played and the manager is asked again with 0,
            // so preroll ads follow one another until it returns null, and then content starts.
            case Preroll:
                setLoading(true);
                if (mVideoAdItem != null)
                    mVideoAdItem.IsAlreadyPlayed = true;

                if (mCurrentItem.mPromotions != null)
                    mVideoAdItem = mCurrentItem.mPromotions.checkVideoAdWithType(0);
                else
                    mVideoAdItem = null;

                if (mVideoAdItem != null) {
                    new LoadVideoAd().execute(mVideoAdItem);
                } else {
                    mPlayerState = WallaPlayerState.Video;
                    playVideo();
                }

                break;

            // Midroll: content resumes at mLastPosition, which showVideoAd stored when the midroll
            // began.
            case Midroll:
                setLoading(true);
                if (mVideoAdItem != null)
                    mVideoAdItem.IsAlreadyPlayed = true;

                mVideoAdItem = null;
                mPlayerState = WallaPlayerState.Video;
                playVideo();

                break;

            // Video: the content has ended, so its resume entry is removed and the recursive call
            // runs the Postroll case right away.
            case Video:
                // remove from history
                mApp.mPlayerHistoryDB.removeFromHistory(mItemDataList.get(mCurrentItemIndex).ItemID);
                mPlayerState = WallaPlayerState.Postroll;
                videoPlayBackDidFinish();

                break;

            // Postroll: post ads follow one another in the same way, queried with
            // TIMESTAMP_POSTROLL; when none is left the next item loads.
            case Postroll:
                if (mVideoAdItem != null)
                    mVideoAdItem.IsAlreadyPlayed = true;

                if (mCurrentItem.mPromotions != null)
                    mVideoAdItem = mCurrentItem.mPromotions.checkVideoAdWithType(VideoPromotionsManager.TIMESTAMP_POSTROLL);
                else
                    mVideoAdItem = null;

                if (mVideoAdItem != null) {
                    setLoading(true);

                    new LoadVideoAd().execute(mVideoAdItem);
                } else {
                    mCurrentItemIndex++;

                    if (mCurrentItemIndex >= mItemDataList.size()) {
                        if (!mIsLoopPlaylist)
                            return;

                        mCurrentItemIndex = 0;
                    }

                    mPlayerState = WallaPlayerState.Preroll;
                    initItem();
                }

                break;
            default:
                break;
        }
    }


    /**
     * Polls once a second while content plays. It keeps mLastPosition current and starts a midroll
     * when the manager returns an ad for the current position.
     */
    private class AdCheckTimerTask extends TimerTask {

        @Override
        public void run() {
            // The timer's thread only schedules the check; it runs on the main thread.
            mHandler.post(this::check);
        }

        private void check() {
            // If onDestroy cleared mVideoView, it is looked up again from the root view.
            if (mVideoView == null) {
                mVideoView = (VideoView) mRootView.findViewById(R.id.video_view);
            }

            if (mVideoView == null)
                return;

            if (mCurrentItem == null)
                return;

            if (mPlayerState != WallaPlayerState.Video)
                return;

            if (!mVideoView.isPlaying())
                return;

            // Content is playing at this point, so the loading bar is hidden.
            setLoading(false);

            mLastPosition = mVideoView.getCurrentPosition();

            if (mCurrentItem.mPromotions == null)
                return;


            try {
                // The query uses the position in milliseconds. A returned ad switches the state to
                // Midroll before loading, which makes later ticks return early until content
                // resumes.
                mVideoAdItem = mCurrentItem.mPromotions.checkVideoAdWithType(mVideoView.getCurrentPosition());

                if (mVideoAdItem != null) {
                    mPlayerState = WallaPlayerState.Midroll;
                    new LoadVideoAd().execute(mVideoAdItem);
                }
            } catch (Exception ex)
            {
                Logger.l(ex);
            }
        }

    }

    /**
     * Builds a FusionAdsManager for each given ad item off the main thread; the ad comes back
     * through the listener, not through the task's result.
     */
    private class LoadVideoAd extends AsyncTask<VideoAdItem, Void, VideoFusionAd> {

        @Override
        protected VideoFusionAd doInBackground(VideoAdItem... params) {
            for (VideoAdItem adItem : params) {
                try {
                    mAdsManager = new FusionAdsManager(mItemDataList.get(mCurrentItemIndex), adItem.Url, mApp, mApp.mFusionSettings, false, adItem.BreakNumber, adItem.MediaZone, adItem.Space, new FusionAdListener() {
                        @Override
                        public void LoadAd(final VideoFusionAd videoAd) {
                            // Called on this task's thread, inside the manager's constructor: the
                            // views are touched on the main thread.
                            mHandler.post(() -> {
                                // A player closed while the ad loaded has nothing to go on with.
                                if (mVideoView == null) return;
                                // A null ad leaves nothing to show, so the sequence moves on as if
                                // the ad had played.
                                if (videoAd == null) { // continue to play
                                    videoPlayBackDidFinish();

                                } else {
                                    mVideoFusionAd = videoAd;
                                    showVideoAd();
                                    Logger.updateVisualLog(LogLevel.Ads, "VideoAd", "Ad id: " + mVideoFusionAd.AdID + ", Ad type: " + mVideoFusionAd.AdSpace);
                                }
                            });
                        }
                    });


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(VideoFusionAd result) {

        }
    }

    // public methods
    @Override
    public View getSubtitlesView() {
        return mSubtitlesView;
    }

    @Override
    public void setSubtitlesView(View view) {
        // Swaps the subtitle view in place: the new view goes into the same parent at the old
        // view's child index, so it keeps its position among its siblings. The current view must
        // have a ViewGroup parent.
        ViewGroup viewGroup = (ViewGroup) mSubtitlesView.getParent();
        int topIndex = viewGroup.indexOfChild(mSubtitlesView);

        viewGroup.removeView(mSubtitlesView);

        mSubtitlesView = view;
        viewGroup.addView(mSubtitlesView, topIndex);
    }

    /**
     * Switches the VideoView to the ad clip and shows the footer with the ad text; completion or
     * an error then returns to videoPlayBackDidFinish in the current ad state.
     */
    private void showVideoAd() {
        if (mVideoView == null)
            return;

        // store the content position a midroll interrupts; other ads keep the item's own position
        if (mPlayerState == WallaPlayerState.Midroll)
            mLastPosition = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
        mAdClicked = false;

        final VideoFusionAd videoAd = mVideoFusionAd;

        // The impression is counted before playback starts.
        videoAd.countAdView(mApp);

        // Removing the media controller keeps the standard playback controls off the ad.
        mVideoView.setMediaController(null);
        mVideoView.setVideoURI(Uri.parse(videoAd.VideoUrl));

        mRootView.findViewById(R.id.footer).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.video_title_text).setVisibility(View.GONE);
        updateOverlayVisiblity();

        ((TextView) mRootView.findViewById(R.id.footer_text)).setText(videoAd.VideoText);
        // A tap on the footer opens the landing page in a browser once per ad; an empty landing
        // URL makes the footer do nothing.
        mRootView.findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAdClicked)
                    return;

                if (TextUtils.isEmpty(videoAd.LandingPageUrl))
                    return;

                mAdClicked = true;

                try {
                    videoAd.countAdClick(mApp);

                    Uri url = Uri.parse(videoAd.LandingPageUrl);
                    Intent browser = new Intent(Intent.ACTION_VIEW);
                    browser.setData(url);
                    startActivity(browser);

                } catch (Exception ex) {
                    Logger.l(ex);
                }
            }
        });

        mVideoView.start();
    }

    private boolean isHoneycombOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Decides which source key loadVideoDate reads, with API level 14 as the threshold.
     */
    private boolean isICSOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    // MediaPlayerControl methods
    @Override
    public void start() {
        mVideoView.start();
    }

    @Override
    public void pause() {
        mVideoView.pause();
    }

    @Override
    public int getDuration() {
        // Returns 0 once onDestroy has cleared mVideoView, so the controller can still query it.
        if (mVideoView == null)
            return 0;

        return mVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        if (mVideoView == null)
            return 0;

        return mVideoView.getCurrentPosition();
    }

    @Override
    public WallaPlayerState getPlayerState() {
        return mPlayerState;
    }

    @Override
    public void seekTo(int i) {
        mVideoView.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * Buffering progress is only logged in onBufferingUpdate, so the controller always sees 0.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    @Override
    public void toggleFullScreen() {
        // The host handles the change and reports the new mode back through setIsFullScreen.
        if (mCallBack != null)
            mCallBack.onOrientationBtnClicked();
    }

    /**
     * The host calls this after the mode changes, so the controller can refresh its full-screen
     * display.
     */
    public void setIsFullScreen(boolean isFullScreen) {
        this.mIsFullScreen = isFullScreen;

        if (mController != null)
            mController.updateFullScreen();
    }

    public void setCurrentVideo(int currentItem) {
        // Sets the index one below the target and then finishes the current clip. From Video, or
        // from Postroll with no post ad, the Postroll branch adds 1 and loads the target. Example:
        // setCurrentVideo(3) sets 2 and loads index 3, and setCurrentVideo(0) with 5 items sets 3
        // and loads index 4.
        int tmpVal = currentItem - 1;
        if (tmpVal < 0) {
            mCurrentItemIndex = mItemDataList.size() - 2;
        } else if (tmpVal >= mItemDataList.size())
            mCurrentItemIndex = 0;
        else
            mCurrentItemIndex = tmpVal;

        // Subtitles of the item being left stop before the switch.
        if (mSubtitlesController != null)
            mSubtitlesController.stopSubtitle();

        videoPlayBackDidFinish();
    }

    /**
     * False plays the content without its Fusion breaks.
     */
    public void setPlayAds(boolean value) {
        mPlayAds = value;
    }

    /**
     * playVideo checks this for every item after the start index.
     */
    public void setPlayNextVideo(boolean value) {
        mPlayNextVideo = value;
    }

    /**
     * Lets completion and the error alert wrap from the last item back to index 0.
     */
    public void setLoopPlaylist(boolean loop) {
        mIsLoopPlaylist = loop;
    }

    /**
     * Fills the ad URL template. RANDOM_NUMBER becomes an integer from 1 to 10000000, every
     * occurrence of vast becomes json, MEDIA_ZONE becomes the given zone, and the app version is
     * appended as a further query parameter.
     */
    private String normalizeFusioUrl(String url, String mediaZone) {
        url = url.replace("RANDOM_NUMBER", Integer.toString((int) (Math.random() * 10000000 + 1)));
        url = url.replace("vast", "json");
        url = url.replace("MEDIA_ZONE", mediaZone);
        url += "&app_version=" + GeneralUtils.getAppVersion(mApp);

        return url;
    }

    /**
     * Builds the pre, mid and post ad lists from the item JSON. A malformed entry is skipped on
     * its own, and any other failure keeps the lists as filled so far.
     */
    private VideoPromotionsManager parsePromotions(final JSONObject jobj, final String mediaZone) {
        ArrayList<VideoAdItem> preList = new ArrayList<VideoAdItem>();
        ArrayList<VideoAdItem> midList = new ArrayList<VideoAdItem>();
        ArrayList<VideoAdItem> postList = new ArrayList<VideoAdItem>();

        try {

            // Midroll start times from items.item.add_break_points.bp, read as ints in array
            // order.
            ArrayList<Integer> adMidIndex = new ArrayList<Integer>();

            if (jobj.has("items")) {
                JSONObject items = jobj.getJSONObject("items");

                if (items.has("item")) {
                    JSONObject itemObj = items.getJSONObject("item");

                    if (itemObj.has("add_break_points")) {
                        JSONObject bpObj = itemObj.getJSONObject("add_break_points");

                        if (bpObj.has("bp")) {
                            JSONArray bpArray = bpObj.getJSONArray("bp");

                            for (int i = 0; i < bpArray.length(); i++) {
                                JSONObject urlObj;

                                try {
                                    urlObj = bpArray.getJSONObject(i);
                                    int time = urlObj.getInt("time");
                                    adMidIndex.add(time);
                                } catch (Exception ex) {

                                }
                            }
                        }
                    }
                }
            }

            if (jobj.has("fusion")) {
                JSONObject fusion = jobj.getJSONObject("fusion");

                // pre
                if (fusion.has("pre")) {
                    JSONObject pre = fusion.getJSONObject("pre");

                    if (pre.has("url")) {
                        JSONArray preArray = pre.getJSONArray("url");

                        for (int i = 0; i < preArray.length(); i++) {
                            String urlString = "";
                            try {
                                urlString = preArray.getString(i);
                                urlString = normalizeFusioUrl(urlString, mediaZone);
                                // Every preroll gets time 0 and break number 1.
                                preList.add(new VideoAdItem(urlString, 0, 1, mediaZone, "pre"));

                            } catch (Exception ex) {

                            }

                        }
                    }
                }

                // mid
                if (fusion.has("mid")) {
                    JSONObject mid = fusion.getJSONObject("mid");

                    if (mid.has("url")) {
                        JSONArray midArray = mid.getJSONArray("url");

                        for (int i = 0; i < midArray.length(); i++) {
                            String urlString;
                            int time;

                            try {
                                urlString = midArray.getString(i);
                                urlString = normalizeFusioUrl(urlString, mediaZone);

                                try {
                                    // The i-th mid URL takes the i-th break-point time, and URLs
                                    // beyond the number of break points end the loop. Example: 3
                                    // URLs with 2 times give two midrolls, numbered 1 and 2.
                                    if (i >= adMidIndex.size())
                                        break;

                                    time = adMidIndex.get(i);

                                } catch (Exception ex) {
                                    break;
                                }

                                midList.add(new VideoAdItem(urlString, time, i + 1, mediaZone, "mid"));

                            } catch (Exception ex) {

                            }

                        }
                    }
                }

                // post
                if (fusion.has("post")) {
                    JSONObject post = fusion.getJSONObject("post");

                    if (post.has("url")) {
                        JSONArray postArray = post.getJSONArray("url");

                        for (int i = 0; i < postArray.length(); i++) {
                            String urlString = "";
                            int breakNumber = 1;
                            try {
                                urlString = postArray.getString(i);
                                urlString = normalizeFusioUrl(urlString, mediaZone);

                                // Post ads continue the break numbering: after mids numbered up to
                                // 2 they get 3, with only prerolls they get 2, and with no other
                                // ads they get 1. Each gets time -1.
                                if (midList.size() > 0)
                                    breakNumber = midList.get(midList.size() - 1).BreakNumber + 1;
                                else if (preList.size() > 0)
                                    breakNumber = 2;

                                postList.add(new VideoAdItem(urlString, -1, breakNumber, mediaZone, "post"));

                            } catch (Exception ex) {

                            }

                        }
                    }
                }
            }
        } catch (Exception ex) {

        }

        return new VideoPromotionsManager(preList, midList, postList);
    }

    /**
     * Collects title and source pairs from subtitles.subtitle, skipping any entry that lacks
     * either one; the entry at array index 0 is created with true as its third argument. An absent
     * block gives an empty list.
     */
    private SubtitleOptions parseSubtitles(final JSONObject jobj) {
        ArrayList<SubtitleType> list = new ArrayList<SubtitleType>();

        try {
            if (jobj.has("subtitles")) {
                JSONObject subtitles = jobj.getJSONObject("subtitles");

                if (subtitles.has("subtitle")) {
                    JSONArray subtitleArray = subtitles.getJSONArray("subtitle");
                    JSONObject subtitleObj;

                    for (int i = 0; i < subtitleArray.length(); i++) {
                        try {
                            String title;
                            String url;

                            subtitleObj = subtitleArray.getJSONObject(i);
                            title = subtitleObj.getString("title");
                            url = subtitleObj.getString("src");
                            list.add(new SubtitleType(title, url, (i == 0)));
                        } catch (Exception ex) {

                        }

                    }
                }
            }
        } catch (Exception ex) {

        }

        return new SubtitleOptions(list, 0);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        // Registered in onPrepared; it only logs the percentage.
        Log.d("wallaplayer", "buffering : " + i);
    }
}
