// Stand-in for the bundled ad SDK's missing UuidProvider (net.ixvino.artisdk), which plays no ad here. A random UUID
// is made once and kept in the app's preferences.
package net.ixvino.artisdk.impl.util.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UuidProvider {
    public static String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("artisdk", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
