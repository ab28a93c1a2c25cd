/*
 * A VideoView that reports start, pause and stop to an optional listener before passing each call
 * on to the platform view, so callers learn of playback changes however they are triggered.
 */
package com.lorlemex.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MintVideoView extends VideoView
{
    public MintVideoView(Context context)
    {
        super(context);
    }

    public MintVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MintVideoView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * Null until setVideoEventsListener is called; while null, playback calls go straight to the
     * superclass.
     */
    public VideoEventsListener mVideoEventsListener;
    public interface VideoEventsListener
    {
    	public void start();
    	public void pause();
    	public void stop();
    }
    
    public void setVideoEventsListener(VideoEventsListener videoEventsListener)
    {
    	mVideoEventsListener = videoEventsListener;
    }

    @Override
    public void pause() 
    {
    	// The listener runs before the superclass, so it sees the view's state as it was before
    	// pausing.
    	if(mVideoEventsListener != null)
    		mVideoEventsListener.pause();
    	super.pause();
    }

    @Override
    public void start()
    {
    	if(mVideoEventsListener != null)
    		mVideoEventsListener.start();
        super.start();
    }

    @Override
    public void stopPlayback()
    {
    	if(mVideoEventsListener != null)
    		mVideoEventsListener.stop();
        // Only stopPlayback is reported as stop; the view's other ways of ending playback do not
        // reach the listener here.
        super.stopPlayback();
    }
}
