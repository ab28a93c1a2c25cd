/*
 * Builds ad requests through the Google Mobile Ads publisher APIs and turns native custom-template
 * responses into WallaAd objects. The constructor reads the app version, carrier name and screen
 * width once, then seeds one shared PublisherAdRequest.Builder with custom targeting that every
 * later request reuses; each register method adds a slot_name for its space just before building.
 * Inline banners and interstitials go straight to the caller through listeners, while
 * registerForAds loads a custom template ad, flattens its text assets into a JSON payload and
 * dispatches on ADTYPE to a Parse method, each of which first fills the shared fields through
 * ParseBaseFusionAd. Every ad unit ID is the media zone followed by the space name, and top-space
 * ads that do not call the floating ad are kept in a list that suppresses a later floating
 * request.
 */
package com.solledex.ads;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.Correlator;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.lorlemex.logger.LogLevel;
import com.lorlemex.logger.Logger;
import com.lorlemex.shared.WallaSharedPreferences;
import com.solledex.ads.enums.ContentType;
import com.solledex.ads.enums.Orientation;
import com.solledex.ads.enums.WallaAdType;
import com.solledex.ads.enums.WallaAdWebViewType;
import com.solledex.ads.listeners.FullscreenAdListener;
import com.solledex.ads.listeners.WallaAdListener;
import com.solledex.ads.objects.CubeWallaAd;
import com.solledex.ads.objects.EruptsAd;
import com.solledex.ads.objects.PremiumAd;
import com.solledex.ads.objects.StaticWallaAd;
import com.solledex.ads.objects.WallaAd;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one media zone; its request builder and Correlator are shared by every
 * request it makes, so targeting added at any point stays on all requests built after it.
 */
public class AdLayout {

	/* Extra param keys */
	public static final String EXTRA_PARAM_KEY_AD_UNIT = "adUnit";
	/**
	 * Keys meant for the extraParams map; init turns every entry of that map into a custom
	 * targeting pair.
	 */
	public static final String EXTRA_PARAM_KEY_CATEGORY_ID = "category_id";
	public static final String EXTRA_PARAM_KEY_EXCLUSIVE = "exclusive";
	public static final String EXTRA_PARAM_KEY_VERTICAL_NAME = "vertical_name";

	/* Fusion Constants */
	public static final String FUSION_DEFAULT_HOST = "adserver.example";
	public static final String FUSION_PREF_NAME = "fusion";

	public static final String PREF_FUSION_COOKIE = "fusion_cookie";

	/**
	 * Space names: each is appended to the media zone to form an ad unit ID, and a few of them are
	 * compared against in the register methods.
	 */
	public static final String SPACE_MOBILE_APP_EXIT_SPONSORSHIP = "Exit_Sponsership";

	public static final String SPACE_MOBILE_APP_STRIP_CATEGORY = "category_strip_mobile_app";
	public static final String SPACE_MOBILE_APP_STRIP_KIDUM = "kidum_strip_mobile_app";
	public static final String SPACE_MOBILE_APP_STRIP_VERTICAL = "vertical_strip_mobile_app";
	public static final String SPACE_MOBILE_APP_LOGO = "logo_mobile_app";
	public static final String SPACE_MOBILE_APP_BRAND_STRIP = "brand_strip_mobile_app";
	public static final String SPACE_MOBILE_APP_TOP = "top_mobile_app";
	public static final String SPACE_MOBILE_APP_BRANDING_STRIP = "branding_strip_mobile_app";
	public static final String SPACE_MOBILE_APP_BRANDING_STRIP_LIVE_GAMES = "livegames_branding_strip_mobile_app";
	public static final String SPACE_MOBILE_APP_SPONSORSHIP = "sponsorship_mobile_app";
	public static final String SPACE_MOBILE_APP_BRANDING_STRIP_VERTICAL = "vertical_brand_strip_mobile_app";
	public static final String SPACE_MOBILE_APP_FLOATING = "floating_mobile_app";
	public static final String SPACE_MOBILE_APP_NATIVE_FEED_AD = "native_feed_ad";
	public static final String SPACE_MOBILE_APP_NATIVE_COMMENT_AD = "native_comment_ad";
	public static final String SPACE_MOBILE_APP_NATIVE_MAIL = "native_mail_mobile_app";
	public static final String SPACE_TABLET_APP_SPONSORSHIP = "sponsorship_tablet_app";
	public static final String SPACE_MOBILE_APP_INTERSTITIAL = "interstitial_mobile_app";

	/**
	 * Keys read from the payload that getWallaAd builds from the template's asset names, so each
	 * must equal an asset name for its value to be found.
	 */
	private static final String FUSION_ATTR_AD_EXPOSURE_URL = "VIEWREPORT";
	private static final String FUSION_ATTR_CLOSE_BTN_URL = "CLOSEBTNURL";
	private static final String FUSION_ATTR_ADSERVER = "ADSRV";
	private static final String FUSION_ATTR_ADID = "ADID";
	private static final String FUSION_ATTR_ADURL = "ADURL_01";
	/**
	 * Read as an int into AdHeight by ParseBaseFusionAd and as a string into ItemsContainerHight
	 * by ParsePremiumAd.
	 */
	private static final String FUSION_ATTR_HEIGHT = "HEIGHT_01";
	private static final String FUSION_ATTR_WIDTH = "WIDTH_01";
	private static final String FUSION_ATTR_FULLSCREEN = "FULLSCREEN";
	private static final String FUSION_ATTR_ADTYPE = "ADTYPE";
	private static final String FUSION_ATTR_CONTENTTYPE = "CONTENTTYPE";
	private static final String FUSION_ATTR_PAYLOAD = "Payload";
	public static final String FUSION_ATTR_CLICKURL = "CLICKURL";
	public static final String FUSION_ATTR_SKIP = "SKIP";
	private static final String FUSION_ATTR_CLICKREPORT = "CLICKREPORT";
	private static final String FUSION_ATTR_ORIENTATION = "ORIENTATION";

