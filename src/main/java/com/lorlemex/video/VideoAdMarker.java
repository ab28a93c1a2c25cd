/*
 * Holds one ad break's time in seconds, using negative sentinels for pre-roll and post-roll.
 */
package com.lorlemex.video;

import android.net.Uri;

public class VideoAdMarker {
    /**
     * Here -2 means post-roll and -1 means pre-roll, unlike VideoPromotionsManager, where -1 means
     * post-roll.
     */
    public static final int TIMESTAMP_POSTROLL     = -2;
    public static final int TIMESTAMP_PREROLL      = -1;

    public int      timeStampSeconds;
    public Uri      adUri;
    public String   fusionUrl;
}
