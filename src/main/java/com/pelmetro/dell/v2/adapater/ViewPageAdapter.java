/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each view is attached to the container
 * when its page is instantiated and detached when it is destroyed, and the view object is also the
 * page's key.
 */
package com.pelmetro.dell.v2.adapater;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的适配器，每页是列表中的一个 View
 */
public class ViewPageAdapter extends PagerAdapter {

	private List<View> mListViews;

	public ViewPageAdapter(List<View> listViews) {
		mListViews = listViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity check works because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
