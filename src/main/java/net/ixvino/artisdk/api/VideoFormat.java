package net.ixvino.artisdk.api;

/**
 * The helper class to support the video Url format - MP4 or HLS
 */
public enum VideoFormat {

    /**
     * Selects which ad URL variant getVideoAdUrl returns.
     */
    MP4, HLS
}
