/*
 * Describes one image by URL, width and height, which stay null, 0 and 0 until set.
 */
package com.lorlemex.wallavod.lib.objects;

public class Media {
	public String Url = null; 
	public int Width = 0; 
	public int Height= 0; 
	
	
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public int getWidth() {
		return Width;
	}
	public void setWidth(int width) {
		Width = width;
	}
	public int getHeight() {
		return Height;
	}
	public void setHeight(int height) {
		Height = height;
	}
}
