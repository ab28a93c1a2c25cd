/*
 * Polls playback position on a background Timer and shows the matching subtitle cue through the
 * player view controller. The constructor builds a SubtitleManager for the selected subtitle type,
 * and starts the timer only if that worked. Each tick reads state and position off the main
 * thread, then posts each view change to mHandler, so UI work runs on the thread that created the
 * controller. mCurrSubtitle holds the cue on screen between ticks, so the same cue is not drawn
 * twice. stopSubtitle ends polling for good.
 */
package com.lorlemex.video;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import mint.lib.R;

public class SubtitlesController {
	
	public SubtitleOptions		mSubtitleOptions		= null;
	public IVideoSubtitle 		mWallaPlayerViewController = null;
	

	private SubtitleManager mSubtitleManager		= null;
	private SubtitleData    mCurrSubtitle			= null;

	/**
	 * Bound to the Looper of the thread that constructs this controller, so construction must
	 * happen on a Looper thread, normally the main one, for posted view updates to run there.
	 */
	private Handler         mHandler                = new Handler();

    private Timer           mSubtitleTimer          = null;

	public SubtitlesController(SubtitleOptions 		subOptions,
							   IVideoSubtitle       wallaPlayerViewController) {
		mSubtitleOptions        = subOptions;
		mWallaPlayerViewController    = wallaPlayerViewController;
		
		initManager(subOptions.SelectedType);

        if (mSubtitleTimer == null && mSubtitleManager != null) {
            mSubtitleTimer = new Timer("SubtitlesTimer");
            // The first tick comes after 300 ms and then every 300 ms, so a cue appears up to
            // roughly 300 ms after its start.
            mSubtitleTimer.schedule(new SubtitleTimerTask(),300,300);
        }
	}
	
	public void initManager(int selectedSubtitleType) {
		// An index at or beyond the list size leaves mSubtitleManager unchanged; on the
		// constructor's call that means null, so no timer is started.
		if (selectedSubtitleType < mSubtitleOptions.SubtitleTypes.size())
			mSubtitleManager = new SubtitleManager(mSubtitleOptions.SubtitleTypes.get(selectedSubtitleType).SubtitlesURL);
	}
	

	public void stopSubtitle() {
		if (mSubtitleTimer != null)
            mSubtitleTimer.cancel();
		
		if (mWallaPlayerViewController != null && mWallaPlayerViewController.getSubtitlesView() != null)
			mWallaPlayerViewController.getSubtitlesView().setVisibility(View.GONE);
	}
	
    
    private void hideSubtitle() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mWallaPlayerViewController.getSubtitlesView().setVisibility(View.GONE);
			}
        });
        
    }
    class SubtitleTimerTask extends TimerTask {

        @Override
        public void run() {
            // Any exception is swallowed because an exception escaping a TimerTask ends the Timer
            // thread and with it every later tick.
            try {
                if (mWallaPlayerViewController != null && mWallaPlayerViewController.getPlayerState() == WallaPlayerState.Video) {
                    int pos = mWallaPlayerViewController.getCurrentPosition();
                    
                    // Hides once playback passes the cue end, even if no next cue is due yet; the cue
                    // is then shown again if playback comes back into it.
                    if (mCurrSubtitle != null && pos > mCurrSubtitle.PositionEnd) {
                        hideSubtitle();
                        mCurrSubtitle = null;
                    }
                            
                    if (mSubtitleManager != null && mSubtitleManager.isPrepared == true) {
                        SubtitleData sub = mSubtitleManager.getSub(pos);
    
                        // A different SubID means a new cue; for example, with cue 5 on screen,
                        // later ticks that are still inside cue 5 post nothing.
                        if (sub != null && (mCurrSubtitle == null || mCurrSubtitle.SubID != sub.SubID)) {
                            mCurrSubtitle = sub;
                            // Copied into a final local so the posted Runnable keeps this text
                            // even if the timer thread replaces mCurrSubtitle before it runs.
                            final String subtitleText = mCurrSubtitle.Text;
        
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LayoutInflater inflater = (LayoutInflater) mWallaPlayerViewController.getSubtitlesView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View subtitleView = inflater.inflate(R.layout.subtitle, null);
                
                                    LinearLayout subtitle = (LinearLayout) subtitleView.findViewById(R.id.subtitle);
                                    // Visibility is set on the view returned at this moment,
                                    // before the inflated view is passed to setSubtitlesView.
                                    mWallaPlayerViewController.getSubtitlesView().setVisibility(View.VISIBLE);
                
                                    TextView subtitleTextView = (TextView) subtitle.findViewById(R.id.subtitle_text);
                                    subtitleTextView.setText(subtitleText);
                                    
                                    mWallaPlayerViewController.setSubtitlesView(subtitleView);
                                }
                            });
                        }
                    }
                    
                } else {
                    // While the state is anything other than Video, for example Preroll, a hide is
                    // posted on every tick.
                    hideSubtitle();
                }
            } catch (Exception e) {
            }
        }
    }
}
