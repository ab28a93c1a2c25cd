/*
 * Downloads an image off the main thread and hands it back on that thread. doInBackground fetches
 * and decodes the URL from the DownloadBitmapData, and onPostExecute then passes the bitmap to the
 * listener, or null if any step failed. Errors are logged and never thrown, so callers see a
 * failure only as a null bitmap.
 */
package com.solledex.ads.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.solledex.ads.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadBitmapTask extends AsyncTask<DownloadBitmapData, Void, DownloadBitmapData> {
    @Override
    protected DownloadBitmapData doInBackground(DownloadBitmapData...params) {
        // Only the first argument is used; any further ones passed to execute are ignored.
        DownloadBitmapData data = params[0];
        data.ResultBitmap = downloadBitmap(data.Url);
        return data;
    }

    // onPostExecute hands the downloaded bitmap to the listener.
    @Override
    protected void onPostExecute(DownloadBitmapData result) {
        if (result.Listener != null) {
            result.Listener.onBitmapLoaded(result.ResultBitmap);
        }
    }

    private Bitmap downloadBitmap(String url) {
        Bitmap result = null;
        try {
            Logger.l("download image " + url);
            URLConnection con = new URL(url).openConnection();
            // Gives up connecting after 2000 ms.
            con.setConnectTimeout(2000);
            con.setDoInput(true);
            con.connect();
            InputStream is = con.getInputStream();
            try {
                result = createBitmap(is);
            } catch (Exception e) {
                Logger.l(e);
            }
            is.close();
        } catch(Exception e) {
            Logger.l(e);
        }
        return result;
    }

    private static Bitmap createBitmap(InputStream is) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at full size in 32-bit colour, with no density scaling and no dithering.
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read = 0;
            read = is.read(buffer);
            // Reads the whole stream into memory in 1024-byte chunks before decoding; a read of 0
            // or -1 ends the loop.
            while (read > 0) {
                output.write(buffer, 0, read);
                read = is.read(buffer);
            }
            byte[] bytes = output.toByteArray();
            // decodeByteArray returns null for bytes it cannot decode, and that null reaches the
            // listener as the bitmap.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, output.size(), options);
            output.close();
        } catch (Exception e) {
            Logger.l(e);
        }

        return bitmap;
    }
}
