/*
 * Builds a Google VAST ad tag URL from the media zone's query parameters and the video item's
 * data, resolves it through VastParser into at most one VideoFusionAd, and reports the result to a
 * FusionAdListener, all from inside the constructor. initWithExternalFusionUrl wraps the tag URL
 * in a small JSON object so that getWallaAd and ParseVideoFusionAd can handle it like a
 * server-sent ad description. When the VAST chain yields no playable media and the zone still
 * carries empty_wrraper=no, ParseVideoFusionAd re-runs the whole initialization with
 * empty_wrraper=yes, so the listener can be called from that nested run. The fields set during
 * initialization are the shared state that this retry reads back.
 */
package com.lorlemex.fusionads;

import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.shared.BaseMintApplication;
import com.lorlemex.video.VideoItemInitData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FusionAdsManager {

    /**
     * Query parameter that tells the ad server whether an empty wrapper is wanted; the retry in
     * ParseVideoFusionAd swaps the "no" form for the "yes" form in the stored media zone.
     */
    public static final String PARAM_VAST_EMPTY_WRAPPER_YES = "empty_wrraper=yes";
    public static final String PARAM_VAST_EMPTY_WRAPPER_NO = "empty_wrraper=no";
    public static final String PARAM_VAST_EMPTY_WRAPPER = "empty_wrraper";

    private static final String FUSION_URL_FORMAT = "%s/json/%d/%s?devicemodel=%s&app_version=%s&affiliate=%s";
    private static final String FUSION_VIEW_REPORT_FORMAT = "%s/%s";
    private static final String FUSION_CLICK_REPORT_FORMAT = "%s/%s";
    /**
     * Keys of the JSON ad description read by getWallaAd and ParseVideoFusionAd; getVastDfpAd sets
     * only ADTYPE and ADURL_01.
     */
    private static final String FUSION_ATTR_ADTYPE = "ADTYPE";
    private static final String FUSION_ATTR_ADSERVER = "ADSRV";
    private static final String FUSION_ATTR_AD_EXPOSURE_URL = "VIEWREPORT";
    private static final String FUSION_ATTR_ADURL = "ADURL_01";
    private static final String FUSION_ATTR_CLICKREPORT = "CLICKREPORT";
    public static final String FUSION_ATTR_CLICKURL = "CLICKURL";
    private static final String FUSION_ATTR_SHARE_UESR_ID = "SHAREUSERID";
    public static final String FUSION_DEFAULT_HOST = "http://fus.adserver.example";

    /**
     * Set in initWithExternalFusionUrl; used for package info, resources, the advertising id and
     * VAST fetches.
     */
    public BaseMintApplication mApp;
    public boolean IsDataLoaded;
    public boolean mIsLoadAsync = false;
    public String Affiliate = "";
    private String mFusionHostUrl = FUSION_DEFAULT_HOST;
    private FusionSettings mFusionSettings = null;
    private VideoItemInitData mVideoItemInitData;
    private String mMediaZone;
    private String mAppVersion;
    /**
     * Ad break number passed to VastParser, which puts it in place of the {WBN} placeholder.
     */
    private int mVideoAdBreakNumber = 1;
    private String mSpace = "";
    private String mGoogleMediaZone = "";
    /**
     * Parameter names looked up in the parsed media zone query to fill the tag URL and to decide
     * the empty-wrapper fallback.
     */
    private final String AUDIANCE = "target_audiance";
    private final String AFFILIATE = "affiliate";
    private final String EMPTY_WEEAPER = "empty_wrraper";
    /**
     * C'tor with the fusion media zone url.
     */
    public FusionAdsManager(VideoItemInitData pVideoItemInitData, String url, BaseMintApplication app, FusionSettings pSettings,
                            boolean pIsLoadAsync, int adBreakNumber, String pGoogleMediaZone, String pSpace, FusionAdListener pListener) {

        // The whole load, including the listener callback, happens during construction, so the
        // listener must be ready before this object exists.
        initWithExternalFusionUrl(pVideoItemInitData, url, app, pSettings, pIsLoadAsync, adBreakNumber,pGoogleMediaZone, pSpace, pListener);
    }

    public void setFusionSettings(FusionSettings pSettings) {
        this.mFusionSettings = pSettings;
    }

    /**
     * Also the re-entry point for the empty-wrapper retry, which calls it again with the same
     * arguments except for the rewritten media zone.
     */
    private void initWithExternalFusionUrl(VideoItemInitData pVideoItemInitData, String pMediaZone, BaseMintApplication app, FusionSettings pSettings,
                                           boolean pIsLoadAsync, int adBreakNumber, String pGoogleMediaZone, String pSpace, FusionAdListener pListener) {
        mVideoItemInitData = pVideoItemInitData;
        mVideoAdBreakNumber = adBreakNumber;
        setFusionSettings(pSettings);
        mIsLoadAsync = pIsLoadAsync;
        mApp = app;
        mGoogleMediaZone = pGoogleMediaZone;
        mSpace = pSpace;
        try {
            // Falls back to an empty version string if the package lookup throws, so the URL still
            // gets an app_version value.
            mAppVersion = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0).versionName;
        } catch (Exception e) {
            mAppVersion = "";
        }
        // Both parameters are appended with '&', so the zone is expected to already have a query
        // part; for example "host/z?a=1" becomes "host/z?a=1&app_version=2.0&empty_wrraper=no".
        if (!pMediaZone.contains("app_version")) {
            pMediaZone = pMediaZone + "&app_version=" + mAppVersion;
        }
        if (!pMediaZone.contains("empty_wrraper")){
            pMediaZone += "&empty_wrraper=no";
        }
        // The resulting map is looked up by parameter name below; a missing key gives null, which
        // String.format writes as "null".
        HashMap<String, String> utmData = GeneralUtils.paramsUrlSpliter(pMediaZone);

        // Stored so the retry in ParseVideoFusionAd can check and rewrite the empty_wrraper value;
        // the nested run overwrites it with the "yes" form.
        mMediaZone = pMediaZone;

        IsDataLoaded = false;
        
        String tagUrl = "";
        try {
        	// The pattern comes from the application's mFusionSettings, not from pSettings stored
        	// above, and must accept these fifteen arguments in this order. Each getCorrelator
        	// call draws its own random number. With pGoogleMediaZone "zone/" and pSpace "news",
        	// the first argument is "zone/news_mobile_app".
        	tagUrl = String.format(mApp.mFusionSettings.mGoogleVastUrl,
        			String.format("%s%s_mobile_app", pGoogleMediaZone, pSpace), mVideoItemInitData.ContentUrl,
        			getCorrelator(), mVideoItemInitData.ContentUrl, getCorrelator(), pSpace + "_mobile_app",
        			mAppVersion, mVideoItemInitData.ItemID, getUtmParam(utmData, AUDIANCE), mVideoItemInitData.VerticalID, mVideoItemInitData.PathID,
        			getItemType(mVideoItemInitData), getUtmParam(utmData, AFFILIATE), getUtmParam(utmData, EMPTY_WEEAPER), getAppName(app));
		} catch (Exception e) {
			// If formatting throws, the listener gets null here and tagUrl stays empty, but the
			// steps below still run.
			pListener.LoadAd(null);
		}
        // Turns the placeholder characters in the formatted tag into percent-encoded '=', '&' and
        // ',' so nested parameters reach the ad server as a single value.
        tagUrl = tagUrl.replace("~", "%3D");
        tagUrl = tagUrl.replace("^", "%26");
        tagUrl = tagUrl.replace(",", "%2C");
        // Runs the full VAST resolution; if that fails while the zone has empty_wrraper=no, the
        // nested retry has already run and called the listener before this returns.
        List<VideoFusionAd> googleDfpAds = getVastDfpAd(tagUrl, pListener);
        String emptyWrapper = utmData.get(EMPTY_WEEAPER);
        if (googleDfpAds != null && googleDfpAds.size() > 0) {
            // getWallaAd stamps every ad with mSpace, which equals pSpace here, so the first ad is
            // delivered when one was produced.
            if (pSpace.equals(googleDfpAds.get(0).AdSpace)) {
                pListener.LoadAd(googleDfpAds.get(0));
            }
        } else {
            // Only the "yes" run reports a miss; a "no" run leaves the miss to the nested retry
            // started inside ParseVideoFusionAd.
            if (emptyWrapper != null && emptyWrapper.equalsIgnoreCase("yes")) {
                pListener.LoadAd(null);
            }
        }
    }

    private String getUtmParam(HashMap<String, String> pUtmData, String pKey) {
        return pUtmData.get(pKey);
    }

    private String getItemType(VideoItemInitData pData) {
        // "live" when the item has a live channel name, otherwise "player"; a null name throws
        // inside the try around the format call.
        return pData.LiveChannelName.isEmpty() ? "player" : "live";
    }

    private String getAppName(BaseMintApplication pApp) {
        // Looks up the "app_name_dfp" string resource by name; getIdentifier returns 0 when it is
        // absent, which yields an empty name.
        int appNameDFPID = pApp.getApplicationContext().getResources()
                .getIdentifier("app_name_dfp", "string", pApp.getPackageName());
        return appNameDFPID > 0 ? pApp.getApplicationContext().getString(appNameDFPID) : "";
    }

    private String getCorrelator() {
        // Math.random() is in [0, 1), so the result ranges from 1 to 10000000; for example 0.25
        // gives 2500001.
        return String.valueOf((int) (Math.random() * 10000000 + 1));
    }

    private ArrayList<VideoFusionAd> getVastDfpAd(String pTagUrl, FusionAdListener pListener) {
        try {
            JSONObject obj = new JSONObject();
            // Marked "vasttag" so ConvertFusionAdTypeStrToEnum maps it to VideoVast and the tag is
            // resolved as VAST.
            obj.put(FUSION_ATTR_ADTYPE, "vasttag");
            obj.put(FUSION_ATTR_ADURL, pTagUrl);

            return getWallaAd(obj, mSpace, pListener);

        } catch (JSONException e) {
        }

        // Reached only if building the JSON object throws; the caller treats null like an empty
        // list.
        return null;
    }

    /**
     * We currently support only Video ad.
     */
    private ArrayList<VideoFusionAd> getWallaAd(JSONObject jObject, String pAdSpace, FusionAdListener pListener) {
        try {
            ArrayList<VideoFusionAd> adResultsList = new ArrayList<VideoFusionAd>();
            // A missing ADTYPE or an unknown type name throws and is caught below, giving an empty
            // list.
            FusionAdType fType = ConvertFusionAdTypeStrToEnum(jObject.getString(FUSION_ATTR_ADTYPE));
            VideoFusionAd videAd;
            // Only Video and VideoVast produce an ad; every other type returns the empty list.
            switch (fType) {
                case Video:
                    videAd = ParseVideoFusionAd(jObject, mGoogleMediaZone, pAdSpace, false, pListener);
                    if (videAd != null) {
                        videAd.AdType = FusionAdType.Video;
                        videAd.Affiliate = Affiliate;
                        videAd.AdSpace = pAdSpace;
                        adResultsList.add(videAd);
                    }
                    break;

                case VideoVast:
                    videAd = ParseVideoFusionAd(jObject, mGoogleMediaZone, pAdSpace, true, pListener);
                    if (videAd != null) {
                        // VAST ads are labelled Video as well, so consumers see one video type
                        // whatever the source.
                        videAd.AdType = FusionAdType.Video;
                        videAd.Affiliate = Affiliate;
                        videAd.AdSpace = pAdSpace;
                        adResultsList.add(videAd);
                    }
                    break;

            }
            return adResultsList;

        } catch (Exception e) {
            // Any parse failure is reported as "no ads" rather than thrown, so the caller only
            // checks size.
            return new ArrayList<VideoFusionAd>();
        }
    }

    @SuppressWarnings("unused")
    public VideoFusionAd ParseVideoFusionAd(JSONObject jObject, String pMediaZone, String pAdKey, boolean pIsVast, FusionAdListener pListener) {
        VideoFusionAd fusionAd = null;

        try {
            fusionAd = new VideoFusionAd();
            fusionAd.IsTransparent = false;
            fusionAd.IsWebView = false;
            fusionAd.AdKey = pAdKey;

            // parse expoures and clicks report
            if (jObject.has(FUSION_ATTR_ADSERVER)) {
                if (jObject.has(FUSION_ATTR_AD_EXPOSURE_URL)) {
                    fusionAd.AdViewUrl = String.format(FUSION_VIEW_REPORT_FORMAT,
                            jObject.getString(FUSION_ATTR_ADSERVER), jObject
                                    .getString(FUSION_ATTR_AD_EXPOSURE_URL));
                    fusionAd.ImpressionUrlList.add(fusionAd.AdViewUrl);
                }

                // The click-through link is taken only when a click report exists; it can be
                // overridden later by the VAST landing page.
                if (jObject.has(FUSION_ATTR_CLICKREPORT)) {
                    String link = "";
                    if (jObject.has(FUSION_ATTR_CLICKURL)) {
                        link = jObject.getString(FUSION_ATTR_CLICKURL);
                    }
                    String clickReport = jObject.getString(FUSION_ATTR_CLICKREPORT);
                    fusionAd.AdClickUrl = String.format(FUSION_CLICK_REPORT_FORMAT,
                            jObject.getString(FUSION_ATTR_ADSERVER), clickReport);
                    fusionAd.ClickReportUrlList.add(fusionAd.AdClickUrl);

                    fusionAd.LandingPageUrl = link;
                }
            }

            fusionAd.MediaZone = pMediaZone;
            if (pIsVast) {
                if (jObject.has(FUSION_ATTR_ADURL)) {
                    String vastUrl = jObject.getString(FUSION_ATTR_ADURL);

                    if (vastUrl != null && vastUrl.length() > 0) {
                        // Shares the advertising id only when SHAREUSERID is exactly "True"
                        // (case-sensitive).
                        if (jObject.has(FUSION_ATTR_SHARE_UESR_ID) && jObject.getString(FUSION_ATTR_SHARE_UESR_ID).equals("True")) {
                            vastUrl = vastUrl + "&aid=" + GeneralUtils.getUniqueAdvertisingID(mApp);

                        }
                        // Follows the VAST wrapper chain; null means no document with a media file
                        // was reached.
                        VastData vastData = VastParser.parse(vastUrl, mApp, mVideoAdBreakNumber);
                        if (vastData != null && vastData.MediaUrl != null && vastData.MediaUrl.length() > 0) {
                            fusionAd.VideoUrl = vastData.MediaUrl;
                            // The footer shows the ad's title.
                            fusionAd.VideoText = vastData.AdTitle;
                            // A VAST ad id replaces the default one unless it is null.
                            if (vastData.AdId != null) {
                                fusionAd.AdID = vastData.AdId;
                            }
                            // A non-empty VAST click-through takes precedence over the JSON
                            // CLICKURL.
                            if (vastData.LandingPageUrl != null && vastData.LandingPageUrl.length() > 0) {
                                fusionAd.LandingPageUrl = vastData.LandingPageUrl;
                            }

                            // VAST impressions are appended after any view report URL, so both get
                            // counted.
                            if (vastData.ImpressionUrlList != null) {
                                for (int i = 0; i < vastData.ImpressionUrlList.size(); i++) {
                                    fusionAd.ImpressionUrlList.add(vastData.ImpressionUrlList.get(i));
                                }
                            }

                            // When VAST supplies click trackers they replace the JSON click report
                            // instead of adding to it.
                            if (vastData.ClickReportUrlList.isEmpty() == false) {
                                fusionAd.ClickReportUrlList.clear();
                                fusionAd.ClickReportUrlList.addAll(vastData.ClickReportUrlList);
                            }
                        } else {

                            // Retry google dfp with EmptyWrapper
                            if (mMediaZone.contains(PARAM_VAST_EMPTY_WRAPPER_NO)) {
                                // Rewrites "no" to "yes" and reruns initialization, which calls
                                // the listener itself; this ad stays without a video URL and is
                                // rejected at the end. The nested run stores the "yes" zone, so
                                // the retry happens at most once.
                                String emptyWrraper = mMediaZone.replace(PARAM_VAST_EMPTY_WRAPPER_NO, PARAM_VAST_EMPTY_WRAPPER_YES);
                                initWithExternalFusionUrl(mVideoItemInitData, emptyWrraper, mApp, mFusionSettings,
                                        mIsLoadAsync, mVideoAdBreakNumber, mGoogleMediaZone, mSpace, pListener);
                            }
                        }
                    } else {
                        // An empty ad URL means there is nothing to play, so no ad is returned.
                        return null;
                    }
                }
            } else {
                if (jObject.has(FUSION_ATTR_ADURL)) {
                    String url = jObject.getString(FUSION_ATTR_ADURL);
                    if (url != null && url.length() > 0) {
                        fusionAd.VideoUrl = url;
                    } else {
                        return null;
                    }
                }

            }

        } catch (Exception e) {
        }

        // Any path that did not set a video URL, including a swallowed exception, ends here with
        // null.
        if (fusionAd.VideoUrl == null) {
            return null;
        }

        return fusionAd;
    }

    /**
     * Converts a fusion ad type name to the FusionAdType enum.
     *
     * @throws IllegalArgumentException if the name is not a known ad type.
     */
    public FusionAdType ConvertFusionAdTypeStrToEnum(String pFusionTypeName)
            throws IllegalArgumentException {

        // Matching is case-insensitive; for example "VastTag" becomes "vasttag" and maps to
        // VideoVast.
        String fusionTypeName = pFusionTypeName.toLowerCase();

        if (fusionTypeName.equals("static")) {
            return FusionAdType.Static;
        }

        if (fusionTypeName.equals("landscape")) {
            return FusionAdType.FullScreenLandscape;
        }

        if (fusionTypeName.equals("portrait")) {
            return FusionAdType.FullScreenPortrait;
        }

        if (fusionTypeName.equals("floating")) {
            return FusionAdType.Floating;
        }

        if (fusionTypeName.equals("smallfloating")) {
            return FusionAdType.FloatingSmall;
        }

        if (fusionTypeName.equals("interactive")) {
            return FusionAdType.FloatingRich;
        }

        if (fusionTypeName.equals("sponsorship")) {
            return FusionAdType.Sponsorship;
        }

        // Pre-, mid- and post-roll names all map to the generic Video type, not to PreRoll,
        // MidRoll or PostRoll.
        if (fusionTypeName.equals("preroll")) {
            return FusionAdType.Video;
        }

        if (fusionTypeName.equals("midroll")) {
            return FusionAdType.Video;
        }

        if (fusionTypeName.equals("postroll")) {
            return FusionAdType.Video;
        }

        if (fusionTypeName.equals("vasttag")) {
            return FusionAdType.VideoVast;
        }

        if (fusionTypeName.equals("sponsored_article")) {
            return FusionAdType.SponsoredArticle;
        }

        if (fusionTypeName.equals("branding_strip")) {
            return FusionAdType.BrandStrip;
        }

        // getWallaAd catches this and returns an empty list.
        throw new IllegalArgumentException(
                "could not recognize the following ad type : " + fusionTypeName);
    }
}
