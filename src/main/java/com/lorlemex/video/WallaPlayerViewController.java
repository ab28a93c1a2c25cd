package com.lorlemex.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlemex.shared.BaseMintApplication;

import java.util.ArrayList;

import mint.lib.R;

/**
 * The full-screen player. It plays the intent's items through WallaPlayerViewControllerFragment and
 * hosts the overlay that the caller put in BaseMintApplication.mVideoOverlays: a tap toggles it, back
 * tells it, and near the end of the item it shows the next chapter with its countdown. A new intent
 * (the overlay's play-next and recommendations) plays its items in the same player.
 */
public class WallaPlayerViewController extends Activity implements WallaPlayerViewControllerFragment.IWallaPlayerInterface {

    private BaseMintApplication mApp;
    private WallaPlayerViewControllerFragment mPlayer;
    private IVideoOverlayActivity mOverlay;
    private FrameLayout mOverlayContainer;
    private final Handler mHandler = new Handler();
    private boolean mIsFusionOn;
    /**
     * Read as the caller sends it; the bundled ad SDK is not driven from the player.
     */
    private boolean mIsIxvinoOn;
    /**
     * Seconds before the end at which the next chapter shows; -1 when the settings give none.
     */
    private int mTimeToShowNextChapter;
    /**
     * Seconds of the next chapter's countdown.
     */
    private int mTimeToPlayNextChapter;

    private final Runnable mNextChapterCheck = new Runnable() {
        @Override
        public void run() {
            checkNextChapter();
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walla_player);
        mApp = BaseMintApplication.getInstance();
        mOverlayContainer = (FrameLayout) findViewById(R.id.player_overlay);
        findViewById(R.id.player_fragment_container).setOnClickListener(v -> {
            if (mOverlay != null)
                mOverlay.toggleDisplay();
        });
        play(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        play(intent);
    }

    private void play(Intent intent) {
        ArrayList<VideoItemInitData> items = intent.getParcelableArrayListExtra("item_list");
        mIsFusionOn = intent.getBooleanExtra("fusion", false);
        mIsIxvinoOn = intent.getBooleanExtra("ixvino", false);
        mTimeToShowNextChapter = intent.getIntExtra("time_to_show_next_chapter", -1);
        mTimeToPlayNextChapter = intent.getIntExtra("time_to_play_next_chapter", 0);

        // The fragment reads its items from the application, as VideoItemWallaNews.
        ArrayList<VideoItemWallaNews> dataList = new ArrayList<>();
        if (items != null) {
            for (VideoItemInitData item : items) {
                VideoItemWallaNews data = new VideoItemWallaNews(item.ItemID, item.MediaZone);
                data.MediaID = item.MediaID;
                data.Location = item.Location;
                data.LiveChannelName = item.LiveChannelName;
                data.ContentUrl = item.ContentUrl;
                data.IxvinoMediaZone = item.IxvinoMediaZone;
                dataList.add(data);
            }
        }
        mApp.mVideoDataList = dataList;

        setOverlay();

        mPlayer = new WallaPlayerViewControllerFragment();
        mPlayer.initDefaultsParams(0, mApp);
        mPlayer.setPlayAds(mIsFusionOn);
        getFragmentManager().beginTransaction().replace(R.id.player_fragment_container, mPlayer).commit();
    }

    /**
     * Takes the overlay the caller left for this item and places its view at the overlay's edge.
     */
    private void setOverlay() {
        mOverlayContainer.removeAllViews();
        mOverlay = null;
        if (mApp.mVideoOverlays == null || mApp.mVideoOverlays.isEmpty()
                || !(mApp.mVideoOverlays.get(0) instanceof IVideoOverlayActivity))
            return;

        mOverlay = (IVideoOverlayActivity) mApp.mVideoOverlays.get(0);
        mOverlay.setWallaVideoPlayer(this);
        View view = mOverlay.getView();
        if (view == null)
            return;
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);

        VideoEnums.OverlayDirection direction = mOverlay.getDirection() != null ? mOverlay.getDirection() : VideoEnums.OverlayDirection.Right;
        FrameLayout.LayoutParams params;
        switch (direction) {
            case Top:
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
                break;
            case Bottom:
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                break;
            case Left:
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT);
                break;
            default:
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
                break;
        }
        mOverlayContainer.addView(view, params);
    }

    /**
     * Like the fragment's own overlays, the overlay shows only while the content plays. Near the end
     * of the content it shows the next chapter, and hides it again when the position leaves that zone.
     */
    private void checkNextChapter() {
        if (mPlayer == null || mOverlay == null)
            return;

        boolean isContent = mPlayer.getPlayerState() == WallaPlayerState.Video;
        mOverlayContainer.setVisibility(isContent ? View.VISIBLE : View.GONE);

        int duration = mPlayer.getDuration();
        if (!isContent || duration <= 0 || mTimeToShowNextChapter < 0)
            return;

        int secondsLeft = (duration - mPlayer.getCurrentPosition()) / 1000;
        if (secondsLeft < mTimeToShowNextChapter)
            mOverlay.showNextChapter(mTimeToPlayNextChapter);
        else
            mOverlay.hideNextChapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.post(mNextChapterCheck);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mNextChapterCheck);
    }

    @Override
    public void onBackPressed() {
        if (mOverlay != null)
            mOverlay.onBackClicked();
        super.onBackPressed();
    }

    @Override
    public void onOrientationBtnClicked() {
        boolean toFullScreen = getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        setRequestedOrientation(toFullScreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mPlayer.setIsFullScreen(toFullScreen);
    }

    @Override
    public void setCurrentVideoPosition(int currentVideo) {
        // The player plays the one item of its intent: no playlist position to follow.
    }
}
