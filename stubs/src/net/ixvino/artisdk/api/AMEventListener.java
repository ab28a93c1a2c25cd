// Stand-in for the bundled ad SDK's missing AMEventListener (net.ixvino.artisdk), which plays no ad here.
package net.ixvino.artisdk.api;

public interface AMEventListener {
    void onAMSDKEvent(AMEventType eventType, Object data);
}
