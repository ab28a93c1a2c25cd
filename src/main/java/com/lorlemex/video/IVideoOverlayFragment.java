/*
 * Overlay variant that takes a current item index and receives the fragment's player view
 * controller.
 */
package com.lorlemex.video;

public interface IVideoOverlayFragment extends IVideoOverlay
{
	public void setCurrentItem(int index);
	
	public void setWallaVideoPlayer(WallaPlayerViewControllerFragment videoPlayer);
}
