package com.lorlemex.widgets.showcase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorlemex.helpers.GeneralUtils;

import java.util.ArrayList;

import mint.lib.R;

public class ShowCase extends LinearLayout {
	private int mTimeToDelayinSeconds = 3;// time to delay in seconds to change
											// view
	/** the side of the Indicator */
	private int mGravitySide = Gravity.CENTER;
	/** the width of the panel of the Indicator */
	private int mPanelWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	/** the padding between the Indicators */
	private int mPaddingIndicator = ViewGroup.LayoutParams.MATCH_PARENT;
	/** the width of the view */
	private int mShowCaseWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	/** the height of the view */
	private int mShowCaseHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	/** use to stop AUTO CHANGE in the ShowCase */
	private boolean mIsPaused = false;
	/** the color of the Indicator of the current item */
	private int mIndecator_selected_color = Color.BLUE;
	/** the color of the Indicator of the other item */
	private int mIndecator_unselected_color = Color.WHITE;
	/** use to determine if the ShowCase in AutoChange */
	private boolean mIsAutoChange = true;
	/** the layout to the ShowCase */
	private int mLayout = R.layout.showcase_view_pager;
	/** use to change the location of the first page(Right To Left) */
	private boolean mIsRTL = false;
	private ArrayList<View> mShowCaseViewItemList;
	private Context mContext;
	private ViewPager mViewPager;
	private OnClickListener mListener;
	/** posts the auto change on the thread that built the view, normally the main thread */
	private final Handler mHandler = new Handler();
	private Runnable mTimerRunner;

	public ShowCase(Context aContext) {
		super(aContext);
		mContext = aContext;
	}

	public ShowCase(Context aContext, AttributeSet aSet) {
		super(aContext, aSet);
		mContext = aContext;
	}

	/**
	 * set the height of the view of the ShowCase
	 * 
	 * @param aHeight
	 */
	public void setShowCaseHeight(int aHeight) {
		mShowCaseHeight = aHeight;
	}

	/**
	 * set the width of the view of the ShowCase
	 * 
	 * @param aWidth
	 */
	public void setShowCaseWidth(int aWidth) {
		mShowCaseWidth = aWidth;
	}

	/**
	 * set the side of the indecator
	 * 
	 * @param aWeigth
	 * @param aPosition
	 *            {@link Gravity}
	 */
	public void setIndicatorToSide(int aWeigth, int aPosition) {
		mPanelWidth = aWeigth;
		mGravitySide = aPosition;
	}

	/**
	 * set the layout to the ShowCas
	 * 
	 * @param aLayout
	 */
	public void setLayoutViewPager(int aLayout) {
		mLayout = aLayout;
	}

	/**
	 * set the ShowCase to be in Auto Change
	 * 
	 * @param aBolean
	 */
	public void setIsAutoChange(boolean aBolean) {
		mIsAutoChange = aBolean;
	}

	/**
	 * set the ShowCase to be im RTL mode
	 * 
	 * @param aBolean
	 */
	public void setIsRTL(boolean aBolean) {
		mIsRTL = aBolean;
	}

	/**
	 * set the side of the indecator
	 * 
	 * @param aWeigth
	 * @param aPosition
	 *            {@link Gravity}
	 * @param aPadding
	 * @param aSelected
	 *            {@link Color}
	 * @param aUnSelected
	 *            {@link Color}
	 */
	public void setIndicatorToSide(int aWeigth, int aPosition, int aPadding,
			int aSelected, int aUnSelected) {
		mPanelWidth = aWeigth;
		mGravitySide = aPosition;
		mPaddingIndicator = aPadding;
		mIndecator_selected_color = aSelected;
		mIndecator_unselected_color = aUnSelected;
	}

	/**
	 * set the ShowCase items
	 * 
	 * @param aItemList
	 */
	public void setShowCaseViewItemList(ArrayList<View> aItemList) {
		mShowCaseViewItemList = aItemList;
		init();
	}

	/**
	 * set OnClickListener to the ShowCase item
	 * 
	 * @param aListener
	 */
	public void setListener(OnClickListener aListener) {
		mListener = aListener;
		init();
	}

	/**
	 * get the Current item of the ShowCase
	 * 
	 * @return the Current item that the ShowCase in the postion
	 */
	public int getCurrentItem() {
		// Valid only after init has built the pager; before that mViewPager is null.
		return mViewPager.getCurrentItem();
	}

