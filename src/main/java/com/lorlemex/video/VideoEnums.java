package com.lorlemex.video;

public class VideoEnums {

	/**
	 * The edge of the player that an overlay is placed at.
	 */
	public enum OverlayDirection {
		Top, Right, Bottom, Left
	}
}
