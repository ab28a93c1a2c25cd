// Stand-in for the bundled ad SDK's missing ProgressTimer (net.ixvino.artisdk), which plays no ad here.
package net.ixvino.artisdk.impl.util;

public class ProgressTimer {
    private long lastProgressMs;
    private final long timeoutMs;
    private float lastPosition;

    public ProgressTimer(long startMs, long timeoutMs) {
        this.lastProgressMs = startMs;
        this.timeoutMs = timeoutMs;
    }

    /**
     * True once the position has not moved from where it was last seen (0 at the start) for longer than the timeout. checkBuffer is not used: without a buffer to
     * look at, a paused or buffering player times out the same way.
     */
    public boolean hasTimedOut(float adPosition, boolean checkBuffer) {
        long now = System.currentTimeMillis();
        if (adPosition != lastPosition) {
            lastPosition = adPosition;
            lastProgressMs = now;
        }
        return now - lastProgressMs > timeoutMs;
    }
}
