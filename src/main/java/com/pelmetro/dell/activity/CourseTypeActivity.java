/*
 * Shows the list of course categories, taken from the local SQLite cache when it has rows and from
 * the server otherwise. Each request is signed with the current time in milliseconds and the MD5
 * of that time plus a fixed suffix. analysisData posts answers to mHandler. mHandler shows a
 * non-empty result and replaces the cached list with it, or tries again through requestData when
 * the result is empty. Pull-to-refresh and the header's right button send the same request.
 */
package com.pelmetro.dell.activity;

import android.content.Intent;
import android.net.Uri;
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
import com.pelmetro.dell.module.CourseTypeAdaper;
import com.pelmetro.dell.util.Constant;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.uitl.IntentUtil;

import java.util.ArrayList;

/**
 * Activity for the course category screen. It reuses the course list layout and becomes the list's
 * item click listener once a successful answer arrives.
 */
public class CourseTypeActivity extends BaseActivity implements ServiceListener,AdapterView.OnItemClickListener
{
	
	private static final String TAG = "CourseTypeActivity";
	
	private Button back;
	private RTPullListView listview;
	private RelativeLayout request_data_view_ll;
	private TextView title;
	private Button main_course;
	private Button main_test;
	private Button main_index;
	private Button main_policy;
	private Button main_user;
	private Button mBtnRightRefresh;
	private Intent mIntent;
	
