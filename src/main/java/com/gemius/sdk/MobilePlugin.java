package com.gemius.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.lorlemex.helpers.GeneralUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

/**
 * IntentService hands each start intent to onHandleIntent on a single worker thread, one at a
 * time. The HTTP client and its cookie store live as long as this service instance, so cookies
 * carry over between intents until the service is destroyed.
 */
public class MobilePlugin extends IntentService {

	private final DefaultHttpClient httpClient = new DefaultHttpClient();
	
	/**
	 * Intent parameter value for the server from which we get the cookie. The host name is formed like SERVERPREFIX + [SUFFIX].
	 * Default value is undefined!
	 */
	public static String SERVERPREFIX = "GemiusServerPrefix";
	
	/**
	 * Intent parameter value for the identifier from Gemius.
	 * Default value is undefined!
	 */
	public static String IDENTIFIER = "GemiusIdentifier";
	
	/**
	 * Intent parameter value for additional parameters. 
	 * Default value is undefined!
	 */
	public static String EXTRAPARAMS = "GemiusExtraParams";
	
	/**
	 * Shared Preferences name to store/retrieve preferences from
	 * Defaults to GemiusSharedPrefs
	 */
	public static String SHARED_PREFS_NAME = "GemiusSharedPrefs";
	
	/**
	 * Shared Preferences key for the cookie string. Used internally.
	 */
	public static String COOKIESTRING = "GemiusCookieString";
	
	/**
	 * Suffix postfixed to the host name given in SERVERPREFIX (dot included).
	 */
	private static String SERVERSUFFIX = ".hit.gemius.pl";
	
	private static String TAG = "GemiusMobilePlugin";
	private String flashVersion;
	private int colordepth;
	private int screenY;
	private int screenX;
	private String uuid;
	
	private boolean cookiesLoaded = false;
	private String cookiePrefsName;
	
	public MobilePlugin() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		getSystemProperties();
		
