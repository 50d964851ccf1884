/*
 * Shows one work with its photos and a paged comment list, and lets the user like it, collect it
 * and comment on it. Content and photos sit in two header views of the comment ListView. Comments
 * load first as the top PAGE_SIZE, then in id windows that move downward each time the list is
 * scrolled to its end. Collection state lives in the shared SQLite manager in GlobalVariable under
 * COLLECTION_TYPE, while likes and comments go to the server through AsyncHttpUtil.
 * loadMoreComments starts nothing while mIsLoading is set.
 */
package com.pelmetro.dell.v2.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.dell.DellApplication;
import com.pelmetro.dell.R;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.v2.adapater.CommentAdapter;
import com.pelmetro.dell.v2.adapater.ImageLayoutAdpater;
import com.pelmetro.dell.v2.adapater.ShowWorksAdapter;
import com.pelmetro.dell.v2.data.WorksData;
import com.pelmetro.dell.v2.net.AsyncHttpUtil;
import com.pelmetro.dell.v2.uitl.AppManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品详情: 内容和图片、评论 (列表、发表)、赞、收藏。
 * 作品 id 来自 int extra "id"; 由推送打开时没有 extra, 取 prefs "works_id"。
 */
public class WorksdDetailActivity extends BaseActivity {

	private static final String TAG = "WorksdDetailActivity";
	/** 收藏夹里作品的类型, CollectionActivity 按它打开本界面 */
	private static final String COLLECTION_TYPE = "zuopin_detail";

	private int mWorksId;
	/** 作品详情, 返回前为 null */
	private WorksData mWorksData;

	// 列表头: 作品内容
	private ImageView mImgAvatar;
	private TextView mTvUserName;
	private TextView mTvContent;
	private TextView mTvFav;
	/**
	 * Shows mCommentCount, which every comments response rewrites from pages.record_count.
	 */
	private TextView mTvComments;
	// 作品图片
	private GridView mGvPhotos;
	private ImageLayoutAdpater mImageLayoutAdpater;

