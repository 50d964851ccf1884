/*
 * Shows a paged list of policy entries in a pull-to-refresh list, backed by a local SQLite cache
 * so a restart can show rows without refetching. On start it asks the service for the total entry
 * count; the handler compares that with the stored "PolicyCount" and either fetches the newest
 * page or shows the cached rows through requestData. Every service reply reaches analysisData,
 * which reposts it to mHandler, with failures sent as the negated request code, and all list and
 * footer updates happen there. Scrolling to the bottom asks for older entries by an id range below
 * min_id, and loadMoreFlag keeps only one such request open. min_id is stored in SharedPreferences
 * so paging can resume from the cache.
 */
package com.pelmetro.dell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.Teail;
import com.pelmetro.dell.bean.TeailInfoList;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.extend.RTPullListView;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.module.PolicyAdapter;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.uitl.IntentUtil;

import java.util.ArrayList;

public class PolicyActivity extends BaseActivity implements ServiceListener {

	private final static String TAG = "PolicyActivity";

	// Appended to the timestamp before hashing to sign service requests
	private final static String SIGN_KEY = "YOUR_SIGN_KEY";

	/**
	 * Failures reach mHandler as the negated code, so each code must be positive and distinct from
	 * the others.
	 */
	private final static int REQUEST_LIST_MORE_REQUEST_CODE = 3;
	private final static int REQUEST_LIST_REQUEST_CODE = 15;
	private final static int GET_POLICY_COUNT_REQUEST_CODE = 19;

