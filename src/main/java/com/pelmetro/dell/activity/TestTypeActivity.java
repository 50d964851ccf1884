/*
 * Shows the list of mini-test types, loading it from the local SQLite cache when that holds rows
 * and otherwise from the remote test-type service. Service replies arrive through analysisData,
 * which posts them to mHandler so the list, the loading view and the cache are updated from the
 * handler's thread. A non-empty reply replaces the cached rows; an empty one triggers up to two
 * repeat requests. Pull-to-refresh and the header's right button send the same request again.
 * findViewById must run before init, since init and requestData use the view fields it fills.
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
import com.pelmetro.dell.bean.TestType;
import com.pelmetro.dell.bean.TestTypeInfoList;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.extend.RTPullListView;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.module.TestTypeAdapter;
import com.pelmetro.dell.util.Constant;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.uitl.IntentUtil;

import java.util.ArrayList;

public class TestTypeActivity extends BaseActivity implements ServiceListener{
	private final static String TAG = "CourseActivity";
	private RTPullListView listview;
	private RelativeLayout request_data_view_ll;
	
	private Button back;
	private TextView title;
	
	private TestTypeAdapter adapter;
	/**
	 * Replaced wholesale by the cache read or by each reply, never appended to.
	 */
	private ArrayList<TestType>dataList = new ArrayList<TestType>();
	/**
	 * Counts empty-reply retries and is never reset: retries happen while it is 1 and 2, so after
	 * two empty replies a third empty one only hides the loading view.
	 */
	private int request_count = 1;
	
	private Intent mIntent;
	private Button main_course;
	private Button main_test;
	private Button main_index;
	private Button main_policy;
	private Button main_user;
	
	/**
	 * Service results reach this handler through analysisData: what Constant.request_test_type is a
	 * successful test-type request, -Constant.request_test_type a failed one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -Constant.request_test_type:
				// Ends the pull-to-refresh animation whether or not the request came from a pull,
				// so a failed request never leaves the list stuck refreshing.
				listview.onRefreshComplete();
				showToast(TestTypeActivity.this, "获取数据失败");
				
				request_data_view_ll.setVisibility(View.GONE);
				break;
				
			case Constant.request_test_type:
				listview.onRefreshComplete();
				TestTypeInfoList testTypeInfoList = (TestTypeInfoList)msg.obj;
				dataList = testTypeInfoList.testTypeInfoList;
				
				// An empty result is retried up to two more times before giving up
				if (dataList.size() == 0 && request_count <= 2) {
					// Each request sends the current time and an MD5 of that time joined with a
					// fixed string. The reply comes back through analysisData with request code
					// Constant.request_test_type.
					BaseService.instance().asyncMyTestTypeService(System.currentTimeMillis()+"", Util.getMD5Str(System.currentTimeMillis()+"SERVICE_KEY_PLACEHOLDER"), null, TestTypeActivity.this, Constant.request_test_type);
					request_count++;					
				}else if (dataList.size() > 0) {
					request_data_view_ll.setVisibility(View.GONE);
					adapter = new TestTypeAdapter(dataList, TestTypeActivity.this);
					listview.setAdapter(adapter);
					
					// Old rows are removed before the new ones are inserted, so the cache holds
					// only the latest list and the next visit reads it instead of calling the
					// service.
					GlobalVariable.sqliteManager.removeTestType();
					GlobalVariable.sqliteManager.inserTestType(dataList);
				}else {
					request_data_view_ll.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity);
		findViewById();
		init();
	}
	
	private void findViewById(){
		listview 					 = (RTPullListView)findViewById(R.id.listview);
		request_data_view_ll = (RelativeLayout)findViewById(R.id.request_data_view_ll);
		title = (TextView)findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		
		main_course = (Button)findViewById(R.id.main_course);
		main_test = (Button)findViewById(R.id.main_test);
		main_index = (Button)findViewById(R.id.main_index);
		main_policy = (Button)findViewById(R.id.main_retail);
		main_user = (Button)findViewById(R.id.main_user);
		// Marks the test tab as the current one in the bottom bar.
		main_test.setSelected(true);

		addViewListener(main_course);
		addViewListener(main_test);
		addViewListener(main_index);
		addViewListener(main_policy);
		addViewListener(main_user);
		initHeadView(getWindow());
	}

	private void init(){
		addViewListener(back);
		
		// Registers this screen in the shared activity list kept in GlobalVariable.
		GlobalVariable.activityList.add(this);
		// The loading view stays visible until a cache hit in requestData or a reply in mHandler
		// hides it.
		request_data_view_ll.setVisibility(View.VISIBLE);
		requestData();
		title.setText("迷你测试");
		listview.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			public void onRefresh() {
				BaseService.instance().asyncMyTestTypeService(System.currentTimeMillis()+"", Util.getMD5Str(System.currentTimeMillis()+"SERVICE_KEY_PLACEHOLDER"), null, TestTypeActivity.this, Constant.request_test_type);
			}
		});
	}
	
	private void requestData(){
		// Creates and opens the shared SqliteManager on first use; mHandler and onMyClick call it
		// later without these checks, so they rely on this having run.
		if (GlobalVariable.sqliteManager == null) {
			GlobalVariable.sqliteManager = new SqliteManager(TestTypeActivity.this);
		}
		if (!GlobalVariable.sqliteManager.isOpen()) {
			GlobalVariable.sqliteManager.open();
		}
		
		dataList = GlobalVariable.sqliteManager.getTestTypeList();
		if(dataList != null && dataList.size() > 0){
			Log.i(TAG, "数据库获取来的");
			request_data_view_ll.setVisibility(View.GONE);
			adapter = new TestTypeAdapter(dataList, this);
			listview.setAdapter(adapter);
		}else{			
			Log.i(TAG, "获取网络的");
			BaseService.instance().asyncMyTestTypeService(System.currentTimeMillis()+"", Util.getMD5Str(System.currentTimeMillis()+"SERVICE_KEY_PLACEHOLDER"), null, this, Constant.request_test_type);
		}
		// Records a "T_" action entry stamped with the current millisecond time on every visit,
		// whether the list came from the cache or the network.
		GlobalVariable.sqliteManager.insertActionInfo("T_"+System.currentTimeMillis());

	}
	
	/**
	 * Only request code Constant.request_test_type is forwarded on success; any failure is
	 * forwarded as the negated code. It always returns false.
	 */
	public boolean analysisData(boolean flag, int requesCode, Object data) {
		if (flag) {
			// Successful replies with any other request code are dropped without a message.
			if (Constant.request_test_type == requesCode ) {
				Message msg = new Message();
				msg.what = requesCode;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			// Negating the code keeps failures apart from successes in mHandler: a failed request
			// with code 5 would arrive as -5.
			msg.what = -requesCode;
			msg.obj = data;
			mHandler.sendMessage(msg);
		}
		return false;
	}

	public void onMyClick(View v) {
		super.onMyClick(v);
		switch (v.getId()) {
		case R.id.main_course:
			IntentUtil.goCourseActivity(this);
			break;

		case R.id.main_index:
			IntentUtil.goHomeActivity(this);
			break;

		// Opens UserForgetPwdActivity with a points-store title and a URL that includes the
		// username stored in SharedPreferencesManager.
		case R.id.main_retail:
			mIntent = new Intent(TestTypeActivity.this, UserForgetPwdActivity.class);
			mIntent.putExtra("title", "积分商城");
			mIntent.putExtra("url", "http://app.example/api/integral/exchange/?username=" +SharedPreferencesManager.getStringInfo("username"));
			startActivity(mIntent);
			break;
			
		case R.id.main_user:
			IntentUtil.goNewActivity(this);
			break;
			
		case R.id.back:
			this.finish();
			break;
			
		case R.id.head_layout_right_frame_btn:
			// Sends a new request, logs an action entry, and shows the list's refresh state until
			// mHandler calls onRefreshComplete.
			BaseService.instance().asyncMyTestTypeService(System.currentTimeMillis()+"", Util.getMD5Str(System.currentTimeMillis()+"SERVICE_KEY_PLACEHOLDER"), null, this, Constant.request_test_type);
			GlobalVariable.sqliteManager.insertActionInfo("T_"+System.currentTimeMillis());
			listview.clickToRefresh();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to HomeActivity and closes this screen rather than returning to whatever
		// screen opened it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mIntent = new Intent(TestTypeActivity.this,HomeActivity.class);
			startActivity(mIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
}