	// 评论
	private ListView mLvComment;
	private CommentAdapter mCommentAdapter;
	/**
	 * A top load fills this list, and range loads append older windows after it; after a top load,
	 * the last entry's id becomes mMinId.
	 */
	private List<WorksData> mListComments;
	private EditText mEditComment;
	private Button mBtnComment;
	/** 评论总数 (pages.record_count) */
	private int mCommentCount;
	/** 已请求的最小评论 id, 加载更多时取它下面 PAGE_SIZE 个 id */
	private int mMinId;
	/**
	 * True while a comment request is pending, so scrolling cannot start a second range request on
	 * top of it.
	 */
	private boolean mIsLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.works_detail_activity);
		initView();
		initData();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initView() {
		mBtnHeadLeft = (Button) findViewById(R.id.v2_head_layout_left_frame_back);
		mBtnHeadRight = (Button) findViewById(R.id.v2_head_layout_right_frame_btn);
		mTvHeadTitle = (TextView) findViewById(R.id.v2_head_layout_title);
		setHeadButtonClickListener();
		mBtnHeadRight.setBackgroundResource(R.drawable.v2_head_right_btn);
		setHeadTitle("作品详情");

		mLvComment = (ListView) findViewById(R.id.work_detail_lv_comment);
		mEditComment = (EditText) findViewById(R.id.work_detail_edit_comment);
		mBtnComment = (Button) findViewById(R.id.work_detail_btn_comment);
		setBaseOnClickListener(mBtnComment);

		View headView = getLayoutInflater().inflate(R.layout.woker_detail_head_layout, null);
		mImgAvatar = (ImageView) headView.findViewById(R.id.work_detail_img_avatar);
		mTvUserName = (TextView) headView.findViewById(R.id.work_detail_tv_username);
		mTvContent = (TextView) headView.findViewById(R.id.work_detail_tv_content);
		mTvFav = (TextView) headView.findViewById(R.id.work_detail_tv_fav);
		mTvComments = (TextView) headView.findViewById(R.id.work_detail_tv_comments);
		setBaseOnClickListener(mTvFav);
		View imageView = getLayoutInflater().inflate(R.layout.works_detail_act_image_layout, null);
		mGvPhotos = (GridView) imageView.findViewById(R.id.works_detail_act_layout_img);

		// The content header sits above the photo grid, and both scroll with the comments, so
		// ListView positions and counts include these two headers.
		mLvComment.addHeaderView(headView);
		mLvComment.addHeaderView(imageView);
		mLvComment.setOnScrollListener(new CommentScrollListener());
	}

	@Override
	protected void initData() {
		if (getIntent().hasExtra("id")) {
			mWorksId = getIntent().getIntExtra("id", 0);
		} else {
			// 推送 "我的作品"
			mWorksId = SharedPreferencesManager.getIntInfo("works_id");
			SharedPreferencesManager.saveBooleanInfo("works", false);
		}

		mImageLayoutAdpater = new ImageLayoutAdpater(this);
		mGvPhotos.setAdapter(mImageLayoutAdpater);
		mListComments = new ArrayList<WorksData>();
		mCommentAdapter = new CommentAdapter(this);
		mCommentAdapter.setDataList(mListComments);
		mLvComment.setAdapter(mCommentAdapter);

		// The database manager is shared app-wide through GlobalVariable; it is created and opened
		// here if no earlier screen did so, because the collection check below queries it at once.
		if (GlobalVariable.sqliteManager == null) {
			GlobalVariable.sqliteManager = new SqliteManager(this);
		}
		if (!GlobalVariable.sqliteManager.isOpen()) {
			GlobalVariable.sqliteManager.open();
		}
		if (GlobalVariable.sqliteManager.haveCollectionById(mWorksId, COLLECTION_TYPE)) {
			mBtnHeadRight.setText("取消收藏");
		} else {
			mBtnHeadRight.setText("收藏");
		}

		// Detail and the first comment page are requested together; each response updates only its
		// own views, in whichever order they arrive.
		getWorksDetail();
		getCommentTop();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.v2_head_layout_left_frame_back:
			finish();
			break;
		// 收藏 / 取消收藏
		case R.id.v2_head_layout_right_frame_btn:
			// Collecting stores mWorksData's content alongside the id, so the click does nothing
			// until the detail has loaded.
			if (mWorksData == null) {
				break;
			}
			// State is read again from the database on each click, not from the button label, so
			// the toggle follows the stored row.
			if (GlobalVariable.sqliteManager.haveCollectionById(mWorksId, COLLECTION_TYPE)) {
				GlobalVariable.sqliteManager.removeCollectByIdAndType(mWorksId, COLLECTION_TYPE);
				showToastShort("取消收藏");
				mBtnHeadRight.setText("收藏");
			} else {
				GlobalVariable.sqliteManager.insertCollection(mWorksId, 1, 1, COLLECTION_TYPE, mWorksData.getContent());
				showToastShort("收藏成功");
				mBtnHeadRight.setText("取消收藏");
			}
			break;
		// 赞
		case R.id.work_detail_tv_fav:
			// A like is ignored before the detail arrives, because its success handler increments
			// mWorksData's count.
			if (mWorksData == null) {
				break;
			}
			postFav();
			break;
		// 发表评论
		case R.id.work_detail_btn_comment:
			// Whitespace-only text passes, since isEmpty does not trim.
			if (TextUtils.isEmpty(mEditComment.getText().toString())) {
				showToastShort("请输入内容");
			} else {
				postComment(mEditComment.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取作品内容和图片
	 */
	private void getWorksDetail() {
		new AsyncHttpUtil().getWorksDetail(mWorksId, new JsonHttpResponseHandler() {
			@Override
			protected void handleFailureMessage(Throwable t, String msg) {
				super.handleFailureMessage(t, msg);
				showToastShort("无法获取网络数据，请检查网络是否连接");
			}

			@Override
			public void onSuccess(int state, JSONObject jsonObject) {
				super.onSuccess(state, jsonObject);
				try {
					debugMsg(TAG, "getWorksDetail --> " + jsonObject.toString());
					JSONObject data = jsonObject.getJSONObject("result");
					WorksData worksData = new WorksData();
					// The id comes from mWorksId, not from the response.
					worksData.setId(mWorksId);
					worksData.setAvatar(data.getString("user_avatar"));
					worksData.setUserName(data.getString("user_nickname"));
					worksData.setContent(data.getString("content"));
					// getString also accepts a numeric JSON value, so favtimes parses whether it
					// is sent as 12 or "12".
					worksData.setFavtimes(Integer.parseInt(data.getString("favtimes")));
					JSONArray photos = data.getJSONArray("photos");
					// Photo URLs are copied into an array for ImageLayoutAdpater; WorksData keeps
					// only their count.
					String[] urls = new String[photos.length()];
					for (int i = 0; i < urls.length; i++) {
						urls[i] = photos.getString(i);
					}
					worksData.setPhotos(urls.length);
					// Assigned only after every field has parsed, so a JSONException leaves
					// mWorksData null and the like and collect clicks do nothing.
					mWorksData = worksData;

					DellApplication.getAsyncImageLoadUtil().getImage(mWorksData.getAvatar(), mImgAvatar);
					mTvUserName.setText(mWorksData.getUserName());
					// &quot; entities are turned back into quote marks before
					// ShowWorksAdapter.replace handles the text.
					mTvContent.setText(new ShowWorksAdapter(WorksdDetailActivity.this)
							.replace(mWorksData.getContent().replaceAll("&quot;", "\"")));
					mTvFav.setText(mWorksData.getFavtimes() + "");
					mImageLayoutAdpater.setPhotos(urls);
					mImageLayoutAdpater.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取最新的 PAGE_SIZE 条评论, 替换当前列表
	 */
	private void getCommentTop() {
		// Set before the request, so the scroll listener cannot start a range load while the first
		// page is loading.
		mIsLoading = true;
		new AsyncHttpUtil().getCommentTop(mWorksId, PAGE_SIZE, new JsonHttpResponseHandler() {
			@Override
			protected void handleFailureMessage(Throwable t, String msg) {
				super.handleFailureMessage(t, msg);
				showToastShort("无法获取网络数据，请检查网络是否连接");
				mIsLoading = false;
			}

			@Override
			public void onSuccess(int state, JSONObject jsonObject) {
				super.onSuccess(state, jsonObject);
				try {
					debugMsg(TAG, "getCommentTop --> " + jsonObject.toString());
					// Cleared only on success, so a failed refresh keeps the old comments on
					// screen.
					mListComments.clear();
					addComments(jsonObject);
					// mMinId becomes the last returned id, so ids 50 down to 41 give 41; an empty
					// result gives 0, which blocks any further loading in loadMoreComments.
					mMinId = mListComments.size() > 0 ? mListComments.get(mListComments.size() - 1).getId() : 0;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mIsLoading = false;
			}
		});
	}

	/**
	 * 加载 mMinId 下面 PAGE_SIZE 个 id 内的评论, 追加到列表
	 */
	private void getCommentRange() {
		mIsLoading = true;
		// If PAGE_SIZE were 10, an mMinId of 41 requests ids 31 to 40 and sets mMinId to 31; below
		// PAGE_SIZE the lower bound clamps to 0, so 7 requests 0 to 6.
		int max_id = mMinId - 1;
		mMinId = mMinId - PAGE_SIZE < 0 ? 0 : mMinId - PAGE_SIZE;
		new AsyncHttpUtil().getCommentRange(mWorksId, mMinId, max_id, new JsonHttpResponseHandler() {
			@Override
			protected void handleFailureMessage(Throwable t, String msg) {
				super.handleFailureMessage(t, msg);
				showToastShort("无法获取网络数据，请检查网络是否连接");
				mIsLoading = false;
			}

			@Override
			public void onSuccess(int state, JSONObject jsonObject) {
				super.onSuccess(state, jsonObject);
				// Cleared before addComments, so the chained loadMoreComments call below is not
				// blocked by this flag.
				mIsLoading = false;
				try {
					debugMsg(TAG, "getCommentRange --> " + jsonObject.toString());
					// 这一段 id 里没有本作品的评论时继续向下取
					if (addComments(jsonObject) == 0) {
						// The chain ends once mMinId is 1 or lower, or once the list holds
						// mCommentCount entries.
						loadMoreComments();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 把返回的评论加到列表末尾, 更新评论总数; 返回本次加入的条数
	 */
	private int addComments(JSONObject jsonObject) throws JSONException {
		// A missing "result" throws before any comment is added, and the caller's catch handles
		// it.
		JSONArray result = jsonObject.getJSONArray("result");
		for (int i = 0; i < result.length(); i++) {
			JSONObject data = result.getJSONObject(i);
			WorksData comment = new WorksData();
			// Ids arrive as strings; parsing "41" to 41 is what lets the mMinId arithmetic work.
			comment.setId(Integer.parseInt(data.getString("id")));
			comment.setAvatar(data.getString("user_avatar"));
			comment.setUserName(data.getString("user_nickname"));
			comment.setContent(data.getString("comment"));
			comment.setCreate_time(data.getString("create_time"));
			mListComments.add(comment);
		}
		// Every top or range response resets the total, and loadMoreComments uses it as its upper
		// bound.
		mCommentCount = Integer.parseInt(jsonObject.getJSONObject("pages").getString("record_count"));
		mTvComments.setText(mCommentCount + "");
		mCommentAdapter.notifyDataSetChanged();
		// Counts only this response's entries, which lets getCommentRange spot an empty id window.
		return result.length();
	}

	private void loadMoreComments() {
		// All three must hold: no request pending, ids still above 1, and fewer comments shown
		// than the total; with 25 of 25 shown nothing loads, even if mMinId is 5.
		if (!mIsLoading && mMinId > 1 && mListComments.size() < mCommentCount) {
			getCommentRange();
		}
	}

	private void postComment(String content) {
		// The "uid" preference must hold a number, or parseInt throws before any request is sent.
		int uid = Integer.parseInt(SharedPreferencesManager.getStringInfo("uid"));
		new AsyncHttpUtil().postComment(uid, mWorksId, content, new JsonHttpResponseHandler() {
			@Override
			protected void handleFailureMessage(Throwable t, String msg) {
				super.handleFailureMessage(t, msg);
				showToastShort("评论失败");
			}

			@Override
			public void onSuccess(int state, JSONObject jsonObject) {
				super.onSuccess(state, jsonObject);
				try {
					if (jsonObject.getInt("status") == 1) {
						showToastShort("评论成功");
						mEditComment.setText("");
						// Reloading from the top replaces the list and resets mMinId, so older
						// windows loaded so far are dropped.
						getCommentTop();
					} else {
						showToastShort("评论失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void postFav() {
		int uid = Integer.parseInt(SharedPreferencesManager.getStringInfo("uid"));
		new AsyncHttpUtil().postFav(mWorksId, uid, new JsonHttpResponseHandler() {
			@Override
			protected void handleFailureMessage(Throwable t, String msg) {
				super.handleFailureMessage(t, msg);
				showToastShort("赞失败!!");
			}

			@Override
			public void onSuccess(int state, JSONObject jsonObject) {
				super.onSuccess(state, jsonObject);
				try {
					if (jsonObject.getInt("status") == 1) {
						// The count rises by one locally instead of being refetched; each further
						// successful like adds one more.
						mWorksData.setFavtimes(mWorksData.getFavtimes() + 1);
						mTvFav.setText(mWorksData.getFavtimes() + "");
						showToastShort("赞成功!!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 滚动到底部时加载更多评论
	class CommentScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires when scrolling stops with the final row visible; getCount includes the two
			// headers, so with no comments a visible photo header also qualifies, and
			// loadMoreComments decides.
			if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
				loadMoreComments();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}
}
