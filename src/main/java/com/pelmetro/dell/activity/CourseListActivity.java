/*
 * Shows the courses of one category, whose id and title come from the starting intent, and loads
 * older courses on demand. At start-up it asks the server for the course total, and that answer
 * decides whether the locally cached list is shown or the first page is fetched again.
 * Pull-to-refresh and the header's right button fetch the first page again, and scrolling to the
 * bottom asks for the next older range below min_id. Every server answer goes through analysisData
 * to mHandler. mHandler updates dataList, min_id, the footer text and the SQLite cache, and min_id
 * is also kept in shared preferences under "CourseMinId".
 */
package com.pelmetro.dell.activity;

import android.content.Intent;
import android.net.Uri;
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
import com.pelmetro.dell.bean.CourseList;
import com.pelmetro.dell.bean.CourseListInfoList;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.extend.RTPullListView;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.module.CourseListAdaper;
import com.pelmetro.dell.util.Constant;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.uitl.IntentUtil;

import java.util.ArrayList;

/**
 * 课程列表
 */
public class CourseListActivity extends BaseActivity implements ServiceListener
{
    /** 日志输入 */
    private static final String TAG = "CourseListActivity";
    
    /** 返回 */
    private Button back;
    
    /** 列表 */
    private RTPullListView listview;
    
    /** 请求数据提示布局 */
    private RelativeLayout request_data_view_ll;
    
    /** 学院 */
    private Button main_course;
    
    /** 测试 */
    private Button main_test;
    
    /** 首页 */
    private Button main_index;
    
    /**
     * Bound to the R.id.main_retail view; a click on it opens the points-shop web page.
     */
    private Button main_policy;
    
    /** 我的 */
    private Button main_user;
    
    /** 标题 */
    private TextView title;
    
    /** 课程列表数据集 */
    private ArrayList<CourseList> dataList = new ArrayList<CourseList>();
    
    /** 适配器 */
    private CourseListAdaper adapter;
    
    /** 数据加载提示 */
    private View listFooter;
    
    /** 数据加载等待条 */
    private ProgressBar progressBar;
    
    /** 获取更多文字 */
    private TextView loadMore;
    
    /** 每页数据量 */
    private final int page_size = 10;
    
    /** 最小ID：用于判断是否还有更多数据 */
    private int min_id;
    
    /** 加载中标记：加载中不触发分页 */
    private boolean loadMoreFlag = false;
    
    /** 服务端课程总数：用于判断是否还有更多数据 */
    private int countAll;
    
    /** 数据库总数量 ：用于判断是否还有更多数据*/
    private int dateCount;
    
    /**
     * Reused for each points-shop launch and replaced on every click.
     */
    private Intent mIntent;
    
    /**
     * Category id from the intent extra "id". It keys every request, every MD5 signature and the
     * cached rows, so it must be set before any request is sent.
     */
    private String id;
    
    /** 已阅读数据集 */
    private ArrayList<String> readList = new ArrayList<String>();
    /**
     * findViewById must run before init, because init attaches listeners to views that
     * findViewById looks up and sets text on them.
     */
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
        
        // The footer holds the small spinner and the load-more text. It is inflated once and added
        // to the list only when an adapter with data is first set.
        listFooter = LayoutInflater.from(CourseListActivity.this)
            .inflate(R.layout.load_more, null);
        progressBar = listFooter.findViewById(R.id.progress_small);
        loadMore = listFooter.findViewById(R.id.load_more);
        
        // Marks the course tab as the current one in the bottom bar. All five tabs route their
        // clicks to onMyClick.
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
        GlobalVariable.activityList.add(this);
        addViewListener(back);
        request_data_view_ll.setVisibility(RelativeLayout.VISIBLE);
        
        id = getIntent().getStringExtra("id");
        title.setText(getIntent().getStringExtra("title"));
        
        // Creates and opens the shared SqliteManager on first use. The read records, the course
        // cache and the action log below all go through it.
        if (GlobalVariable.sqliteManager == null)
        {
            GlobalVariable.sqliteManager = new SqliteManager(this);
        }
        if (!GlobalVariable.sqliteManager.isOpen())
        {
            GlobalVariable.sqliteManager.open();
        }
        // 阅读记录数据集
        readList = GlobalVariable.sqliteManager.getReadRecordByType("course");