	/* Fusion Attributes */
	private static final String FUSION_ATTR_CONTENT_ID = "CONTENTID";
	/**
	 * Read as an int for premium ads (DelayTimeRemoveSeconds) but as a string for erupts ads
	 * (CloseDelayTime).
	 */
	private static final String FUSION_ATTR_DELAYTIME = "DELAYTIME";
	private static final String FUSION_ATTR_BGCOLOR = "BGCOLOR";
	private static final String FUSION_ATTR_TITLEURL = "TITLEURL";

	/* Google DFP fields */
	private static final String FUSION_ATTR_GOOGLE_BANNER_SIZE = "ADSIZECONSTANTANDROID";
	private static final String FUSION_ATTR_GOOGLE_BANNER_ADUNIT = "ADMODADUNITIDANDROIDBANNER";

	private static final String FUSION_ATTR_FACEBOOK_PLACEMNET_ID = "FBPLACEMENTIDANDROID";
	private static final String FUSION_ATTR_FACEBOOK_BANNER_SIZE = "ADSIZECONSTANTANDROID";

	private static final String FUSION_ATTR_LOCATION_EXLUSIVE_NAME = "EXCLUSIVENAME";
	private static final String FUSION_ATTR_LOCATION_SHOW_DISTANCE = "SHOWDISTANCE";

	/* Premium ad attributes */
	private static final String FUSION_ATTR_PREMIUM_TITLE_BG_COLOR = "TITLEBGCOLOR";
	private static final String FUSION_ATTR_PREMIUM_ICON_URL = "ICONBTNURL";
	private static final String FUSION_ATTR_PREMIUM_ICON_HIGH = "HEIGHTFROMTOPPRECENT";
	/**
	 * Also read by ParseEruptsAd into DelayShowTime.
	 */
	private static final String FUSION_ATTR_PREMIUM_SHOW_TIME = "DELAYTIMESHOW";
	private static final String FUSION_ATTR_PREMIUM_HIDE_TIME = "DELAYTIMEHIDE";
	private static final String FUSION_ATTR_PREMIUM_LOOP_TIMES = "LOOPTIMES";
	private static final String FUSION_ATTR_PREMIUM_ITEMS_NO = "NUMBEROFITEMS";
	public static final String FUSION_ATTR_PREMIUM_CLOSE_AD_URL = "CLOSTAPEURL";
	public static final String FUSION_ATTR_PREMIUM_CLOSE_X_URL = "CLOSXEURL";
	public static final String FUSION_ATTR_PREMIUM_EXPAND_URL = "EXPANDURL";
	public static final String FUSION_ATTR_PREMIUM_COLLAPS_URL = "COLLAPSEURL";
	/**
	 * Filled with 1 to 12 by ParsePremiumAd, e.g. 3 gives CLICK3.
	 */
	public static final String FUSION_ATTR_PREMIUM_CLICK_FORMAT = "CLICK%d";

	private static final String FUSION_VIEW_REPORT_FORMAT = "%s/%s";
	private static final String FUSION_CLICK_REPORT_FORMAT = "%s/%s";

	Application mApp;
	public String mMediaZone;

	/**
	 * Top-space ads whose CallFloating is false; once it holds any entry, registerForAds answers a
	 * floating request with null without loading. Nothing in this class removes entries.
	 */
	private ArrayList<WallaAd> mCurrentWallaAdsList;

	boolean IsDataLoaded;

	private String mAppVersion;
	private String mCellularProvider;
	/**
	 * Always 320 or 360: the device width in dp snapped down to one of these two; it picks the
	 * inline banner size set and is sent as prefered_width.
	 */
	private float mDpWidth;

	/**
	 * Shared by every request from this instance, so pairs added to it stay on all later requests.
	 */
	public PublisherAdRequest.Builder mAdRequestBuilder;

	/**
	 * Copied onto every ad that getWallaAd parses.
	 */
	String Affiliate = "";
	/**
	 * Holds the loader of the most recent registerForAds call; each call replaces it.
	 */
	AdLoader adLoader;

	boolean mIsLoadAsync = true;
	boolean mIsLoadAdIfNull = false;
	/**
	 * Ampersand-separated group IDs sent as a list under geo_group; null sends no geo_group.
	 */
	private String mGeoGroupsIds;
	private HashMap<String, String> mExtraParams;
	/**
	 * One Correlator per instance, set on every interstitial and on inline banners that share it.
	 */
	private Correlator mCorrelator;

	/**
	 * Same as the full constructor with no geo groups.
	 */
	public AdLayout(String mediaZone, Application app, boolean isLoadAsync, boolean isLoadAdIfNull, HashMap<String, String> extraParams) {
		this(mediaZone, app, isLoadAsync, isLoadAdIfNull, extraParams, null);
	}

	public AdLayout(String mediaZone, Application app, boolean isLoadAsync, boolean isLoadAdIfNull, HashMap<String, String> extraParams, String mGeoGroupsIds) {
		init(mediaZone, app, isLoadAsync, isLoadAdIfNull, extraParams, mGeoGroupsIds);

	}

