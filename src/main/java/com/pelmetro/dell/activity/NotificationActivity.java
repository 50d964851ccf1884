/*
 * Shows the user's notifications with pull-to-refresh, a refresh button and paging toward older
 * ids as the list is scrolled. On start it asks the service for the total notification count, and
 * that reply decides whether the SQLite cache is shown or the newest page is fetched. Every
 * service reply comes through analysisData, which posts it to mHandler, so list and footer changes
 * run in handleMessage on the thread that created the handler. The handler, the scroll listener
 * and requestData share the paging state: min_id is the anchor id, dateCount the stored total, and
 * loadMoreFlag blocks overlapping page requests.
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
import com.pelmetro.dell.bean.Notification;
import com.pelmetro.dell.bean.NotificationInfoList;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.extend.RTPullListView;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.module.NotificationAdapter;
import com.pelmetro.dell.util.Constant;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.uitl.IntentUtil;

import java.util.ArrayList;

public class NotificationActivity extends BaseActivity implements ServiceListener{
	private static final String TAG = "NotificationActivity";
	//签名用的盐值
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";
	private RTPullListView listview;
	private TextView title;
	private Button main_index;//首页
	private Button main_course;//课程
	private Button main_test;//考试
	private Button main_policy;
	private Button main_user;//我的
	private Button back;
	private RelativeLayout request_data_view_ll;//数据加载的视图
	private ProgressBar progressBar;
	private TextView loadMore;
	private View listFooter;
	private NotificationAdapter adapter;
	private ArrayList<Notification> dataList = new ArrayList<Notification>();
	/**
	 * Notifications asked for per page, and also the width of the id window used when paging
	 * toward older ids.
	 */
	private final int page_size = 10;
	/**
	 * Smallest notification id loaded so far; it stays 0 until a page arrives, and the value 1
	 * means the oldest id has been reached.
	 */
	private int min_id;
	private int countAll;//数据总数
	/**
	 * True while a paging request is in flight, so the scroll listener won't send a second one.
	 */
	private boolean loadMoreFlag = false;
	/**
	 * Total count read from the "NotificationList" preference; it is compared with dataList.size()
	 * to decide whether older notifications remain.
	 */
	private int dateCount;
	private Button head_layout_right_frame_btn;
	/**
	 * Read records of type "notification" loaded from SQLite, handed to each new adapter.
	 */
	private ArrayList<String> readList = new ArrayList<String>();
	private Intent mIntent;
	/**
	 * Created as a field, so it is bound to the thread that builds the activity; service replies
	 * reach the views only through here.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Appends a page to the list that is already shown, instead of replacing it, and
			// caches the page in SQLite.
			case Constant.request_notification_code://我的通知
				//隐藏数据加载视图
				request_data_view_ll.setVisibility(View.GONE);
				ArrayList<Notification> dataArray = ((NotificationInfoList)msg.obj).notificationInfoList;
				if(dataArray.size() > 0){
					//记录最小ID
					SharedPreferencesManager.saveIntInfo("NotificationMinId", dataList.get(0).getId());
					dateCount = SharedPreferencesManager.getIntInfo("NotificationList");//通知的总数目
					//将数据添加进列表中
					dataList.addAll(dataArray);
					GlobalVariable.sqliteManager.insertNotificationList(dataArray);
				}
				//更新数据
				adapter.notifyDataSetChanged();
				loadMoreFlag = false;
				progressBar.setVisibility(View.GONE);
				//判断是否加载完毕
				if(min_id == 1 || dataList.size() == dateCount){
		   			loadMore.setText("没有更多了");
		   		}else{
		   			loadMore.setText("获取更多");
		   		}
				break;
			// Replies to the newest-page request sent on start, on pull-to-refresh and on the
			// refresh button; the reply replaces the list.
			case Constant.request_new_notifition_list://第一次拉取数据
				request_data_view_ll.setVisibility(View.GONE);
				listview.onRefreshComplete();
				
				dataList = new ArrayList<Notification>();
				dataList = ((NotificationInfoList)msg.obj).notificationInfoList;
		   		if(dataList.size() > 0){
		   			// The last item is taken as the smallest id and becomes the paging anchor; on
		   			// an empty reply min_id keeps its previous value.
		   			min_id = dataList.get(dataList.size() - 1).getId();
		   			SharedPreferencesManager.saveIntInfo("NotificationMinId", dataList.get(dataList.size() - 1).getId());
		   			dateCount = SharedPreferencesManager.getIntInfo("NotificationList");
		   		}
		   		
				// A new adapter is needed because dataList now points to a new list, which the old
				// adapter doesn't hold.
				adapter = new NotificationAdapter(dataList, NotificationActivity.this, readList);
				listview.setAdapter(adapter);
				//移除已删除的
				GlobalVariable.sqliteManager.removeNotificationList();
				//重新添加
				GlobalVariable.sqliteManager.insertNotificationList(dataList);
				
				// The footer is added only once, because each addFooterView call would stack
				// another copy under the list.
				if(listview.getFooterViewsCount() == 0){
		   			listview.addFooterView(listFooter);
		   		}
				progressBar.setVisibility(View.GONE);
				//判断是否加载完毕
		   		if(min_id == 1 || dataList.size() == dateCount){
		   			loadMore.setText("没有更多了");
		   		}else{
		   			loadMore.setText("获取更多");
		   		}
				
				//列表为空时继续拉取更早的通知
				if(dataList.size() == 0 && min_id - dateCount >= 0){
					BaseService.instance().asyncMyNotificationService(String.valueOf(System.currentTimeMillis()), Util.getMD5Str(System.currentTimeMillis() + SIGN_KEY), min_id - page_size , min_id - 1, null,NotificationActivity.this, Constant.request_notification_more);
					//禁止加载更多
					loadMoreFlag = true;
					
					progressBar.setVisibility(View.VISIBLE);
					loadMore.setText("加载中...");
				}else if(dataList.size() == 0 && min_id == 1){
					BaseService.instance().asyncMyNotificationService(String.valueOf(System.currentTimeMillis()), Util.getMD5Str(System.currentTimeMillis() + SIGN_KEY), 0 , 1, null,NotificationActivity.this, Constant.request_notification_more);
					//禁止加载更多
					loadMoreFlag = true;
					
					progressBar.setVisibility(View.VISIBLE);
					loadMore.setText("加载中...");
				}else if(dataList.size() == 0){
					BaseService.instance().asyncMyNotificationService(String.valueOf(System.currentTimeMillis()), Util.getMD5Str(System.currentTimeMillis() + SIGN_KEY), 1 , min_id - 1, null,NotificationActivity.this, Constant.request_notification_more);
					//禁止加载更多
					loadMoreFlag = true;
					
					progressBar.setVisibility(View.VISIBLE);
					loadMore.setText("加载中...");
				}
				break;
			case Constant.request_notification_more://滚动拉取数据
				//隐藏数据加载视图
				request_data_view_ll.setVisibility(View.GONE);
				listview.onRefreshComplete();
				
				ArrayList<Notification> datas = ((NotificationInfoList)msg.obj).notificationInfoList;
				if(datas.size() > 0){
					//保存拉取通知中的最小的ID
					min_id = datas.get(datas.size() - 1).getId();
					SharedPreferencesManager.saveIntInfo("NotificationMinId", datas.get(datas.size() - 1).getId());
					dateCount = SharedPreferencesManager.getIntInfo("NotificationList");
					GlobalVariable.sqliteManager.insertNotificationList(datas);
				}else{
					// An empty page still moves the window down so the next request goes older;
					// for example, min_id 15 becomes 5, and 5 becomes -5, which is clamped to 1 so
					// the footer shows no more.
					min_id = min_id - page_size;
					if(min_id < 0){
						min_id = 1;
					}
					SharedPreferencesManager.saveIntInfo("NotificationMinId", min_id);//最小ID
				}
		   		
		   		//将数据添加进列表中
		   		for(int i = 0; i < datas.size(); i ++){
		   			dataList.add(datas.get(i));
		   		}
		   		//更新数据
		   		progressBar.setVisibility(View.GONE);
		   		if(listview.getFooterViewsCount() == 0){
		   			listview.addFooterView(listFooter);
		   		}
		   		adapter.notifyDataSetChanged();
				
		   		//判断是否加载完毕
		   		if(min_id == 1 || dataList.size() == dateCount){
		   			loadMore.setText("没有更多了");
		   		}else{
		   			loadMore.setText("获取更多");
		   		}
		   		//允许加载更多
		   		loadMoreFlag = false;
				break;
			// Failures arrive with the negated request code set in analysisData; these cases only
			// reset the footer and the flag and show a toast.
			case -Constant.request_notification_code://数据获取失败
				loadMoreFlag = false;
				//隐藏数据加载视图
				request_data_view_ll.setVisibility(View.GONE);
				//消除加载更多视图
				progressBar.setVisibility(View.GONE);
				loadMore.setText("获取更多");
				
				showToast(NotificationActivity.this, "获取数据失败");
				break;
			case -Constant.request_new_notifition_list://数据获取失败
				//停止刷新或加载更多
				listview.onRefreshComplete();
				loadMoreFlag = false;
				//隐藏数据加载视图
				request_data_view_ll.setVisibility(View.GONE);
				//消除加载更多视图
				progressBar.setVisibility(View.GONE);
				loadMore.setText("获取更多");
				
				showToast(NotificationActivity.this, "获取数据失败");
				break;
			case -Constant.request_notification_more://滚动获取失败
				showToast(NotificationActivity.this, "获取更多失败,请检查你的网络！");
				//消除加载更多视图
				progressBar.setVisibility(View.GONE);
				loadMore.setText("获取更多");
				//允许加载更多
				loadMoreFlag = false;
				break;
			// If the count can't be fetched, requestData uses whatever dataList holds; on start
			// that is the empty field list, so the newest page is requested.
			case -Constant.request_new_notification_count:
				requestData();
				break;
			// Swaps in the cached list and compares it with the server total; if the cache holds
			// fewer, the newest page is fetched, otherwise the cache is shown without a request.
			case Constant.request_new_notification_count : //请求所有数据
				//从缓存中获取数据
				dataList = GlobalVariable.sqliteManager.getNotificationList();
				// The count arrives as a String; parseInt throws NumberFormatException if it isn't
				// numeric.
				countAll = Integer.parseInt((String)msg.obj);
				if(dataList != null && dataList.size() < countAll){
					BaseService.instance().asyncMyNewNotification(String.valueOf(System.currentTimeMillis()), Util.getMD5Str(System.currentTimeMillis() + SIGN_KEY), page_size, null, NotificationActivity.this, Constant.request_new_notifition_list);
				}else{
					requestData();
				}
				break;
			}
	  }};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.course_activity);
		showToast(this, "下拉可获取最新数据");
		findViewById();
		init();
	}
	
	/**
	 * The footer is inflated here but attached only after data is shown, which is why the handlers
	 * check getFooterViewsCount first.
	 */
	private void findViewById() {
		listview = (RTPullListView)findViewById(R.id.listview);
		request_data_view_ll = (RelativeLayout)findViewById(R.id.request_data_view_ll);
		title = (TextView)findViewById(R.id.title);
		back = (Button)findViewById(R.id.back);
		listFooter = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		progressBar = (ProgressBar)listFooter.findViewById(R.id.progress_small);
		loadMore = (TextView)listFooter.findViewById(R.id.load_more);
		
		main_course = (Button) findViewById(R.id.main_course);
		main_test = (Button) findViewById(R.id.main_test);
		main_index = (Button) findViewById(R.id.main_index);
		main_policy = (Button) findViewById(R.id.main_retail);
		main_user = (Button) findViewById(R.id.main_user);
		head_layout_right_frame_btn = (Button) findViewById(R.id.head_layout_right_frame_btn);
		
		head_layout_right_frame_btn.setVisibility(View.VISIBLE);
		
		addViewListener(main_course);
		addViewListener(main_test);
		addViewListener(main_index);
		addViewListener(main_policy);
		addViewListener(main_user);
		addViewListener(head_layout_right_frame_btn);
	}

	private void init() {
		GlobalVariable.activityList.add(this);
		addViewListener(back);
		
		request_data_view_ll.setVisibility(View.VISIBLE);
		title.setText("通知");
		//先取通知总数, 再决定用缓存还是请求数据
		long time = System.currentTimeMillis();
		BaseService.instance().asyncMyNotificationCountService(time + "", Util.getMD5Str(time + SIGN_KEY), null, this, Constant.request_new_notification_count);
		head_layout_right_frame_btn.setText("刷新");
		
		// The shared SqliteManager is created and opened lazily before the read records are
		// loaded; the handler cases also write through it.
		if(GlobalVariable.sqliteManager == null){
			GlobalVariable.sqliteManager = new SqliteManager(NotificationActivity.this);
 		}
		if(!GlobalVariable.sqliteManager.isOpen()){
			GlobalVariable.sqliteManager.open();
		}
		//取得阅读过的通知
		readList = GlobalVariable.sqliteManager.getReadRecordByType("notification");
		
		// Pulling down always requests the newest page, which replaces the list in the handler.
		listview.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				long now_time = System.currentTimeMillis();
				BaseService.instance().asyncMyNewNotification(now_time + "", Util.getMD5Str(now_time + SIGN_KEY), page_size, null, NotificationActivity.this, Constant.request_new_notifition_list);
			}
		});
		//滚动监听器
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//可用min_id > 0来代替dataList不为0的作用，因为界面列表为0时min_id为0
				if ( view.getLastVisiblePosition() == (view.getCount()-1) && loadMoreFlag == false && min_id > 0 && dataList.size() < dateCount){
					// Example: min_id 25 asks for ids 15 to 24; min_id 7 fails this test and, not
					// being 1, asks for 1 to 6; min_id 1 asks for 0 to 1.
					if(min_id - page_size >= 0){
						BaseService.instance().asyncMyNotificationService(String.valueOf(System.currentTimeMillis()), Util.getMD5Str(System.currentTimeMillis() + SIGN_KEY), min_id - page_size , min_id - 1, null,NotificationActivity.this, Constant.request_notification_more);
					}else if(min_id == 1){
						BaseService.instance().asyncMyNotificationService(String.valueOf(System.currentTimeMillis()), Util.getMD5Str(System.currentTimeMillis() + SIGN_KEY), 0 , 1, null,NotificationActivity.this, Constant.request_notification_more);
					}else{
						BaseService.instance().asyncMyNotificationService(String.valueOf(System.currentTimeMillis()), Util.getMD5Str(System.currentTimeMillis() + SIGN_KEY), 1 , min_id - 1, null,NotificationActivity.this, Constant.request_notification_more);
					}
					//禁止加载更多
					loadMoreFlag = true;
					//显示加载试图
					progressBar.setVisibility(View.VISIBLE);
					loadMore.setText("加载中...");
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// Logs this screen visit as an action record in SQLite.
		addAction();
	}
	
	private void addAction(){
		if(GlobalVariable.sqliteManager == null){
			GlobalVariable.sqliteManager = new SqliteManager(GlobalVariable.appContext);
 		}
		if(!GlobalVariable.sqliteManager.isOpen()){
			GlobalVariable.sqliteManager.open();
		}
		// The record key is "N_" followed by the current millisecond time.
		GlobalVariable.sqliteManager.insertActionInfo("N_" + System.currentTimeMillis());
	}
	
	/**
	 * Shows the cached list and restores its paging anchor and total from preferences, or requests
	 * the newest page when nothing is cached.
	 */
	private void requestData() {
		if(dataList.size() > 0){
			//隐藏数据加载视图
			request_data_view_ll.setVisibility(View.GONE);
			adapter = new NotificationAdapter(dataList, NotificationActivity.this, readList);
			listview.setAdapter(adapter);
			if(listview.getFooterViewsCount() == 0){
    			listview.addFooterView(listFooter);
    		}
			// The anchor comes from the value last saved by the handlers, so paging resumes where
			// the earlier session stopped.
			min_id = SharedPreferencesManager.getIntInfo("NotificationMinId");
			dateCount = SharedPreferencesManager.getIntInfo("NotificationList");
			progressBar.setVisibility(View.GONE);
			if(min_id == 1 || dateCount == dataList.size()){
	   			loadMore.setText("没有更多了");
	   		}else{
	   			loadMore.setText("获取更多");
	   		}
		}else{
			BaseService.instance().asyncMyNewNotification(System.currentTimeMillis() + "", Util.getMD5Str(System.currentTimeMillis() + SIGN_KEY), 
					page_size, null, NotificationActivity.this, Constant.request_new_notifition_list);
		}
	}
	
	@Override
	public void onMyClick(View v) {
		super.onMyClick(v);
		switch (v.getId()) {
			case R.id.main_course :
				IntentUtil.goCourseActivity(NotificationActivity.this);
				break;
			case R.id.main_test :
				IntentUtil.goTestTypeActivity(NotificationActivity.this);
				break;
			case R.id.main_index : // 返回首页
				finish();
				break;
			case R.id.main_retail :
				mIntent = new Intent(NotificationActivity.this, UserForgetPwdActivity.class);
				mIntent.putExtra("title", "积分商城");
				mIntent.putExtra("url", "http://mall.example/api/integral/exchange/?username=" + SharedPreferencesManager.getStringInfo("username"));
				startActivity(mIntent);
				break;
			case R.id.main_user :
				IntentUtil.goNewActivity(NotificationActivity.this);
				break;
			case R.id.back:
				finish();
				break;
			// Shows the loading view and requests the newest page, the same as a pull-to-refresh.
			case R.id.head_layout_right_frame_btn:
				request_data_view_ll.setVisibility(View.VISIBLE);
				BaseService.instance().asyncMyNewNotification(System.currentTimeMillis() + "", Util.getMD5Str(System.currentTimeMillis() + SIGN_KEY), 
						page_size, null, NotificationActivity.this, Constant.request_new_notifition_list);
				break;
		}
	}

	/**
	 * Runs for every service reply and forwards it to mHandler; success keeps the request code and
	 * failure negates it, so each case in handleMessage handles exactly one outcome. It always
	 * returns false.
	 */
	@Override
	public boolean analysisData(boolean isSuccess, int requestCode,
			Object baseData) {
		if(isSuccess){
			Message msg;
			switch (requestCode) {
			case Constant.request_notification_code://我的通知
				msg = new Message();
				msg.what = requestCode;
				msg.obj = baseData;
				mHandler.sendMessage(msg);
				break;
			case Constant.request_new_notifition_list://最新通知
				msg = new Message();
				msg.what = requestCode;
				msg.obj = baseData;
				mHandler.sendMessage(msg);
				break;
			case Constant.request_new_notification_count://通知总数
			case Constant.request_notification_more://更多通知
				msg = new Message();
				msg.what = requestCode;
				msg.obj = baseData;
				mHandler.sendMessage(msg);
				break;
			}
		}else{
			Message msg = new Message();
			msg.what = - requestCode;
			msg.obj = baseData;
			mHandler.sendMessage(msg);
		}
		return false;
	}
	
	/**
	 * The back key opens HomeActivity and finishes this screen; the event is still passed to the
	 * superclass afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			mIntent = new Intent(NotificationActivity.this, HomeActivity.class);
			startActivity(mIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
