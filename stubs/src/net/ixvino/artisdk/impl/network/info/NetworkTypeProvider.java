// Stand-in for the bundled ad SDK's missing NetworkTypeProvider (net.ixvino.artisdk), which plays no ad here.
package net.ixvino.artisdk.impl.network.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTypeProvider {
    private static NetworkTypeProvider instance;
    private final Context context;

    private NetworkTypeProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkTypeProvider getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkTypeProvider(context);
        }
        return instance;
    }

    /**
     * The active network's type name, e.g. "WIFI" or "MOBILE", or null when offline.
     */
    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null ? info.getTypeName() : null;
    }
}
