/*
 * Shows one event's detail screen as swipeable pages under a tab strip, with a head button whose
 * action depends on the current tab. onCreate calls initView, then initData, which builds the web
 * home page and sends the detail request; only that answer calls initOtherView, which builds the
 * pager, the tabs and, when is_post is 1, a posting page and a works page. The posting page
 * collects text, emoji and up to six photos from the camera or gallery into two parallel lists and
 * uploads them. The works page fills a pull-to-refresh list from a local DBWorks cache or from the
 * server. It pages downward by id using min_id and dataCount, which are kept in SharedPreferences
 * so a cached list can resume paging.
 */
package com.pelmetro.dell.v2.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.pelmetro.dell.DellApplication;
import com.pelmetro.dell.R;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.v2.adapater.ScrollingTabsAdapter;
import com.pelmetro.dell.v2.adapater.ShowWorksAdapter;
import com.pelmetro.dell.v2.adapater.ViewPageAdapter;
import com.pelmetro.dell.v2.data.Category;
import com.pelmetro.dell.v2.data.WorksData;
import com.pelmetro.dell.v2.db.DBWorks;
import com.pelmetro.dell.v2.net.AsyncHttpUtil;
import com.pelmetro.dell.v2.net.RequestParams;
import com.pelmetro.dell.v2.uitl.AppManager;
import com.pelmetro.dell.v2.uitl.AsyncImageLoadUtil;
import com.pelmetro.dell.v2.uitl.ImageUtil;
import com.pelmetro.dell.v2.uitl.LogUtil;
import com.pelmetro.dell.v2.uitl.MediaUtils;
import com.pelmetro.dell.v2.widget.FaceConversionUtil;
import com.pelmetro.dell.v2.widget.FaceRelativeLayout;
import com.pelmetro.dell.v2.widget.FileUtils;
import com.pelmetro.dell.v2.widget.MMAlert;
import com.pelmetro.dell.v2.widget.PullToRefreshListView;
import com.pelmetro.dell.v2.widget.ScrollableTabView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情
 */
public class ActivityDetailActivity2 extends BaseActivity implements ViewPager.OnPageChangeListener{
	
	// 调试Log
		private static final String TAG = "ActivityDetailActivity2";

	// Web 加载类
	private WebView mWebView;
	
	// scroll 切换提示栏
	private ScrollableTabView mScrollableTabView;
	/**
	 * Tab labels; they stay empty unless is_post is 1, so a tab strip is then built with no tabs.
	 */
	private ScrollingTabsAdapter mScrollingTabsAdapter;
	private List<Category.Categorys> mListCategorys;
	
	// viewpager 布局控制
	private ViewPager mViewPager;
	/**
	 * Page views in pager order: home, then posting and works when present, so a page index equals
	 * its tab id (0, 1, 2).
	 */
	private ViewPageAdapter mViewPageAdapter;
	private List<View> mListPages;

	/**
	 * Created after the upload is started; both upload callbacks dismiss it and its cancel button
	 * shuts the client's connections.
	 */
	private ProgressDialog dialog;
	// 活动ID
	private int mActivityId;
	/** 页码 **/
	private int mPage = 1;
	
	/**
	 * Shows the keyboard on tapping the edit box and hides it whenever the page changes.
	 */
	private InputMethodManager imm;
	private AsyncImageLoadUtil mAsyncImageLoadUtil;
	
	// 发帖
	private String thisLarge = null;
	private String theSmall = null;
	/**
	 * Starts as the intent extra and is replaced by the detail answer; "1" adds the posting and
	 * works pages and "0" clears the tab strip's header button.
	 */
	private String is_post;
	/**
	 * Read from the "uid" preference in initOtherView and sent with each post.
	 */
	private int mUid = 0;

	// 回复表情图片按钮
	private Button mBtnEmojiToggle;
	// 回复编辑框
	private EditText mEditInpuText;
	// 表情
	private FaceRelativeLayout mFaceRelativeLayout;

	// 拍照按钮
	private Button mBtnPhoto;
	private Button mBtnReLoad;
	// 装图片的控件
	private GridView mGVPhotos;
	// 加载框
	private RelativeLayout mLayoutLoading;

	// GridView的数据适配器
	private GridViewAdapter mGridViewAdapter;
	// GridView里的缩略图的数据
	private List<Bitmap> mGirdViewPhotoData;
	/**
	 * Parallel to mGirdViewPhotoData: index n holds the file path of thumbnail n. Every add,
	 * remove and clear touches both lists so they stay aligned.
	 */
	private List<String> mListPhotosPath;

	/**
	 * Camera output file: set before the capture intent starts and reset to null once its
	 * thumbnail is added.
	 */
	private File outFile;
	
	// 作品展示
	private PullToRefreshListView mListViewPL;
	/**
	 * Local cache of works for this event. The works tab reads it first and only goes to the
	 * network when it is empty.
	 */
	private DBWorks mDbWorks;
	/**
	 * True while a range request from loadMoreData is pending; it blocks a second one.
	 */
	private boolean loadMoreFlag = false;
	/**
	 * Set after a successful post so that opening the works tab with a non-empty cache also
	 * triggers a list refresh.
	 */
	private boolean mRefresh;
	/**
	 * True while a top request is pending, so a pull-down or tab switch does not send another;
	 * loadDoneUpdateView clears it.
	 */
	private boolean isHeadUpdate;
	/**
	 * True when the footer shows a message such as "no more data" or "loading" rather than the
	 * plain load-more text.
	 */
	private boolean isBottomUpdate;
	// listview 底部控件
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	/**
	 * Footer row of the works list, holding the load-more text and a progress bar.
	 */
	private View lv_footer;
	
