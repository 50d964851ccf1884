/*
 * Shows one course, policy, notification, news or activity page in a WebView, with the type, id
 * and page count read from the launching Intent. requestUrl builds a signed URL for the current
 * page, shows the loading overlay and starts the load. The paging arrows move page between 1 and
 * page_count and call requestUrl again. isLoading blocks further paging until onPageFinished runs
 * or a five-second timer gives up. The WebViewClient hides the overlay, shows a one-time help
 * layer and picks a slide animation from the direction flags. The collection button toggles a
 * favourite in the shared SqliteManager, and page views are written as action records whose prefix
 * depends on the type.
 */
package com.pelmetro.dell.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.pelmetro.dell.DellApplication;
import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.net.RequestParams;
import com.pelmetro.dell.v2.uitl.IntentUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 课程详情界面
 * 
 */
public class CourseDetailActivity extends BaseActivity { 
	private WebView webView;
	private Intent mIntent;
	private RelativeLayout request_data_view_ll;
	private TextView title;
	private Button back;
	private Button collection;
	private RelativeLayout collection_layout;
	private String id;
	private String type;
	private String title_text;
	private String url;
	private String uid;
	// 跳转到新闻
	private int newsID;
	private static final String TAG = "CourseDetailActivity";
	private Timer timer;
	// 网络请求超时时间
	private long timeout =5000;
	// 页码
	private int page=1;
	// 最大页码
	private int page_count;
	/**
	 * Set by the paging buttons just before the reload, then read and cleared in onPageFinished to
	 * choose the slide direction.
	 */
	private  boolean left_flag;
	private  boolean right_flag;
	// 判断页面是否加载完毕
	private boolean isLoading;
	// 主菜单
	private Button main_course;
	private Button main_test;
	private Button main_index;
	private Button main_policy;
	private Button main_user;
	// 帮助按钮层
	private ImageView help;
	private ImageView web_back;
	private ImageView web_forward;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_detail_activity);
		// Read before init, because requestUrl puts uid into every URL.
		uid=SharedPreferencesManager.getStringInfo("uid");
		findViewById();
		init();
		if(GlobalVariable.activityList==null){GlobalVariable.activityList=new ArrayList<>();}
		GlobalVariable.activityList.add(CourseDetailActivity.this);
	}

	private void findViewById() {
		webView=(WebView) findViewById(R.id.webview);
		title=(TextView) findViewById(R.id.title);
		back=(Button) findViewById(R.id.back);
		collection_layout=(RelativeLayout) findViewById(R.id.collection_layout);
		collection=(Button) findViewById(R.id.collection);
		request_data_view_ll=(RelativeLayout) findViewById(R.id.request_data_view_ll);
		main_course=(Button) findViewById(R.id.main_course);
		main_test=(Button) findViewById(R.id.main_test);
		main_index=(Button) findViewById(R.id.main_index);
		main_policy=(Button) findViewById(R.id.main_retail);
		main_user=(Button) findViewById(R.id.main_user);
		help=(ImageView) findViewById(R.id.help);
		addViewListener(main_course);
		addViewListener(main_test);
		addViewListener(main_index);
		addViewListener(main_policy);
		addViewListener(main_user);
		addViewListener(help);
		web_back=(ImageView) findViewById(R.id.web_back);
		web_forward=(ImageView) findViewById(R.id.web_forward);
		addViewListener(web_back);
		addViewListener(web_forward);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		addViewListener(back);
		addViewListener(collection_layout);
		addViewListener(collection);
		left_flag=false;
		right_flag=false;
		isLoading=true;
		mIntent=getIntent();
		id=mIntent.getStringExtra("id");
		// parseInt throws NumberFormatException if the "page_count" extra is missing or not
		// numeric.
		page_count= Integer.parseInt(mIntent.getStringExtra("page_count"));
		type=mIntent.getStringExtra("type");
		title_text=mIntent.getStringExtra("title");
		newsID=mIntent.getIntExtra("newsID", -1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAllowFileAccess(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Before Honeycomb, the built-in zoom buttons are hidden through reflection.
		if(DellApplication.getAndroidSdkVersionCode()<Build.VERSION_CODES.HONEYCOMB){
			setZoomControlGone(webView);

		}
		if (GlobalVariable.sqliteManager == null) {
			GlobalVariable.sqliteManager = new SqliteManager(this);
		}
		if (!GlobalVariable.sqliteManager.isOpen()) {
			GlobalVariable.sqliteManager.open();
		}
		// For news, id takes the value of newsID so the collection lookup and toggle use the news
		// id, and the paging arrows are hidden.
		if(type.equals("news")){
			id=String.valueOf(newsID);
			web_back.setVisibility(View.GONE);
			web_forward.setVisibility(View.GONE);
			main_user.setSelected(true);
		}
		// id must parse as an integer here.
		if(GlobalVariable.sqliteManager.haveCollectionById(Integer.parseInt(id),type)){
			collection.setBackgroundResource(R.drawable.collection_true);
		}
		// requestUrl writes the same kind of record on every load, the first one included.
		if("course".equals(type)){
			GlobalVariable.sqliteManager.insertActionInfo("K_"+mIntent.getStringExtra("typeId")+"_"+id+"_"+System.currentTimeMillis());
		}else if("policy".equals(type)){
			GlobalVariable.sqliteManager.insertActionInfo("Z_"+id+"_"+System.currentTimeMillis());
		}else if("notification".equals(type)){
			web_back.setVisibility(View.GONE);
			web_forward.setVisibility(View.GONE);
			GlobalVariable.sqliteManager.insertActionInfo("N_"+id+"_"+System.currentTimeMillis());
		}
		requestUrl();
		webView.setWebViewClient(new WebViewClient(){  
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Any earlier watchdog is cancelled, so only one timer runs per page load.
				if (timer != null) {
				    timer.cancel();
				}
				timer = new Timer();  
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Timer tasks run on the timer's own thread, so view changes are posted to
						// the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
						// When the page is still not complete after the timeout, paging is
						// released and the overlay hidden. The WebView itself is made visible only
						// in onPageFinished.
						if(webView.getProgress()<100){
							isLoading=false;
							request_data_view_ll.setVisibility(View.GONE);	
						}
							}
						});
					}  
				}, timeout);
			}

	
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				isLoading=false;
				request_data_view_ll.setVisibility(View.GONE);	
				webView.setVisibility(View.VISIBLE);
				// On the first page ever finished, "WebFrist" is 0: the help layer is shown, 1 is
				// stored, and the WebView stays hidden until the help layer is tapped.
				if(SharedPreferencesManager.getIntInfo("WebFrist")==0){
					help.setVisibility(View.VISIBLE);
					SharedPreferencesManager.saveIntInfo("WebFrist",1);
					webView.setVisibility(View.GONE);
				}
				if (timer != null) {
				    timer.cancel();
				    timer.purge();
				}
				// The first page, reached without any arrow press, gets no animation. Each
				// setAnimation call replaces the view's previous one.
				if(page==1 && !left_flag && !right_flag){
					
				}else{
				if(left_flag){
					left_flag=false;
					webView.setAnimation(AnimationUtils.loadAnimation(CourseDetailActivity.this, R.anim.push_left_out));
					webView.setAnimation(AnimationUtils.loadAnimation(CourseDetailActivity.this, R.anim.push_left_in));
				}else if(right_flag){
					right_flag=false;
					webView.setAnimation(AnimationUtils.loadAnimation(CourseDetailActivity.this, R.anim.push_right_out));
					webView.setAnimation(AnimationUtils.loadAnimation(CourseDetailActivity.this, R.anim.push_right_in));
				}
				}
			}
		});  
	}
	
	/**  
	 * 去除WebView 缩放按钮
	 * @param view
	 */
	public void setZoomControlGone(View view) {
	        // Replaces WebView's private mZoomButtonsController with a new controller whose zoom
	        // controls are hidden. Every reflection failure is only printed.
	        Class classType;
	        Field field;
	        try {
	            classType = WebView.class;
	            field = classType.getDeclaredField("mZoomButtonsController");
	            field.setAccessible(true);
	            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
	                    view);
	            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
	            try {
	                field.set(view, mZoomButtonsController);
	            } catch (IllegalArgumentException e) {
	                e.printStackTrace();
	            } catch (IllegalAccessException e) {
	                e.printStackTrace();
	            }
	        } catch (SecurityException e) {
	            e.printStackTrace();
	        } catch (NoSuchFieldException e) {
	            e.printStackTrace();
	        }
	}
	
	private void requestUrl(){
		// The WebView stays hidden until onPageFinished shows it again.
		request_data_view_ll.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		if("course".equals(type)){
			title.setText("掌上课程");
			main_course.setSelected(true);
			// The sign is the MD5 of id, the stored uid and a fixed key. The code parameter is a
			// random int from 0 to Integer.MAX_VALUE - 1, so each request gets a different URL.
			url="http://app.example/api/course/android?id="+id+"&uid="+this.uid+"&sign="
					+Util.getMD5Str(id+SharedPreferencesManager.getStringInfo("uid")+"API_SECRET_PLACEHOLDER")+"&page="+page+"&code="+(int)(Math.random()*Integer.MAX_VALUE);
			isLoading=true;
			GlobalVariable.sqliteManager.insertActionInfo("K_"+mIntent.getStringExtra("typeId")+"_"+id+"_"+System.currentTimeMillis());
		}else if("policy".equals(type)){
			title.setText("零售政策");
			url="http://app.example/api/policy/android?id="+id+"&uid="+this.uid+"&sign="
					+Util.getMD5Str(id+SharedPreferencesManager.getStringInfo("uid")+"API_SECRET_PLACEHOLDER")+"&page="+page+"&code="+(int)(Math.random()*Integer.MAX_VALUE);		
			isLoading=true;
			main_policy.setSelected(true);
			GlobalVariable.sqliteManager.insertActionInfo("Z_"+id+"_"+System.currentTimeMillis());
		}else if("notification".equals(type)){
			title.setText("通知");
			isLoading=true;
			url="http://app.example/api/notification/android?id="+id+"&uid="+this.uid+"&sign="
					+Util.getMD5Str(id+SharedPreferencesManager.getStringInfo("uid")+"API_SECRET_PLACEHOLDER")+"&page="+page+"&code="+(int)(Math.random()*Integer.MAX_VALUE);
			GlobalVariable.sqliteManager.insertActionInfo("N_"+id+"_"+System.currentTimeMillis());
		} else if("news".equals(type)){
			title.setText("新闻");
			// A newsID of 0 shows a toast and returns before loadUrl, so nothing loads.
			if(newsID==0){
				Toast.makeText(this, "参数不对无法获取资源", Toast.LENGTH_SHORT).show();
				return;
			}
			// Integer.parseInt requires a numeric uid.
			url=RequestParams.getNewsDetail(Integer.parseInt(uid), newsID, page);
			Log.d(TAG, "url  ====  "+newsID);
		}else if("activity".equals(type)){
			title.setText("活动");
			isLoading=true;
			// The activity type sends activity_id and, unlike the other types, no random code.
			url="http://app.example/api/activity/android?activity_id="+id+"&uid="+this.uid+"&sign="
					+Util.getMD5Str(id+SharedPreferencesManager.getStringInfo("uid")+"API_SECRET_PLACEHOLDER")+"&page="+page;
		}
		webView.loadUrl(url);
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
			mIntent=new Intent(this,UserForgetPwdActivity.class);
			mIntent.putExtra("title", "积分商城");
			mIntent.putExtra("url", "http://app.example/api/integral/exchange/?username="+SharedPreferencesManager.getStringInfo("username"));
			startActivity(mIntent);
			break;	
		case R.id.main_user:
			// For news, the user tab finishes this screen instead of starting a new one.
			if(type.equals("news")){
				finish();
			}else{
				IntentUtil.goNewActivity(this);
			}
			break;
		case R.id.back:
			 // The push_msg flag is cleared and HomeActivity opened before finishing, so a page
			 // reached from a push message returns to home.
			 if (SharedPreferencesManager.getBooleanInfos("push_msg")){
				 SharedPreferencesManager.saveBooleanInfo("push_msg",false);
				 mIntent=new Intent();
				 mIntent.setClass(CourseDetailActivity.this,HomeActivity.class);
				 startActivity(mIntent); 
				 finish();
			 }else{
				 finish();
			 }
			break;
		case R.id.collection_layout:
			collectionInfo();
			break;
		case R.id.collection:
			// Resyncs id from newsID before toggling, so a news favourite uses the news id.
			if(newsID>0 && type.equals("news")){
				id=String.valueOf(newsID);
			}
			collectionInfo();
			break;
		case R.id.help:
			help.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			break;
		case R.id.web_back:
			// Paging is blocked while a load is in progress and never goes below page 1. With page
			// 1, the back arrow does nothing.
			if(!isLoading){
				if(page>1){
					left_flag=true;
					page--;
					requestUrl();
				}
			}
			break;
		case R.id.web_forward:
			if(!isLoading){
				// The forward arrow stops at page_count.
				if(page<page_count){
					right_flag=true;
					page++;
					requestUrl(); 
				}
			}
			break;
		default:
			break;
		}
	}
	
	GestureDetector gd;
	/**
	 * 触发手势
	 */
	GestureDetector.SimpleOnGestureListener sogl = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
             return true;
		}
	};

	/**
	 * 收藏信息
	 */
	private void collectionInfo() {
		// Toggles the favourite: it removes an existing one, or inserts one that stores the
		// current page and page_count. A new course favourite also logs an "FK_" action.
		if(GlobalVariable.sqliteManager.haveCollectionById(Integer.parseInt(id),type)){
			GlobalVariable.sqliteManager.removeCollectByIdAndType(Integer.parseInt(id),type);
			showToast(this, "取消收藏");
			collection.setBackgroundResource(R.drawable.collection);
		}else{
			GlobalVariable.sqliteManager.insertCollection(Integer.parseInt(id), page, page_count, type, title_text);
			showToast(CourseDetailActivity.this, "收藏成功");
			collection.setBackgroundResource(R.drawable.collection_true);
			
			if("course".equals(type)){
				GlobalVariable.sqliteManager.insertActionInfo("FK_"+mIntent.getStringExtra("typeId")+"_"+id+"_"+System.currentTimeMillis());
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled so a pending task does not touch views after destruction.
		if (timer != null) {
		    timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			  // Does the same push_msg handling as the back button, then passes the key on to the
			  // base class.
			  if (SharedPreferencesManager.getBooleanInfos("push_msg")){
				 SharedPreferencesManager.saveBooleanInfo("push_msg",false);
				 mIntent=new Intent();
				 mIntent.setClass(CourseDetailActivity.this,HomeActivity.class);
				 startActivity(mIntent); 
				 finish();
			 }else{
				 finish();
			 }
		}
		return super.onKeyDown(keyCode, event);
	} 
}
