// Stand-in for the bundled ad SDK's missing VolumeUtils (net.ixvino.artisdk), which plays no ad here.
package net.ixvino.artisdk.impl.player;

public class VolumeUtils {
    public static float scale(float current, float factor) {
        return current * factor;
    }

    /**
     * Clamps to the player's range 0..1.
     */
    public static float normalize(float volume) {
        return Math.max(0f, Math.min(1f, volume));
    }
}
