/*
 * Adapts PullToRefreshListView to older callers. setonRefreshListener and clickToRefresh forward
 * to the parent's methods, and setOnScrollListener wraps the caller's listener.
 */
package com.pelmetro.dell.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.pelmetro.dell.v2.widget.PullToRefreshListView;

/**
 * 旧版列表用的下拉刷新列表，下拉逻辑同 PullToRefreshListView。
 * 活动设置自己的滚动监听时，滚动事件仍先交给本列表。
 */
public class RTPullListView extends PullToRefreshListView {

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		setOnRefreshListener(refreshListener);
	}

	/**
	 * 只显示“刷新中”：调用者已自己发出请求，数据回来后调用 onRefreshComplete()
	 */
	public void clickToRefresh() {
		showRefreshing();
	}

	@Override
	public void setOnScrollListener(final OnScrollListener l) {
		// super receives a wrapper, not l, because a list keeps only one scroll listener, and
		// passing l alone would drop this list's own callbacks. A null l throws on the first
		// event.
		super.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				RTPullListView.this.onScrollStateChanged(view, scrollState);
				l.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				RTPullListView.this.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
				l.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
	}
}
