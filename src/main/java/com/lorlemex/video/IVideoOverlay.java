/*
 * Contract for a view shown over video: its direction, its view, a display toggle and whether it
 * is displayed.
 */
package com.lorlemex.video;

import android.view.View;

public interface IVideoOverlay
{
	public abstract VideoEnums.OverlayDirection getDirection();

	public abstract void     toggleDisplay();
	public abstract View     getView();
	public abstract boolean  getIsDisplayed();
}
