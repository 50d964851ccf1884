/*
 * Shows the course list for the course type whose id arrives in the launching Intent. It reuses
 * rows cached in the shared SqliteManager when they exist and the last network fetch was under ten
 * minutes ago, and otherwise asks BaseService for fresh data. BaseService answers through
 * analysisData, which wraps the result in a Message for mHandler, so list and database updates
 * happen in the handler and not in the callback. Each successful load replaces both the adapter
 * and the cached rows for the id. Pull-to-refresh and the header refresh button send the same
 * signed request.
 */
package com.pelmetro.dell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.Course;
import com.pelmetro.dell.bean.CourseInfoList;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.extend.RTPullListView;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.module.CourseAdaper;
import com.pelmetro.dell.util.Constant;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.uitl.IntentUtil;

import java.util.ArrayList;

/**
 * 课程分类界面
 *
 */
public class CourseActivity extends BaseActivity implements ServiceListener, AdapterView.OnItemClickListener{
	private Intent mIntent;
	private static final String TAG = "CourseActivity";
	private RTPullListView listview;
	private RelativeLayout request_data_view_ll;
	/**
	 * Replaced as a whole, never appended to: first by the database read in requestData, then by
	 * each successful server response.
	 */
	private ArrayList<Course> dataList=new ArrayList<Course>();
	private String id;
	private int request_count=1;
	private TextView title;
	private String title_msg;
	private Button back;
	/**
	 * Cache freshness window in milliseconds: 600000 ms is ten minutes. It is compared against the
	 * "Course" timestamp kept in SharedPreferences.
	 */
	private long dur=600000;
	private Button main_course;
	private Button main_test;
	private Button main_index;
	private Button main_policy;
	private Button main_user;
	private CourseAdaper adapter;
	/**
	 * Success arrives as the positive request code and failure as its negation, both posted by
	 * analysisData.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -Constant.request_couser_code:
				// Failure path: it stops the pull-refresh spinner and hides the loading overlay,
				// so the old list, if any, stays on screen.
				listview.onRefreshComplete();
				showToast(CourseActivity.this, "获取数据失败");
				request_data_view_ll.setVisibility(View.GONE);
				break;

			case Constant.request_couser_code:
				listview.onRefreshComplete();
				 // If the server list is empty, the adapter and the cache are left as they were
				 // and the overlay is not hidden here.
				 dataList=((CourseInfoList)msg.obj).courseInfoList;
				if(dataList.size()>0){
					request_data_view_ll.setVisibility(View.GONE);	
					adapter=new CourseAdaper(dataList,CourseActivity.this);
					listview.setAdapter(adapter);
					// 集体更新
					GlobalVariable.sqliteManager.deleteCourseListByTypeId(id);
					GlobalVariable.sqliteManager.insertCourseListByTypeId(dataList, id);
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity);
		// Must run before init, because init and requestData use the views looked up here.
		findViewById();
		init();
	}

	/**
	 * 初始化控件
	 */
	private void findViewById() {
		listview=(RTPullListView) findViewById(R.id.listview);
		request_data_view_ll=(RelativeLayout) findViewById(R.id.request_data_view_ll);
		title=(TextView) findViewById(R.id.title);
		back=(Button) findViewById(R.id.back);
		main_course=(Button) findViewById(R.id.main_course);
		main_test=(Button) findViewById(R.id.main_test);
		main_index=(Button) findViewById(R.id.main_index);
		main_policy=(Button) findViewById(R.id.main_retail);
		main_user=(Button) findViewById(R.id.main_user);
		main_course.setSelected(true);
		addViewListener(main_course);
		addViewListener(main_test);
		addViewListener(main_index);
		addViewListener(main_policy);
		addViewListener(main_user);
		initHeadView(getWindow());
	}
	
