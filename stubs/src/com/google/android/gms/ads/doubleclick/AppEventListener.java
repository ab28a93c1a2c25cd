/*
 * Stand-in for com.google.android.gms.ads.doubleclick.AppEventListener of Google Mobile Ads
 * (play-services-ads), which this build does not use. The stand-in views never send app events.
 */
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {

    void onAppEvent(String name, String info);
}
