/*
 * Stand-in for com.google.android.gms.ads.AdRequest of Google Mobile Ads (play-services-ads), which
 * this build does not use. A request carries nothing: no ad service is asked, every load ends in
 * no fill. ERROR_CODE_NO_FILL (3, as in the real SDK) is the code the stand-in ad classes report.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
