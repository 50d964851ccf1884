/*
 * A horizontal bar holding one view per ViewPager page, built by TabAdapter inside a single
 * LinearLayout. Tapping a tab only sets the pager's current item, and selectTab marks that tab
 * selected and scrolls to centre it. setAdapter must come before setViewPage, which asks the
 * adapter for every tab.
 */
package com.pelmetro.dell.v2.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 可横向滚动的标签栏，每页一个标签（由 TabAdapter 提供）。
 * 点标签只切换 ViewPager 的页；页面监听由界面自己设置，界面在 onPageSelected 里调用 selectTab。
 */
public class ScrollableTabView extends HorizontalScrollView {

	private LinearLayout mTabsLayout;
	private TabAdapter mAdapter;
	private ViewPager mViewPager;
	private int mCurrentTab;

	public ScrollableTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabsLayout = new LinearLayout(context);
		addView(mTabsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(TabAdapter adapter) {
		mAdapter = adapter;
	}

	/**
	 * 按 ViewPager 的页数生成标签
	 */
	public void setViewPage(ViewPager viewPager) {
		mViewPager = viewPager;
		// Tabs are appended, not replaced, so clearHeaderBtn must run before building again for
		// another pager.
		for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
			final int position = i;
			View tab = mAdapter.getView(i);
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabsLayout.addView(tab);
		}
		selectTab(viewPager.getCurrentItem());
	}

	public int getCurrentTab() {
		return mCurrentTab;
	}

	/**
	 * 选中标签并滚到它的位置
	 */
	public void selectTab(int position) {
		mCurrentTab = position;
		for (int i = 0; i < mTabsLayout.getChildCount(); i++) {
			mTabsLayout.getChildAt(i).setSelected(i == position);
		}
		View tab = mTabsLayout.getChildAt(position);
		// 没有页时没有标签
		if (tab != null) {
			// Centres the tab: a tab at left 300 with width 100 in a 400-wide bar scrolls to 300 +
			// 50 - 200 = 150.
			smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
		}
	}

	/**
	 * 清除所有标签
	 */
	public void clearHeaderBtn() {
		mTabsLayout.removeAllViews();
	}
}