        // The list itself is loaded only after this count request answers, or fails, so the
        // loading overlay stays visible until then. Every request here is signed with the MD5 of
        // id plus a fixed suffix.
        BaseService.instance().asyncMyCourseListCountService(id,
        		Util.getMD5Str(id+"YOUR_MD5_SALT"),
            null,CourseListActivity.this,Constant.request_course_list_count);
        
        // Pull-to-refresh fetches the first page again. The handler ends the refreshing state with
        // onRefreshComplete on success and on failure.
        listview.setonRefreshListener(new RTPullListView.OnRefreshListener()
        {
            public void onRefresh()
            {
                
                BaseService.instance().asyncMyNewCourseListService(id,
                    page_size,Util.getMD5Str(id+"YOUR_MD5_SALT"),
                    null,CourseListActivity.this,Constant.request_new_course_list);
            }
        });
        
        listview.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Loads more only when the last row, footer included, is visible, no load is
                // running, min_id is positive and fewer items are shown than the server total.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && !loadMoreFlag
                    && min_id > 0 && dataList.size() < countAll)
                {
                    // The two bounds sent are chosen from min_id and countAll. With countAll 35:
                    // min_id 40 sends 30 and 39; min_id 1 sends 0 and 1; min_id 25 sends 1 and 24,
                    // which covers all the rest in one request.
                    if (min_id - countAll >= 0)
                    {
                        BaseService.instance().asyncMyCourseListService(id,
                            min_id - page_size, min_id - 1,
                            Util.getMD5Str(id+"YOUR_MD5_SALT"),
                            null,CourseListActivity.this,Constant.request_couserList_code);
                    }
                    else if (min_id == 1)
                    {
                        BaseService.instance().asyncMyCourseListService(id, 0,
                            1,Util.getMD5Str(id+"YOUR_MD5_SALT"),
                            null,CourseListActivity.this,Constant.request_couserList_code);
                    }
                    else
                    {
                        BaseService.instance().asyncMyCourseListService(id, 1,
                            min_id - 1,Util.getMD5Str(id+"YOUR_MD5_SALT"),
                            null,CourseListActivity.this,Constant.request_couserList_code);
                    }
                    // Set after the request is sent and cleared only when the handler takes its
                    // answer or its failure.
                    // This keeps repeated scroll events from asking for the same range twice.
                    loadMoreFlag = true;
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                    loadMore.setText("加载中...");
                }
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount)
            {
                
            }
        });
        
        // Logs the visit once per creation, after the refresh and scroll listeners are in place.
        addAction();
    }
    
    /**
	 * 添加用户行为
	 *
	 */
	private void addAction()
	{
		// Opens the shared database if needed, then records an action made of "L_", the category
		// id and the current time in milliseconds.
		if (GlobalVariable.sqliteManager == null)
		{
			GlobalVariable.sqliteManager = new SqliteManager(this);
		}
		if (!GlobalVariable.sqliteManager.isOpen())
		{
			GlobalVariable.sqliteManager.open();
		}
		GlobalVariable.sqliteManager.insertActionInfo("L_" + id + "_"
				+ System.currentTimeMillis());
		
		
	}
    
    /**
     * 
     * @Description 请求数据
     */
    private void requestData()
    {
        // A non-empty dataList here is the cached list loaded by the count handler. It is shown at
        // once, and min_id and dateCount are restored from preferences so paging goes on from
        // where the cache ended.
        if (dataList.size() > 0)
        {
            request_data_view_ll.setVisibility(View.GONE);
            adapter = new CourseListAdaper(dataList, this,readList,id);
            listview.setAdapter(adapter);
            
            // The guard keeps the footer from being added twice when an adapter is set again.
            if (listview.getFooterViewsCount() == 0)
            {
                listview.addFooterView(listFooter);
            }
            
            min_id = SharedPreferencesManager.getIntInfo("CourseMinId");
            dateCount = SharedPreferencesManager.getIntInfo("CourseCount");
            
            // The footer reads "no more" when the oldest id reached is 1 or when the cache already
            // holds the server total.
            if(min_id == 1 || countAll == dataList.size())
	        {
	        	loadMore.setText("没有更多了");
	        }
        }
        else
        {
            // An empty list falls back to fetching the first page. This is also the path after a
            // failed count request, when nothing has been loaded yet.
            BaseService.instance().asyncMyNewCourseListService(id, page_size,
            		Util.getMD5Str(id+"YOUR_MD5_SALT"),
                null,this,Constant.request_new_course_list);
        }
        
		
    }
    
    @Override
    public boolean analysisData(boolean isSuccess, int requestCode,
        Object baseData)
    {
        // Results are posted to mHandler so the views are changed on the thread that created it. A
        // failure is posted as the negated request code. The return value is always false.
        if (isSuccess)
        {
            // Each success code is posted unchanged. A success with any other request code is
            // dropped.
            if (Constant.request_couserList_code == requestCode)
            {
                // 异步加载成功
                Message msg = new Message();
                msg.what = requestCode;
                msg.obj = baseData;
                mHandler.sendMessage(msg);
            }
            else if (Constant.request_new_course_list == requestCode)
            {
                // 更新成功
                Message msg = new Message();
                msg.what = requestCode;
                msg.obj = baseData;
                mHandler.sendMessage(msg);
            }
            else if (Constant.request_course_list_count == requestCode)
            {
                // 获取总数成功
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
    
    /**
     * The field is initialised while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views.
     */
    private Handler mHandler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // A refresh failure ends the pull state, clears the load flag and resets the
                // footer so the user can try again.
                case -Constant.request_new_course_list:
                {
                    listview.onRefreshComplete();
                    // 加载失败
                    loadMoreFlag = false;
                    request_data_view_ll.setVisibility(RelativeLayout.GONE);
                    progressBar.setVisibility(ProgressBar.GONE);
                    loadMore.setText("获取更多");
                    showToast(CourseListActivity.this, "获取数据失败");
                    break;
                }
                case Constant.request_couserList_code:
                {
                    // 加载成功
                    request_data_view_ll.setVisibility(RelativeLayout.GONE);
                    ArrayList<CourseList> moreDataList = ((CourseListInfoList)msg.obj).courseListInfoList;
                    if (moreDataList.size() > 0)
                    {
                    	// The last item's id is stored as "CourseMinId", but the field min_id is
                    	// lowered by page_size instead, for example from 40 to 30.
                    	SharedPreferencesManager.saveIntInfo("CourseMinId",
    							Integer.parseInt(moreDataList.get(moreDataList.size() - 1).getId()));
                    	dateCount = SharedPreferencesManager.getIntInfo("CourseCount");
                        dataList.addAll(moreDataList);
                        GlobalVariable.sqliteManager.inserCourseListData(moreDataList,id);
                        min_id = min_id - page_size;
                        
                    }
                    else
                    {
                        // For an empty page, min_id still drops by page_size and is clamped to 1
                        // when negative, so 5 becomes -5 and then 1. A result of exactly 0, as
                        // from 10, stays 0, and the scroll check's min_id > 0 then stops further
                        // loads.
                        min_id = min_id - page_size;
                        if (min_id < 0)
                        {
                            min_id = 1;
                        }
                        SharedPreferencesManager.saveIntInfo("CourseMinId",
                            min_id);
                    }
                    
                    adapter.notifyDataSetChanged();
                    // Clearing the flag here lets the next scroll to the bottom start another
                    // load.
                    loadMoreFlag = false;
                    progressBar.setVisibility(ProgressBar.GONE);
                    
                    // dateCount comes from the "CourseCount" preference, not from countAll as in
                    // the scroll check.
                    if (min_id == 1 || dataList.size() == dateCount)
                    {
                        loadMore.setText("没有更多了");
                    }
                    else
                    {
                        loadMore.setText("获取更多");
                    }
                    break;
                }
                
                case Constant.request_new_course_list:
                {
                    // Replaces the list with the fresh first page. min_id becomes its last item's
                    // id and is saved, and an empty page leaves min_id as it was.
                    request_data_view_ll.setVisibility(RelativeLayout.GONE);
                    listview.onRefreshComplete();
                    dataList = new ArrayList<CourseList>();
                    dataList = ((CourseListInfoList)msg.obj).courseListInfoList;
                    if (dataList.size() > 0)
                    {
                        min_id = Integer.parseInt(dataList.get(
                            dataList.size() - 1).getId());
                        SharedPreferencesManager.saveIntInfo("CourseMinId",
                            Integer.parseInt(dataList.get(dataList.size() - 1)
                                .getId()));
                        dateCount = SharedPreferencesManager.getIntInfo("CourseCount");
                    }
                    // A new adapter is set because dataList now refers to the list from the
                    // answer.
                    adapter = new CourseListAdaper(dataList,
                    		CourseListActivity.this,readList,id);
                    listview.setAdapter(adapter);
                    // The cache for this id is cleared before the new first page is stored, so it
                    // holds just this page until more pages are appended by loading more.
                    GlobalVariable.sqliteManager.removeCourseListData(id);
                    GlobalVariable.sqliteManager.inserCourseListData(dataList,id);
                    
                    if (listview.getFooterViewsCount() == 0)
                    {
                        listview.addFooterView(listFooter);
                    }
                    // Sets the same footer text rule as a loaded older page, so a refresh that
                    // reaches id 1 or the stored count shows "no more".
                    if(min_id == 1 || dataList.size() == dateCount)
                    {
                    	loadMore.setText("没有更多了");
                    }
                    else
                    {
                    	loadMore.setText("获取更多");
                    }
                    break;
                }
                case -Constant.request_couserList_code:
                {
                    // 加载失败
                    loadMoreFlag = false;
                    request_data_view_ll.setVisibility(RelativeLayout.GONE);
                    progressBar.setVisibility(ProgressBar.GONE);
                    loadMore.setText("获取更多");
                    showToast(CourseListActivity.this, "获取数据失败");
                    break;
                }
                case Constant.request_course_list_count:
                {
                    // msg.obj must be the total as a decimal string; Integer.parseInt throws
                    // otherwise.
                    countAll = Integer.parseInt((String)msg.obj);
                    // 加载本地数据
                    dataList = GlobalVariable.sqliteManager.getCourseListDataByCourseListId(id);
                    // When the cache holds fewer items than the server reports, the first page is
                    // fetched again with Constant.request_new_course_list. Otherwise the cache is
                    // shown through requestData.
                    if (dataList != null && dataList.size() < countAll)
                    {
                        BaseService.instance()
                        .asyncMyNewCourseListService(id, page_size,
                        		Util.getMD5Str(id+"YOUR_MD5_SALT"),
                            null,CourseListActivity.this,Constant.request_new_course_list);
                    }
                    else
                    {
                        requestData();
                    }
                    // The overlay and the spinner are hidden in both branches, even while the
                    // first page is still being fetched.
                    request_data_view_ll.setVisibility(RelativeLayout.GONE);
                    progressBar.setVisibility(ProgressBar.GONE);
                    break;
                }
                case -Constant.request_course_list_count:
                {
                    // When the count fails, countAll keeps its last value, 0 at first. requestData
                    // then works with dataList as it stands, which on a first start is still the
                    // empty initial list, so the first page is fetched.
                    requestData();
                    request_data_view_ll.setVisibility(ProgressBar.GONE);
                    progressBar.setVisibility(ProgressBar.GONE);
                    break;
                }
                default:
                    break;
            }
        }
    };
    
    /**
     * Handles clicks on the views registered through addViewListener, and on the header's right
     * button.
     */
    @Override
    public void onMyClick(View v)
    {
        super.onMyClick(v);
        switch (v.getId())
        {
            case R.id.main_course:
            {
                
                IntentUtil.goCourseActivity(CourseListActivity.this);
                break;
            }
            case R.id.main_test:
            {
                
                IntentUtil.goTestTypeActivity(CourseListActivity.this);
                break;
            }
            case R.id.main_index:
            {
                
                IntentUtil.goHomeActivity(CourseListActivity.this);
                break;
            }
            case R.id.main_retail:
            {
                
	            // The points shop opens in UserForgetPwdActivity with a title and a page address
	            // that carries the stored username, URL-encoded.
	            mIntent = new Intent(CourseListActivity.this, UserForgetPwdActivity.class);
	            mIntent.putExtra("title", "积分商城");
	            mIntent.putExtra("url", "http://shop.example/api/integral/exchange/?username=" + Uri.encode(SharedPreferencesManager.getStringInfo("username")));
	            startActivity(mIntent);
                break;
            }
            case R.id.main_user:
            {
                
                IntentUtil.goNewActivity(CourseListActivity.this);
                break;
            }
            case R.id.back:
            {
                finish();
                break;
            }
            case R.id.head_layout_right_frame_btn:
            {
                
                // Sends the same first-page request as pull-to-refresh.
                BaseService.instance().asyncMyNewCourseListService(id, page_size,
                		Util.getMD5Str(id+"YOUR_MD5_SALT"),
                    null,CourseListActivity.this,Constant.request_new_course_list);
                // Puts the list into its refreshing state. The handler ends that state with
                // onRefreshComplete when the answer, or its failure, arrives.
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
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
