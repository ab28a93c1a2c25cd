// Stand-in for the bundled ad SDK's missing AdPlaybackListener (net.ixvino.artisdk), which plays no ad here.
package net.ixvino.artisdk.impl.log;

public interface AdPlaybackListener {
    void onProgress(float position, float duration);

    void onError(String error);
}
