package com.lorlemex.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lorlemex.utils.Consts;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.UUID;

/**
 * Static helpers shared by the bundled libraries and the app.
 */
public class GeneralUtils {

    /**
     * A per-install id, kept in the "userPrefs" file under "uniqeId". It reads the file directly, not
     * through WallaSharedPreferences, whose constructor calls this method.
     */
    public static String getUniqueDeviceID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Consts.WALLA_USER_PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(Consts.PREFS_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(Consts.PREFS_ID, id).apply();
        }
        return id;
    }

    /**
     * Converts with the system density, so no context is needed.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String loadFileStringFromAssets(Context context, String fileName) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * The query parameters of a url ("...?a=1&b=2", or just "a=1&b=2") as a map. Values are kept as
     * they are written.
     */
    public static HashMap<String, String> paramsUrlSpliter(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /**
     * Blocks, so call it off the main thread. An empty string when there is no id.
     */
    public static String getUniqueAdvertisingID(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info != null && info.getId() != null ? info.getId() : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The version name, or null when the package can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvail(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * A debuggable build counts as a debug device.
     */
    public static boolean isDebugDevice(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
