/*
 * Plain data holder for a video's URL, subtitles URL and ad breaks, kept both as URL strings and
 * as VideoAdMarker objects.
 */
package com.lorlemex.video;

import java.util.ArrayList;

public class VideoWithAdMarkers {
	public String SubtitlesUrl;    
	public String preRollUrl;
	public String itemVideoUrl;
	public String postRollUrl;
	public ArrayList<String> midrollUrls;
	public VideoAdMarker preroll;
	public ArrayList<Integer> midrollBreakPoints;
	public VideoAdMarker postroll;
	public ArrayList<VideoAdMarker> midrollArr;
}
