/*
 * Supplies the cast framework's options: the receiver application id from ChromecastManager,
 * ExpandedControlsActivity as the expanded controller screen, and resumption of a saved session.
 */
package com.lorlemex.chromecast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

import java.util.List;

public class CastSettings implements OptionsProvider {
    /**
     * Called to get the cast options.
     *
     * @param context the context.
     * @return the cast options.
     */
    @Override
    public CastOptions getCastOptions(Context context) {
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder().setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName()).build();
        // The id is read only when the framework asks for options, so
        // ChromecastManager.initService must store it first; otherwise null is passed as the
        // receiver id.
        return new CastOptions.Builder().setReceiverApplicationId(ChromecastManager.getInstance().getApplicationId()).
                setCastMediaOptions(mediaOptions).
                setResumeSavedSession(true).
                build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No session providers are added beyond the cast one.
        return null;
    }
}
