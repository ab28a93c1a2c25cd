/*
 * Extends the overlay contract with next-chapter display, back handling and receiving the
 * activity's player view controller.
 */
package com.lorlemex.video;

public interface IVideoOverlayActivity extends IVideoOverlay
{
	public abstract void showNextChapter(int position);
	public abstract void hideNextChapter();
	public abstract void onBackClicked();
	
	public void setWallaVideoPlayer(WallaPlayerViewController videoPlayer);
}
