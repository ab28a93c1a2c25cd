// Stand-in for the bundled ad SDK's missing StreamUrlHelper (net.ixvino.artisdk), which plays no ad here.
package net.ixvino.artisdk.impl.util;

public class StreamUrlHelper {
    /**
     * The URL itself when its path ends in ".m3u8"; otherwise "" (no HLS variant is known).
     */
    public static String toHlsUrl(String url) {
        return UrlResolver.hasExtension(url, ".m3u8") ? url : "";
    }
}
