/*
 * Application subclass that sets up process-wide state and shares it through a static instance.
 * onCreate initialises Mobile Ads, stores the instance and the shared-preferences wrapper, and
 * creates the logger, so getInstance and getSharedPrefs return null before it runs. Many public
 * mutable fields hold app-wide settings and video or ad state for other components to read and
 * write. All analytics calls go through one lazily created Google Analytics tracker. A static flag
 * records whether an activity is visible, based on what activities report through activityResumed
 * and activityPaused. restartApplication relaunches the launch activity and ends the process.
 */
package com.lorlemex.shared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorlemex.fusionads.FusionSettings;
import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.logger.Logger;
import com.lorlemex.video.IVideoOverlay;
import com.lorlemex.video.PlayerHistoryDB;
import com.lorlemex.video.VideoItemWallaNews;

import java.util.ArrayList;
import java.util.HashMap;

import mint.lib.R;

public class BaseMintApplication extends MultiDexApplication  {


	public static final String KEY_SCREEN_NAME = "screen_name";
	public static final String EVENT_SCREEN_VIEW = "screenView";

	/**
	 * Public mutable settings shared across the app; nothing here synchronises access, so writers
	 * and readers must agree on threads themselves.
	 */
	public FusionSettings mFusionSettings = null;
	public PlayerHistoryDB mPlayerHistoryDB = null;
	public View mVideoPlayerProgressView = null;
	public ArrayList<IVideoOverlay> mVideoOverlays = null;
	public ArrayList<VideoItemWallaNews> mVideoDataList = null;
	/**
	 * Starts at 5; this class never reads it.
	 */
	public int mBackgroundTimeout = 5;
	public HashMap<String, String> mAdsExtraParams = new HashMap<String,String>();
	public boolean mIsFusionOn = true;
	/**
	 * Initialised to 0 here but set to -1 in onCreate, so readers after startup see -1 until
	 * someone assigns a real size.
	 */
	public int mOriginialMraidAdWidth = 0;
	public int mOriginialMraidAdHeight = 0;
	public boolean mIsForceUpdate = false;
	public boolean mIsFabIconOn = false;
	public boolean mIsFabIconNoHeaderOn = false;
	public boolean mChromecastOn = true;
	public boolean mIxvinoOn = true;
	public Logger mLogger;
	/**
	 * Assigned in onCreate; before that, getInstance returns null.
	 */
	private static BaseMintApplication MINT_APPLICATION_INSTANCE;
	/**
	 * Protected so subclasses can reach the same wrapper that getSharedPrefs returns.
	 */
	protected static WallaSharedPreferences WALLA_SHARED_PREFS;

	/**
	 * Holds only the last report: activityResumed sets it and activityPaused clears it.
	 */
	private static boolean activityVisible;


	// Tracker
	private Tracker mTracker;

	@Override
	public void onCreate()
	{

		// Called first so the framework's own setup finishes before Mobile Ads and the shared
		// state are set up.
		super.onCreate();
		MobileAds.initialize(getApplicationContext());
        // Published before the preferences and logger are created, so getInstance is non-null
        // while they are being built.
        MINT_APPLICATION_INSTANCE = this;
        WALLA_SHARED_PREFS = WallaSharedPreferences.getInstance(this);
        mOriginialMraidAdWidth = -1;
        mOriginialMraidAdHeight = -1;
        mLogger = new Logger(BaseMintApplication.this);

	}

    public static BaseMintApplication getInstance() {
        return MINT_APPLICATION_INSTANCE;
    }

	/**
	 * Sends a single event whose category and action are both wallaId and whose label is the value
	 * GeneralUtils.getUniqueDeviceID returns.
	 */
	public void sendDeviceId(){
		getTracker().send(new HitBuilders.EventBuilder()
				.setCategory("wallaId")
				.setAction("wallaId")
				.setLabel(GeneralUtils.getUniqueDeviceID(this))
				.build());
	}

	private void setGoogleAnalyticsTracker(){
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		// To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
		mTracker = analytics.newTracker(R.xml.global_tracker);
	}

	/**
	 * Creates the tracker on first use, so every send method shares one tracker built from
	 * R.xml.global_tracker.
	 */
	private Tracker getTracker(){
		if(mTracker == null) {
			setGoogleAnalyticsTracker();
		}
		return mTracker;
	}

	public void sendGoogleAnalyticsPageView(String name){
			// The screen name stays set on the tracker, so later hits from this tracker also carry
			// it until another page view changes it.
			getTracker().setScreenName(name);
			getTracker().send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void sendGoogleAnalyticsEvent(String category, String action, String label, long amount){
		getTracker().send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(amount)
				.build());
	}

    /**
     * Note the mapping: timingName goes to the builder's variable, timingValueLabel to its label,
     * and timingMillis to its value.
     */
    public void sendGoogleAnalyticsTimingEvent(String category,String timingName, String timingValueLabel, long timingMillis){
       getTracker().send(new HitBuilders.TimingBuilder()
               .setCategory(category)
               .setLabel(timingValueLabel)
               .setVariable(timingName)
               .setValue(timingMillis)
               .build());
    }

	public void sendCustomParams(String param, boolean state){
		// The & prefix makes a raw measurement-protocol parameter name; for example, ("cd3", true)
		// sets &cd3 to "true" on the tracker, and it applies to later hits, not just one.
		getTracker().set("&" + param, String.valueOf(state));
	}

	public static final String WALLA_PUSH_NOTIFICATION_TOKEN = "Walla_Push_Notification_Token";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so classes from secondary dex files can load
		// before any code needs them.
		MultiDex.install(this);
	}

	public WallaSharedPreferences getSharedPrefs(){return WALLA_SHARED_PREFS;}


	/**
	 * Hook for showing a network error dialog from the player; the base implementation does nothing.
	 * @param activity
	 * @param continueAction - action to resume playback
	 */
	public boolean showWallaPlayerNetworkErrorDialog(Activity activity, Runnable continueAction){
		return false;
	}

	/**
	 * Static, so it can be read without the application instance.
	 */
	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}

	public void restartApplication(){
		Intent mStartActivity = this.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(this.getBaseContext().getPackageName());
		// NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK removes
		// the existing activities from that task.
		mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(mStartActivity);
		// Ends the current process after the launch is requested, so the launch activity comes up
		// in a new process where all static state, including the singleton, is rebuilt.
		System.exit(0);
	}
}
