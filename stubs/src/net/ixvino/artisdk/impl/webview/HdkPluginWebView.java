// Stand-in for the bundled ad SDK's missing HdkPluginWebView (net.ixvino.artisdk), the ad overlay, which plays no ad
// here: it loads no plugin and shows nothing.
package net.ixvino.artisdk.impl.webview;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import net.ixvino.artisdk.api.AMInitParams;

public class HdkPluginWebView extends AdView2 {
    private AMInitParams initParams;
    private AdCoverWebViewListener listener;
    private Rect customFrame;

    public HdkPluginWebView(Context context) {
        super(context);
    }

    public void setInitParams(AMInitParams initParams) {
        this.initParams = initParams;
    }

    public void setAdCoverWebViewListener(AdCoverWebViewListener listener) {
        this.listener = listener;
    }

    public void loadPlugin() {
    }

    public void setCustomFrame(Rect frame) {
        customFrame = frame;
    }

    /**
     * Leaves the view tree and frees the web view.
     */
    public void release() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }
}