	/**
	 * 初始化数据
	 */
	private void init() {
		addViewListener(back);
		// The shared activity list is created lazily by whichever screen reaches it first.
		if(GlobalVariable.activityList==null){GlobalVariable.activityList=new ArrayList<>();}
		GlobalVariable.activityList.add(CourseActivity.this);
		// Shown before requestData, which hides it again right away on a cache hit.
		request_data_view_ll.setVisibility(View.VISIBLE);
		mIntent=getIntent();
		// The same id keys both the SQLite cache and the server request.
		id=mIntent.getStringExtra("id");
		title_msg=mIntent.getStringExtra("title");
		requestData();
		title.setText(title_msg);
		listview.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The timestamp is sent as a parameter and also hashed with a fixed key through
				// getMD5Str, so sign and time always describe the same moment.
				long time=System.currentTimeMillis();
				BaseService.instance().asyncMyCourseService(id, time+"",Util.getMD5Str(time+"API_SECRET_PLACEHOLDER"),null,CourseActivity.this,Constant.request_couser_code);
			}
		});
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		// The SqliteManager is a shared global, so it is created and opened here only if no other
		// screen has done so.
		if (GlobalVariable.sqliteManager == null) {
			GlobalVariable.sqliteManager = new SqliteManager(this);
		}
		if (!GlobalVariable.sqliteManager.isOpen()) {
			GlobalVariable.sqliteManager.open();
		}
		dataList=GlobalVariable.sqliteManager.getCourseListByTypeId(id);
		long time_now=System.currentTimeMillis();
		// A cache hit needs rows for this id and less than dur ms since the last fetch. With a
		// save at 1,000,000 and now 1,500,000 the gap is 500,000, so the cache is used; at
		// 1,700,000 the gap is 700,000, so a request goes out. The "Course" key is one value for
		// every type id.
		if(dataList.size()>0 && (time_now-SharedPreferencesManager.getLongInfo("Course"))<dur){
			request_data_view_ll.setVisibility(View.GONE);	
			adapter=new CourseAdaper(dataList,CourseActivity.this);
			listview.setAdapter(adapter);
		}else{
			long time=System.currentTimeMillis();
			// Saved when the request is sent, so the window starts whether or not the response
			// succeeds.
			SharedPreferencesManager.savaLongInfo("Course",time);
			BaseService.instance().asyncMyCourseService(id, time+"",Util.getMD5Str(time+"API_SECRET_PLACEHOLDER"),null,CourseActivity.this,Constant.request_couser_code);
		}
		// Records a "K_" action on every open, whether the data came from the cache or the
		// network.
		GlobalVariable.sqliteManager.insertActionInfo("K_"+System.currentTimeMillis());
	}

	@Override
	public boolean analysisData(boolean state, int querycode, Object data) {
		if (state) {
		       if(Constant.request_couser_code==querycode){
		    	   Message msg=new Message();
		    	   msg.what=querycode;
		    	   msg.obj=data;
		    	   mHandler.sendMessage(msg);
		       }
		} else {
			Message msg=new Message();
	    	   msg.what=-querycode;
	    	   msg.obj=data;
	    	   mHandler.sendMessage(msg);
		}
		return false;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onMyClick(View v) {
		super.onMyClick(v);
		switch (v.getId()) {
		case R.id.main_course:
			// The course tab finishes this screen rather than starting another course screen.
			finish();
			break;		
		case R.id.main_test:
			IntentUtil.goTestTypeActivity(this);
			break;
		case R.id.main_index:
			IntentUtil.goHomeActivity(this);
			break;
		case R.id.main_retail:
			// The points-mall tab opens UserForgetPwdActivity with a title and a URL that carries
			// the stored username.
			mIntent=new Intent(this,UserForgetPwdActivity.class);
			mIntent.putExtra("title", "积分商城");
			mIntent.putExtra("url", "http://app.example/api/integral/exchange/?username="+SharedPreferencesManager.getStringInfo("username"));
			startActivity(mIntent);
			break;	
		case R.id.main_user:
			IntentUtil.goNewActivity(this);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.head_layout_right_frame_btn:
			long time=System.currentTimeMillis();
			// The header button sends a request and logs an action but, unlike requestData, leaves
			// the "Course" timestamp unchanged.
			BaseService.instance().asyncMyCourseService(id, time+"",Util.getMD5Str(time+"API_SECRET_PLACEHOLDER"),null,CourseActivity.this,Constant.request_couser_code);
			GlobalVariable.sqliteManager.insertActionInfo("K_"+System.currentTimeMillis());
			listview.clickToRefresh();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> AdapterView, View arg1, int arg2,
			long arg3) {

	}

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish is called, and the key still goes on to the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
