/*
 * Shows the cast framework's expanded playback controls, and stops the remote stream when the
 * screen is closed for good rather than recreated.
 */
package com.lorlemex.chromecast;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

public class ExpandedControlsActivity extends ExpandedControllerActivity {

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A rotation recreates the screen: the user has not left it, so the stream plays on.
        if (isChangingConfigurations()){
            return;
        }

        // stop casted stream

        SessionManager sessionManager = CastContext.getSharedInstance(this).getSessionManager();

        // Each lookup can come back null when no cast session is active, so every step returns
        // early instead of calling into a missing object.
        if (sessionManager == null){
            return;
        }

        CastSession session = sessionManager.getCurrentCastSession();

        if (session == null){
            return;
        }

        RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();

        if (remoteMediaClient == null){
            return;
        }

        // Stops playback on the receiver; the session is not ended here.
        remoteMediaClient.stop();

    }
}