	// 加载更多 更新最新的 id
	private int min_id;
	/**
	 * Server's record_count, saved as "ShowOpusCount". Loading more stops once mListWorks reaches
	 * this size.
	 */
	private int dataCount;

	private ShowWorksAdapter mAdapterShowWorks;
	private List<WorksData> mListWorks;

	/**
	 * Camera shots and copies of gallery picks are written here. Posted files are read from these
	 * paths.
	 */
	private static final String FILEDIR = "/mnt/sdcard/Dell/";
	
	/**
	 * Indexes of the two choices passed to MMAlert: 0 is the camera and 1 is the gallery.
	 */
	private static final int MMAlertSelect1 = 0;
	private static final int MMAlertSelect2 = 1;
	
	/**
	 * Remembers that the pull-down hint toast was shown, so it appears only on the first visit to
	 * the works tab.
	 */
	private boolean refresh = false;
	/**
	 * Routes clicks on the emoji toggle, photo button, back button and head right button. The
	 * right button's action depends on the current tab: tab 0 reloads the web page, tab 1 submits
	 * the post and tab 2 refreshes the works list.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 表情
		case R.id.post_act_toggle_btn_emoji:
			mFaceRelativeLayout.toggleEmojiView();
			break;
		// 发帖 图片选择相机 和 相册
		case R.id.post_act_toggle_btn_photo:
			// Six thumbnails already present gives a count above 5, so a seventh photo is refused.
			if (mGridViewAdapter.getCount() > 5) {
				showToastShort("每次最多能发6张图片");
				return;
			}
			MMAlert.showAlert(this, "图片", new String[] { "拍照", "从相册中获取" }, "",
					new MMAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							switch (whichButton) {
							case MMAlertSelect1:
								// Shows the grid before the camera returns, so the thumbnail
								// appears there when onActivityResult adds it.
								mGVPhotos.setVisibility(View.VISIBLE);

								File dirFile = new File(FILEDIR);
								if (!dirFile.exists()) {
									dirFile.mkdirs();
								}
								// Named by the current time in milliseconds and created empty. The
								// camera writes into it through EXTRA_OUTPUT, and request code 1
								// tells onActivityResult to read it back.
								outFile = new File(dirFile, System.currentTimeMillis() + ".png");
								if (!outFile.exists()) {
									try {
										outFile.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}

								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
								startActivityForResult(intent, 1);
								break;
							case MMAlertSelect2:
								mGVPhotos.setVisibility(View.VISIBLE);

								Intent intent2 = new Intent();
								intent2.setType("image/*");
								intent2.setAction(Intent.ACTION_GET_CONTENT);
								// Request code 2 makes onActivityResult treat the answer as a
								// gallery pick.
								startActivityForResult(intent2, 2);
								break;
							default:
								break;
							}
						}
					});
			break;
		// 返回
		case R.id.v2_head_layout_left_frame_back:
			// Emoji data is cleared before leaving; the back key does the same in onKeyDown.
			FaceConversionUtil.getInstace().clearEmojiData();
			finish();
			break;
		// 头部的右边按钮
		case R.id.v2_head_layout_right_frame_btn:
			if (mScrollableTabView != null) {
				// Tab 1 is the posting page, which exists only when is_post is 1. On it the right
				// button reads "提交" and submits.
				if (mScrollableTabView.getCurrentTab() == 1) {
					// Empty text blocks the post even when photos are attached.
					if (!TextUtils.isEmpty(mEditInpuText.getText().toString())) {
						debugMsg(TAG, "mListPhotosPath  size ： " + mListPhotosPath.size());
						// One slot per stored path. A path whose file is gone is skipped with a
						// toast, so its slot stays null.
						BasicNameValuePair[] files = new BasicNameValuePair[mListPhotosPath.size()];
						for (int n = 0; n < mListPhotosPath.size(); n++) {
							String s = mListPhotosPath.get(n);
							File file = new File(s);
							if(!file.exists()){
								showToastShort("文件不存在");
								continue;
							}
							debugMsg(TAG, TAG + " ----> 开始上传  " + file.getPath() + " 原图片大小: " + file.length());
							// 将原图压缩
							ImageUtil.zipImage(file.getPath(), file.getPath());
							// Each pair holds the file's name and its path.
							BasicNameValuePair pair = new BasicNameValuePair(file.getName(), file.getPath());
							files[n] = pair;
						}
						AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil();
						asyncHttpUtil.postFileToActivity(this, mUid, mActivityId, mEditInpuText.getText().toString(), new JsonHttpResponseHandler() {
							@Override
							protected void handleFailureMessage(Throwable arg0, String arg1) {
								super.handleFailureMessage(arg0, arg1);
								debugMsg(TAG, TAG + " ---->  " + arg1);
								if (dialog.isShowing())
									dialog.dismiss();
								showToastShort(" 发帖失败 : 请检查网络是否连接 ");
								// A network failure also shuts down the client's connection
								// manager.
								asyncHttpUtil.getAsyncHttpClient().getHttpClient().getConnectionManager().shutdown();
							}

							@Override
							public void onSuccess(int arg0, JSONObject arg1) {
								super.onSuccess(arg0, arg1);
								debugMsg(TAG, TAG + " ---->  " + arg1.toString());
								if (dialog.isShowing())
									dialog.dismiss();
								// Only status 1 counts as success; any other value shows the
								// server's message.
								if (arg1.optInt("status") != 1) {
									showToastShort(" 发帖失败 : " + arg1.optString("message"));
									return;
								}
								showToastShort("提交成功");
								// Switching to tab 2 fires onPageSelected(2). With mRefresh set
								// and a non-empty cache, that calls clickRefresh so the new post
								// can appear.
								mRefresh = true;
								mScrollableTabView.selectTab(2);
								mViewPager.setCurrentItem(2, true);
								mEditInpuText.setText("");
								// Text, thumbnails and paths are cleared together so the parallel
								// lists stay aligned.
								mGirdViewPhotoData.clear();
								mListPhotosPath.clear();
								mGridViewAdapter.notifyDataSetChanged();
							}
						}, files);
						// The dialog is shown right after the request is started. Its cancel
						// button shuts the connections instead of merely hiding the dialog.
						dialog = new ProgressDialog(this);
						dialog.setTitle("发帖");
						dialog.setMessage("正在提交发帖内容....");
						dialog.setButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								asyncHttpUtil.getAsyncHttpClient().getHttpClient().getConnectionManager().shutdown();
							}
						});
						dialog.show();
					} else {
						showToastShort("请输入内容");
					}
				}

				// Tab 0 reloads the event's web page.
				if (mScrollableTabView.getCurrentTab() == 0) {
					getActivityInfo_2();
				}
				/** 作品展示刷新 */
				if(mScrollableTabView.getCurrentTab() == 2){
					// Tab 2 starts a top request and plays the list's refresh animation.
					this.getWorksTop(PAGE_SIZE);
					mListViewPL.clickRefresh();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs before initData and binds the head views that onClick and onPageSelected use. The right
	 * button starts as "刷新" because tab 0 is shown first.
	 */
	@Override
	protected void initView() {
		mBtnHeadLeft = (Button) findViewById(R.id.v2_head_layout_left_frame_back);
		mBtnHeadRight = (Button) findViewById(R.id.v2_head_layout_right_frame_btn);
		mTvHeadTitle = (TextView) findViewById(R.id.v2_head_layout_title);
		setHeadButtonClickListener();
		mBtnHeadRight.setText("刷新");
		mBtnHeadRight.setBackgroundResource(R.drawable.v2_head_right_btn);
		
		setHeadTitle("活动");
		
		mViewPager = (ViewPager) findViewById(R.id.act_detail_viewpage);
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Reads the event id and is_post from the intent and starts the detail request. It then builds
	 * the home page with its WebView as page 0 and opens the works cache. The detail answer is
	 * handled after this method returns, so the home page is already first in mListPages when
	 * initOtherView appends the other pages.
	 */
	@Override
	protected void initData() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// A missing or non-numeric "activity_id" extra makes parseInt throw and stops creation.
		mActivityId = Integer.parseInt(getIntent().getStringExtra("activity_id"));
		is_post = getIntent().getStringExtra("is_post");
		getActionDetailInfo();
		
		mAsyncImageLoadUtil = new AsyncImageLoadUtil(this);
		mListCategorys = new ArrayList<Category.Categorys>();
		mListPages = new ArrayList<View>();

		View shouYeView = getLayoutInflater().inflate(R.layout.act_detail_activity, null);
		hidePageHead(shouYeView);
		mWebView = (WebView) shouYeView.findViewById(R.id.act_detail_layout_webview);

		WebSettings webSettings = mWebView.getSettings();
		// JavaScript and zoom are on for the event page, and file access is off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		
		webSettings.setSupportZoom(true);
		webSettings.setAllowFileAccess(false);	// 禁止文件
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		// Android 3.0 以下隐藏缩放按钮
		if (DellApplication.getAndroidSdkVersionCode() < Build.VERSION_CODES.HONEYCOMB) {
			setZoomControlGone(mWebView);
		}
		
		MyWebClient vc = new MyWebClient();
		mWebView.setWebViewClient(vc);
		
		mListPages.add(shouYeView);
		
		// 初始化本地数据库
		mDbWorks = new DBWorks(this);
		mListWorks = new ArrayList<WorksData>();
	}
	
	/**
	 * Runs only from the detail request's success callback. With is_post "1" it adds tabs 0 to 2,
	 * the posting page and the works page. In every case it then builds the pager and tab strip
	 * and loads the web page.
	 */
	private void initOtherView(){
		// 判断是已发帖 有其他页面初始化
		if(!TextUtils.isEmpty(is_post) && Integer.parseInt(is_post) == 1){
			// 头标 初始化
			Category category = new Category();
			Category.Categorys labe = category.getCategorys();
			labe.setId(0);
			// Labels get ids 0, 1 and 2, matching the page indexes in mListPages.
			labe.setName("   首页     ");
			mListCategorys.add(labe);
			labe = category.getCategorys();
			labe.setId(1);
			labe.setName("     发帖     ");
			mListCategorys.add(labe);
			labe = category.getCategorys();
			labe.setId(2);
			labe.setName("  作品展示  ");
			mListCategorys.add(labe);

			// 发帖
			View fatieView = getLayoutInflater().inflate(R.layout.post_activity, null);
			hidePageHead(fatieView);
			mBtnEmojiToggle = (Button) fatieView.findViewById(R.id.post_act_toggle_btn_emoji);
			setBaseOnClickListener(mBtnEmojiToggle);
			mBtnPhoto = (Button) fatieView.findViewById(R.id.post_act_toggle_btn_photo);
			setBaseOnClickListener(mBtnPhoto);
			mEditInpuText = (EditText) fatieView.findViewById(R.id.post_act_edit);
			mEditInpuText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imm.showSoftInput(v, 0);
				}
			});
			mFaceRelativeLayout = (FaceRelativeLayout) fatieView.findViewById(R.id.post_act_facelayout);
			// The emoji panel inserts its faces into this edit box.
			mFaceRelativeLayout.setEditText(mEditInpuText);
			mGVPhotos = (GridView) fatieView.findViewById(R.id.post_act_girdview_pic);
			mGirdViewPhotoData = new ArrayList<Bitmap>();
			mListPhotosPath = new ArrayList<String>();
			mGridViewAdapter = new GridViewAdapter();
			mGVPhotos.setAdapter(mGridViewAdapter);

