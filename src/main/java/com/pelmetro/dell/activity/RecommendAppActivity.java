/*
 * Fetches a list of recommended apps from the service and shows it in a pull-to-refresh list;
 * pulling repeats the same request. requestData sends the signed request, analysisData passes the
 * reply to mHandler (a failure as the negated code), and the handler fills the list. An empty
 * successful reply is retried a limited number of times.
 */
package com.pelmetro.dell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.RecommendApp;
import com.pelmetro.dell.bean.RecommendAppInfoList;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.extend.RTPullListView;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.module.RecommendAppAdapter;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.uitl.IntentUtil;

import java.util.ArrayList;

public class RecommendAppActivity extends BaseActivity implements ServiceListener {
	private final static String TAG = "CourseActivity";

	// Appended to the timestamp before hashing to sign service requests
	private final static String SIGN_KEY = "YOUR_SIGN_KEY";

	/**
	 * Failures arrive in mHandler as the negative of this code.
	 */
	private final static int REQUEST_RECOMMEND_APP_LIST_REQUEST_CODE = 5;

	private RecommendAppAdapter adapter;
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
	private ArrayList<RecommendApp> dataList = new ArrayList<RecommendApp>();

	/**
	 * Counts retries after empty replies and is never reset. Starting at 1, an empty reply retries
	 * while it is at most 2: retries happen at 1 and 2, and the third empty reply is accepted, so
	 * three requests at most.
	 */
	private int request_count = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity);
		findViewById();
		init();
	}

	private void findViewById() {
		listview = (RTPullListView) findViewById(R.id.listview);
		request_data_view_ll = (RelativeLayout) findViewById(R.id.request_data_view_ll);
		title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		main_course = (Button) findViewById(R.id.main_course);
		main_test = (Button) findViewById(R.id.main_test);
		main_index = (Button) findViewById(R.id.main_index);
		main_policy = (Button) findViewById(R.id.main_retail);
		main_user = (Button) findViewById(R.id.main_user);
		addViewListener(main_course);
		addViewListener(main_test);
		addViewListener(main_index);
		addViewListener(main_policy);
		addViewListener(main_user);
		// Adds this screen to the shared activity list in GlobalVariable.
		GlobalVariable.activityList.add(this);
	}

	private void init() {
		addViewListener(back);
		// The loading view stays visible until the first reply, whether it succeeds or fails.
		request_data_view_ll.setVisibility(View.VISIBLE);
		requestData();
		title.setText("应用");
		listview.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			public void onRefresh() {
				requestData();
			}
		});
	}

	private void requestData() {
		// One timestamp is both hashed with SIGN_KEY and sent; here the signature comes before the
		// timestamp in the call.
		long time = System.currentTimeMillis();
		BaseService.instance().asyncMyAppRecommendService(Util.getMD5Str(time + SIGN_KEY), time + "", null,
				this, REQUEST_RECOMMEND_APP_LIST_REQUEST_CODE);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// On failure the old list and adapter stay in place; only the pull animation and the
			// loading view are ended.
			case -REQUEST_RECOMMEND_APP_LIST_REQUEST_CODE:
				listview.onRefreshComplete();
				Log.i(TAG, "获取数据失败 -----》" + dataList.size());
				showToast(RecommendAppActivity.this, "获取数据失败");
				request_data_view_ll.setVisibility(View.GONE);
				break;
			case REQUEST_RECOMMEND_APP_LIST_REQUEST_CODE:
				listview.onRefreshComplete();
				// A new adapter is built only for a non-empty reply, so an empty final reply
				// leaves the old rows on screen.
				dataList = ((RecommendAppInfoList) msg.obj).recommendAppInfoList;

				if (dataList.size() == 0 && request_count <= 2) {
					Log.i(TAG, "再次发送请求 =====");
					requestData();
					request_count++;
				} else if (dataList.size() > 0) {
					request_data_view_ll.setVisibility(View.GONE);
					adapter = new RecommendAppAdapter(dataList, RecommendAppActivity.this, listview);
					listview.setAdapter(adapter);
				} else {
					request_data_view_ll.setVisibility(View.GONE);
				}

				// The loading view is hidden in every success branch, even while a retry is still
				// pending.
				request_data_view_ll.setVisibility(View.GONE);
				Log.i(TAG, "获取数据成功 -----》" + dataList.size());
				break;
			}
		}
	};

	@Override
	public boolean analysisData(boolean isSuccess, int requestCode, Object baseObject) {
		if (isSuccess) {
			if (REQUEST_RECOMMEND_APP_LIST_REQUEST_CODE == requestCode) {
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
		case R.id.main_user:
			IntentUtil.goNewActivity(this);

			break;
		// This button opens UserForgetPwdActivity with a title and a URL that carries the stored
		// username.
		case R.id.main_retail:
			mIntent = new Intent(this, UserForgetPwdActivity.class);
			mIntent.putExtra("title", "积分商城");
			mIntent.putExtra("url",
					"http://mall.example/api/integral/exchange/?username=" + SharedPreferencesManager.getStringInfo("username"));
			startActivity(mIntent);
			break;
		case R.id.back:
			finish();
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
