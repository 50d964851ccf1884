/*
 * Shows a paged, pull-to-refresh list of tests for the category id passed in the launching Intent,
 * backed by a local SQLite cache and a remote service. On create it asks the service for the total
 * count. When that reply arrives, it compares the cached rows with the total and either fetches
 * the newest page or shows the cache. Service callbacks arrive in analysisData, which forwards
 * each result to mHandler as a Message whose what is the request code, negated on failure, so
 * every list and view update from a reply happens in handleMessage. Older pages are requested
 * downward from min_id, which is also saved to shared preferences next to the cached rows.
 */
package com.pelmetro.dell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.pelmetro.dell.bean.TestInfo;
import com.pelmetro.dell.bean.TestInfoList;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.extend.RTPullListView;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.module.TestInfoAdater;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.uitl.IntentUtil;

import java.util.ArrayList;

public class TestMenuActivity extends BaseActivity implements ServiceListener {

    private static final String TAG = "TestMenuActivity";

    // 请求签名用的盐值
    private static final String MD5_SALT = "YOUR_MD5_SALT";

    // 请求编号，失败时以负数回传
    private static final int TERMINAL_TEST_SIZE = 7;
    /**
     * Codes must be positive and distinct, because handleMessage matches both each value and its
     * negation. 7 loads older pages, 13 the newest page and 20 the total count.
     */
    private static final int TERMINAL_TEST_NEW_SIZE = 13;
    private static final int TERMINAL_TEST_LIST_COUNT = 20;

    private Intent mIntent;

    //顶部公共
    private TextView title;
    private Button back;
    private Button main_course;
    private Button main_test;
    private Button main_index;
    private Button main_policy;
    private Button main_user;

    /**
     * Rows on screen. A refresh or the cache read after the count reply replaces this list;
     * older-page replies append to it.
     */
    private ArrayList<TestInfo> dataList = new ArrayList<TestInfo>();
    private RTPullListView listview;
    private TestInfoAdater adapter;

    private String id;

    private RelativeLayout request_data_view_ll;
    private ProgressBar progressBar;

    private View listFooter;
    private TextView loadMore;
    /**
     * True while an older-page request is in flight, so the scroll listener cannot start a second
     * one; the success and failure handlers for that request clear it.
     */
    private boolean loadMoreFlag = false;
    /**
     * Rows asked for per newest-page request, and the step by which min_id moves down when an
     * older page comes back empty.
     */
    private final int page_size = 16;

    /**
     * Id of the last row of the most recent non-empty page; older pages are requested below it. It
     * stays 0 until a reply or the saved preference sets it, which keeps load-more off. A value of
     * 1 means there is nothing older.
     */
    private int min_id;

    /**
     * Total test count parsed from the count reply; load-more stops once dataList holds this many
     * rows. It stays 0 if the count request fails.
     */
    private int countAll;