	private PolicyAdapter adapter;
	private Intent mIntent;
	private RTPullListView listview;
	private RelativeLayout request_data_view_ll;
	private TextView title;
	private Button back;
	private Button main_test;
	private Button main_course;
	private Button main_index;
	private Button main_policy;
	private Button main_user;
	private ArrayList<Teail> dataList = new ArrayList<Teail>();
	/**
	 * Id used as the lower bound for load-more: newer pages set it to the last entry's id, and 1
	 * means no older entries remain.
	 */
	private int min_id;
	private final int page_size = 10;
	/**
	 * Total entry count read from "PolicyCount"; paging stops once dataList.size() equals it.
	 */
	private int dateCount;
	/**
	 * Set when a load-more request is sent and cleared by its success or failure, so repeated
	 * scroll events cannot start a second request.
	 */
	private boolean loadMoreFlag = false;
	private View listFooter;
	private ProgressBar progressBar;
	private TextView loadMore;
	/**
	 * Ids already read for type "policy"; passed to every adapter built here.
	 */
	private ArrayList<String> readList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity);
		findViewById();
		showToast(this, "下拉可获取最新数据");
		init();
	}

	private void findViewById() {
		back = (Button) findViewById(R.id.back);
		listview = (RTPullListView) findViewById(R.id.listview);
		request_data_view_ll = (RelativeLayout) findViewById(R.id.request_data_view_ll);
		title = (TextView) findViewById(R.id.title);
		main_course = (Button) findViewById(R.id.main_course);
		main_test = (Button) findViewById(R.id.main_test);
		main_index = (Button) findViewById(R.id.main_index);
		main_policy = (Button) findViewById(R.id.main_retail);
		main_user = (Button) findViewById(R.id.main_user);
		main_policy.setSelected(true);
		addViewListener(main_course);
		addViewListener(main_test);
		addViewListener(main_index);
		addViewListener(main_policy);
		addViewListener(main_user);
		// Inflated once and attached only after an adapter exists and only if the list has no
		// footer yet; its label and spinner show the paging state.
		listFooter = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		progressBar = (ProgressBar) listFooter.findViewById(R.id.progress_small);
		loadMore = (TextView) listFooter.findViewById(R.id.load_more);
		initHeadView(getWindow());
	}

	private void init() {
		GlobalVariable.activityList.add(this);
		addViewListener(back);
		request_data_view_ll.setVisibility(View.VISIBLE);
		title.setText("零售政策");
		// The SqliteManager in GlobalVariable is shared, so it is created and opened here if
		// needed before the read records are loaded.
		if (GlobalVariable.sqliteManager == null) {
			GlobalVariable.sqliteManager = new SqliteManager(this);
		}
		if (!GlobalVariable.sqliteManager.isOpen()) {
			GlobalVariable.sqliteManager.open();
		}

		this.readList = GlobalVariable.sqliteManager.getReadRecordByType("policy");



		// The same timestamp string is sent and hashed with SIGN_KEY as the request signature.
		long time = System.currentTimeMillis();
		BaseService.instance().asyncMyPolicyListCountService(time + "", Util.getMD5Str(time + SIGN_KEY),
				null, this, GET_POLICY_COUNT_REQUEST_CODE);


		// A pull always fetches the newest page_size entries; the handler then replaces both the
		// shown list and the cache.
		listview.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			public void onRefresh() {
				BaseService.instance().asyncMyNewTeailService(page_size, System.currentTimeMillis() + "",
						Util.getMD5Str(System.currentTimeMillis() + SIGN_KEY), null, PolicyActivity.this,
						REQUEST_LIST_REQUEST_CODE);
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when the last row is visible, no load is open, min_id is positive and
				// entries remain. For example, min_id 25 asks for ids 15 to 24, min_id 7 asks for
				// 1 to 6, and min_id 1 asks for 0 to 1.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && !loadMoreFlag && min_id > 0
						&& dataList.size() < dateCount) {
					if ((min_id - page_size) >= 0) {
						BaseService.instance().asyncMyTeailService(min_id - page_size, min_id - 1,
								System.currentTimeMillis() + "",
								Util.getMD5Str(System.currentTimeMillis() + SIGN_KEY), null, PolicyActivity.this,
								REQUEST_LIST_MORE_REQUEST_CODE);
					} else if (min_id == 1) {
						BaseService.instance().asyncMyTeailService(0, 1,
								System.currentTimeMillis() + "",
								Util.getMD5Str(System.currentTimeMillis() + SIGN_KEY), null, PolicyActivity.this,
								REQUEST_LIST_MORE_REQUEST_CODE);
					} else {
						BaseService.instance().asyncMyTeailService(1, min_id - 1,
								System.currentTimeMillis() + "",
								Util.getMD5Str(System.currentTimeMillis() + SIGN_KEY), null, PolicyActivity.this,
								REQUEST_LIST_MORE_REQUEST_CODE);
					}

					// The flag, spinner and footer label change right after sending, before any
					// reply arrives.
					loadMoreFlag = true;
					progressBar.setVisibility(View.VISIBLE);
					loadMore.setText("加载中...");
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		addAction();
	}

	/**
	 * Logs a "Z_"-prefixed timestamp action, creating the manager from the application context if
	 * none exists yet.
	 */
	private void addAction() {
		if (GlobalVariable.sqliteManager == null) {
			GlobalVariable.sqliteManager = new SqliteManager(GlobalVariable.appContext);
		}
		if (!GlobalVariable.sqliteManager.isOpen()) {
			GlobalVariable.sqliteManager.open();
		}
		GlobalVariable.sqliteManager.insertActionInfo("Z_" + System.currentTimeMillis());
	}

	/**
	 * Shows the cached rows if there are any, taking min_id and the count from preferences; with
	 * an empty cache it fetches the newest page instead. Reached only from the count reply or from
	 * a failed count request.
	 */
	private void requestData() {
		dataList = GlobalVariable.sqliteManager.getPolicyList();
		if (dataList.size() > 0) {
			request_data_view_ll.setVisibility(View.GONE);
			adapter = new PolicyAdapter(dataList, this, readList);
			listview.setAdapter(adapter);
			if (listview.getFooterViewsCount() == 0) {
				listview.addFooterView(listFooter);
			}
			min_id = SharedPreferencesManager.getIntInfo("PolicyMinId");
			dateCount = SharedPreferencesManager.getIntInfo("PolicyCount");
			// The footer shows the end text when the oldest id is 1 or the cache already holds
			// every entry.
			if (min_id == 1 || dateCount == dataList.size()) {
				loadMore.setText("没有更多了");
			}
		} else {
			BaseService.instance().asyncMyNewTeailService(page_size, System.currentTimeMillis() + "",
					Util.getMD5Str(System.currentTimeMillis() + SIGN_KEY), null, this,
					REQUEST_LIST_REQUEST_CODE);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure of the newest-page request ends the pull animation and releases the
			// load-more lock so the user can retry.
			case -REQUEST_LIST_REQUEST_CODE:
				listview.onRefreshComplete();
				loadMoreFlag = false;
				request_data_view_ll.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				loadMore.setText("获取更多");
				showToast(PolicyActivity.this,"获取数据失败");
				break;
			case REQUEST_LIST_REQUEST_CODE:
				request_data_view_ll.setVisibility(View.GONE);
				listview.onRefreshComplete();
				// The reply replaces the list outright; the last entry's id becomes min_id and is
				// stored for the cached path.
				dataList = new ArrayList<Teail>();
				dataList = ((TeailInfoList) msg.obj).teailInfoList;
				if (dataList.size() > 0) {
					min_id = dataList.get(dataList.size() - 1).getId();
					SharedPreferencesManager.saveIntInfo("PolicyMinId", dataList.get(dataList.size() - 1).getId());
					dateCount = SharedPreferencesManager.getIntInfo("PolicyCount");
				}
				adapter = new PolicyAdapter(dataList, PolicyActivity.this,readList);
				listview.setAdapter(adapter);
				// Old cached rows are removed before the new page is inserted, so the cache holds
				// exactly the rows shown.
				GlobalVariable.sqliteManager.removePolicy();
				GlobalVariable.sqliteManager.insertPolicyList(dataList);
				if (listview.getFooterViewsCount() == 0) {
					listview.addFooterView(listFooter);
				}
				if (min_id == 1 || dataList.size() == dateCount) {
					loadMore.setText("没有更多了");
				} else {
					loadMore.setText("获取更多");
				}
				break;
			case REQUEST_LIST_MORE_REQUEST_CODE:
				request_data_view_ll.setVisibility(View.GONE);
				// Older rows are appended, but min_id drops by page_size rather than to the last
				// id, e.g. 25 becomes 15.
				ArrayList<Teail> tempList = ((TeailInfoList) msg.obj).teailInfoList;
				if (tempList.size() > 0) {
					SharedPreferencesManager.saveIntInfo("PolicyMinId", tempList.get(tempList.size() - 1).getId());
					dateCount = SharedPreferencesManager.getIntInfo("PolicyCount");
					dataList.addAll(tempList);
					GlobalVariable.sqliteManager.insertPolicyList(tempList);
					min_id = min_id - page_size;

				} else {
					// An empty page still moves min_id down; a negative result is clamped to 1,
					// e.g. 7 gives -3 and then 1, which ends paging.
					min_id = min_id - page_size;
					if (min_id < 0) {
						min_id = 1;
					}
					SharedPreferencesManager.saveIntInfo("PolicyMinId", min_id);
				}

				adapter.notifyDataSetChanged();
				loadMoreFlag = false;
				progressBar.setVisibility(View.GONE);
				if (min_id == 1 || dataList.size() == dateCount) {
					loadMore.setText("没有更多了");
				} else {
					loadMore.setText("获取更多");
				}
				break;
			case -REQUEST_LIST_MORE_REQUEST_CODE:
				loadMoreFlag = false;
				request_data_view_ll.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				loadMore.setText("获取更多");
				showToast(PolicyActivity.this,"获取数据失败");
				break;
			// If the count request fails, the screen falls back to the cached list.
			case -GET_POLICY_COUNT_REQUEST_CODE:
				requestData();
				break;
			case GET_POLICY_COUNT_REQUEST_CODE:
				// The count arrives as a string. If it exceeds the stored count, e.g. 42 against
				// 40, the newest page is fetched; otherwise the cache is used.
				int allCount = Integer.parseInt((String)msg.obj);
				int c = SharedPreferencesManager.getIntInfo("PolicyCount");
				if (c < allCount) {
					long time = System.currentTimeMillis();
					BaseService.instance().asyncMyNewTeailService(page_size, time + "",
							Util.getMD5Str(time + SIGN_KEY), null, PolicyActivity.this,
							REQUEST_LIST_REQUEST_CODE);
				} else {
					requestData();
				}
				break;
			}
		}
	};

	@Override
	public boolean analysisData(boolean isSuccess, int requestCode, Object baseObject) {
		if (isSuccess) {
			if (REQUEST_LIST_MORE_REQUEST_CODE == requestCode) {
				Message msg = new Message();
				msg.what = requestCode;
				msg.obj = baseObject;
				mHandler.sendMessage(msg);
			} else if (REQUEST_LIST_REQUEST_CODE == requestCode) {
				Message msg = new Message();
				msg.what = requestCode;
				msg.obj = baseObject;
				mHandler.sendMessage(msg);
			} else if (GET_POLICY_COUNT_REQUEST_CODE == requestCode) {
				Message msg = new Message();
				msg.what = requestCode;
				msg.obj = baseObject;
				mHandler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = -requestCode;
			msg.obj = baseObject;
			mHandler.sendMessage(msg);
		}
		return false;
	}

	@Override
	public void onMyClick(View v) {
		super.onMyClick(v);
		switch (v.getId()) {
		case R.id.main_course:
			IntentUtil.goCourseActivity(this);
			break;
		case R.id.main_test:
			IntentUtil.goTestTypeActivity(this);
			break;
		case R.id.main_index:
			IntentUtil.goHomeActivity(this);
			break;
		case R.id.main_retail:
			// This button opens UserForgetPwdActivity with a title and a URL that carries the
			// stored username.
			mIntent = new Intent(this, UserForgetPwdActivity.class);
			mIntent.putExtra("title", "积分商城");
			mIntent.putExtra("url", "http://app.example/api/integral/exchange/?username=" + SharedPreferencesManager.getStringInfo("username"));
			startActivity(mIntent);
			break;
		case R.id.main_user:
			IntentUtil.goNewActivity(this);
			break;
		case R.id.back:
			finish();
			break;
		// The header's right button fetches the newest page and also shows the list's refresh
		// header.
		case R.id.head_layout_right_frame_btn:
			BaseService.instance().asyncMyNewTeailService(page_size, System.currentTimeMillis() + "",
					Util.getMD5Str(System.currentTimeMillis() + SIGN_KEY), null, this,
					REQUEST_LIST_REQUEST_CODE);

			listview.clickToRefresh();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens HomeActivity and finishes this screen, then still passes the key event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mIntent = new Intent(this, HomeActivity.class);
			startActivity(mIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
