/*
 * Exposes what subtitle display needs: a settable subtitles view, the current playback position
 * and the player state.
 */
package com.lorlemex.video;

import android.view.View;

public interface IVideoSubtitle
{

	public abstract View getSubtitlesView();

	public abstract void   setSubtitlesView(View value);


	public abstract int getCurrentPosition();

	public abstract WallaPlayerState getPlayerState();

}
