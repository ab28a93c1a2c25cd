/*
 * Resolves a VAST tag URL into playable ad data by fetching and parsing XML documents in turn.
 * parse fills placeholders in each URL, fetches and parses it through tryParse, and follows
 * wrapper links for at most three documents. While following wrappers it fires their impression
 * URLs and collects their click trackers, then attaches those to the inline ad that carries the
 * media file. tryParse reads tags by lower-case name with namespaces turned off and keeps only the
 * fields the ad player needs.
 */
package com.lorlemex.fusionads;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.util.Xml;
import android.view.WindowManager;

import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.helpers.retrofit_services.ServiceManager;
import com.lorlemex.shared.BaseMintApplication;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class VastParser {
    /**
     * Upper bound on documents fetched per parse call, counting wrappers; a chain needing a fourth
     * fetch returns null.
     */
    public final static int TRIES_COUNT = 3;

    /**
     * Placeholders in VAST URLs that normalizeVastUrl replaces before each fetch.
     */
    public static final String VAST_URL_PLAYER_WIDTH = "{WPW}";
    public static final String VAST_URL_PLAYER_HEIGHT = "{WPH}";
    public static final String VAST_URL_RANDOM_SEQUENCE = "{WCB}";
    public static final String VAST_URL_UDID = "{WUI}";
    public static final String VAST_URL_BREAK_NUMBER = "{WBN}";

    static int i = 0;

    public static VastData parse(String pUrl, Application pApp, int adBreakNumner) {
        String url = pUrl;
        VastData vastData;
        // Collects this call's wrapper click trackers for the ad that has media.
        ArrayList<String> clicksReportsUrlList = new ArrayList<>();
        // Each pass fetches one document, so the loop counter also counts wrapper hops.
        for (int i = 0; i < TRIES_COUNT; i++) {
            // Placeholders are filled on every hop, so wrapper-supplied URLs get the same
            // substitutions.
            url = normalizeVastUrl(url, pApp, adBreakNumner);

            vastData = tryParse(url, pApp, adBreakNumner);
            // A wrapper sends the next pass to its tag URL instead of returning.
            if (vastData != null && vastData.WrapperUrl != null) {
                // follow the wrapper, reporting its impressions on the way
                url = vastData.WrapperUrl;
                // Wrapper impressions are sent right away with results ignored, and wrapper click
                // trackers are collected, only when the application is a BaseMintApplication.
                if (pApp instanceof BaseMintApplication) {
                    for (int j = 0; j < vastData.ImpressionUrlList.size(); j++) {
                        String vastUrl = vastData.ImpressionUrlList.get(j);
                        if (vastUrl != null && vastUrl.length() > 0) {
                            ServiceManager serviceManager = new ServiceManager();
                            serviceManager.fetchDataAsync(vastUrl, new ServiceManager.CallBack() {
                                @Override
                                public void onSuccess(String response) {
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                        }
                    }

                    if (vastData.ClickReportUrl != null && vastData.ClickReportUrl.length() > 0) {
                        clicksReportsUrlList.add(vastData.ClickReportUrl);
                    }

                }
            } else if (vastData != null && !vastData.IsEmpty && vastData.MediaUrl != null) {
                // Trackers end up in chain order, wrappers first and the inline ad last; for
                // example wrapper tracker a and inline tracker b give [a, b].
                if (vastData.ClickReportUrl != null && vastData.ClickReportUrl.length() > 0) {
                    clicksReportsUrlList.add(vastData.ClickReportUrl);
                }
                if (!clicksReportsUrlList.isEmpty()) {
                    vastData.ClickReportUrlList.addAll(clicksReportsUrlList);
                    clicksReportsUrlList.clear();
                }
                // Impressions of the inline ad stay in ImpressionUrlList and are not sent here.
                return vastData;
            } else {
                // A failed fetch or a document with neither media nor wrapper stops the chain at
                // once.
                return null;
            }
        }
        return null;
    }

    private static String normalizeVastUrl(String pVast, Application pApp, int breakNumber) {

        String newUrl = pVast;

        // One random value fills every {WCB}; unlike FusionAdsManager's correlator it is not cast
        // to int, so it keeps a fractional part.
        if (newUrl.contains(VAST_URL_RANDOM_SEQUENCE)) {
            newUrl = newUrl.replace(VAST_URL_RANDOM_SEQUENCE,
                    String.valueOf(((10000000 * Math.random() + 1))));
        }

        if (newUrl.contains(VAST_URL_UDID)) {
            String deviceID = GeneralUtils.getUniqueDeviceID(pApp);
            newUrl = newUrl.replace(VAST_URL_UDID, deviceID);
        }

        // Width and height fall back to 800 and 480 when no window service is available or reading
        // the display throws.
        if (newUrl.contains(VAST_URL_PLAYER_WIDTH)) {
            String width = "800";
            try {
                WindowManager wm = (WindowManager) pApp.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    width = String.valueOf(wm.getDefaultDisplay().getWidth());
                }
            } catch (Exception e) {
            }
            newUrl = newUrl.replace(VAST_URL_PLAYER_WIDTH, width);
        }

        if (newUrl.contains(VAST_URL_PLAYER_HEIGHT)) {
            String height = "480";
            try {
                WindowManager wm = (WindowManager) pApp.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    height = String.valueOf(wm.getDefaultDisplay().getHeight());
                }
            } catch (Exception e) {
            }
            newUrl = newUrl.replace(VAST_URL_PLAYER_HEIGHT, height);
        }

        // Replaced with the break number supplied by the caller.
        if (newUrl.contains(VAST_URL_BREAK_NUMBER)) {
            newUrl = newUrl.replace(VAST_URL_BREAK_NUMBER, String.valueOf(breakNumber));
        }

        return newUrl;
    }

    private static VastData tryParse(String pVast, Application pApp, int breakNumber) {

        String vast;
        try {
            ServiceManager serviceManager = new ServiceManager();
            // A null or empty response is treated as a failed fetch and gives null.
            vast = serviceManager.fetchDataSync(pVast);
            if (vast == null || vast.isEmpty()) {
                return null;
            }
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, tag names are compared exactly as written after lower-casing,
            // so a prefixed name does not match.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(vast));
            int eventType = parser.getEventType();

            VastData data = new VastData();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.toLowerCase().equals("ad")) {
                            // Takes the Ad element's first attribute, whatever its name, as the ad
                            // id.
                            data.AdId = parser.getAttributeValue(0);
                        }
                        if (name.toLowerCase().equals("vastadtaguri")) {
                            // Steps onto the element's text event so getText returns its content.
                            parser.next();
                            if (parser.getText() != null) {
                                data.WrapperUrl = parser.getText().trim();
                            }
                        } else if (name.toLowerCase().equals("impression")) {
                            parser.next();
                            if (parser.getText() != null) {
                                String url = parser.getText().trim();
                                // Impressions accumulate, while the single-value fields below keep
                                // the last matching element.
                                data.ImpressionUrlList.add(url);
                            }
                        } else if (name.toLowerCase().equals("clickthrough")) {
                            parser.next();
                            if (parser.getText() != null) {
                                data.LandingPageUrl = parser.getText().trim();
                            }
                        } else if (name.toLowerCase().equals("clicktracking")) {
                            parser.next();
                            if (parser.getText() != null) {
                                String url = parser.getText().trim();
                                // Only click trackers starting with "http" (any case) are kept.
                                if (url.toLowerCase().startsWith("http")) {
                                    data.ClickReportUrl = url;
                                }
                            }
                        } else if (name.toLowerCase().equals("mediafile")) {
                            String type = parser.getAttributeValue(null, "type");
                            // Only MP4 media files are accepted; other types leave MediaUrl
                            // untouched.
                            if (type.toLowerCase().equals("video/mp4")) {
                                parser.next();
                                if (parser.getText() != null) {
                                    data.MediaUrl = parser.getText().trim();
                                }
                            }
                        } else if (name.toLowerCase().equals("adtitle")) {
                            parser.next();
                            if (parser.getText() != null) {
                                data.AdTitle = parser.getText().trim();
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        break;
                }
                eventType = parser.next();
            }

            // Marks documents with nothing to play or follow, which parse treats as a failure.
            if (data.MediaUrl == null && data.WrapperUrl == null) {
                data.IsEmpty = true;
            }

            return data;
        } catch (Exception e) {
            // Any parse or fetch exception is logged and reported as a null result.
            Log.e("VastParser", String.valueOf(e.getMessage()));
            return null;
        }

    }
}