	/**
	 * Replaced by the cache read in requestData and by each successful server answer.
	 */
	private ArrayList<Course> dataList = new ArrayList<Course>();
	private CourseTypeAdaper adapter;
	/**
	 * 请求次数计数
	 */
	private int request_count = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.course_activity);
	    findViewById();
	    init();
	    
	}
	
	/**
	 * 
	 * @Description 初始化组件
	 */
	private void findViewById()
	{
		
		listview = findViewById(R.id.listview);
		request_data_view_ll = findViewById(R.id.request_data_view_ll);
		title = findViewById(R.id.title);
		back = findViewById(R.id.back);
		main_course = findViewById(R.id.main_course);
		main_test = findViewById(R.id.main_test);
		main_index = findViewById(R.id.main_index);
		main_policy = findViewById(R.id.main_retail);
		main_user = findViewById(R.id.main_user);
		
		main_course.setSelected(true);
		addViewListener(main_course);
		addViewListener(main_test);
		addViewListener(main_index);
		addViewListener(main_policy);
		addViewListener(main_user);
		
		initHeadView(this.getWindow());
		
	}
	
	private void init()
	{
	    addViewListener(back);
	    
	    // Creates the shared activity list if it is missing, before this screen is added to it.
	    if(GlobalVariable.activityList == null)
		{
			GlobalVariable.activityList = new ArrayList<>();
		}
	    
	    GlobalVariable.activityList.add(this);
	    
		request_data_view_ll.setVisibility(RelativeLayout.VISIBLE);
		// Shows the cache or sends the first request before the title and the refresh listener are
		// set.
		requestData();
		
		title.setText("掌上课程");
		
		listview.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			
			public void onRefresh()
			{    
			    // 请求条目列表(刷新)
		    	long time = System.currentTimeMillis();
	    	    // Each refresh signs a fresh timestamp, so the signature changes with every
	    	    // request.
	    	    BaseService.instance().asyncMyCourseService("0",
	    	    	    time + "", Util.getMD5Str(time + "YOUR_MD5_SALT"), null, CourseTypeActivity.this, Constant.request_couser_code);
				
			}
		});
    
	}
	
	/**
	 * Shows the cached course list if there is one, or else requests it with
	 * Constant.request_couser_code. Every call, retries included, logs a "K_<millis>" action.
	 */
	private void requestData()
	{
	    if (GlobalVariable.sqliteManager == null)
        {
            GlobalVariable.sqliteManager = new SqliteManager(CourseTypeActivity.this);
        }
        if(!GlobalVariable.sqliteManager.isOpen())
        {
            GlobalVariable.sqliteManager.open();
        }
        // The cache is read again on every call, so a retry after an empty answer shows cached
        // rows if there are any, instead of requesting again.
        dataList = GlobalVariable.sqliteManager.getCourseList();
	    
  		if(dataList.size() > 0 )
		{
			request_data_view_ll.setVisibility(View.GONE);
			adapter = new CourseTypeAdaper(dataList,CourseTypeActivity.this);
			listview.setAdapter(adapter);
			showToast(CourseTypeActivity.this, "下拉可获取最新信息");
		}
		else
		{
		    long time = System.currentTimeMillis();
    	    BaseService.instance().asyncMyCourseService("0",
    	    	    time + "", Util.getMD5Str(time + "YOUR_MD5_SALT"), null, this, Constant.request_couser_code);
		}
  		GlobalVariable.sqliteManager.insertActionInfo("K_" + System.currentTimeMillis());
    }
	
	@Override
	public boolean analysisData(boolean isSuccess, int requestCode,
	        Object baseData)
	{
	    // Only a successful Constant.request_couser_code is forwarded. Any failure is posted as the
	    // negated code, and only -Constant.request_couser_code is handled.
	    if(isSuccess)
	    {
	        if(Constant.request_couser_code == requestCode)
	        {
	            // 更新成功
	            Message msg = new Message();
	            msg.what = requestCode;
                msg.obj = baseData;
                mHandler.sendMessage(msg);
	        }
	    }
	    else
	    {
	    	Message msg = new Message();
        	msg.what = -requestCode;
        	msg.obj = baseData;
			mHandler.sendMessage(msg);
	    }
	    return false;
	}
	
	private Handler mHandler = new Handler()
	{
	    
	    @Override
        public void handleMessage(Message msg)
	    {
	        super.handleMessage(msg);
	        switch (msg.what)
            {
	            // A failure ends the pull state and hides the overlay but keeps whatever list is
	            // already shown.
	            case -Constant.request_couser_code:
				{
					listview.onRefreshComplete();
					showToast(CourseTypeActivity.this, "获取数据失败");
					request_data_view_ll.setVisibility(RelativeLayout.GONE);
					break;
				}
            	case Constant.request_couser_code:
            	{
					listview.onRefreshComplete();
					dataList = ((CourseInfoList)msg.obj).courseInfoList;
					listview.setOnItemClickListener(CourseTypeActivity.this);
					// Empty answers are retried through requestData while request_count is 1 or 2.
					// Since the count is never reset, that allows two retries over the screen's
					// life: empty, retry with count 2, empty, retry with count 3, empty, and then
					// the overlay is hidden.
					if(dataList.size() == 0 && request_count <=2)
            		{
            			requestData();
            			request_count ++;
            		}
					else
					{
						if(dataList.size() > 0)
						{
							request_data_view_ll.setVisibility(RelativeLayout.GONE);
							adapter = new CourseTypeAdaper(dataList,CourseTypeActivity.this);
							listview.setAdapter(adapter);

							// The cached categories are deleted and rewritten only for a non-empty
							// answer, so an empty answer never clears the cache.
							GlobalVariable.sqliteManager.deleteCourse();
							
							GlobalVariable.sqliteManager.inserCourseList(dataList);
							
						}
						else 
						{
							request_data_view_ll.setVisibility(RelativeLayout.GONE);
						}
					}
					
					break;
				}
            	default:
            		break;
            }
        }
	};
	
	@Override
	public void onMyClick(View v)
	{
	    super.onMyClick(v);
	    switch (v.getId())
        {
            case R.id.main_test:
            {
            	
            	IntentUtil.goTestTypeActivity(CourseTypeActivity.this);
                break;
            }
            case R.id.main_index:
            {
            	
                // The home tab closes this screen instead of starting the home screen.
                finish();
                break;
            }
            case R.id.main_retail:
            {
	            mIntent = new Intent(CourseTypeActivity.this, UserForgetPwdActivity.class);
	            mIntent.putExtra("title", "积分商城");
	            mIntent.putExtra("url", "http://shop.example/api/integral/exchange/?username=" + Uri.encode(SharedPreferencesManager.getStringInfo("username")));
	            startActivity(mIntent);
                break;
            }
            case R.id.main_user:
            {
            	
            	IntentUtil.goNewActivity(CourseTypeActivity.this);
                break;
            }
            case R.id.back:
            {
                finish();
                break;
            }
            case R.id.head_layout_right_frame_btn:
            {
            	long time = System.currentTimeMillis();
                BaseService.instance().asyncMyCourseService("0",
                    time + "", Util.getMD5Str(time + "YOUR_MD5_SALT"), null, CourseTypeActivity.this, Constant.request_couser_code);
               
            	// After sending the same request as pull-to-refresh, puts the list into its
            	// refreshing state, which the handler ends when the answer or its failure arrives.
            	listview.clickToRefresh();
            	break;
            }
            default:
                break;
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Back closes this screen, and the key event is still passed on to the superclass.
	    if(keyCode == KeyEvent.KEYCODE_BACK)
	    {
	        finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(
			AdapterView<?> arg0, View arg1, int arg2,
			long arg3)
	{
				
	}

}
