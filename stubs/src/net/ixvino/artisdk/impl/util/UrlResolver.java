// Stand-in for the bundled ad SDK's missing UrlResolver (net.ixvino.artisdk), which plays no ad here. It follows no
// redirect and guesses the content type from the path's extension.
package net.ixvino.artisdk.impl.util;

import android.net.Uri;

public class UrlResolver {
    public static String resolve(String url) {
        return url;
    }

    /**
     * "application/x-mpegURL" for .m3u8, "application/dash+xml" for .mpd, "video/mp4" for .mp4, else null.
     */
    public static String getContentType(String url) {
        if (hasExtension(url, ".m3u8")) {
            return "application/x-mpegURL";
        } else if (hasExtension(url, ".mpd")) {
            return "application/dash+xml";
        } else if (hasExtension(url, ".mp4")) {
            return "video/mp4";
        }
        return null;
    }

    static boolean hasExtension(String url, String extension) {
        String path = url == null ? null : Uri.parse(url).getPath();
        return path != null && path.toLowerCase().endsWith(extension);
    }
}
