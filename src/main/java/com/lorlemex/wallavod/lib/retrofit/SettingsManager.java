/*
 * Keeps the settings response as a JSON string in preferences under ApiConsts.KEY_SETTINGS. save
 * serializes it with Gson, and getAll parses it back on each call, so nothing is cached in memory.
 * The singleton is created lazily by get().
 */
package com.lorlemex.wallavod.lib.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.lorlemex.wallavod.lib.db.PrefUtils;
import com.lorlemex.wallavod.lib.retrofit.response.SettingsResponse;

public class SettingsManager {

    private static SettingsManager mInstance;

    private static final String TAG = SettingsManager.class.getSimpleName();
    private Context context;

    public static SettingsManager get() {
        if (mInstance == null) {
            mInstance = new SettingsManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public SettingsResponse getAll() {
        String jsonSettings = PrefUtils.getString(ApiConsts.KEY_SETTINGS, "");
        Gson gson = new Gson();
        return gson.fromJson(jsonSettings, SettingsResponse.class);

    }

    public void save(SettingsResponse settingsResponse) {
        Gson gson = new Gson();
        PrefUtils.setString(ApiConsts.KEY_SETTINGS, gson.toJson(settingsResponse));
    }

    /**
     * Goes through the singleton get(), so it returns the same result as getAll on the shared
     * instance.
     */
    public SettingsResponse settings(){
        return get().getAll();
    }
}
