/*
 * Shows a tabbed news list: one swipeable page and one pull-to-refresh list per category, with a
 * scrolling tab bar kept in step with the pager. Startup reads the cached categories from the
 * local database and then requests categories from the server, falling back to that cache if the
 * request fails. Each category id keys its own news list, adapter, list view and footer in
 * parallel maps, and pager index i maps to a category id through mMapCategoryId. Pulling down
 * replaces a tab's list with the newest page from the server, while scrolling to the footer
 * appends older items from the database or the server. Two activity-wide flags, shared by all
 * tabs, block a second refresh or load-more while one is running.
 */
package com.pelmetro.dell.v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmetro.dell.DellApplication;
import com.pelmetro.dell.R;
import com.pelmetro.dell.activity.CourseDetailActivity;
import com.pelmetro.dell.v2.adapater.NewListViewAdapter;
import com.pelmetro.dell.v2.adapater.ScrollingTabsAdapter;
import com.pelmetro.dell.v2.adapater.ViewPageAdapter;
import com.pelmetro.dell.v2.data.Category;
import com.pelmetro.dell.v2.data.NewsData;
import com.pelmetro.dell.v2.db.DBCategory;
import com.pelmetro.dell.v2.db.DBNews;
import com.pelmetro.dell.v2.net.AsyncHttpUtil;
import com.pelmetro.dell.v2.uitl.AppManager;
import com.pelmetro.dell.v2.uitl.UIHelper;
import com.pelmetro.dell.v2.widget.PullToRefreshListView;
import com.pelmetro.dell.v2.widget.ScrollableTabView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯界面
 */