	/**
	 * initial the Showcase view -> {@link #mShowCaseViewItemList} and
	 * {@link #mListener} must both be set first
	 * 
	 * NOTE: this method is called from {@link #setShowCaseViewItemList} and
	 * {@link #setListener}
	 */
	public void init() {
		if (mShowCaseViewItemList != null && mListener != null) {
			// A later init replaces the pager and the timer of the earlier one.
			mHandler.removeCallbacksAndMessages(null);
			removeAllViews();
			// With a root passed, inflate attaches the layout to this view and returns this view,
			// so lView is the ShowCase itself and the lookups below search its whole tree.
			LinearLayout lView = (LinearLayout) LinearLayout.inflate(getContext(), mLayout, this);
			ShowCasePageAdapter fAdapter = new ShowCasePageAdapter(mContext,
					mShowCaseViewItemList, mListener);

			// Advances one page, wrapping from the last back to 0. It does not repost itself: the
			// move fires onPageSelected, which posts the next run, so the cycle continues only
			// through page selection.
			mTimerRunner = new Runnable() { // use when you want the
															// ShowCase to change
															// every X sec
				@Override
				public void run() {
					if (mIsPaused) {// stopped by pause(), restarted by resume()
						return;
					}
					if (mViewPager.getCurrentItem() == mShowCaseViewItemList
							.size() - 1) {
						mViewPager.setCurrentItem(0, true);
					} else {
						mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1,
								true);
					}
				}
			};
			mViewPager = (ViewPager) lView.findViewById(R.id.gallery_view_pager);
			mViewPager.setAdapter(fAdapter);
			// keep up to 9 pages on each side of the current one in memory
			mViewPager.setOffscreenPageLimit(9);
			final LinearLayout info = (LinearLayout) lView
					.findViewById(R.id.indicator);

			info.removeAllViewsInLayout();
			// One dot per adapter page: 13dp square with 3dp margins on every side, so each dot
			// takes 19dp along the row. Only dot 0 starts selected, matching page 0.
			for (int i = 0; i < fAdapter.getCount(); i++) {

				ImageView view = (ImageView) inflate(getContext(), R.layout.indicator_showcase, null);
				int lPadding = GeneralUtils.dpToPx(3);
				LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
						GeneralUtils.dpToPx(13), GeneralUtils.dpToPx(13));
				lLayoutParams.setMargins(lPadding, lPadding, lPadding, lPadding);
				view.setLayoutParams(lLayoutParams);
				if (i == 0) {
					view.getDrawable().setColorFilter(mIndecator_selected_color,
							PorterDuff.Mode.SRC_ATOP);
				} else {
					view.getDrawable().setColorFilter(mIndecator_unselected_color,
							PorterDuff.Mode.SRC_ATOP);
				}

				info.addView(view);
			}

			final ShowCasePageAdapter adapter = fAdapter;
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					if (mIsAutoChange) {
						// update the handler -> when the view change the time to run is
						// the
						// current time + next X sec
						mHandler.removeCallbacksAndMessages(null);
						mHandler.postDelayed(mTimerRunner, mTimeToDelayinSeconds * 1000);
					}
					// Recolors every dot so only the one at position has the selected color;
					// missing children or drawables are skipped.
					for (int i = 0; i < adapter.getCount(); i++) {
						if (info.getChildAt(i) != null) {
							Drawable lDrawable = ((ImageView) info.getChildAt(i))
									.getDrawable();
							if (lDrawable != null) {
								if (i == position) {
									lDrawable.setColorFilter(
											mIndecator_selected_color,
											PorterDuff.Mode.SRC_ATOP);
								} else {
									lDrawable.setColorFilter(
											mIndecator_unselected_color,
											PorterDuff.Mode.SRC_ATOP);
								}
							}
						}
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			if (mIsRTL) {
				// ViewPager clamps an index past the end to the last page, so RTL starts on the
				// last item.
				mViewPager.setCurrentItem(adapter.getCount());
			} else {
				mViewPager.setCurrentItem(0);
			}

			// The first auto-advance is posted here; later ones come from onPageSelected.
			if (mIsAutoChange) {
				mHandler.postDelayed(mTimerRunner, mTimeToDelayinSeconds * 1000);
			}
		}
	}

	public void pause() {
		mIsPaused = true;
	}

	public void resume() {
		mIsPaused = false;
		// A run that came while paused left the page and posted nothing, so the timer starts again.
		restartTimer();
	}

	/** starts the auto change over, X sec from now, once init has built the pager */
	private void restartTimer() {
		if (mIsAutoChange && mTimerRunner != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(mTimerRunner, mTimeToDelayinSeconds * 1000);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		restartTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Off the window the view changes no page and keeps no timer; attaching starts it again.
		mHandler.removeCallbacksAndMessages(null);
	}

}
