/*
 * Carries one image download through DownloadBitmapTask: the URL going in, the listener to call,
 * and the decoded bitmap coming out.
 */
package com.solledex.ads.helpers;

import android.graphics.Bitmap;

public class DownloadBitmapData {
    public String Url;
    public IDownloadBitmapListener Listener;
    public Bitmap ResultBitmap;

    public DownloadBitmapData(String url, IDownloadBitmapListener listener) {
        Url = url;
        Listener = listener;
        ResultBitmap = null;
    }
}
