package com.solledex.ads;

import android.webkit.WebSettings;

/**
 * WebView helpers shared by the ad widgets that show HTML, MRAID or file ads.
 */
public class AdUtils {

    /**
     * Base URL for loadDataWithBaseURL of ad HTML. A plain https origin on the Fusion ad server's
     * default host (AdLayout.FUSION_DEFAULT_HOST), so relative references in the markup resolve
     * there and the page may load other https resources.
     */
    private static final String HTML_BASE_URL = "https://" + AdLayout.FUSION_DEFAULT_HOST + "/";

    /**
     * Lets video and audio in the ad start without a tap.
     */
    public static void setAutoPlay(WebSettings settings) {
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    public static String getHtmlBaseUrl() {
        return HTML_BASE_URL;
    }
}
