/*
 * A ListView that puts a measured header row above its items, hides it with negative top padding,
 * and reveals it as the user drags down from the top. Touch events drive a four-state machine, and
 * setState redraws the arrow, spinner and tip for each state. Scroll callbacks only record the
 * first visible position in mFirstItemIndex, which decides whether a drag may begin. Releasing
 * past the header height calls onRefresh, and the header stays open until onRefreshComplete
 * returns the state to DONE.
 */
package com.pelmetro.dell.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmetro.dell.R;

/**
 * 下拉刷新列表：第0行是下拉头（pulllist_head），在顶部下拉超过下拉头高度后松开，
 * 显示“刷新中”并调用 OnRefreshListener.onRefresh()，数据回来后调用 onRefreshComplete()。
 * 界面自己设置滚动监听时，要把 onScroll / onScrollStateChanged 转给本列表。
 */
public class PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与下拉头露出距离之比
	private static final int RATIO = 3;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private int mHeadHeight;

	private int mState = DONE;
	private int mFirstItemIndex;
	// 本次触摸是否已记下起点
	private boolean mIsRecored;
	private int mStartY;

	private OnRefreshListener mRefreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadView = LayoutInflater.from(context).inflate(R.layout.pulllist_head, null);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);

		// Measured once with UNSPECIFIED specs so its height is known before layout. That height
		// is both the hidden offset and the release threshold.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		// Item click positions include this header, so data rows start at position 1; passing
		// false means the header itself takes no clicks.
		addHeaderView(mHeadView, null, false);
		// Starts collapsed: DONE sets the top padding to -mHeadHeight.
		setState(DONE);
		// 不经子类：RTPullListView 会把活动设置的滚动监听与本列表串起来
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * 刷新完毕，收起下拉头
	 */
	public void onRefreshComplete() {
		setState(DONE);
	}

	/**
	 * 刷新完毕，收起下拉头并显示更新时间
	 */
	public void onRefreshComplete(String lastUpdatedText) {
		mLastUpdatedTextView.setText(lastUpdatedText);
		onRefreshComplete();
	}

	/**
	 * 显示“刷新中”并调用监听器刷新
	 */
	public void clickRefresh() {
		showRefreshing();
		mRefreshListener.onRefresh();
	}

	/**
	 * 滚到顶部，下拉头显示“刷新中”
	 */
	protected void showRefreshing() {
		setState(REFRESHING);
		// Scrolls back to the header row so the spinner is in view.
		setSelection(0);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index 0 means the header is the first visible row, the only place a drag can begin.
		mFirstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 下拉只看首行位置和触摸，滚动状态不影响下拉头
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 没有刷新监听的列表不能下拉
		if (mRefreshListener != null) {
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Once the list is off the top and idle, tracking resets. During a pull the state
				// is not DONE, so tracking carries on even if the index changes.
				if (mFirstItemIndex != 0 && mState == DONE) {
					// 列表已离开顶部，回到顶部时重新记起点
					mIsRecored = false;
				} else if (!mIsRecored) {
					mIsRecored = true;
					// The first event seen at the top sets the origin, whether that is a DOWN or a
					// MOVE after scrolling back up.
					mStartY = y;
				}
				// While refreshing, the header is held fully open and moves are ignored.
				if (mIsRecored && mState != REFRESHING) {
					// Finger travel is divided by RATIO. With a 60 px header, a 150 px drag gives
					// offset 50, padding -10 and PULL_TO_REFRESH; a 180 px drag gives offset 60,
					// padding 0 and RELEASE_TO_REFRESH.
					int offset = (y - mStartY) / RATIO;
					if (offset > 0) {
						mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
						int state = offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						// State is set only on change, so the texts and arrow are not rewritten on
						// every move.
						if (state != mState) {
							setState(state);
						}
					} else if (mState != DONE) {
						// Dragging back to or above the origin collapses the header.
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a release past the threshold starts a refresh; a short pull snaps back.
				if (mState == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					mRefreshListener.onRefresh();
				} else if (mState == PULL_TO_REFRESH) {
					setState(DONE);
				}
				// Cleared so the next gesture records a fresh origin.
				mIsRecored = false;
				break;
			}
		}
		// Always hands the event on, so normal scrolling and clicks keep working.
		return super.onTouchEvent(event);
	}

	/**
	 * 按状态更新下拉头
	 */
	private void setState(int state) {
		mState = state;
		switch (state) {
		case PULL_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(0);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			// A 180-degree turn flips the arrow to signal that letting go will refresh.
			mArrowImageView.setRotation(180);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			// Padding 0 shows the whole header while loading.
			mHeadView.setPadding(0, 0, 0, 0);
			mArrowImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.refreshing);
			break;
		case DONE:
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(0);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.pull_to_refresh);
			break;
		}
	}
}
