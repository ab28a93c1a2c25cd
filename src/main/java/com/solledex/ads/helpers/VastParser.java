/*
 * Fetches a VAST ad document and follows its wrapper chain to build a VastData. parse fills the
 * placeholder tokens in the URL through normalizeVastUrl. tryParse then downloads the XML through
 * ServiceManager and walks it with a pull parser, collecting the wrapper tag URI, impression URLs,
 * click-through, click tracking and an mp4 media file. parse repeats this for up to TRIES_COUNT
 * documents, each time using the wrapper URL from the previous response. It stops once a response
 * has no wrapper or already carries media.
 */
package com.solledex.ads.helpers;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.util.Xml;
import android.view.WindowManager;

import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.helpers.retrofit_services.ServiceManager;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class VastParser {

	/**
	 * Counts every document fetched in one parse call, the first included. For example, first URL,
	 * then wrapper A, then wrapper B: if B still only wraps without media, parse gives up with
	 * null.
	 */
	public static final int TRIES_COUNT = 3;

	/**
	 * Tokens that normalizeVastUrl replaces in every URL before it is fetched, including wrapper
	 * URLs.
	 */
	public static final String VAST_URL_RANDOM_SEQUENCE = "{WCB}";
	public static final String VAST_URL_UDID = "{WUI}";
	public static final String VAST_URL_PLAYER_WIDTH = "{WPW}";
	public static final String VAST_URL_PLAYER_HEIGHT = "{WPH}";
	public static final String VAST_URL_BREAK_NUMBER = "{WBN}";
	
	/**
	 * Returns null when tryParse yields null or the chain is still a media-less wrapper after
	 * three documents; otherwise returns the last parsed VastData.
	 */
	public static VastData parse(String vastUrl, Application application, int breakNumber){
		VastData data;
		int triesCount = 0;

		while (triesCount < TRIES_COUNT){
			triesCount++;
			data = tryParse(normalizeVastUrl(vastUrl, application, breakNumber), application, breakNumber);
			if (data == null)
				return null;
			// A wrapper with playable media is returned with that media
			if (data.MediaUrl != null && data.WrapperUrl != null)
				return data;
			// A response with neither media nor wrapper is returned as well; tryParse has already
			// flagged it IsEmpty.
			if (data.WrapperUrl == null)
				return data;
			// The next round fetches the wrapper target, with its own tokens normalized.
			vastUrl = data.WrapperUrl;
		}
		return null;
	}

	private static String normalizeVastUrl(String url, Application application, int breakNumber){
		//WCB
		if (url.contains(VAST_URL_RANDOM_SEQUENCE)){
			// Math.random is in [0,1), so the value runs from 1 to just under 10000001 and is
			// written as double text with a fractional part.
			url = url.replace(VAST_URL_RANDOM_SEQUENCE, String.valueOf(10000000 * Math.random() + 1));
		}
		//WUI
		if (url.contains(VAST_URL_UDID)){
			url = url.replace(VAST_URL_UDID, GeneralUtils.getUniqueDeviceID(application));
		}
		//WPW
		if (url.contains(VAST_URL_PLAYER_WIDTH)){
			// The fallback of 800 is kept when the window service is missing or reading the
			// display throws.
			String width = "800";
			try{
				WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
				if (wm != null)
					width = String.valueOf(wm.getDefaultDisplay().getWidth());
			}
			catch(Exception ex){}
			url = url.replace(VAST_URL_PLAYER_WIDTH, width);
		}
		//WPH
		if (url.contains(VAST_URL_PLAYER_HEIGHT)){
			// The fallback of 480 is kept under the same conditions as the width.
			String height = "480";
			try{
				WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
				if (wm != null)
					height = String.valueOf(wm.getDefaultDisplay().getHeight());
			}
			catch(Exception ex){}
			url = url.replace(VAST_URL_PLAYER_HEIGHT, height);
		}
		//WBN
		if (url.contains(VAST_URL_BREAK_NUMBER))
			url = url.replace(VAST_URL_BREAK_NUMBER, String.valueOf(breakNumber));
		return url;
	}
	
	/**
	 * Returns null only when the fetch gives null or throws before the VastData is created. An
	 * exception after that is logged, and the fields gathered so far are returned. Impressions
	 * accumulate, while a repeated wrapper, click-through, click-tracking or mp4 media tag
	 * overwrites the earlier value.
	 */
	private static VastData tryParse(String url, Application application, int breakNumber){
		String vastXML;
		XmlPullParser parser;
		int eventType;
		VastData ans = null;

		try
		{
			vastXML = new ServiceManager().fetchDataSync(url.trim());
			if (vastXML == null) return null;

			parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput( new StringReader ( vastXML ) );
			eventType = parser.getEventType();

			ans = new VastData();

			while (eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType){
				case XmlPullParser.START_TAG:
				{
					String txt = parser.getName();
					// Tag names are compared in lower case. With namespaces off, a prefixed name
					// keeps its prefix and so does not match.
					if (txt.toLowerCase().equals("vastadtaguri"))
					{
						// next moves onto the element's text. If the element is empty, the parser
						// sits on the end tag, getText returns null, and trim throws, so the catch
						// below ends the whole parse.
						parser.next();
						ans.WrapperUrl = parser.getText().trim();
					}
					else if (txt.toLowerCase().equals("impression"))
					{
						parser.next();

						if (parser.getText() != null)
						{
							String impressionUrl = parser.getText().trim();
							ans.ImpressionUrlList.add(impressionUrl);
						}
					}
					else if (txt.toLowerCase().equals("clickthrough"))
					{
						parser.next();
						ans.LandingPageUrl = parser.getText().trim();
					}
					else if (txt.toLowerCase().equals("clicktracking"))
					{
						parser.next();
						String clickUrl = parser.getText().trim();
						// Only values starting with http, in any case, are kept, so relative or
						// templated entries are skipped.
						if (clickUrl.toLowerCase().startsWith("http")) {
							ans.ClickReportUrl = clickUrl;
						}
					}
					else if (txt.toLowerCase().equals("mediafile"))
					{
						// Only video/mp4 files are taken, and the last one wins. A MediaFile with
						// no type attribute makes toLowerCase throw here, ending parsing via the
						// catch.
						txt = parser.getAttributeValue(null, "type");
						if (txt.toLowerCase().equals("video/mp4"))
						{
							parser.next();
							ans.MediaUrl = parser.getText().trim();
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:
				{
					// Do nothing
					String txt = parser.getName();
					break;
				}
				default:
					break;
				}
				// Where a branch already stepped onto the text, this call moves past it.
				eventType = parser.next();
			}
		}
		catch (Exception ex)
		{
			Log.e("VastParser", String.valueOf(ex.getMessage()));
		}

		// IsEmpty marks a document that yielded neither media nor a wrapper to follow.
		if (ans != null && (ans.MediaUrl == null && ans.WrapperUrl == null))
			ans.IsEmpty = true;

		return ans;
	}
}
