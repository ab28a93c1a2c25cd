/*
 * Player phases; SubtitlesController shows subtitles only in Video and hides them in every other
 * phase.
 */
package com.lorlemex.video;

public enum WallaPlayerState {
    Preroll,
    Midroll,
    Postroll,
    Video,
    Resume,
    LoadingItem,
}