	private void init(String mediaZone, Application app, boolean isLoadAsync, boolean isLoadAdIfNull, HashMap<String, String> extraParams, String geoGroupsIds) {

		mIsLoadAsync = isLoadAsync;
		mIsLoadAdIfNull = isLoadAdIfNull;

		mMediaZone = mediaZone;
		mGeoGroupsIds = geoGroupsIds;

		mCorrelator = new Correlator();
		if (extraParams == null) {
			mExtraParams = new HashMap<String, String>();
		} else {
			// The map is cloned so that putting ad_test into it below leaves the caller's map
			// unchanged.
			mExtraParams = (HashMap<String, String>) extraParams.clone();
		}

		mApp = app;
		try {
			// Any failure looking up the package info leaves the version empty instead of aborting
			// construction.
			mAppVersion = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0).versionName;
		} catch (Exception e1) {
			mAppVersion = "";
		}

		// get cellular network operator name
		{
			// The operator name is lower-cased and URL-encoded, e.g. "My Net" becomes "my+net"; a
			// null name or an encoding failure leaves it empty.
			TelephonyManager manager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
			mCellularProvider = manager.getNetworkOperatorName();
			if (mCellularProvider != null) {

				try {
					mCellularProvider = mCellularProvider.toLowerCase();
					mCellularProvider = URLEncoder.encode(mCellularProvider, "utf-8");
				} catch (UnsupportedEncodingException e) {
					mCellularProvider = "";
				}
			} else {
				mCellularProvider = "";
			}
		}

		IsDataLoaded = false;

		DisplayMetrics dm = mApp.getResources().getDisplayMetrics();
		// Width in dp is pixels over density, e.g. 1080 px at density 3.0 gives 360 and keeps 360,
		// while 480 px at density 1.5 gives 320 and keeps 320; anything under 360 falls to 320.
		float dpWidth = dm.widthPixels / dm.density;
		mDpWidth = 320;
		if (dpWidth >= 360) {
			mDpWidth = 360;
		}

		// Base targeting that every request from this instance carries.
		PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
		builder.addCustomTargeting("mobile", "1");
		builder.addCustomTargeting("app_version", mAppVersion);
		builder.addCustomTargeting("prefered_width", String.valueOf(mDpWidth));
		{
			// getIdentifier returns 0 when the app defines no string named app_name_dfp, and then
			// app_name is not sent.
			int resId = mApp.getApplicationContext().getResources().getIdentifier("app_name_dfp", "string", app.getPackageName());
			if (resId > 0) {
				builder.addCustomTargeting("app_name", mApp.getApplicationContext().getString(resId));
			}

		}

		// The ad_tester_v2 preference adds ad_test=true to the copied extras before they are
		// turned into targeting.
		Boolean mIsTester = WallaSharedPreferences.getInstance(mApp).getPrefBoolean("ad_tester_v2", false);
		if (mIsTester) {
			mExtraParams.put("ad_test", "true");
		}
		for (Map.Entry<String, String> entry : mExtraParams.entrySet()) {
			builder.addCustomTargeting(entry.getKey(), entry.getValue());
		}

		if (mGeoGroupsIds != null) {
			// e.g. "12&34" is sent as the list [12, 34].
			List<String> geoGroupIdsList = new ArrayList<String>(Arrays.asList(mGeoGroupsIds.split("&")));
			builder.addCustomTargeting("geo_group", geoGroupIdsList);
		}