			mUid = Integer.parseInt(SharedPreferencesManager.getStringInfo("uid"));
			// A long press removes the photo at that position from both parallel lists and redraws
			// the grid.
			mGVPhotos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					mGirdViewPhotoData.remove(position);
					mListPhotosPath.remove(position);
					LogUtil.d(TAG, "----onItemLongClick  " + mGirdViewPhotoData.size());
					mGridViewAdapter.notifyDataSetChanged();
					return true;
				}
			});
			mListPages.add(fatieView);

			// 作品展示
			View showWorksView = getLayoutInflater().inflate(R.layout.show_works_activity, null);
			hidePageHead(showWorksView);
			mListViewPL = (PullToRefreshListView) showWorksView.findViewById(R.id.show_works_activity_listview);
			
			lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
			lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
			lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
			// The footer is added before setAdapter.
			mListViewPL.addFooterView(lv_footer);
			mListViewPL.setOnItemClickListener(new PullToRefreshItemClick());
			mListViewPL.setOnScrollListener(new PullToRefreshScrollListener());
			mListViewPL.setOnRefreshListener(new PullToRefreshListener());
			
			mListPages.add(showWorksView);
			// 设置适配
			mAdapterShowWorks = new ShowWorksAdapter(this);
			mAdapterShowWorks.setAdapterList(mListWorks,mListViewPL);
			mListViewPL.setAdapter(mAdapterShowWorks);
		}
		
		// The pager holds one page when is_post is not 1 and three when it is.
		mViewPageAdapter = new ViewPageAdapter(mListPages);
		mViewPager.setAdapter(mViewPageAdapter);
		// mScrollableTabView is assigned only here, so it stays null until the detail answer
		// arrives; onClick and onPageSelected check for that.
		initScrollableTabs(mViewPager, mListCategorys);
		
		getActivityInfo_2();
		
		if(!TextUtils.isEmpty(is_post) && Integer.parseInt(is_post) == 0){
			mScrollableTabView.clearHeaderBtn();
		}
	}

	/** The pages show under this screen's own head: the head bar their layouts hold for their own screens is hidden. */
	private void hidePageHead(View page) {
		((View) page.findViewById(R.id.v2_head_layout_title).getParent()).setVisibility(View.GONE);
	}

	/**
	 * Finds the tab strip, gives it the labels and ties it to the pager so that tab taps and
	 * swipes follow each other.
	 */
	private void initScrollableTabs(ViewPager viewpage, List<Category.Categorys> list) {
		mScrollableTabView = (ScrollableTabView) findViewById(R.id.act_detail_scrollTabView);
		mScrollingTabsAdapter = new ScrollingTabsAdapter(this);
		mScrollingTabsAdapter.setCategory(list);
		mScrollableTabView.setAdapter(mScrollingTabsAdapter);
		mScrollableTabView.setViewPage(viewpage);
	}

	/**
	 * 更新活动详情
	 */
	private void getActivityInfo_2() {
		// The URL is built from the event id and page number mPage, which starts at 1.
		mWebView.loadUrl(RequestParams.getActMainPage(mActivityId, mPage));
	}

	/**
	 * 获取活动详情
	 */
	private void getActionDetailInfo() {
		// On failure only a toast is shown. On success is_post is read from the "activity" object
		// and initOtherView builds the rest of the screen. A JSON error is only printed, so
		// initOtherView does not run and the pager is never filled.
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil();
		asyncHttpUtil.getActDetailInfo(mActivityId, new JsonHttpResponseHandler() {
			@Override
			protected void handleFailureMessage(Throwable arg0, String arg1) {
				super.handleFailureMessage(arg0, arg1);
				showToastShort("无法获取网络数据，请检查网络是否连接");
			}

			@Override
			public void onSuccess(int arg0, JSONObject jsonObject) {
				super.onSuccess(arg0, jsonObject);
				try {
					debugMsg(TAG, "" + jsonObject.toString());
					JSONObject activity = jsonObject.getJSONObject("activity");
					debugMsg(TAG, activity.toString());
					
					is_post = activity.getString("is_post");
					initOtherView();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 获取作品 top
	 */
	private void getWorksTop(int pagSize){
		// Fetches the newest works and replaces both the cache and the list with them. The footer
		// is set once by comparing the result size to PAGE_SIZE, then set again from min_id and
		// dataCount. With no results, min_id steps down by 10 with a floor of 1: 25 becomes 15,
		// and 15 becomes 5, which is raised to 1 because 5 - 10 is negative.
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil();
		asyncHttpUtil.getWorksTop(mActivityId, pagSize, new JsonHttpResponseHandler() {
			@Override
			protected void handleFailureMessage(Throwable t, String msg) {
				super.handleFailureMessage(t, msg);
				showToastShort("无法获取网络数据，请检查网络是否连接");
				loadDoneUpdateView( false ,"");
			}
			@Override
			public void onSuccess(int state, JSONObject jsonObject) {
				super.onSuccess(state, jsonObject);
				try {
					JSONObject pages = jsonObject.getJSONObject("pages");
					Integer.parseInt(pages.getString("max_id"));
					JSONArray result = jsonObject.getJSONArray("result");
					int resultCount = result.length();
					// The page size is PAGE_SIZE, matching the callers' getWorksTop(PAGE_SIZE). Fewer
					// results means the footer shows "no more data".
					if (resultCount != PAGE_SIZE){
						/** 加载快要结束了 */
						loadDoneUpdateView( true , getString(R.string.no_more_data));
					}else {
						loadDoneUpdateView( true , "");
					}
	
					/** 如果有数据 */
					if (resultCount > 0){
						// The cache is emptied before the fresh page is inserted.
						mDbWorks.delete(null);
						mListWorks = new ArrayList<WorksData>();
						// With tempMaxId left at 0, only items with a positive id are kept.
						int tempMaxId = 0;
						List<WorksData> tmpList = new ArrayList<WorksData>();
						for (int i = 0; i < resultCount; i++) {	
							WorksData worksData = new WorksData();
							JSONObject data = (JSONObject) result.get(i);
							worksData.setActivity_id(Integer.parseInt(data.getString("activity_id")));
							worksData.setAvatar(data.getString("user_avatar"));
							worksData.setCommentimes(Integer.parseInt(data.getString("commenttimes")));
							worksData.setContent(data.getString("content"));
							worksData.setCreate_time(data.getString("create_time"));
							worksData.setFavtimes(Integer.parseInt(data.getString("favtimes")));
							worksData.setId(Integer.parseInt(data.getString("id")));
							worksData.setPhotos(Integer.parseInt(data.getString("photos")));
							worksData.setUid(Integer.parseInt(data.getString("uid")));
							worksData.setUserName(data.getString("user_nickname"));
							if(worksData.getId() > tempMaxId){
								mListWorks.add(worksData);
							}
						}
						mDbWorks.insertNewList(mListWorks);
						// The last returned item's id becomes min_id, the upper edge for the next
						// range request; record_count becomes dataCount, and both are saved for
						// onPageSelected to restore.
						min_id = mListWorks.get(resultCount - 1).getId();
						dataCount = Integer.parseInt(pages.getString("record_count"));
						SharedPreferencesManager.saveIntInfo("ShowOpusCount", dataCount);
						SharedPreferencesManager.saveIntInfo("ShowOpusMinId", min_id);
						if(tmpList!=null && tmpList.size()>0){
							mListWorks.addAll(tmpList);
							tmpList.clear();
						}
						
						// More remains unless min_id is 1 or every record is loaded. For example,
						// with 35 records, 10 loaded and min_id 26, the footer shows the plain
						// load-more text.
						if ( min_id != 1 && dataCount != mListWorks.size()) {
							loadDoneUpdateView( true , "" );
						} else {
							loadDoneUpdateView( true , getString(R.string.no_more_data) );
						}

					} else {
						min_id -= 10;
						if (( min_id - 10 ) < 0 ) {
							min_id = 1;
						}
						SharedPreferencesManager.saveIntInfo("ShowOpusMinId", min_id);
					}
					
					// A new adapter is attached each time, pointing at the replaced mListWorks.
					mAdapterShowWorks = new ShowWorksAdapter(ActivityDetailActivity2.this);
					mAdapterShowWorks.setAdapterList(mListWorks,mListViewPL);
					mListViewPL.setAdapter(mAdapterShowWorks);
					
					Log.d(TAG, "mListWorks ===== 数据 ＝＝＝＝ " + mListWorks.size());
					Log.d(TAG, "获取新数据回来  ===min_id==   " + min_id +"  ===count====  " + dataCount);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/** 按 id 范围加载作品 */
	private void getWorkRange( int min_ids , int max_id ){
		// Fetches the works with ids from min_ids to max_id. It appends them to mListWorks and the
		// cache, moves min_id to the last item's id and saves min_id and dataCount. The flag is
		// cleared both on failure and before parsing, so scrolling can ask again.
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil();
		asyncHttpUtil.getWorksRange(mActivityId, min_ids, max_id, new JsonHttpResponseHandler() {
			@Override
			protected void handleFailureMessage(Throwable t, String msg) {
				super.handleFailureMessage(t, msg);
				showToastShort("无法获取网络数据，请检查网络是否连接");
				loadMoreFlag = false;
				loadDoneUpdateView( false ,"");
			}
			@Override
			public void onSuccess(int state, JSONObject jsonObject) {
				super.onSuccess(state, jsonObject);
				try {
					JSONArray result = jsonObject.getJSONArray("result");
					int resultCount = result.length();
					loadMoreFlag = false;	// 加载数据完成
					
					Log.d(TAG, "加载更多回来  ========mListWorks  ===   " + mListWorks.size() + "  ===result===== " + resultCount);
					
					/** 合并数据集合 */
					for (int i = 0; i < resultCount; i++) {
						WorksData worksData = new WorksData();
						JSONObject data = (JSONObject) result.get(i);

						worksData.setActivity_id(Integer.parseInt(data.getString("activity_id")));
						worksData.setAvatar(data.getString("user_avatar"));
						worksData.setCommentimes(Integer.parseInt(data.getString("commenttimes")));
						worksData.setContent(data.getString("content"));
						worksData.setCreate_time(data.getString("create_time"));
						worksData.setFavtimes(Integer.parseInt(data.getString("favtimes")));
						worksData.setId(Integer.parseInt(data.getString("id")));
						worksData.setPhotos(Integer.parseInt(data.getString("photos")));
						worksData.setUid(Integer.parseInt(data.getString("uid")));
						worksData.setUserName(data.getString("user_nickname"));
						/** 先添加到内存 , 在添加到数据库 */
						mListWorks.add(worksData);
						mDbWorks.insert(worksData);
					}
					Log.d(TAG, "加载更多回来  ==重新设置数据后======mListWorks  ===   " + mListWorks.size());
					
					JSONObject pages = jsonObject.getJSONObject("pages");
					/** 如果有数据 */
					if ( resultCount > 0) {
						/** 拿到表对应的信息 并保存 */
						min_id = mListWorks.get(mListWorks.size() - 1).getId();
						dataCount = Integer.parseInt(pages.getString("record_count"));

						SharedPreferencesManager.saveIntInfo("ShowOpusCount", dataCount);
						SharedPreferencesManager.saveIntInfo("ShowOpusMinId", min_id);

						/** 判断是否加载完成 */
						if ( min_id != 1 && dataCount != mListWorks.size()) {
							loadDoneUpdateView( true , "" );
						} else {
							loadDoneUpdateView( true , getString(R.string.no_more_data) );
						}
					} else {
						// Same step-down as in getWorksTop: min_id drops by 10 and becomes 1 when
						// a further 10 would go below 0.
						min_id -= 10;
						if (( min_id - 10 ) < 0 ) {
							min_id = 1;
						}
						SharedPreferencesManager.saveIntInfo("ShowOpusMinId", min_id);
						loadDoneUpdateView( true , "" );
					}
					
					Log.d(TAG, "加载更多回来  ==重新设置数据后======min_id  ===   " + min_id + " ===count === " + dataCount);
					
					/** 设置适配 */
					mAdapterShowWorks = new ShowWorksAdapter(ActivityDetailActivity2.this);
					mAdapterShowWorks.setAdapterList(mListWorks,mListViewPL);
					mListViewPL.setAdapter(mAdapterShowWorks);
					/** 滚动到新加载数据的位置 */
					mListViewPL.setSelection(mListWorks.size() - resultCount);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/** 判断集合里是否有 id 不小于 max_id 的数据 */
	private boolean isLatest( int max_id ,List<WorksData> list){
		// Returns true when any item has an id at or above max_id, and false for a null or empty
		// list.
		boolean isLatest = false;
		debugMsg(TAG, "isLatest --> max_id " + max_id + ", list" + list.toString());
		if(list!=null && list.size()>0){
			for(WorksData bean : list){
				if(bean.getId() >= max_id){
					isLatest = true;
					break;
				}
			}
		}
		
		return isLatest;
	}
	
	/**
	 * 加载更多数据
	 */
	private void loadMoreData() {
		// Runs only when no range request is pending, min_id is positive and fewer than dataCount
		// works are loaded. If PAGE_SIZE is 10, min_id 26 requests ids 16 to 25, min_id 5 requests
		// 1 to 4, and min_id 1 requests 0 to 1.
		if (!loadMoreFlag && min_id > 0 && mListWorks.size() < dataCount) {
			if (min_id - PAGE_SIZE > 0) {
				getWorkRange(min_id - PAGE_SIZE, min_id - 1);
			} else if(min_id == 1){
				getWorkRange(0, 1);
			}else{
				getWorkRange(1, min_id - 1);
			}
			// 正在加载更多
			loadMoreFlag = true;
			// The flag is set here and cleared when getWorkRange's answer or failure arrives. It
			// blocks a second range request while one is pending.
			loadDoneUpdateView( true , getString(R.string.load_ing) );
		}
	}
	
	/** 加载完成后更新页面 */
	private void loadDoneUpdateView( boolean success , String message ) {
		// Ends the list's refresh state, with a timestamp only on success. It clears isHeadUpdate,
		// hides the footer progress bar, and shows the given message or the load-more text when it
		// is empty. isBottomUpdate records which of the two is shown.
		if(success){
			/** 更新完毕 ， 更新列表头的时间 */
			mListViewPL.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
		}else{
			/** 更新完毕 */
			mListViewPL.onRefreshComplete();
		}
		
		isHeadUpdate = false;
		// The footer view is looked up again here, so the progress bar is hidden even if the field
		// was reassigned.
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		lv_foot_progress.setVisibility(View.GONE);
		if( TextUtils.isEmpty(message) ){
			isBottomUpdate = false;
			lv_foot_more.setText(R.string.load_more);
		}else{
			isBottomUpdate = true;
			lv_foot_more.setText(message);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView finds its views, and initView must run before
		// initData because initData uses the pager. The activity is then registered with
		// AppManager.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail_activity2);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the camera and request 2 is the gallery. Only RESULT_OK is handled.
		// OutOfMemoryError while decoding shows a toast, and any other exception is ignored.
		try {
			debugMsg("ActivityDetailActivity2", "onActivityResult  " + requestCode + resultCode + data);
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				// 拍照
				case 1:
					if (outFile != null && outFile.exists()) {
						// A 60 by 60 thumbnail goes into the grid and the full file's path into
						// mListPhotosPath at the same index. outFile is then cleared so a later
						// result cannot reuse it.
						Bitmap bitmap = ImageUtil.extractThumbNail(outFile.getPath(), 60, 60, true);
						if (null != bitmap) {
							mGirdViewPhotoData.add(bitmap);
							mListPhotosPath.add(outFile.getPath());
							mGridViewAdapter.notifyDataSetChanged();
							debugMsg("ActivityDetailActivity2","onActivityResult  " + mGirdViewPhotoData.size() + outFile.getPath());
							outFile = null;
						}
					} else {
						if(data != null){
							// 系统自带的
							Uri mImageCaptureUri = data.getData();
							debugMsg(TAG,"mImageCaptureUri " + mImageCaptureUri);
							if (mImageCaptureUri != null) {
								String[] filePathColumn = { MediaStore.Images.Media.DATA };
								Cursor cursor = getContentResolver().query(mImageCaptureUri, filePathColumn, null, null, null);
								cursor.moveToFirst();
								int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
								String theLarge = cursor.getString(columnIndex);
	
								cursor.close();
								mGridViewAdapter.notifyDataSetChanged();
							} else {
								Bundle extras = data.getExtras();
								if (extras != null) {
									Bitmap bitmap = extras.getParcelable("data");
								}
							}
						}
					}
						
					break;

				// 相册获取
				case 2:
					if(data != null ){
						debugMsg("ActivityDetailActivity2","onActivityResult  " + requestCode + resultCode + data.toString());
						Uri mImageCaptureUri = data.getData();
						debugMsg("ActivityDetailActivity2", "mImageCaptureUri " + mImageCaptureUri);
						if (mImageCaptureUri != null) {
							// 通过查询获取 路径
							String thePath = ImageUtil.getAbsolutePathFromNoStandardUri(mImageCaptureUri);
							if(ImageUtil.isBlank(thePath)){
								thisLarge = ImageUtil.getAbsoluteImagePath(this, mImageCaptureUri);
							}else{
								thisLarge = thePath;
							}
							String type = FileUtils.getFileFormat(thisLarge);
							// Only files whose format maps to the "photo" content type are
							// accepted.
							if("photo".equals(MediaUtils.getContentType(type))){
								String imgName = FileUtils.getFileName(thisLarge);
								// 获取缩略图
								Bitmap bitmap = ImageUtil.loadImgThumbnail(this, thisLarge, MediaStore.Images.Thumbnails.MICRO_KIND);
								/** 真实图片放到自己的sd 卡里 */
								String newFilePath = FILEDIR + System.currentTimeMillis() + ".png";
								// The pick is copied into FILEDIR under a time-based name. The
								// thumbnail and the copy's path are added only when the copy
								// succeeds, so the two lists stay aligned.
								boolean isCopyFile = ImageUtil.copyFile(thisLarge , newFilePath);
								if(isCopyFile){
									debugMsg("ActivityDetailActivity2","thisLarge ： " + newFilePath);
									mGirdViewPhotoData.add(bitmap);
									mListPhotosPath.add( newFilePath );
								}
								
								mGridViewAdapter.notifyDataSetChanged();
								debugMsg("ActivityDetailActivity2","onActivityResult  " + mGirdViewPhotoData.size());
							}
						}
					}
					break;
				default:
					break;
				}

			}
		}catch (OutOfMemoryError e) {
			showToastShort("图片大小超过!!!");
		}catch (Exception e) {
			
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Keeps the tab strip and head button in step with the pager. Page 2 first shows cached works
	 * and restores min_id and dataCount from preferences. When the cache is empty it clears the
	 * cache and fetches the newest works, unless a top request is already pending.
	 */
	@Override
	public void onPageSelected(int id) {
		imm.hideSoftInputFromWindow(mEditInpuText.getWindowToken(), 0);
		if (mScrollableTabView != null) {
			mScrollableTabView.selectTab(id);
		}
		if(id == 0){
			mBtnHeadRight.setText("刷新");
		}else if(id == 1){
			mBtnHeadRight.setText("提交");
			// Page 1 puts the cursor in the post box and relabels the head button as submit.
			mEditInpuText.requestFocus();
		}else if(id == 2){
			/** 作品展示 */
			if(!refresh){
				showToastShort("下拉可获取最新数据");
				refresh = true;
			}
			mBtnHeadRight.setText("刷新");
			
			/** 点击tab下标的时候，进行加载一次数据 */
			List<WorksData> dbDatas = mDbWorks.query(mActivityId,PAGE_SIZE);
			if( dbDatas!=null && dbDatas.size() > 0){
				if(mListWorks.size()>0){
					mListWorks.clear();
				}
				mListWorks.addAll(dbDatas);
				mAdapterShowWorks.notifyDataSetChanged();
				min_id = SharedPreferencesManager.getIntInfo("ShowOpusMinId");
				dataCount = SharedPreferencesManager.getIntInfo("ShowOpusCount");

				// The same more-to-load test as after a network load, here using the restored
				// preference values.
				if ( min_id != 1 && mListWorks.size() != dataCount) {
					loadDoneUpdateView( true , "" );
				} else {
					loadDoneUpdateView( true , getString(R.string.no_more_data) );
				}
				
				dbDatas.clear();
				// After a successful post, mRefresh makes the list run its refresh even though the
				// cache had data.
				if(mRefresh){ 
					mListViewPL.clickRefresh();
				}
				
			}else{
				/** 获取网络数据 */
				if(!isHeadUpdate){
					// The flag is set before the request, so a pull-down during it does not send a
					// second one.
					isHeadUpdate = true;
					/** 清空作品缓存, 取本活动最新的作品 */
					mDbWorks.delete(null);
					getWorksTop(PAGE_SIZE);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key clears emoji data and finishes, then still passes the key to the
			// superclass.
			FaceConversionUtil.getInstace().clearEmojiData();
		    finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 隐藏 WebView 的缩放按钮
	 * @param view
	 */
	public void setZoomControlGone(View view) {
		// Replaces WebView's private "mZoomButtonsController" field with a controller whose zoom
		// controls are hidden. If the field is absent or cannot be set, the exception is printed
		// and the view keeps its controls.
		try {
			Field field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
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
	
	private class MyWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any page load error is reported with a toast.
			showToastShort("加载网页出错了");
		}
	}
	
	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The grid has one cell per thumbnail in mGirdViewPhotoData.
			return mGirdViewPhotoData.size() > 0 ? mGirdViewPhotoData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mGirdViewPhotoData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and shows the thumbnail at that position.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = inflater.inflate(R.layout.post_act_girdview_layout_item, null);

			ImageView imageView = (ImageView) row.findViewById(R.id.post_act_gird_view_img);
			Bitmap bitmap = mGirdViewPhotoData.get(position);
			imageView.setImageBitmap(bitmap);
			LogUtil.d(TAG, "----getView  " + mGirdViewPhotoData.size());
			return row;
		}
	}
	
	class PullToRefreshItemClick implements AdapterView.OnItemClickListener {
		public PullToRefreshItemClick(){ }

		@Override
		public void onItemClick(AdapterView<?> parent, View items, int position, long id) {
			// Position 0 is the pull-to-refresh header, so a row's work is at position - 1 in
			// mListWorks; the header and the footer do nothing on click.
			if ( position == 0 || items == lv_footer) {
				// 点击无效果
				return;
			} else {
				// 点击作品详情
				Intent it = new Intent(ActivityDetailActivity2.this, WorksdDetailActivity.class);
				it.putExtra("id", mListWorks.get(position - 1).getId());
				startActivity(it);
			}
		}
	}
	
	/**
	 * listview 滚动 判断加载数据用的
	 */
	class PullToRefreshScrollListener implements AbsListView.OnScrollListener{
		public PullToRefreshScrollListener(){  }

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Events are forwarded to the pull-to-refresh list first. Reaching the last row then
			// starts loadMoreData under the same guards it checks itself.
			mListViewPL.onScrollStateChanged(view, scrollState);
			/** 滚动到底部且还有未加载的数据时加载更多 */
			if (view.getLastVisiblePosition() == (view.getCount() - 1) && !loadMoreFlag && (min_id > 0) && (mListWorks.size() < dataCount)) {
				Log.i(TAG, "加载更多");
					
				loadMoreData();
				
				// The footer is updated after loadMoreData because loadDoneUpdateView, called
				// inside it, hides the progress bar; showing it here makes it visible while the
				// request runs.
				loadMoreFlag = true;// 正在加载更多
				lv_foot_more.setText(R.string.load_ing);
				lv_foot_progress.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			mListViewPL.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	/**
	 * 监听 并刷新代码
	 */
	class PullToRefreshListener implements PullToRefreshListView.OnRefreshListener {
		public PullToRefreshListener(){ }

		@Override
		public void onRefresh() {
			
			Log.d(TAG, "下拉刷新数据 ============="+ "   " + isHeadUpdate);

			// A pull-down fetches the newest works unless a top request is already pending;
			// loadDoneUpdateView clears the flag when it ends.
			if ( !isHeadUpdate) {
				isHeadUpdate = true;
				getWorksTop(PAGE_SIZE);
			}
		}
	}
	
	static class ViewHolder {
		ImageView imageView; 
	}
	
}
