// Stand-in for the bundled ad SDK's missing AdView2 (net.ixvino.artisdk), the ad overlay's web view type, which plays
// no ad here.
package net.ixvino.artisdk.impl.webview;

import android.content.Context;
import android.webkit.WebView;

public class AdView2 extends WebView {
    public AdView2(Context context) {
        super(context);
    }
}