		mAdRequestBuilder = builder;
		mCurrentWallaAdsList = new ArrayList<WallaAd>();
	}

	/**
	 * Null or empty keys and values are dropped silently. The pair goes onto the shared builder,
	 * so it affects every request built afterwards, not only the next one; returns this for
	 * chaining.
	 */
	public AdLayout addExtraParams(String key, String value) {
		if (key != null && !key.isEmpty() && value != null && !value.isEmpty()) {
			mAdRequestBuilder.addCustomTargeting(key, value);
		}
		return this;
	}

	public void removeExtraParam(String key) {
	}

	/**
	 * Hides the container on error and shares the correlator.
	 */
	public void registerForAdsInline(final WallaAdListener listener, final String space, final ViewGroup container,
			final Context context) {
		registerForAdsInline(listener, space, container, context, true, true);
	}

	public void registerForAdsInline(final WallaAdListener listener, final String space, final ViewGroup container,
			final Context context, final boolean hideContainerOnError, final boolean shareAdViewCorrelator) {

		// Without a context no view can be built, so the call returns and the listener hears
		// nothing.
		if (context == null) {
			return;
		}
		final PublisherAdView adView = new PublisherAdView(context);
		// Only when the correlator is not shared is the container cleared first; a shared call
		// leaves views already in the container in place.
		if (shareAdViewCorrelator) {
			adView.setCorrelator(mCorrelator);
		} else {
			container.removeAllViews();
		}
		// Brand-strip spaces get only three small sizes; contains() lets any space name holding
		// brand_strip_mobile_app match, while the vertical branding strip needs an exact match.
		if (space.equals(SPACE_MOBILE_APP_BRANDING_STRIP_VERTICAL) || space.contains(SPACE_MOBILE_APP_BRAND_STRIP)) {
			adView.setAdSizes(new AdSize(67, 28), new AdSize(52, 27), new AdSize(63, 45));
		} else {
			// At 360 dp the 360-wide sizes are also allowed; at 320 dp the set is limited to
			// banner, large banner and small sizes, with FLUID in both sets.
			if (mDpWidth >= 360) {
				adView.setAdSizes(AdSize.BANNER, new AdSize(360, 50), new AdSize(360, 100), // large
						new AdSize(320, 170), new AdSize(233, 191), new AdSize(360, 170),// rec
						new AdSize(67, 28), new AdSize(63, 45), new AdSize(52, 27),

						AdSize.FLUID);
			} else {
				adView.setAdSizes(AdSize.BANNER, AdSize.LARGE_BANNER, new AdSize(320, 170), // rec
						new AdSize(67, 28), new AdSize(52, 27),
						AdSize.FLUID);
			}
		}

		// e.g. media zone "zone/" and space "top_mobile_app" give the ad unit
		// "zone/top_mobile_app".
		adView.setAdUnitId(String.format("%s%s", mMediaZone, space));
		adView.setAppEventListener(new AppEventListener() {
			@Override
			public void onAppEvent(String name, String info) {
			}
		});

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);

				// The container is hidden only when hideContainerOnError is set, then the listener
				// is told of the failure.
				printAdFailureErrorInDebug(errorCode, context.getClass().getSimpleName() + "/" + space);

				if (container != null && hideContainerOnError) {
					container.setVisibility(View.GONE);
				}

				if (listener != null) {
					listener.onAdFailedToLoad();
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// A listener that reports a wrong position drops the loaded ad: it is not added to
				// the container and onAdLoaded is not called.
				if (listener != null && listener.checkPosition() == false) {
					Log.e("Ads walla", "onAdLoaded, wrong position, return");
					return;
				}

				// The parent check keeps the view from being added twice, since addView throws for
				// a view that already has a parent.
				if (container != null && adView.getParent() == null) {
					container.addView(adView);
					container.setVisibility(View.VISIBLE);
				}

				if (listener != null) {
					listener.onAdLoaded(adView);
				}

			}
		});

		// slot_name is put on the shared builder right before build so this request carries this
		// space.
		mAdRequestBuilder.addCustomTargeting("slot_name", space);
		adView.loadAd(mAdRequestBuilder.build());
	}

	private void printAdFailureErrorInDebug(int errorCode, String adspace) {
	}

	/**
	 * With justLoadAd the loaded ad is handed to listener.onAdLoaded for the caller to show;
	 * otherwise it is shown as soon as it loads and the listener only hears onAdClosed. A null
	 * context reports onAdLoaded(null) at once.
	 */
	public void registerForInterstitialAd(final FullscreenAdListener listener, final String space, Context context,
			final boolean justLoadAd) {

		if (context != null) {

			final PublisherInterstitialAd mPublisherInterstitialAd = new PublisherInterstitialAd(context);
			mPublisherInterstitialAd.setAdUnitId(String.format("%s%s", mMediaZone, space));
			mPublisherInterstitialAd.setCorrelator(mCorrelator);
			final Context innerContext = context;
			mPublisherInterstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					if (justLoadAd) {
						listener.onAdLoaded(mPublisherInterstitialAd);
					} else {
						mPublisherInterstitialAd.show();
					}

				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);

					printAdFailureErrorInDebug(errorCode, innerContext.getClass().getSimpleName() + "/" + space);

					// A failure reaches the caller through the same callbacks as the normal path:
					// onAdLoaded(null) in load-only mode, onAdClosed otherwise.
					if (justLoadAd) {
						listener.onAdLoaded(null);
					} else {
						listener.onAdClosed();
					}
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// In load-only mode onAdClosed is not forwarded from here.
					if (justLoadAd == false) {
						listener.onAdClosed();
					}
				}

			});

			mAdRequestBuilder.addCustomTargeting("slot_name", space);
			mPublisherInterstitialAd.loadAd(mAdRequestBuilder.build());

		} else {
			if (listener != null) {
				listener.onAdLoaded(null);
			}
		}

	}

	/**
	 * Loads one native custom template ad for the space, using the template ID chosen from adType,
	 * and reports the parsed ad, or null on a load or parse failure, through listener.loadAd. An
	 * empty parse result, from an ad type with no parse case or a rejected ad, calls nothing.
	 */
	public void registerForAds(final WallaAdListener listener, final WallaAdType adType, final String space) {
		Log.d("Ads walla call : ", "ad " + space);
		// a cached top ad that does not call the floating ad suppresses the floating request
		if (space.equals(SPACE_MOBILE_APP_FLOATING)) {
			// The shortcut needs a listener; with none the request is still made.
			if (mCurrentWallaAdsList != null && !mCurrentWallaAdsList.isEmpty() && mCurrentWallaAdsList.get(0).CallFloating == false
					&& listener != null) {
				listener.loadAd(null);
				return;
			}
		}
		// Each call builds a new loader; only ads of the template ID for adType reach the loaded
		// callback.
		adLoader = new AdLoader.Builder(
				mApp.getApplicationContext(),
				String.format("%s%s", mMediaZone, space))
				.forCustomTemplateAd(
						AdLayout.this.getTemplateIdForType(adType),
						new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
							@Override
							public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
								Log.d("Ads walla arrive", "ad " + space);
								final WallaAdListener innerListener = listener;
								List<WallaAd> adList = AdLayout.this.getWallaAd(ad, space);

								if (adList != null && adList.size() > 0) {
									WallaAd currentAd = adList.get(0);

									// Only top-space ads that do not call the floating ad are
									// cached, which is what the floating check above reads.
									if (space.equals(SPACE_MOBILE_APP_TOP) && !currentAd.CallFloating) {
										mCurrentWallaAdsList.add(currentAd);
									}

									if (innerListener != null && space == currentAd.AdSpace) {
										innerListener.loadAd(adList.get(0));
									}
								} else if (adList == null && innerListener != null) {
									innerListener.loadAd(null);
								}
							}
						},
						new NativeCustomTemplateAd.OnCustomClickListener() {
							@Override
							public void onCustomClick(NativeCustomTemplateAd ad,
													  String assetName) {

							}
						}
				)
				.withAdListener(new AdListener() {
					// Any load failure reports null so the caller is not left waiting.
					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.d("Ad walla fail : ", "ad " + space);
						if (listener != null) {
							listener.loadAd(null);
						}
					}
				})
				.build();

		// Same as for inline banners: slot_name is set on the shared builder just before this
		// build.
		mAdRequestBuilder.addCustomTargeting("slot_name", space);
		adLoader.loadAd(mAdRequestBuilder.build());
	}

	/**
	 * Every asset's text is copied into one JSON object keyed by asset name, so the Fusion
	 * attribute names must match the template's asset names. A missing or unknown ADTYPE gives
	 * null. Ad types with no case here give an empty list.
	 */
	private ArrayList<WallaAd> getWallaAd(NativeCustomTemplateAd ad, String space) {
		// Each case parses its type, stamps type, affiliate and space onto the result and adds it
		// only if the parser returned non-null, so the list holds at most one ad.
		final String mediaZone = mMediaZone;
		try {
			ArrayList<WallaAd> adsList = new ArrayList<WallaAd>();
			JSONObject payload = new JSONObject();
			// Every asset is stored as text, so later getInt calls parse numbers from strings,
			// e.g. "250" gives 250.
			for (String key : ad.getAvailableAssetNames()) {
				payload.put(key, ad.getText(key).toString());
			}

			// The orientation only changes the result for the interstitial type.
			final WallaAdType adType = ConvertFusionAdTypeStrToEnum(payload.getString(FUSION_ATTR_ADTYPE),
					getOrientation(payload));

			switch (adType) {
				case Cube:
					final CubeWallaAd cubeWallaAd = ParseCubeAd(payload, mediaZone, space);
					if (cubeWallaAd != null) {
						cubeWallaAd.AdType = WallaAdType.Cube;
						cubeWallaAd.Affiliate = Affiliate;
						cubeWallaAd.AdSpace = space;
						adsList.add(cubeWallaAd);
					}
					break;
				case BrandStrip:
					final StaticWallaAd brandStripAd = ParseBrandStripAd(payload, mediaZone, space);

					if (brandStripAd != null) {
						brandStripAd.AdType = WallaAdType.BrandStrip;
						brandStripAd.Affiliate = Affiliate;
						brandStripAd.AdSpace = space;
						adsList.add(brandStripAd);
					}
					break;
				case PremiumAd:
					final PremiumAd premiumAd = ParsePremiumAd(payload, mediaZone, space);

					if (premiumAd != null) {
						premiumAd.AdType = WallaAdType.PremiumAd;
						premiumAd.Affiliate = Affiliate;
						premiumAd.AdSpace = space;
						adsList.add(premiumAd);
					}
					break;
				case Erupts:
					final EruptsAd eruptsAd = ParseEruptsAd(payload, mediaZone, space);
					if (eruptsAd != null) {
						eruptsAd.AdType = WallaAdType.Erupts;
						eruptsAd.Affiliate = Affiliate;
						eruptsAd.AdSpace = space;
						adsList.add(eruptsAd);
					}
					break;
				case Static:
					// static ads: only the premium strip content type is handled
					final String adContentType = payload.getString(FUSION_ATTR_CONTENTTYPE);
					if (adContentType.equalsIgnoreCase("Premium_Strip")) {
						final PremiumAd premiumStripAd = ParsePremiumAd(payload, mediaZone, space);
						// The parsed ad must also carry PREMIUM_STRIP as its ContentType, as set
						// by ParseBaseFusionAd through ContentType.parse.
						if (premiumStripAd != null
								&& premiumStripAd.ContentType == ContentType.PREMIUM_STRIP) {
							premiumStripAd.AdType = WallaAdType.Static;
							premiumStripAd.Affiliate = Affiliate;
							premiumStripAd.AdSpace = space;
							adsList.add(premiumStripAd);
						}
					}

					break;
			}

			if (!adsList.isEmpty()) {
				// The ad keeps the native ad object it came from.
				WallaAd currentAd = adsList.get(adsList.size() - 1);
				currentAd.DFPNativeCustomTemplateAd = ad;

				if (currentAd != null) {
					Logger.updateVisualLog(LogLevel.Ads, "AdLayout",
							"Ad id: " + currentAd.AdID + ", Ad type: " + currentAd.AdSpace);
				}
			}

			return adsList;

		} catch (JSONException | IllegalArgumentException e) {
		}
		return null;
	}

	/**
	 * Maps each ad type to the template ID given to forCustomTemplateAd; several types share an
	 * ID, such as the floating types with Cube and Static. Types without a case return an empty
	 * ID.
	 */
	private String getTemplateIdForType(WallaAdType adType) {
		String templateId = "";
		switch (adType) {
			case BrandStrip:
				templateId = "10021305";
				break;
			case PremiumAd:
				templateId = "10020225";
				break;
			case Erupts:
				templateId = "10019865";
				break;
			case Video:
			case VideoVast:
				templateId = "10020585";
				break;
			case Floating:
			case FloatingRich:
			case FloatingSmall:
				templateId = "10021065";
				break;
			case Cube:
			case Static:
				templateId = "10021065";
				break;
			case Sponsorship:
			case FullScreenLandscape:
			case FullScreenPortrait:
				templateId = "10020825";
				break;
			case SponsoredArticle:
				templateId = "10021185";
				break;
		}

		return templateId;
	}

	/**
	 * Falls back to Consts.DEFAULT_ORIENTATION when ORIENTATION is absent or is neither portrait
	 * nor landscape; case is ignored, so "LANDSCAPE" gives Landscape.
	 */
	private Orientation getOrientation(JSONObject payload) {
		Orientation res = Consts.DEFAULT_ORIENTATION;
		try {
			if (payload.has(AdLayout.FUSION_ATTR_ORIENTATION)) {
				String sOrientation = payload.getString(AdLayout.FUSION_ATTR_ORIENTATION);
				if (sOrientation.toLowerCase().equals("portrait")) {
					res = Orientation.Portrait;
				} else if (sOrientation.toLowerCase().equals("landscape")) {
					res = Orientation.Landscape;
				}
			}
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Fills the fields every ad type shares. Nothing is set unless CONTENTTYPE is present, and an
	 * exception stops the parse where it happened, keeping the fields set so far; the callers then
	 * decide from AdID or the image URL whether to keep the ad.
	 */
	private void ParseBaseFusionAd(WallaAd ad, JSONObject payload) {
		try {
			if (payload.has(FUSION_ATTR_CONTENTTYPE)) {
				ad.ContentType = ContentType.parse(payload
						.getString(FUSION_ATTR_CONTENTTYPE));

				// The content type decides whether a web view is used and what it loads: URL and
				// ANIGIF load a file URL, HTML and MRAID load inline markup, and IMAGE needs no
				// web view. PREMIUM_STRIP, GOOGLE and FACEBOOK leave the web view fields as they
				// were.
				switch (ad.ContentType) {
					case URL:
						ad.IsWebView = true;
						ad.WebViewType = WallaAdWebViewType.File;
						break;
					case IMAGE:
						ad.IsWebView = false;
						ad.WebViewType = WallaAdWebViewType.None;
						break;
					case HTML:
						ad.IsWebView = true;
						ad.WebViewType = WallaAdWebViewType.HTML;
						break;
					case ANIGIF:
						ad.IsWebView = true;
						ad.WebViewType = WallaAdWebViewType.File;
						break;
					case MRAID:
						ad.IsWebView = true;
						ad.WebViewType = WallaAdWebViewType.MRAID;
						break;
					case PREMIUM_STRIP:
						ad.ContentType = ContentType.PREMIUM_STRIP;
						break;
					case GOOGLE:
						ad.ContentType = ContentType.GOOGLE;
						break;
					case FACEBOOK:
						ad.ContentType = ContentType.FACEBOOK;
						break;
				}

				// Report URLs are built only when ADSRV is present, joining server and path with a
				// slash, e.g. ADSRV "srv" and VIEWREPORT "v/1" give "srv/v/1". The SKIP close URL
				// is built only when CLICKREPORT is present too.
				if (payload.has(FUSION_ATTR_ADSERVER)) {
					if (payload.has(FUSION_ATTR_AD_EXPOSURE_URL)) {
						ad.AdViewUrl = String
								.format("%s/%s",
										payload.getString(FUSION_ATTR_ADSERVER),
										payload.getString(FUSION_ATTR_AD_EXPOSURE_URL));
					}

					if (payload.has(FUSION_ATTR_CLICKREPORT)) {
						if (payload.has(FUSION_ATTR_CLICKREPORT)) {
							String clickReport = payload.getString(FUSION_ATTR_CLICKREPORT);
							ad.AdClickUrl = String.format("%s/%s",
									payload.getString(FUSION_ATTR_ADSERVER),
									clickReport);
						}

						if (payload.has(FUSION_ATTR_SKIP)) {
							String skip = payload.getString(FUSION_ATTR_SKIP);
							ad.AdCloseUrl = String.format("%s/%s",
									payload.getString(FUSION_ATTR_ADSERVER),
									skip);
						}
					}
				}

				if (payload.has(FUSION_ATTR_CLICKURL)) {
					ad.LandingPageUrl = payload
							.getString(FUSION_ATTR_CLICKURL);
				}

				// File types take their URL from ADURL_01 and clear the markup; HTML and MRAID
				// take markup from Payload and clear the URL, so only one source is set.
				if (ad.WebViewType != WallaAdWebViewType.None) {
					if (ad.WebViewType == WallaAdWebViewType.File) {
						ad.IsWebView = true;
						if (payload.has(FUSION_ATTR_ADURL)) {
							ad.WebViewUrl = payload.getString(FUSION_ATTR_ADURL);
						}

						ad.WebViewHtml = null;
					} else if (ad.WebViewType == WallaAdWebViewType.HTML || ad.WebViewType == WallaAdWebViewType.MRAID) {
						ad.IsWebView = true;
						if (payload.has(FUSION_ATTR_PAYLOAD)) {
							ad.WebViewHtml = payload
									.getString(FUSION_ATTR_PAYLOAD);
						}

						ad.WebViewUrl = null;
					}
				} else {
					ad.IsWebView = false;
				}

				// AdID is set to null when absent; brand strip, premium and non-network cube
				// parsing reject an ad whose AdID is null.
				if (payload.has(FUSION_ATTR_ADID)) {
					ad.AdID = payload.getString(FUSION_ATTR_ADID);
				} else {
					ad.AdID = null;
				}

				// A leading # is added when missing, e.g. "ff0000" becomes "#ff0000"; a value
				// Color.parseColor rejects, such as "#zzz", becomes "#000000".
				if (payload.has(FUSION_ATTR_BGCOLOR)) {
					String bgColor = payload.getString(FUSION_ATTR_BGCOLOR);
					if (!bgColor.startsWith("#")) {
						bgColor = "#" + bgColor;
					}
					try {
						Color.parseColor(bgColor);
					} catch (Exception ex) {
						bgColor = "#" + "000000"; // default black
					}
					ad.BgColor = bgColor;
				}

				// getInt parses the text value; a non-numeric value throws and ends the base parse
				// here, skipping width and fullscreen.
				if (payload.has(FUSION_ATTR_HEIGHT)) {
					ad.AdHeight = payload.getInt(FUSION_ATTR_HEIGHT);
				}

				if (payload.has(FUSION_ATTR_WIDTH)) {
					ad.AdWidth = payload.getInt(FUSION_ATTR_WIDTH);
				}

				// Only the exact text "True" counts; "true" gives false.
				if (payload.has(FUSION_ATTR_FULLSCREEN)) {
					ad.IsFullScreen = payload.getString(
							FUSION_ATTR_FULLSCREEN).equals("True");
				}

			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Needs both an AdID and an ADURL_01 image URL; without either it returns null.
	 */
	private StaticWallaAd ParseBrandStripAd(JSONObject payload, String mediaZone, String layoutName) {
		StaticWallaAd brandStripAd = null;
		try {
			brandStripAd = new StaticWallaAd();
			brandStripAd.Layout = layoutName;
			brandStripAd.MediaZone = mediaZone;

			ParseBaseFusionAd(brandStripAd, payload);

			if (brandStripAd.AdID == null) {
				return null;
			}

			if (payload.has(FUSION_ATTR_ADURL)) {
				brandStripAd.ImageUrl = payload.getString(FUSION_ATTR_ADURL);
			}

			if (payload.has(FUSION_ATTR_CONTENT_ID)) {
				brandStripAd.ContentID = payload.getString(FUSION_ATTR_CONTENT_ID);
			}

		} catch (Exception ex) {
			// Unlike the other parsers, this one logs the exception before falling through to the
			// image check.
			com.solledex.ads.logger.Logger.l(ex);
		}

		if (brandStripAd.ImageUrl == null) {
			return null;
		} else {
			return brandStripAd;
		}
	}

	/**
	 * Returns null only when ParseBaseFusionAd leaves AdID null; timing, color and count values
	 * stay strings, except DELAYTIME, read as an int. An exception partway returns the ad with the
	 * fields set so far.
	 */
	private PremiumAd ParsePremiumAd(JSONObject payload, String mediaZone, String layoutName) {
		PremiumAd premiumAd = null;
		try {
			premiumAd = new PremiumAd();
			premiumAd.Layout = layoutName;
			premiumAd.MediaZone = mediaZone;

			premiumAd.ItemsLinks = new ArrayList<String>();

			ParseBaseFusionAd(premiumAd, payload);
			if (premiumAd.AdID == null) {
				return null;
			}

			if (payload.has(FUSION_ATTR_PREMIUM_TITLE_BG_COLOR)) {
				premiumAd.TitleBgColor = payload.getString(FUSION_ATTR_PREMIUM_TITLE_BG_COLOR);
			}

			if (payload.has(FUSION_ATTR_PREMIUM_ICON_HIGH)) {
				premiumAd.IconeHightPrecent = payload.getString(FUSION_ATTR_PREMIUM_ICON_HIGH);
			}

			if (payload.has(FUSION_ATTR_CLOSE_BTN_URL)) {
				premiumAd.CloseBtnUrl = payload.getString(FUSION_ATTR_CLOSE_BTN_URL);
			}

			if (payload.has(FUSION_ATTR_PREMIUM_SHOW_TIME)) {
				premiumAd.DelayTimeShow = payload.getString(FUSION_ATTR_PREMIUM_SHOW_TIME);
			}

			if (payload.has(FUSION_ATTR_PREMIUM_ICON_URL)) {
				premiumAd.IconBtnUrl = payload.getString(FUSION_ATTR_PREMIUM_ICON_URL);
			}

			if (payload.has(FUSION_ATTR_PREMIUM_HIDE_TIME)) {
				premiumAd.DelayTimeHide = payload.getString(FUSION_ATTR_PREMIUM_HIDE_TIME);
			}

			if (payload.has(FUSION_ATTR_PREMIUM_LOOP_TIMES)) {
				premiumAd.LoopTimes = payload.getString(FUSION_ATTR_PREMIUM_LOOP_TIMES);
			}

			if (payload.has(FUSION_ATTR_ADURL)) {
				premiumAd.ItemsUrl = payload.getString(FUSION_ATTR_ADURL);
			}

			if (payload.has(FUSION_ATTR_PREMIUM_ITEMS_NO)) {
				premiumAd.NumberOfItems = payload.getString(FUSION_ATTR_PREMIUM_ITEMS_NO);
			}

			if (payload.has(FUSION_ATTR_HEIGHT)) {
				premiumAd.ItemsContainerHight = payload.getString(FUSION_ATTR_HEIGHT);
			}

			if (payload.has(FUSION_ATTR_PREMIUM_CLOSE_X_URL)) {
				premiumAd.OnCloseBtnClickedUrl = payload.getString(FUSION_ATTR_PREMIUM_CLOSE_X_URL);
			}

			if (payload.has(FUSION_ATTR_PREMIUM_CLOSE_AD_URL)) {
				premiumAd.OnCloseAdUrl = payload.getString(FUSION_ATTR_PREMIUM_CLOSE_AD_URL);
			}

			if (payload.has(FUSION_ATTR_PREMIUM_EXPAND_URL)) {
				premiumAd.OnExpandAdUrl = payload.getString(FUSION_ATTR_PREMIUM_EXPAND_URL);
			}

			if (payload.has(FUSION_ATTR_PREMIUM_COLLAPS_URL)) {
				premiumAd.OnCollapseAdUrl = payload.getString(FUSION_ATTR_PREMIUM_COLLAPS_URL);
			}

			// Collects the names of the keys CLICK1 to CLICK12 present in the payload, in order,
			// e.g. CLICK1 and CLICK3 present give [CLICK1, CLICK3].
			for (int i = 1; i < 13; i++) {
				final String format = String.format(FUSION_ATTR_PREMIUM_CLICK_FORMAT, i);
				if (payload.has(format)) {
					premiumAd.ItemsLinks.add(format);
				}
			}

			if (payload.has(FUSION_ATTR_TITLEURL)) {
				premiumAd.TitleUrl = payload.getString(FUSION_ATTR_TITLEURL);
			}

			if (payload.has(FUSION_ATTR_DELAYTIME)) {
				premiumAd.DelayTimeRemoveSeconds = payload.getInt(FUSION_ATTR_DELAYTIME);
			}

			if (payload.has(FUSION_ATTR_CONTENT_ID)) {
				premiumAd.ContentID = payload.getString(FUSION_ATTR_CONTENT_ID);
			}

		} catch (Exception ex) {
		}

		return premiumAd;
	}

	/**
	 * GOOGLE and FACEBOOK content types need their unit ID key and skip the AdID check; other
	 * types need an AdID. A missing unit ID key throws, and the catch then returns the partly
	 * filled ad instead of null.
	 */
	private CubeWallaAd ParseCubeAd(JSONObject payload, String mediaZone, String layoutName) {
		CubeWallaAd cubeAd = null;
		try {
			cubeAd = new CubeWallaAd();
			cubeAd.Layout = layoutName;
			cubeAd.MediaZone = mediaZone;

			ParseBaseFusionAd(cubeAd, payload);

			if (cubeAd.ContentType == ContentType.GOOGLE) {
				cubeAd.GoogleUnitID = payload.getString(FUSION_ATTR_GOOGLE_BANNER_ADUNIT);

				if (payload.has(FUSION_ATTR_GOOGLE_BANNER_SIZE)) {
					cubeAd.GoogleUnitType = payload.getString(FUSION_ATTR_GOOGLE_BANNER_SIZE);
				}
			} else if (cubeAd.ContentType == ContentType.FACEBOOK) {

				cubeAd.FacebookUnitID = payload.getString(FUSION_ATTR_FACEBOOK_PLACEMNET_ID);

				if (payload.has(FUSION_ATTR_FACEBOOK_BANNER_SIZE)) {
					cubeAd.FacebookUnitType = payload.getString(FUSION_ATTR_FACEBOOK_BANNER_SIZE);
				}
			} else {
				if (cubeAd.AdID == null) {
					return null;
				}

				if (payload.has(FUSION_ATTR_ADURL)) {
					cubeAd.ImageUrl = payload.getString(FUSION_ATTR_ADURL);
				}
			}
		} catch (Exception ex) {
		}

		return cubeAd;
	}

	/**
	 * Unlike the other parsers, this one returns the ad even when AdID or ADURL_01 is missing.
	 */
	private EruptsAd ParseEruptsAd(JSONObject payload, String mediaZone, String layoutName) {
		EruptsAd eruptsAd = null;
		try {
			eruptsAd = new EruptsAd();
			eruptsAd.Layout = layoutName;
			eruptsAd.MediaZone = mediaZone;

			ParseBaseFusionAd(eruptsAd, payload);

			if (payload.has(FUSION_ATTR_LOCATION_EXLUSIVE_NAME)) {
				eruptsAd.ExclusiveName = payload.getString(
						FUSION_ATTR_LOCATION_EXLUSIVE_NAME);
			}

			// As with FULLSCREEN, only the exact text "True" sets ShowDistance.
			if (payload.has(FUSION_ATTR_LOCATION_SHOW_DISTANCE)) {
				eruptsAd.ShowDistance = payload.getString(
						FUSION_ATTR_LOCATION_SHOW_DISTANCE).equals("True");
			}

			if (payload.has(FUSION_ATTR_CLOSE_BTN_URL)) {
				eruptsAd.CloseBtnUrl = payload.getString(
						FUSION_ATTR_CLOSE_BTN_URL);
			}

			if (payload.has(FUSION_ATTR_ADURL)) {
				eruptsAd.ImageUrl = payload.getString(FUSION_ATTR_ADURL);
			}

			// DELAYTIME is kept as a string here, while ParsePremiumAd reads it as an int.
			if (payload.has(FUSION_ATTR_DELAYTIME)) {
				eruptsAd.CloseDelayTime = payload.getString(FUSION_ATTR_DELAYTIME);
			}

			if (payload.has(FUSION_ATTR_PREMIUM_SHOW_TIME)) {
				eruptsAd.DelayShowTime = payload.getString(FUSION_ATTR_PREMIUM_SHOW_TIME);
			}

		} catch (Exception ex) {
		}

		return eruptsAd;
	}

	/**
	 * Matching ignores case. An "interstitial" with any orientation other than Portrait, including
	 * the default, becomes FullScreenLandscape. An unknown type throws IllegalArgumentException.
	 */
	private WallaAdType ConvertFusionAdTypeStrToEnum(String adTypeStr,
													 Orientation orientation) throws IllegalArgumentException {
		WallaAdType res = null;

		// e.g. "Branding_Strip" lower-cases to branding_strip and maps to BrandStrip; "inline"
		// maps to Static, which getWallaAd keeps only for Premium_Strip content.
		adTypeStr = adTypeStr.toLowerCase();

		if (adTypeStr.equals("inline")) {
			res = WallaAdType.Static;
		} else if (adTypeStr.equals("interstitial")) {

			if (orientation == Orientation.Portrait) {
				res = WallaAdType.FullScreenPortrait;
			} else {
				res = WallaAdType.FullScreenLandscape;
			}

		} else if (adTypeStr.equals("floating")) {
			res = WallaAdType.Floating;
		} else if (adTypeStr.equals("video")) {
			res = WallaAdType.Video;
		} else if (adTypeStr.equals("vasttag")) {
			res = WallaAdType.VideoVast;
		} else if (adTypeStr.equals("sponsored_article")) {
			res = WallaAdType.SponsoredArticle;
		} else if (adTypeStr.equals("branding_strip")) {
			res = WallaAdType.BrandStrip;
		} else if (adTypeStr.equals("premium")) {
			res = WallaAdType.PremiumAd;
		} else if (adTypeStr.equals("cube")) {
			res = WallaAdType.Cube;
		} else if (adTypeStr.equals("erupts")) {
			res = WallaAdType.Erupts;
		} else {
			throw new IllegalArgumentException(
					"could not recognize the following ad type : " + adTypeStr);
		}

		return res;
	}

}
