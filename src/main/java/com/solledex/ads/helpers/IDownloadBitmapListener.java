/*
 * Receives DownloadBitmapTask's result on the main thread; null means failure.
 */
package com.solledex.ads.helpers;

import android.graphics.Bitmap;

public interface IDownloadBitmapListener {
    void onBitmapLoaded(Bitmap result);
}
