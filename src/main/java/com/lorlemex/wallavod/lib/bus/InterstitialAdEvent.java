/*
 * Immutable carrier of a single genre string, fixed at construction.
 */
package com.lorlemex.wallavod.lib.bus;

public class InterstitialAdEvent {
    private final String genreType;

    public InterstitialAdEvent(String genreType){
        this.genreType = genreType;
    }

    public String getGenreType() {
        return genreType;
    }
}
