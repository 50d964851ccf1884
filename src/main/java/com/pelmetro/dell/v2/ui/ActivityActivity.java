/*
 * Shows a list of activities with pull-to-refresh at the top and load-more at the bottom, backed
 * by a local database and a network API. On start it fills the list from up to PAGE_SIZE stored
 * rows, or fetches the newest page when none are stored. A pull-down or the header refresh button
 * replaces the list with the newest page from the server. Reaching the footer appends older rows,
 * first from the database and then from the network by id range. The flags mIsHeadUpdate and
 * mIsBottomUpdate keep requests from overlapping, and loadDoneUpdateView is the only place that
 * clears them and resets the header and footer after each load.
 */
package com.pelmetro.dell.v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.v2.adapater.ActivityListAdapter;
import com.pelmetro.dell.v2.data.ActivityData;
import com.pelmetro.dell.v2.db.DBActivity;
import com.pelmetro.dell.v2.net.AsyncHttpUtil;
import com.pelmetro.dell.v2.uitl.AppManager;
import com.pelmetro.dell.v2.widget.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityActivity extends BaseActivity {

	private static final String TAG = "ActivityActivity";

	private PullToRefreshListView mLVct;
	private ActivityListAdapter mListAdapter;
	private List<ActivityData> mListActivityDatas;

	private DBActivity mDbActivity;
	/**
	 * True while a pull-down refresh request is running, so further pull gestures are ignored
	 * until loadDoneUpdateView clears it.
	 */
	private boolean mIsHeadUpdate;
	/**
	 * True while a bottom load is running, and left true once a load reports no more data, which
	 * stops further load-more attempts; only an empty info passed to loadDoneUpdateView clears it.
	 */
	private boolean mIsBottomUpdate;

	// 加载更多操作时,显示的内容
	private TextView lv_foot_more;
	// 加载更多操作时,显示的进度条
	private ProgressBar lv_foot_progress;
	// 控制底部显示的layout
	private View lv_footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content must be set before initMainButton and initView look up views, and initView must
		// run before initData because initData attaches the adapter to mLVct.
		setContentView(R.layout.act_activity);
		showToastShort("下拉可获取最新数据");
		initMainButton(getWindow());
		initView();
		initData();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The base class handles the bottom navigation buttons first; only the header buttons are
		// handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.v2_head_layout_left_frame_back:
			this.finish();
			break;
		case R.id.v2_head_layout_right_frame_btn:
			// 刷新最新数据
			getActivityTop(PAGE_SIZE);
			// clickRefresh only puts the list header into its refreshing state; unlike a
			// pull-down, this path does not set mIsHeadUpdate.
			mLVct.clickRefresh();
			break;
		}
	}

	@Override
	public void initView() {
		mBtnHeadLeft = (Button) findViewById(R.id.v2_head_layout_left_frame_back);
		mBtnHeadRight = (Button) findViewById(R.id.v2_head_layout_right_frame_btn);
		mTvHeadTitle = (TextView) findViewById(R.id.v2_head_layout_title);
		setHeadButtonClickListener();
		mBtnHeadRight.setText("刷新");
		mBtnHeadRight.setBackgroundResource(R.drawable.v2_head_right_btn);
		setHeadTitle("活动列表");

		// 下拉刷新列表
		mLVct = (PullToRefreshListView) findViewById(R.id.act_activity_listview);
		// The footer is inflated without a parent and added below the list; it holds the load-more
		// text and progress bar, and the scroll listener compares its position with the last
		// visible one to detect the end.
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);// 获取底部布局
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);

		mLVct.addFooterView(lv_footer);

		mLVct.setOnItemClickListener(new PullToRefreshItemClick());
		mLVct.setOnScrollListener(new PullToRefreshScrollListener());
		mLVct.setOnRefreshListener(new PullToRefreshListener());
	}

	@Override
	public void initData() {
		mDbActivity = new DBActivity(this);
		mListActivityDatas = new ArrayList<ActivityData>();
		mListAdapter = new ActivityListAdapter(this);
		mListAdapter.setListData(mListActivityDatas);
		mLVct.setAdapter(mListAdapter);
		// 读取本地数据
		List<ActivityData> dbDatas = mDbActivity.query(PAGE_SIZE);
		if (dbDatas != null && dbDatas.size() > 0) {
			mListActivityDatas.addAll(dbDatas);
			mListAdapter.notifyDataSetChanged();
			if (dbDatas.size() != PAGE_SIZE) {
				loadDoneUpdateView(true, getString(R.string.no_more_data));
			} else {
				loadDoneUpdateView(true, "");
			}
			// Only the temporary list is cleared; its items were already added to
			// mListActivityDatas.
			dbDatas.clear();
		} else {
			// With nothing stored, the first page comes from the network.
			getActivityTop(PAGE_SIZE);
		}
	}

	/**
	 * 获取最新的活动列表
	 */
	private void getActivityTop(int count) {
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil();
		// Asks the server for the newest count rows; the handler methods run when the response
		// arrives.
		asyncHttpUtil.getActsTop(count, new JsonHttpResponseHandler() {
			@Override
			protected void handleFailureMessage(Throwable arg0, String arg1) {
				super.handleFailureMessage(arg0, arg1);
				// Passing false ends the header refresh without a new timestamp, and the empty
				// info re-enables bottom loading so the user can retry.
				loadDoneUpdateView(false, "");
				showToastShort("无法获取网络数据，请检查网络是否连接");
			}

			@Override
			public void onSuccess(int state, JSONObject jsonObject) {
				super.onSuccess(state, jsonObject);
				try {
					debugMsg(TAG, "getActivityTop --> " + jsonObject.toString());
					JSONArray result = jsonObject.getJSONArray("result");
					int n = result.length();
					// A page shorter than PAGE_SIZE, say 4 rows, shows the no-more-data text and
					// locks bottom loading; exactly 10 rows keeps it enabled.
					if (n != PAGE_SIZE) {
						loadDoneUpdateView(true, getString(R.string.no_more_data));
					} else {
						loadDoneUpdateView(true, "");
					}
					JSONObject pages = jsonObject.getJSONObject("pages");
					debugMsg(TAG, "getNewListTop --> pages " + pages.toString());
					int maxId = Integer.parseInt(pages.getString("max_id"));

					List<Integer> missList = new ArrayList<Integer>();
					int currMaxId = 0;
					// currMaxId is the id of the current first row, or 0 for an empty list; with a
					// head id of 40 and incoming ids 42, 41 and 40, only 42 and 41 are inserted,
					// and with an empty list every row with a positive id is.
					if (mListActivityDatas.size() > 0) {
						currMaxId = Integer.parseInt(mListActivityDatas.get(0).getId());
					}
					// The refresh result replaces the whole list. Rows newer than the old head are
					// written to the local database; the others are there already.
					mListActivityDatas.clear();

					for (int i = 0; i < n; i++) {
						// Every field is read with getString, so a missing key throws
						// JSONException and the rows after it are not added.
						JSONObject obj = (JSONObject) result.get(i);
						ActivityData mData = new ActivityData();
						mData.setId(obj.getString("id"));
						mData.setTitle(obj.getString("title"));
						mData.setImageUrl(obj.getString("thumb"));
						mData.setCreate_time(obj.getString("create_time"));
						mData.setStart_time(obj.getString("start_time"));
						mData.setEnd_time(obj.getString("end_time"));
						mData.setDescription(obj.getString("description"));
						mData.setIs_post(obj.getString("is_post"));
						if (Integer.parseInt(mData.getId()) > currMaxId) {
							mDbActivity.insert(mData);
						}
						mListActivityDatas.add(mData);
					}

					mListAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadMoreData() {
		// Loads the rows below the last one shown, trying the local database first; the caller
		// only invokes it with a non-empty list. For a last id of 50, minId is 50 - 10 - 1 = 39,
		// the database is queried with 39 and 50, and on a miss the network is asked for 39 to 49.
		ActivityData item = mListActivityDatas.get(mListActivityDatas.size() - 1);
		int maxId = Integer.parseInt(item.getId());
		int minId = maxId - PAGE_SIZE - 1;
		// Both bounds are clamped so small ids never give a negative value; for a last id of 5,
		// minId is -6 and becomes 0.
		if (minId < 0) {
			minId = 0;
		}
		if (maxId < 0) {
			maxId = 0;
		}
		debugMsg(TAG, "loadMoreData --> min_id " + minId + ", max_id " + maxId);
		List<ActivityData> dbDatas = mDbActivity.query(new String[] { minId + "", maxId + "" });
		if (dbDatas != null && dbDatas.size() > 0) {
			// A database hit passes false, so the header label gets no new timestamp; a short hit
			// locks further bottom loading with the no-more-data text.
			if (dbDatas.size() != PAGE_SIZE) {
				loadDoneUpdateView(false, getString(R.string.no_more_data));
			} else {
				loadDoneUpdateView(false, "");
			}
			mListActivityDatas.addAll(dbDatas);
			mListAdapter.notifyDataSetChanged();
			dbDatas.clear();
		} else {
			// 获取网络数据
			getActRang(minId, maxId - 1);
		}
	}

	/**
	 * 获取活动列表
	 */
	private void getActRang(int min_id, int max_id) {
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil();
		// Requests rows by id range for the load-more path; unlike getActivityTop, every received
		// row is written to the database and appended to the end of the list instead of replacing
		// it.
		asyncHttpUtil.getActsRange(min_id, max_id, new JsonHttpResponseHandler() {
			@Override
			protected void handleFailureMessage(Throwable arg0, String arg1) {
				super.handleFailureMessage(arg0, arg1);
				// Resets the footer to the load-more text and clears mIsBottomUpdate, so scrolling
				// to the end again retries.
				loadDoneUpdateView(false, "");
				showToastShort("无法获取网络数据，请检查网络是否连接");
			}

			@Override
			public void onSuccess(int state, JSONObject jsonObject) {
				super.onSuccess(state, jsonObject);
				debugMsg(TAG, jsonObject.toString());
				try {
					JSONArray result = jsonObject.getJSONArray("result");
					int n = result.length();
					// A short page ends paging with the no-more-data text; a full page leaves
					// bottom loading enabled.
					if (n != PAGE_SIZE) {
						loadDoneUpdateView(true, getString(R.string.no_more_data));
					} else {
						loadDoneUpdateView(true, "");
					}
					for (int i = 0; i < n; i++) {
						JSONObject obj = (JSONObject) result.get(i);
						ActivityData mData = new ActivityData();
						mData.setId(obj.getString("id"));
						mData.setTitle(obj.getString("title"));
						mData.setImageUrl(obj.getString("thumb"));
						mData.setCreate_time(obj.getString("create_time"));
						mData.setStart_time(obj.getString("start_time"));
						mData.setEnd_time(obj.getString("end_time"));
						mData.setDescription(obj.getString("description"));
						mData.setIs_post(obj.getString("is_post"));
						mDbActivity.insert(mData);

						mListActivityDatas.add(mData);
					}
					mListAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 判断是否是最新的数据
	 */
	private boolean isLatest(int max_id, List<ActivityData> list) {
		debugMsg(TAG, "isLatest --> max_id " + max_id + ", list" + list.toString());
		if (list != null && list.size() > 0) {
			for (ActivityData data : list) {
				int id = Integer.parseInt(data.getId());
				if (id >= max_id) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Pull-down refreshes are guarded by mIsHeadUpdate, so a second gesture during a running
	 * request is ignored.
	 */
	class PullToRefreshListener implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			debugMsg(TAG, "PullToRefreshListener --> onRefresh");
			if (!mIsHeadUpdate) {
				mIsHeadUpdate = true;
				getActivityTop(PAGE_SIZE);
			}
		}

	}

	class PullToRefreshItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is skipped and the rest map one lower into mListActivityDatas, so
			// position 3 opens the item at index 2; taps on the footer are ignored.
			if (position != 0 && view != lv_footer) {
				ActivityData mActivityData = mListActivityDatas.get(position - 1);
				// The detail screen receives the id and the is_post value as string extras.
				Intent intent = new Intent(ActivityActivity.this, ActivityDetailActivity2.class);
				intent.putExtra("activity_id", mActivityData.getId());
				intent.putExtra("is_post", mActivityData.getIs_post());
				startActivity(intent);
			}
		}

	}

	class PullToRefreshScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The list's own scroll handling is called first so the pull-to-refresh list still
			// receives scroll events while this listener is installed.
			mLVct.onScrollStateChanged(view, scrollState);
			boolean scrollEnd = false;
			// getPositionForView can throw; scrollEnd then stays false and nothing is loaded.
			try {
				scrollEnd = (view.getPositionForView(lv_footer) == view.getLastVisiblePosition());
			} catch (Exception e) {
				debugMsg(TAG, "Exception  -->   " + e.getMessage());
			}
			debugMsg(TAG, "onScrollStateChanged --> scrollEnd " + scrollEnd);
			// Loading starts only with rows present, since loadMoreData reads the last one, and
			// only when no bottom load is running or locked by a no-more-data result.
			if (scrollEnd && mListActivityDatas.size() > 0 && !mIsBottomUpdate) {
				mIsBottomUpdate = true;
				lv_foot_more.setText(R.string.load_ing);
				lv_foot_progress.setVisibility(View.VISIBLE);
				loadMoreData();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			mLVct.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

	}

	/**
	 * Ends a load: b chooses whether the header's refresh label gets the update text plus the
	 * current time, mIsHeadUpdate is always cleared, and info sets the footer, where empty
	 * restores the load-more text and re-enables bottom loading and anything else is shown and
	 * keeps bottom loading locked.
	 */
	private void loadDoneUpdateView(boolean b, String info) {
		if (b) {
			mLVct.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
		} else {
			mLVct.onRefreshComplete();
		}
		mIsHeadUpdate = false;
		if (TextUtils.isEmpty(info)) {
			mIsBottomUpdate = false;
			lv_foot_more.setText(R.string.load_more);
		} else {
			mIsBottomUpdate = true;
			lv_foot_more.setText(info);
		}
		// 把进度条控件设为不可见
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		lv_foot_progress.setVisibility(View.GONE);
	}

}
