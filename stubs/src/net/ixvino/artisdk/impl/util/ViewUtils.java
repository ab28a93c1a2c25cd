// Stand-in for the bundled ad SDK's missing ViewUtils (net.ixvino.artisdk), which plays no ad here.
package net.ixvino.artisdk.impl.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    /**
     * Moves the view from its current parent, if any, into the given one; bringToFront then draws it above its
     * siblings.
     */
    public static void addToParent(View view, ViewGroup parent, boolean bringToFront) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view);
        if (bringToFront) {
            view.bringToFront();
        }
    }
}
