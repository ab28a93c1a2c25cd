// Stand-in for the bundled ad SDK's missing SdkCallback (net.ixvino.artisdk), which plays no ad here.
package net.ixvino.artisdk.impl.ad;

import net.ixvino.artisdk.api.AMEventType;

public interface SdkCallback {
    void onInitComplete(boolean result);

    void onSdkEvent(AMEventType eventType, Object data);
}
