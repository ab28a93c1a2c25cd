/*
 * Stand-in for com.google.android.gms.ads.MobileAds of Google Mobile Ads (play-services-ads), which
 * this build does not use. There is no ad service to start, so initialize does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