		String userAgent = "MobilePlugin (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.PRODUCT+ "; " + Build.DISPLAY +")";
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
	}
	
	/**
	 * Collects the device values sent with every hit. The Flash version stays "-" when neither
	 * player package is installed.
	 */
	private void getSystemProperties() {
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenX = display.getWidth();
		screenY = display.getHeight();
		PixelFormat pf = new PixelFormat();
		PixelFormat.getPixelFormatInfo(display.getPixelFormat(), pf);
		colordepth = pf.bitsPerPixel;
		
		uuid = Secure.getString(getContentResolver(), Secure.ANDROID_ID); 
		final String ANDROID_BUG_WORKAROUND = "9774d56d682e549c";
		if (ANDROID_BUG_WORKAROUND.equals(uuid))
			uuid = GeneralUtils.getUniqueDeviceID(this);
		
		flashVersion = "-";
		PackageManager packageManager = getPackageManager();
		
		// Flash
		try 
		{
			PackageInfo pInfo = packageManager.getPackageInfo("com.adobe.flashplayer", 0);
			flashVersion = pInfo.versionName;
		} catch (NameNotFoundException e) {}
		

		// The Flash Lite package is checked only when the Flash player package was not found.
		if ("-".equals(flashVersion)) {
			// FlashLite
			try {
				PackageInfo pInfo = packageManager.getPackageInfo("com.htc.flashliteplugin", 0);
				flashVersion = "Flashlite " + pInfo.versionName;
			} catch (NameNotFoundException e) {}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// The intent may name its own preferences file. Otherwise the value of SHARED_PREFS_NAME
		// itself is used as the file name.
		String sharedPrefsName = intent.getStringExtra(SHARED_PREFS_NAME);
		if (sharedPrefsName == null) {
			sharedPrefsName = SHARED_PREFS_NAME;
		}
		
		SharedPreferences prefs = getSharedPreferences(sharedPrefsName,MODE_PRIVATE);
		
		/*
		 * Init cookies the first time we are called or whenever the user changes
		 * the shared preferences.
		 */
		if (!cookiesLoaded || !sharedPrefsName.equals(cookiePrefsName)) {
			CookieStore cookieStore = httpClient.getCookieStore();
			// cookiePrefsName is null before the first load, so the store is also cleared on the
			// first call. Switching files drops the previous file's cookies before the new ones
			// are loaded.
			if (!sharedPrefsName.equals(cookiePrefsName)) {
				cookieStore.clear();
			}
			String cookieString = prefs.getString(COOKIESTRING, null);
			if (cookieString != null) {
				List<Cookie> cookies = CookieFactory.cookiesFromString(cookieString);
				for (Cookie c : cookies) {
					cookieStore.addCookie(c);
				}
			}
			// Recorded so that doRequest saves cookies back to the same file they were loaded
			// from.
			cookiePrefsName = sharedPrefsName;
			cookiesLoaded = true;
		}
		
		String serverPrefix;
		/*
		 * First check the intent if we get a serverprefix. This will override whatever is 
		 * stored in SharedPreferences.
		 */
		if (intent.getStringExtra(SERVERPREFIX) != null) {
			serverPrefix = intent.getStringExtra(SERVERPREFIX);
		} else {
			serverPrefix = prefs.getString(SERVERPREFIX, null);
		}
		
		// Both a prefix and an identifier are required; if either is missing, the intent ends
		// without a request.
		if (serverPrefix == null) {
			Log.e(TAG, "No SERVERPREFIX in preferences or intent. No request made.");
			return;
		}
		
		String identifier;
		/*
		 * First check the intent if we get have an identifier. This will override whatever is 
		 * stored in SharedPreferences.
		 */
		if (intent.getStringExtra(IDENTIFIER) != null) {
			identifier = intent.getStringExtra(IDENTIFIER);
		} else {
			identifier = prefs.getString(IDENTIFIER, null);
		}
		
		if (identifier == null) {
			Log.e(TAG, "No IDENTIFIER in preferences or intent. No request made.");
			return;
		}
	
		String extraParams;
		/*
		 * First check the intent if we get have extra params. This will override whatever is 
		 * stored in SharedPreferences.
		 */
		if (intent.getStringExtra(EXTRAPARAMS) != null) {
			extraParams = intent.getStringExtra(EXTRAPARAMS);
		} else {
			extraParams = prefs.getString(EXTRAPARAMS, null);
		}
		// An empty string counts as absent, so no extra parameter is appended.
		extraParams = "".equals(extraParams) ? null : extraParams;
			
		if (doRequest(serverPrefix, identifier, extraParams)) {
			Log.i(TAG, "Request for '" + identifier + "' succeeded.");
		} else {
			Log.w(TAG, "Request for '" + identifier + "' failed.");
		}
	}
	
	/**
	 * Returns true only for status 200, 301 or 302; any other status or an I/O error returns
	 * false. An example query is ?l=60&id=ID&sarg=<ANDROID_ID>&screen=480x800&col=32&fv=-. Only fv
	 * and extra are URL-encoded.
	 */
	private boolean doRequest(String serverPrefix, String identifier, String extraParams) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://"); // schema
		sb.append(serverPrefix); // server prefix
		sb.append(SERVERSUFFIX); // server suffix
		sb.append("/redot.gif"); // path
		sb.append("?l=60");
		sb.append("&id=");
		sb.append(identifier);
		sb.append("&sarg=");
		sb.append(uuid);
		sb.append("&screen=");
		sb.append(screenX);
		sb.append("x");
		sb.append(screenY);
		sb.append("&col=");
		sb.append(colordepth);
		sb.append("&fv=");
		sb.append(URLEncoder.encode(flashVersion));
		
		if (extraParams != null) {
			sb.append("&extra=");
			sb.append(URLEncoder.encode(extraParams));
		}
		
		HttpGet request = new HttpGet(sb.toString());
		
		HttpResponse response = null;
		try {
			response = httpClient.execute(request);
			
			// Cookies are saved as soon as the response arrives, before the status is checked, so
			// cookies set by an unsuccessful response are kept too.
			String cookieString = CookieFactory.stringFromCookies(httpClient.getCookieStore().getCookies());
			SharedPreferences prefs = getSharedPreferences(cookiePrefsName,MODE_PRIVATE);
			Editor edit = prefs.edit();
			edit.putString(COOKIESTRING, cookieString);
			edit.commit();
			
			// Consume entity to free httpclient for new requests
			response.getEntity().consumeContent();
			int statusCode = response.getStatusLine().getStatusCode();
			
			switch (statusCode) {
			case 200: return true; // OK
			case 301: 
			case 302: return true; // Moved, but still true
			default: Log.w(TAG, "Unknown status response(" + statusCode + "): " + response.getStatusLine().getReasonPhrase());
			}
			return false;
		} catch (ClientProtocolException e) {
			Log.e(TAG, "Error during request: ", e);
		} catch (IOException e) {
			Log.e(TAG, "Error during request: ", e);
		}
		return false;
	}
	
}
