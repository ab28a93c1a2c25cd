/*
 * The pager gets the count from the list, and each page's view is itself the key that
 * instantiateItem returns, so isViewFromObject compares by identity. The same views are added and
 * removed again as the pages scroll; none are ever recreated.
 */
package com.lorlemex.widgets.showcase;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the ShowCase: the given views, each clicking through the given listener.
 */
public class ShowCasePageAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<View> mPages;
	private OnClickListener mListener;

	public ShowCasePageAdapter(Context context, ArrayList<View> pages, OnClickListener listener) {
		mContext = context;
		mPages = pages;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPages.get(position);
		// A page view can have only one parent.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		// The listener is set each time a page is added, and every page shares the same one.
		page.setOnClickListener(mListener);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