    /**
     * Read from the TestListCount preference, which no code in this class writes; together with
     * min_id it decides the footer text.
     */
    private int dateCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity);
        // Views must be bound before init, which sets listeners, text and visibility on them.
        findViewById();

        init();// 初始化数据
    }

    /**
     * 获取页面控件
     */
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

        // Marks the test tab as current; onMyClick has no case for main_test, so tapping it does
        // nothing here.
        main_test.setSelected(true);
        addViewListener(main_course);
        addViewListener(main_test);
        addViewListener(main_index);
        addViewListener(main_policy);
        addViewListener(main_user);

        // 列表底部的加载更多
        listFooter = (LayoutInflater.from(this)).inflate(R.layout.load_more, null);
        // The footer is inflated once here but is only attached to the list after data arrives, in
        // requestData or the newest-page handler.
        progressBar = (ProgressBar) listFooter.findViewById(R.id.progress_small);
        loadMore = (TextView) listFooter.findViewById(R.id.load_more);

        initHeadView(getWindow());

    }

    /**
     * 初始化
     */
    private void init() {
        mIntent = getIntent();
        // Category id, sent with every request and used as the key for this screen's rows in the
        // SQLite cache.
        id = mIntent.getStringExtra("id");
        
        GlobalVariable.activityList.add(this);

        addViewListener(back);

        // The loading overlay stays visible until the count reply, or its failure, is handled.
        request_data_view_ll.setVisibility(View.VISIBLE);
        title.setText("迷你测试");

        // 获取测试总数
        BaseService.instance().asyncMyTestListCountService(id, Util.getMD5Str(id + MD5_SALT), null, this,
                TERMINAL_TEST_LIST_COUNT);

        // 数据采集
        if (GlobalVariable.sqliteManager == null) {
            // The database helper is shared through GlobalVariable, so it is created and opened
            // only if no earlier screen did; the count handler reads the cache through it.
            GlobalVariable.sqliteManager = new SqliteManager(this);
        }
        if (!GlobalVariable.sqliteManager.isOpen()) {
            GlobalVariable.sqliteManager.open();
        }

        listview.setonRefreshListener(new RTPullListView.OnRefreshListener() {

            // A pull-down asks for the newest page_size rows; the reply replaces dataList rather
            // than merging with it.
            public void onRefresh() {
                // 请求数据后更新ListView
                BaseService.instance().asyncMyNewTestListInfoService(id, page_size, Util.getMD5Str(id + MD5_SALT), null,
                        TestMenuActivity.this, TERMINAL_TEST_NEW_SIZE);

            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

                int lastVisibleItemPosition = view.getLastVisiblePosition();

                // Fires only on a scroll-state change while the last position in the list view's
                // count, footer included, is visible.
                if (lastVisibleItemPosition == (view.getCount() - 1)) {
                    // Requires that no request is in flight, a lower bound is known, and fewer
                    // rows are shown than the reported total.
                    if (!loadMoreFlag && (min_id > 0) && (dataList.size() < countAll)) {
                        Log.i(TAG, "加载更多");

                        // If min_id is at least countAll, this asks for the page_size ids just
                        // below min_id; for example min_id 40 and countAll 30 gives 24 to 39.
                        // Otherwise min_id 1 asks for 0 to 1, and any other value asks for
                        // everything from 1 up to min_id - 1, for example 10 gives 1 to 9.
                        if ((min_id - countAll) >= 0) {
                            BaseService.instance().asyncMyTestListInfoService(id, min_id - page_size, min_id - 1,
                                    Util.getMD5Str(id + MD5_SALT), null, TestMenuActivity.this, TERMINAL_TEST_SIZE);
                        } else if (min_id == 1) {
                            BaseService.instance().asyncMyTestListInfoService(id, 0, 1,
                                    Util.getMD5Str(id + MD5_SALT), null, TestMenuActivity.this, TERMINAL_TEST_SIZE);
                        } else {
                            BaseService.instance().asyncMyTestListInfoService(id, 1, min_id - 1,
                                    Util.getMD5Str(id + MD5_SALT), null, TestMenuActivity.this, TERMINAL_TEST_SIZE);
                        }

                        // Set after the request is issued. The reply comes back through
                        // analysisData and mHandler, so later scroll events see the flag until
                        // that reply is handled.
                        loadMoreFlag = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadMore.setText("加载中...");

                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        addAction();
    }

    /**
     * Records a visit to this list in the shared database as T, the id and the current time in
     * milliseconds, joined by underscores.
     */
    private void addAction() {
        if (GlobalVariable.sqliteManager == null) {
            GlobalVariable.sqliteManager = new SqliteManager(this);
        }
        if (!GlobalVariable.sqliteManager.isOpen()) {
            GlobalVariable.sqliteManager.open();
        }

        GlobalVariable.sqliteManager.insertActionInfo(new StringBuilder().append("T").append("_").append(id).append("_").append(System.currentTimeMillis())
                .toString());
    }

    /**
     * Shows the cached rows if there are any, otherwise asks for the newest page. It runs when the
     * count reply finds the cache null or not short of countAll, and when the count request fails.
     */
    private void requestData() {

        if ((dataList == null) || ((dataList != null) && (dataList.size() <= 0))) {
            // 服务器取数据
            BaseService.instance().asyncMyNewTestListInfoService(id, page_size, Util.getMD5Str(id + MD5_SALT), null, this,
                    TERMINAL_TEST_NEW_SIZE);
        } else {
            request_data_view_ll.setVisibility(View.GONE);
            adapter = new TestInfoAdater(dataList, this, id);
            listview.setAdapter(adapter);
            if (listview.getFooterViewsCount() == 0) {
                listview.addFooterView(listFooter);
            }

            // Cached rows carry no paging state in memory, so min_id and dateCount are restored
            // from preferences before the footer text is chosen.
            min_id = SharedPreferencesManager.getIntInfo("TestListMinId");
            dateCount = SharedPreferencesManager.getIntInfo("TestListCount");
            // With min_id 1, or with every one of countAll rows present, the footer reports that
            // there is nothing more.
            if ((min_id == 1) || (countAll == dataList.size())) {
                loadMore.setText("没有更多了");

            }

        }

    }

    /**
     * BaseActivity's handler runs first; the cases then cover the bottom bar, back and the header
     * refresh button.
     */
    public void onMyClick(View view) {
        super.onMyClick(view);
        switch (view.getId()) {
            case R.id.main_course:
                IntentUtil.goCourseActivity(TestMenuActivity.this);
                break;
            case R.id.main_index:
                IntentUtil.goHomeActivity(TestMenuActivity.this);
                break;
            case R.id.main_retail:
                // Opens a web page titled for the points shop, with the stored username as a query
                // parameter. This replaces the launch Intent held in mIntent.
                mIntent = new Intent(TestMenuActivity.this, UserForgetPwdActivity.class);
                mIntent.putExtra("title", "积分商城");
                mIntent.putExtra("url", "http://shop.example/api/integral/exchange/" + "?username=" + SharedPreferencesManager.getStringInfo("username"));
                startActivity(mIntent);
                break;
            case R.id.main_user:
                IntentUtil.goNewActivity(TestMenuActivity.this);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.head_layout_right_frame_btn:
                // Header refresh button: requests the newest page, then calls clickToRefresh on
                // the list; the reply later calls onRefreshComplete.
                BaseService.instance().asyncMyNewTestListInfoService(id, page_size, Util.getMD5Str(id + MD5_SALT), null, this,
                        TERMINAL_TEST_NEW_SIZE);
                listview.clickToRefresh();
                break;
        }
    }

    /**
     * Service callback. A successful reply with a known code is posted to mHandler with what set
     * to that code and obj to the body; a success with any other code is dropped. A failure is
     * posted for any code with what negated. It always returns false.
     */
    public boolean analysisData(boolean isSuccess, int requestID, Object body) {
        if (isSuccess) {
            if (TERMINAL_TEST_SIZE == requestID) {
                Message msg = new Message();
                msg.what = requestID;
                msg.obj = body;
                mHandler.sendMessage(msg);
            } else if (TERMINAL_TEST_NEW_SIZE == requestID) {
                Message msg = new Message();
                msg.what = requestID;
                msg.obj = body;
                mHandler.sendMessage(msg);
            } else if (TERMINAL_TEST_LIST_COUNT == requestID) {
                Message msg = new Message();
                msg.what = requestID;
                msg.obj = body;
                mHandler.sendMessage(msg);
            }

        } else {// 请求失败
            Message msg = new Message();
            msg.what = -requestID;
            msg.obj = body;
            mHandler.sendMessage(msg);
        }
        return false;
    }

    /**
     * Runs on the looper of the thread that constructed the activity. Each case matches a code, or
     * a negated code, posted by analysisData.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case TERMINAL_TEST_SIZE:
                    request_data_view_ll.setVisibility(View.GONE);
                    // Older-page reply: the rows are appended and cached, and the last row's id
                    // becomes min_id, the upper bound for the next older request.
                    ArrayList<TestInfo> list = ((TestInfoList) msg.obj).testInfoLists;
                    if (list.size() > 0) {// 服务器取数据
                        // 保存最小的ID
                        min_id = list.get(list.size() - 1).getId();
                        SharedPreferencesManager.saveIntInfo("TestListMinId", min_id);

                        dateCount = SharedPreferencesManager.getIntInfo("TestListCount");

                        dataList.addAll(list);

                        // 将请求到的TEST数据写入本地数据库
                        GlobalVariable.sqliteManager.inserTestMenu(list, id);
                    } else {
                        Log.i(TAG, "min_id ==== " + min_id);

                        // 服务器没有返回数据
                        min_id = min_id - page_size;

                        // An empty page still moves min_id down by page_size, so the next scroll
                        // asks for a lower range. A negative result is clamped to 1, for example
                        // 10 - 16 = -6 becomes 1, which ends paging. Exactly 0 is kept, and it
                        // also stops paging because the scroll listener needs min_id above 0.
                        if (min_id < 0) {
                            min_id = 1;
                        }
                        SharedPreferencesManager.saveIntInfo("TestListMinId", min_id);
                    }
                    adapter.notifyDataSetChanged();
                    loadMoreFlag = false;
                    progressBar.setVisibility(View.GONE);

                    // The footer offers more only while min_id is not 1 and the row count differs
                    // from the saved TestListCount.
                    if ((min_id != 1) && (dataList.size() != dateCount)) {
                        loadMore.setText("获取更多");
                    } else {
                        loadMore.setText("没有更多了");

                    }
                    break;
                case TERMINAL_TEST_NEW_SIZE:
                    request_data_view_ll.setVisibility(View.GONE);
                    listview.onRefreshComplete();
                    // Newest-page reply: dataList becomes the server rows, and a new adapter is
                    // built on them.
                    dataList = new ArrayList<TestInfo>();
                    dataList = ((TestInfoList) msg.obj).testInfoLists;

                    // 保存最小的min_id
                    if (dataList.size() > 0) {
                        min_id = dataList.get(dataList.size() - 1).getId();
                        SharedPreferencesManager.saveIntInfo("TestListMinId", dataList.get(dataList.size() - 1).getId());

                        dateCount = SharedPreferencesManager.getIntInfo("TestListCount");

                    }

                    adapter = new TestInfoAdater(dataList, TestMenuActivity.this, id);
                    listview.setAdapter(adapter);
                    // 将数据写到数据库
                    GlobalVariable.sqliteManager.removeTestInfoByTestTypeId(id);
                    GlobalVariable.sqliteManager.inserTestMenu(dataList, id);

                    for (int i = 0; i < dataList.size(); i++) {
                        Log.i(TAG, "id == " + dataList.get(i).getId());

                    }
                    // The footer is attached once, by whichever of this branch or requestData runs
                    // first.
                    if (listview.getFooterViewsCount() == 0) {
                        listview.addFooterView(listFooter);
                    }

                    if ((min_id != 1) && (dataList.size() != dateCount)) {
                        loadMore.setText("获取更多");
                    } else {
                        loadMore.setText("没有更多了");

                    }
                    break;
                case TERMINAL_TEST_LIST_COUNT:
                    // The count reply body is a numeric string. The cache is then compared with
                    // it: for example, countAll 30 and 20 cached rows fetches the newest page,
                    // while 30 cached rows goes to requestData, which shows them.
                    countAll = Integer.parseInt((String) msg.obj);
                    dataList = GlobalVariable.sqliteManager.getTestInfoByTestTypeId(id);
                    if ((dataList != null) && (dataList.size() < countAll)) {
                        BaseService.instance().asyncMyNewTestListInfoService(id, page_size, Util.getMD5Str(id + MD5_SALT), null,
                                TestMenuActivity.this, TERMINAL_TEST_NEW_SIZE);
                    } else {
                        requestData();
                    }
                    request_data_view_ll.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    break;
                // An older-page failure leaves min_id unchanged, so the next scroll retries the
                // same range; the footer is reset to offer more.
                case -TERMINAL_TEST_SIZE:
                    loadMoreFlag = false;
                    request_data_view_ll.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    loadMore.setText("获取更多");
                    showToast(TestMenuActivity.this, "获取数据失败");
                    break;
                case -TERMINAL_TEST_NEW_SIZE:
                    Log.i(TAG, "获取最新数据失败");
                    listview.onRefreshComplete();
                    loadMoreFlag = false;
                    request_data_view_ll.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    loadMore.setText("获取更多");
                    showToast(TestMenuActivity.this, "获取数据失败");
                    break;
                
                // A count failure leaves countAll at 0 and falls back to requestData, which
                // fetches the newest page while dataList is still empty at startup.
                case -TERMINAL_TEST_LIST_COUNT:
                    requestData();
                    request_data_view_ll.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        };
    };

    /**
     * The back key finishes the activity, and the event is still passed on to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