public class NewActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private static final String TAG = "NewActivity";

	/**
	 * Categories in tab order; index i here is also pager page i and the key i in mMapCategoryId.
	 */
	private List<Category.Categorys> mListCategorys;

	private ViewPageAdapter mNewViewPageAdapter;
	// 分页视图
	private List<View> mListPages;
	private ViewPager mViewPager;
	private ScrollableTabView mScrollableTabView;
	private ScrollingTabsAdapter mScrollingTabsAdapter;
	// 加载更多
	private TextView lvNews_foot_more;
	/**
	 * Scratch references to the footer views of whichever category was handled last; each use
	 * looks them up again from mMapFooteView, so they are not tied to any one tab.
	 */
	private ProgressBar lvNews_foot_progress;

	/**
	 * The maps below are all keyed by category id except mMapCategoryId, which maps pager index to
	 * category id; initMap recreates all five together.
	 */
	private Map<Integer, List<NewsData>> mMapNewData;
	private Map<Integer, NewListViewAdapter> mMapListViewAdapter;
	private Map<Integer, PullToRefreshListView> mMapPullToRefreshView;
	private Map<Integer, View> mMapFooteView;// 存储多个view
	private Map<Integer, Integer> mMapCategoryId;

	// 下拉刷新
	private boolean mIsHeadUpdate;
	// 加载更多
	private boolean mIsBottomUpdate;

	/**
	 * News and category tables in the local database; the news table doubles as a cache for
	 * offline paging.
	 */
	private DBNews mDBNews;
	private DBCategory mDBCategory;
	// 数据库中的分类，网络失败时使用
	private Category mDBCategoryData;

	/**
	 * Order matters: the layout must be set before initView looks up views, and initView starts
	 * the category request through initData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity);
		showToastShort("下拉可获取最新数据");
		initMainButton(this.getWindow());
		initView();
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
		// Lists and maps are emptied when the activity is destroyed, and news answers still
		// pending afterwards find them empty and are dropped.
		clearData();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.v2_head_layout_left_frame_back: {
			this.finish();
			break;
		}

		case R.id.v2_head_layout_right_frame_btn: {
			if (mMapCategoryId == null) break;// 分类还没有
			// Converts the shown tab index to a category id and then to that tab's list view, e.g.
			// tab 2 with mMapCategoryId {0:7, 1:9, 2:12} refreshes category 12's list.
			int pos = mScrollableTabView.getCurrentTab();
			int categoryID = mMapCategoryId.get(pos);
			PullToRefreshListView  mPullToRefreshView = mMapPullToRefreshView.get(categoryID);
			mPullToRefreshView.clickRefresh();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void initView() {
		mBtnHeadLeft = (Button) findViewById(R.id.v2_head_layout_left_frame_back);
		mBtnHeadRight = (Button) findViewById(R.id.v2_head_layout_right_frame_btn);
		mTvHeadTitle = (TextView) findViewById(R.id.v2_head_layout_title);

		setHeadButtonClickListener();
		setHeadTitle("新闻列表");
		mBtnHeadRight.setText("刷新");
		mBtnHeadRight.setBackgroundResource(R.drawable.v2_head_right_btn);

		mViewPager = (ViewPager) findViewById(R.id.new_act_viewpage);
		initData();
		mViewPager.setOnPageChangeListener(this);
		main_user.setSelected(true);
	}

	@Override
	public void initData() {

		mListPages = new ArrayList<View>();
		mDBCategory = new DBCategory(NewActivity.this);
		mDBNews = new DBNews(NewActivity.this);
		// Cached categories are read before the network request so the failure handler has
		// something to fall back on.
		mDBCategoryData = mDBCategory.query();
		mNewViewPageAdapter = new ViewPageAdapter(mListPages);
		mViewPager.setAdapter(mNewViewPageAdapter);

		getCategory();
	}

	/**
	 * 清理内存方法，释放内存
	 */
	private void clearData() {
		if (mListPages != null) {
			mListPages.clear();
		}
		if (mListCategorys != null) {
			mListCategorys.clear();
		}
		if (mListCategorys != null) {
			mListCategorys.clear();
		}

		if (mMapNewData != null) {
			mMapNewData.clear();
		}

		if (mMapListViewAdapter != null) {
			mMapListViewAdapter.clear();
		}
	}

	/**
	 * 初始化分类标签栏
	 */
	private void initScrollableTabs(ViewPager viewpage,
			List<Category.Categorys> list) {
		// Called again after each category load, so the tab adapter is replaced with one built
		// from the current list.
		mScrollableTabView = (ScrollableTabView) findViewById(R.id.new_act_scrollTabView);
		mScrollingTabsAdapter = new ScrollingTabsAdapter(this);
		mScrollingTabsAdapter.setCategory(list);
		mScrollableTabView.setAdapter(mScrollingTabsAdapter);
		mScrollableTabView.setViewPage(viewpage);
	}

	/**
	 * 获取分类
	 */
	private void getCategory() {
		AsyncHttpUtil util = new AsyncHttpUtil();
		util.getNewCategory(new JsonHttpResponseHandler() {

			@Override
			protected void handleFailureMessage(Throwable e, String responseBody) {
				// On failure the tabs come from the cache captured at startup; with no cache, no
				// pages or tabs are built.
				super.handleFailureMessage(e, responseBody);
				showToastShort("无法获取网络数据，请检查网络是否连接");
				if (mDBCategoryData != null) {
					initDBCategory();
				}
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);

				debugMsg(TAG, "" + statusCode);

				try {
					// A status other than 1 leaves the pager empty and the cached categories
					// untouched.
					int state = Integer.parseInt(response.getString("status"));
					try {
						if (state == 1) {
							JSONArray array = response.getJSONArray("result");
							Category category = new Category();
							category.setState(state);

							category.setMessage(response.getString("message"));

							// Entries added here also end up in the Category object saved to the
							// database below.
							mListCategorys = category.getListCategorys();

							if (array != null && array.length() > 0) {

								// Maps are only created when the server returns at least one
								// category; with an empty result they stay unset.
								initMap(array.length());
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = (JSONObject) array.get(i);
									Category.Categorys categorys = category
											.getCategorys();

									categorys.setId(Integer.parseInt(obj
											.getString("id")));
									categorys.setName(obj.getString("name"));
									mListCategorys.add(categorys);
									List<NewsData> list = new ArrayList<NewsData>();
									mMapNewData.put(categorys.getId(), list);

									// Page index i and category i are bound here, in the same
									// order initListView appends pages to mListPages.
									mMapCategoryId.put(i, categorys.getId());
									initListView(categorys);

								}
								mNewViewPageAdapter.notifyDataSetChanged();

							}

							// The stored categories are replaced wholesale, even when the result
							// array was empty.
							mDBCategory.delete(null);
							mDBCategory.insert(category);

							initScrollableTabs(mViewPager, mListCategorys);

							// Only the first tab loads at once; other tabs fill when
							// onPageSelected runs for them.
							if (mListCategorys.size() > 0) {
								getNewListTop(
										mListCategorys.get(0).getId(), PAGE_SIZE);
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (JSONException e1) {

					e1.printStackTrace();
				}

			}
		});
	}

	/**
	 * 离线时用数据库中的分类建立标签和列表页，第一页先读数据库
	 */
	private void initDBCategory() {
		// Offline path: rebuilds the same maps and pages as the success branch, but from the
		// database copy.
		mListCategorys = mDBCategoryData.getListCategorys();
		initMap(mListCategorys.size());
		for (int i = 0; i < mListCategorys.size(); i++) {
			Category.Categorys categorys = mListCategorys.get(i);
			mMapNewData.put(categorys.getId(), new ArrayList<NewsData>());
			mMapCategoryId.put(i, categorys.getId());
			initListView(categorys);
		}
		mNewViewPageAdapter.notifyDataSetChanged();
		initScrollableTabs(mViewPager, mListCategorys);
		// Called directly so the first tab loads from the news table, or from the server if that
		// table has none for it.
		onPageSelected(0);
	}

	/**
	 * 初始化分类的列表页
	 * 
	 * @param categorys
	 */
	private void initListView(final Category.Categorys categorys) {

		View layout = getLayoutInflater().inflate(R.layout.new_act_list_layout,
				null);

		// Each category gets its own inflated page, footer and listeners, all bound to the
		// category id rather than to a position.
		PullToRefreshListView mPullToRefreshView = (PullToRefreshListView) layout
				.findViewById(R.id.new_act_list_view);

		View footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvNews_foot_more = (TextView) footer
				.findViewById(R.id.listview_foot_more);
		lvNews_foot_more.setVisibility(View.GONE);
		lvNews_foot_progress = (ProgressBar) footer
				.findViewById(R.id.listview_foot_progress);
		lvNews_foot_progress.setVisibility(View.GONE);
		mPullToRefreshView.addFooterView(footer);
		// The footer view is kept per category so scroll and refresh handlers can tell which
		// footer belongs to which list.
		mMapFooteView.put(categorys.getId(), footer);

		mMapPullToRefreshView.put(categorys.getId(), mPullToRefreshView);
		mPullToRefreshView
				.setOnItemClickListener(new PullToRefreshItemClick(categorys
						.getId()));

		mPullToRefreshView
				.setOnRefreshListener(new PullToRefreshListener(categorys
						.getId()));// header
		mPullToRefreshView
				.setOnScrollListener(new PullToRefreshScrollListener(categorys
						.getId()));// more

		NewListViewAdapter adapter = new NewListViewAdapter(this);
		mPullToRefreshView.setAdapter(adapter);
		// Pages are appended in category order; the pager adapter shares this list, so
		// notifyDataSetChanged is needed after the loop.
		mListPages.add(layout);

		mMapListViewAdapter.put(categorys.getId(), adapter);

	}

	private void initMap(int length) {

		// Every call discards previous maps, so it must run before any category is registered.
		mMapNewData = new HashMap<Integer, List<NewsData>>(length);
		mMapListViewAdapter = new HashMap<Integer, NewListViewAdapter>(length);

		mMapPullToRefreshView = new HashMap<Integer, PullToRefreshListView>(
				length);
		mMapFooteView = new HashMap<Integer, View>(length);

		mMapCategoryId = new HashMap<Integer, Integer>(length);
	}

	/**
	 * 加载最新数据
	 */
	private void loadNewData(final int categoryId, int type) {
		getNewListTop(categoryId, PAGE_SIZE);
	}

	/**
	 * 加载更多数据
	 */
	private void loadMoreData(int categoryId, int type) {
		// 取当前列表最后一条的id

		List<NewsData> list = mMapNewData.get(categoryId);

		// Precondition: the list must be non-empty; the scroll listener checks size > 0 before
		// calling.
		int maxID = list.get(list.size() - 1).getId();
		maxID = (maxID < 0) ? 0 : maxID;

		// Window below the last id, e.g. with PAGE_SIZE 10 and last id 50, id = 50 - 1 - 10 = 39;
		// a last id of 5 gives -6, clamped to 0.
		int id = maxID - 1 - PAGE_SIZE;

		id = (id < 0) ? 0 : id;
		// 查询数据库中该区间的数据
		String[] args = { "" + categoryId, "" + id, "" + maxID };
		// Rows from the database window for this category are appended and the request is skipped
		// entirely.
		List<NewsData> dbList = mDBNews.query(args);
		if (dbList.size() > 0) {// 数据库中有则直接显示
			list.addAll(dbList);
			updateAdapter(categoryId, list);
			initFooterViewByData(categoryId, "");
			return;
		}
		// Offline with nothing cached: the footer is reset so scrolling can try again later.
		if (!DellApplication.isConnected(this)) {
			debugMsg(TAG, "loadMoreData -->DellApplication.isConnected ");
			initFooterViewByData(categoryId,"");// 重置mIsBottomUpdate 标识
			showToastShort("无法获取网络数据，请检查网络是否连接");

		} else {
			Log.d(TAG, "categoryId ==== " + categoryId);
			Log.d(TAG, "end ==== " + id);
			Log.d(TAG, "start ==== " + (maxID - 1));
			// Asks the server for ids id to maxID - 1, e.g. 39 to 49 for a last id of 50.
			getNewListRange(categoryId, id, maxID - 1);// 获取历史数据
		}

	}

	/**
	 * True when any item in the list has an id of at least max_id; null or empty lists give false.
	 */
	private boolean isLatest(int max_id, List<NewsData> list) {
		debugMsg(TAG, "isLatest --> max_id " + max_id + ", list"
				+ list.toString());
		if (list != null && list.size() > 0) {
			for (NewsData d : list) {
				if (d.getId() >= max_id) {
					return true;
				}
			}
		}
		return false;
	}

	private void initFooterViewByData(int categoryId, String message) {
		
		debugMsg( TAG, "initViewByData --> message : " +
		 message);
		PullToRefreshListView mPullToRefreshView = mMapPullToRefreshView
				.get(categoryId);
		
		// Ends the pull-to-refresh state and labels it with the current local time.
		mPullToRefreshView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
		
		View footer = mMapFooteView.get(categoryId);
		lvNews_foot_more = (TextView) footer
				.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) footer
				.findViewById(R.id.listview_foot_progress);
		lvNews_foot_more.setVisibility(View.VISIBLE);
		lvNews_foot_progress.setVisibility(View.GONE);
		// The footer is marked exhausted only when message equals this literal text; any other
		// message, including empty, clears the load-more flag and shows the load-more label.
		if ("没有更多了".equals(message)) {// 没有数据
			mIsBottomUpdate = true;
			lvNews_foot_more.setText(message);
		} else {
			mIsBottomUpdate = false;
			lvNews_foot_more.setText(R.string.load_more);
		}

	}

	private void initHeadViewByData(int categoryId) {
		// Clears only the refresh flag; the footer text and the load-more flag keep their values.
		mIsHeadUpdate = false;
		PullToRefreshListView mPullToRefreshView = mMapPullToRefreshView
				.get(categoryId);
		
		mPullToRefreshView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
		
		View footer = mMapFooteView.get(categoryId);
		lvNews_foot_more = (TextView) footer
				.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) footer
				.findViewById(R.id.listview_foot_progress);
		lvNews_foot_more.setVisibility(View.VISIBLE);
		lvNews_foot_progress.setVisibility(View.GONE);
	}


	private void updateAdapter(int categoryId, List<NewsData> list) {

		NewListViewAdapter adapter = mMapListViewAdapter
				.get(categoryId);
		adapter.setAdapterData(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置对象
	 */
	private NewsData setNewsData(int category,JSONObject obj)
			throws JSONException {
		NewsData newsData = new NewsData();
		newsData.setCategoryID(category);
		newsData.setCreateTime(obj.getString("create_time"));
		// Ids arrive as strings; a non-numeric id throws NumberFormatException, which is not a
		// JSONException and so is not caught by the callers' handlers.
		newsData.setId(Integer.parseInt(obj.getString("id")));
		newsData.setImageUrl(obj.getString("image"));
		newsData.setTitle(obj.getString("title"));
		newsData.setDescription(obj.getString("description"));
		newsData.setPageCount(obj.getString("page_count"));
		return newsData;

	}

	/**
	 * 获取最新的新闻列表
	 */
	private void getNewListTop(final int categoryId, int pageSize) {
		
 Log.d(TAG, "获取最新数据 ====  " );
		AsyncHttpUtil util = new AsyncHttpUtil();
		util.getNewListTop(categoryId, pageSize, new JsonHttpResponseHandler() {
			@Override
			protected void handleFailureMessage(Throwable e, String responseBody) {
				super.handleFailureMessage(e, responseBody);
				showToastShort("无法获取网络数据，请检查网络是否连接");
				initHeadViewByData(categoryId);// 重置mIsHeadUpdate 标识
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// Flags are reset before parsing, so a malformed response still lets the user pull
				// again.
				if (mMapNewData.get(categoryId) == null) return;// 界面已关闭，数据已清理
				debugMsg(TAG, "getNewListTop --> state " + statusCode);
				// 请求成功后 清空原来数据库的数据，全部替换成新数据
				mDBNews.delete(null); // 全部清空
				initHeadViewByData(categoryId);// 重置mIsHeadUpdate 标识
				initFooterViewByData(categoryId, "");// the reloaded tab can load its older news again
				try {
					JSONArray array = response.getJSONArray("result");
					// The parsed max_id is discarded, but a missing pages object still throws and
					// skips the list update.
					Integer.parseInt(response.getJSONObject(
							"pages").getString("max_id"));

					if (array.length() > 0) {

						// XXX 这里没有处理，数据库与返回的数据交叠的问题
						List<NewsData> list = mMapNewData.get(categoryId);
						List<NewsData> tmpList = new ArrayList<NewsData>(list
								.size());
						// first_id is only logged; the list is emptied below regardless of its
						// contents.
						int first_id = 0;
						if (list.size() > 0) {
							first_id = list.get(0).getId();
						}

						if (list != null && list.size() > 0) {
							list.clear();
						}

						debugMsg(TAG, "tempMaxId -->  " + first_id);
						for (int i = 0; i < array.length(); i++) {

							JSONObject obj = array.getJSONObject(i);

							NewsData newsData = setNewsData(categoryId,obj);

							debugMsg(TAG,
									"newsData --> id " + newsData.getId());

							// 最新的
							list.add(newsData);
						}

						debugMsg(TAG,
								"List<NewsData> --> datas " + list.toString());

						// Only the freshly fetched items are saved, since the list was cleared
						// before the loop.
						mDBNews.insertNewList(list);// 插入数据库

						list.addAll(tmpList);
						tmpList.clear();
						debugMsg(TAG, "List<NewsData> --> 合并之后 datas "
								+ list.toString());

						updateAdapter(categoryId,list);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * 根据id获取关于某一个区间 的 new/newslist
	 * 
	 * @param categoryId
	 * @param min
	 * @param max
	 */
	private void getNewListRange(final int categoryId, int min, int max) {
		AsyncHttpUtil util = new AsyncHttpUtil();
		util.getNewListRange(categoryId, min, max,
				new JsonHttpResponseHandler() {

					@Override
					protected void handleFailureMessage(Throwable e,
							String responseBody) {
						super.handleFailureMessage(e, responseBody);
						showToastShort("无法获取网络数据，请检查网络是否连接");
						initFooterViewByData(categoryId,"");
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						if (mMapNewData.get(categoryId) == null) return;// 界面已关闭，数据已清理

						try {
							JSONArray array = response.getJSONArray("result");
							// A short page means the server has nothing older, so the footer is
							// marked exhausted; a full page keeps load-more enabled.
							if (array.length() != PAGE_SIZE) {
								initFooterViewByData(categoryId,getString(R.string.no_more_data));
							} else {
								initFooterViewByData(categoryId,"");
							}
							// record_count of zero leaves the list and adapter unchanged; the
							// footer was already updated above.
							int record_count = Integer.parseInt(response
									.getJSONObject("pages").getString(
											"record_count"));

							if (record_count > 0) {
								List<NewsData> list = mMapNewData.get(categoryId);
								// Existing items are moved aside so the list temporarily holds
								// only the fetched rows for the database insert, then put back at
								// the head so older news follows them.
								List<NewsData> tmpList = new ArrayList<NewsData>(
										list.size());
								tmpList.addAll(list);

								if (list != null && list.size() > 0) {
									list.clear();
								}
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									NewsData newsData = setNewsData(categoryId,obj);
									list.add(newsData);

								}
								mDBNews.insertNewList(list);// 插入数据库
								list.addAll(0, tmpList);// 原有数据放在头部
								tmpList.clear();
								updateAdapter(categoryId,list);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Item clicks open the detail screen for one news entry of the category this listener was
	 * built for.
	 */
	class PullToRefreshItemClick implements AdapterView.OnItemClickListener {
		private int categoryID;

		public PullToRefreshItemClick(int categoryId) {
			this.categoryID = categoryId;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			PullToRefreshListView mPullToRefreshView = mMapPullToRefreshView
					.get(categoryID);
			View footer = mMapFooteView.get(categoryID);
			// List positions are offset by one from mMapNewData, so position 0 is skipped,
			// position p reads entry p - 1, and the footer row is ignored.
			if (position != 0 && view != footer) {
				List<NewsData> list = mMapNewData.get(categoryID);
				NewsData data = list.get(position - 1);
				Intent intent = new Intent(NewActivity.this,
						CourseDetailActivity.class);
				intent.putExtra("id", "10000");
				intent.putExtra("title", data.getTitle());
				intent.putExtra("page_count", data.getPageCount());
				intent.putExtra("type", "news");
				intent.putExtra("newsID", data.getId());
				startActivity(intent);

			}
		}

	}

	/**
	 * Pull-down handler for one category; the shared mIsHeadUpdate flag drops pulls while any
	 * refresh is running.
	 */
	class PullToRefreshListener implements
			PullToRefreshListView.OnRefreshListener {
		private int categoryId;

		public PullToRefreshListener(int categoryId) {
			this.categoryId = categoryId;
		}

		@Override
		public void onRefresh() {
			debugMsg( TAG, "PullToRefreshListener --> onRefresh");
			if (!mIsHeadUpdate) {
				mIsHeadUpdate = true;
				loadNewData(categoryId, UIHelper.LISTVIEW_ACTION_REFRESH); // 下拉刷新

			}
		}
	}

	/**
	 * Forwards scroll events to the list's own pull-to-refresh handling and starts load-more when
	 * the footer becomes the last visible row.
	 */
	class PullToRefreshScrollListener implements AbsListView.OnScrollListener {
		private int categoryId;

		public PullToRefreshScrollListener(int categoryId) {
			this.categoryId = categoryId;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			PullToRefreshListView mPullToRefreshView = mMapPullToRefreshView
					.get(categoryId);
			mPullToRefreshView.onScrollStateChanged(view, scrollState);

			// getPositionForView can fail for a view no longer attached, which is treated as not
			// at the bottom.
			boolean enable = false;
			try {
				View footer = mMapFooteView.get(categoryId);
				if (view.getPositionForView(footer) == view
						.getLastVisiblePosition()) {
					enable = true;
				}
			} catch (Exception e) {
				debugMsg( TAG, "Exception  -->   " + e.getMessage());
				enable = false;
			}
			if (enable && mMapNewData.get(categoryId).size() > 0
					&& !mIsBottomUpdate) {
				// 实现上拉加载更多功能
				mIsBottomUpdate = true;
				// this category's own footer shows the loading
				View footer = mMapFooteView.get(categoryId);
				// The footer is switched to its loading state before loadMoreData, which resets it
				// when done or on failure.
				lvNews_foot_more = (TextView) footer.findViewById(R.id.listview_foot_more);
				lvNews_foot_progress = (ProgressBar) footer.findViewById(R.id.listview_foot_progress);
				lvNews_foot_more.setText(R.string.load_ing);
				lvNews_foot_more.setVisibility(View.VISIBLE);
				lvNews_foot_progress.setVisibility(View.VISIBLE);

				loadMoreData(categoryId, UIHelper.LISTVIEW_ACTION_SCROLL);// 滚动到底部更新数据

			}

		}

		/**
		 * Only forwarded, so the list's pull-to-refresh header can track scrolling.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			PullToRefreshListView mPullToRefreshView = mMapPullToRefreshView
					.get(categoryId);

			mPullToRefreshView.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);

		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Runs on swipe, and once directly for the first tab offline; it syncs the tab bar and fills
	 * an empty tab on first view.
	 */
	@Override
	public void onPageSelected(int id) {
		// 滚动到当前界面
		if (mScrollableTabView != null) {
			mScrollableTabView.selectTab(id);
		}

		// Page index maps to a category id through mMapCategoryId. These maps exist only after a
		// non-empty category response, or the cached categories when that request fails.
		int categoryID = mMapCategoryId.get(id);
		List<NewsData> data = mMapNewData.get(categoryID);
		// The load-more flag follows the shown tab's own footer: set when it has no more.
		mIsBottomUpdate = getString(R.string.no_more_data).equals(((TextView) mMapFooteView.get(categoryID)
				.findViewById(R.id.listview_foot_more)).getText().toString());

		debugMsg(TAG, "onPageSelected --> categoryID " + categoryID
				+ " , data " + data.toString());
		// Tabs that already hold items are not reloaded, so swiping back keeps earlier pages.
		if (data != null && data.size() == 0) {

			List<NewsData> list = mDBNews.query(categoryID, PAGE_SIZE);// 查询最新的10条
			debugMsg(TAG, "dbnew query ---->" + list.toString());
			if (list != null && list.size() > 0) {

				data.addAll(list);
				updateAdapter(categoryID,data);
				list.clear();
				// The database copy gives fewer than PAGE_SIZE items when older ones are not
				// stored, e.g. 4 cached rows mark the footer exhausted while 10 keep load-more
				// enabled.
				if (data.size() != PAGE_SIZE) {
					initFooterViewByData(categoryID,getString(R.string.no_more_data));
				} else {
					initFooterViewByData(categoryID,"");
				}
			} else {
				// Nothing cached for this category, so the newest page is fetched from the server.
				getNewListTop(categoryID, PAGE_SIZE);
				
			}

		}
	}

}
