/*
 * Stand-in for com.google.android.gms.ads.Correlator of Google Mobile Ads (play-services-ads), which
 * this build does not use. A plain token that ad requests share; it carries nothing.
 */
package com.google.android.gms.ads;

public class Correlator {

    public Correlator() {
    }
}
