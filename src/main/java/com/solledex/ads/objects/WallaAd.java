package com.solledex.ads.objects;

import android.app.Application;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.solledex.ads.Consts;
import com.solledex.ads.enums.ContentType;
import com.solledex.ads.enums.Orientation;
import com.solledex.ads.enums.WallaAdType;
import com.solledex.ads.enums.WallaAdWebViewType;
import com.solledex.ads.logger.Logger;

/**
 * Base ad model with public fields set by callers. Its tracking methods forward to the Google
 * native template when one is attached and do nothing otherwise.
 */
public abstract class WallaAd {

    /**
     * Determines what source to ask for an ad (Google / Facebook / etc...)
     */
    public ContentType ContentType;

    /**
     * The type of ad to be shown.
     */
    public WallaAdType AdType;

    /**
     * WebView type.
     */
    public WallaAdWebViewType WebViewType;

    /**
     * The id of the ad.
     */
    public String AdID;

    /**
     * The code for the application space that called the ad.
     */
    public String AdSpace;

    /**
     * The media zone that called the ad.
     */
    public String MediaZone;

    /**
     * The url that brought up the ad.
     */
    public String AdViewUrl;

    /**
     * The url that the ad links to.
     */
    public String AdClickUrl;

    /**
     * The url that the ad links to when closed.
     */
    public String AdCloseUrl;

    /**
     * The hex string representing the background color of the ad. Default is black.
     */
    public String BgColor = "#000000";

    /**
     * The height of the ad. if set to -1, not defined.
     */
    public int AdHeight = -1;

    /**
     * The width of the ad. if set to -1, not defined.
     */
    public int AdWidth = -1;

    /**
     * The orientation of the ad.
     */
    public Orientation AdOrientation = Consts.DEFAULT_ORIENTATION;

    /**
     * Determines if the background of the ad is transparent or not.
     */
    public boolean IsTransparent = false;

    /**
     * The id of the unit on Google.
     */
    public String GoogleUnitID = null;

    /**
     * The type of Google AdSize
     */
    public String GoogleUnitType = "BANNER";

    /**
     * The ID of the unit on facebook.
     */
    public String FacebookUnitID = null;

    /**
     * The type of the Facebook ad.
     */
    public String FacebookUnitType = "BANNER_320_50";

    /**
     * Determine if impression was recorded.
     */
    public boolean IsImpressed = false;

    /**
     * If set to true, means you have a webview ad.
     */
    public boolean IsWebView;

    /**
     * If webview, this is the html to load.
     */
    public String WebViewHtml;

    /**
     * If webview, this is the url to load
     */
    public String WebViewUrl;

    /**
     * This is google's own helper object for custom layout native ads.
     */
    public NativeCustomTemplateAd DFPNativeCustomTemplateAd;

    /**
     * This is the content id for this ad.
     */
    public String ContentID = "4";

    /**
     * Is this ad full screen ad.
     */
    public boolean IsFullScreen = false;

    /**
     * The layout type to build this ad.
     */
    public String Layout;

    /**
     * The landing page click link.
     */
    public String LandingPageUrl;
	
	/**
	* The affiliate programm.
	**/
    public String Affiliate;

    /**
     * If should call Floating API.
     */
    public boolean CallFloating = true;

    /**
     * An impression is recorded at most once. IsImpressed becomes true only once a template
     * exists, so calls made before that do nothing and a later call still records.
     */
    public void countAdView(Application context) {
        if (!IsImpressed)
        {
            Logger.l("countAdView started");
            if (DFPNativeCustomTemplateAd != null)
            {
                DFPNativeCustomTemplateAd.recordImpression();
                IsImpressed = true;
            }
        }
    }

    public void countAdClick(Application context)
    {
        Logger.l("countAdClick started");

        // Clicks are not deduplicated. "CLICKURL" is the asset name reported to performClick, and
        // countAdClosed reports "SKIP" the same way.
        if (DFPNativeCustomTemplateAd != null)
            DFPNativeCustomTemplateAd.performClick("CLICKURL");
    }

    /**
     * The url is passed to performClick as an asset name, not fetched.
     */
    public void countAdForUrl(String url){
        Logger.l("countAdForUrl started");

        if (DFPNativeCustomTemplateAd != null){
            DFPNativeCustomTemplateAd.performClick(url);
        }
    }

    public void countAdClosed(){
        Logger.l("countAdClose started");

        if (DFPNativeCustomTemplateAd != null)
            DFPNativeCustomTemplateAd.performClick("SKIP");
    }
	
	/**
	 * Matching is case-sensitive and unknown names fall back to BANNER; a null type throws
	 * NullPointerException.
	 */
	public AdSize getGoogleAdSize(String type){
		if (type.equals("BANNER")){
			return AdSize.BANNER;
		}
		else if (type.equals("FULL_BANNER")){
			return AdSize.FULL_BANNER;
		}
		else if (type.equals("LARGE_BANNER")){
			return AdSize.LARGE_BANNER;
		}
		else if (type.equals("MEDIUM_RECTANGLE")){
			return AdSize.MEDIUM_RECTANGLE;
		}
		else if (type.equals("LEADERBOARD")){
			return AdSize.LEADERBOARD;
		}
		else if (type.equals("SMART_BANNER")){
			return AdSize.SMART_BANNER;
		}
		else{ // Default in case of any problem...
			return AdSize.BANNER;
		}
	}
}
