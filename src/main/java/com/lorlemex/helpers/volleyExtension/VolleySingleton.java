/*
 * Builds one RequestQueue lazily on the first getInstance, from BaseMintApplication's application
 * context, so that instance must exist before the first call. The synchronized getInstance keeps
 * concurrent first callers from building two queues.
 */
package com.lorlemex.helpers.volleyExtension;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lorlemex.shared.BaseMintApplication;

/**
 * One Volley request queue for the process, on the application context.
 */
public class VolleySingleton {

    private static VolleySingleton sInstance;

    private final RequestQueue mRequestQueue;

    private VolleySingleton() {
        mRequestQueue = Volley.newRequestQueue(BaseMintApplication.getInstance().getApplicationContext());
    }

    public static synchronized VolleySingleton getInstance() {
        if (sInstance == null) {
            sInstance = new VolleySingleton();
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
