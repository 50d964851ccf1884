/*
 * Shows a pull-to-refresh list of posts for one activity id, first from the local DBWorks cache
 * and otherwise from the server. A pull-down runs getWorksTop, which fetches the newest page,
 * keeps only items newer than the current head, caches them and puts them in front. Scrolling to
 * the footer runs loadMoreData, which tries the cache for the next older id window before asking
 * the server through getWorkRange. The isHeadUpdate and isBottomUpdate flags stop a second request
 * of the same kind, and loadDoneUpdateView clears both. mListWorks is shared with the adapter, so
 * it is changed in place and then notifyDataSetChanged is called.
 */
package com.pelmetro.dell.v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.v2.adapater.ShowWorksAdapter;
import com.pelmetro.dell.v2.data.WorksData;
import com.pelmetro.dell.v2.db.DBWorks;
import com.pelmetro.dell.v2.net.AsyncHttpUtil;
import com.pelmetro.dell.v2.widget.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowWorksActivity extends BaseActivity {

    private static final String TAG = "ShowWorksActivity";
    private PullToRefreshListView mListViewPL;
    private List<WorksData> mListWorks;
    private ShowWorksAdapter mAdapterShowWorks;
    private View lv_footer;
    private TextView lv_foot_more;
    private ProgressBar lv_foot_progress;
    /**
     * Each flag is set before its load starts and cleared in loadDoneUpdateView, so a load that
     * never completes blocks further loads of that kind.
     */
    private boolean isBottomUpdate, isHeadUpdate;
    /**
     * Parsed in initData from the "activity_id" string extra and sent with every server request
     * and cache query.
     */
    private int mActivityId;
    private DBWorks mDbWorks;

    private void getWorksTop(int pagSize) {
        AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil();
        // On failure the header is reset without a timestamp. On success it is reset first, inside
        // the try, so the flags are cleared even if parsing later throws a JSONException.
        asyncHttpUtil.getWorksTop(mActivityId, pagSize, new JsonHttpResponseHandler() {
            @Override
            protected void handleFailureMessage(Throwable throwable, String s) {
                super.handleFailureMessage(throwable, s);
                showToastShort(s);
                loadDoneUpdateView(false);
            }

            @Override
            public void onSuccess(int i, JSONObject jsonObject) {
                super.onSuccess(i, jsonObject);
                try {
                    loadDoneUpdateView(true);
                    debugMsg(TAG, " getWorksTop --> " + jsonObject.toString());
                    JSONObject pages = jsonObject.getJSONObject("pages");
                    int max_id = Integer.parseInt(pages.getString("max_id"));
                    // For example, with list ids [120, 119] and a server max_id of 120, the check
                    // passes, so only a toast is shown and the list is left as it is.
                    if (isLatest(max_id, mListWorks)) {
                        showToastShort("已经是最新的数据了");
                        return;
                    }
                    JSONArray result = jsonObject.getJSONArray("result");
                    int length = result.length();
                    if (length > 0) {
                        // Assumes the list is ordered newest first, so the head id is the highest
                        // id shown. It stays 0 on an empty list, so every fetched item is kept.
                        int tempMaxId = 0;
                        if (mListWorks.size() > 0) {
                            tempMaxId = mListWorks.get(0).getId();
                        }
                        // The current items are set aside and the list is cleared so that new
                        // items land in front. For example, with [120, 119] and a fetch of 123,
                        // 122, 121, 120, only 123, 122 and 121 pass the id check, and the list
                        // becomes [123, 122, 121, 120, 119].
                        List<WorksData> tmpList = new ArrayList<WorksData>(mListWorks.size());
                        tmpList.addAll(mListWorks);
                        mListWorks.clear();
                        for (int j = 0; j < length; j++) {
                            WorksData worksData = new WorksData();
                            JSONObject data = (JSONObject) result.get(j);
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
                            if (worksData.getId() > tempMaxId) {
                                debugMsg(TAG, " tempMaxId --> " + tempMaxId + ", newID " + worksData.getId());
                                mListWorks.add(worksData);
                            }
                        }
                        // Runs before the old items are added back, so only the newly fetched
                        // items are written to the cache.
                        mDbWorks.insertNewList(mListWorks);
                        if (tmpList != null && tmpList.size() > 0) {
                            // Re-appends the older items behind the new ones. Clearing tmpList
                            // afterwards does not touch mListWorks, because addAll copied the
                            // references.
                            mListWorks.addAll(tmpList);
                            tmpList.clear();
                        }
                        mAdapterShowWorks.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike getWorksTop, every fetched item is appended to the end without an id check and
     * inserted into the cache one by one.
     */
    private void getWorkRange(int min_id, int max_id) {
        AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil();
        asyncHttpUtil.getWorksRange(mActivityId, min_id, max_id, new JsonHttpResponseHandler() {
            @Override
            protected void handleFailureMessage(Throwable throwable, String s) {
                super.handleFailureMessage(throwable, s);
                showToastShort(s);
                loadDoneUpdateView(false);
            }

            @Override
            public void onSuccess(int i, JSONObject jsonObject) {
                super.onSuccess(i, jsonObject);
                try {
                    loadDoneUpdateView(true);
                    debugMsg(TAG, " getWorkRange --> " + jsonObject.toString());
                    JSONArray result = jsonObject.getJSONArray("result");
                    int length = result.length();
                    if (length > 0) {
                        for (int j = 0; j < length; j++) {
                            WorksData worksData = new WorksData();
                            JSONObject data = (JSONObject) result.get(j);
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
                            // The server's result order is kept, which continues the newest-first
                            // order that loadMoreData relies on.
                            mListWorks.add(worksData);
                            mDbWorks.insert(worksData);
                        }
                        mAdapterShowWorks.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 列表中已有 id 不小于 max_id 的数据即视为最新
    private boolean isLatest(int max_id, List<WorksData> list) {
        // Scans the whole list, not just the head, and stops at the first match. An empty list
        // returns false, so the first fetch always goes on to parse results.
        debugMsg(TAG, "isLatest --> max_id " + max_id + ", list" + list.toString());
        boolean isLast = false;
        if (list != null && list.size() > 0) {
            for (WorksData data : list) {
                if (data.getId() >= max_id) {
                    isLast = true;
                    break;
                }
            }
        }
        return isLast;
    }

    /**
     * Needs a non-empty list, because it reads the last (oldest) item. The scroll listener only
     * calls it when mListWorks has items.
     */
    private void loadMoreData() {
        WorksData maxData = mListWorks.get(mListWorks.size() - 1);
        int max_id = maxData.getId();
        // The window is the PAGE_SIZE ids below the oldest shown id. For example, with a last id
        // of 95 and a PAGE_SIZE of 20, the cache is queried with 75 and 95.
        int min_id = max_id - PAGE_SIZE;
        // Clamps at 0 when ids run below PAGE_SIZE. For example, a last id of 5 gives min_id 0.
        min_id = min_id < 0 ? 0 : min_id;
        max_id = max_id < 0 ? 0 : max_id;
        debugMsg(TAG, "loadMoreData --> min_id " + min_id + ", max_id " + max_id);
        List<WorksData> dbDatas = mDbWorks.query(new String[]{mActivityId + "", min_id + "", max_id + ""});
        if (dbDatas != null && dbDatas.size() > 0) {
            // A cache hit completes at once, so the footer and flags are reset here without a
            // timestamp.
            loadDoneUpdateView(false);
            mListWorks.addAll(dbDatas);
            mAdapterShowWorks.notifyDataSetChanged();
            dbDatas.clear();
        } else {
            // The upper bound is lowered by one so that the oldest item already shown is not
            // fetched again. For example, with last id 95 the server is asked for 75 to 94.
            getWorkRange(min_id, max_id - 1);
        }
    }

    /**
     * Called by every network callback and by the cache path, whichever load finished. It always
     * clears both flags, and on success it stamps the header with the current time.
     */
    private void loadDoneUpdateView(boolean isSuccess) {
        if (isSuccess) {
            mListViewPL.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
        } else {
            mListViewPL.onRefreshComplete();
        }
        isBottomUpdate = false;
        isHeadUpdate = false;
        // Looks up the same footer progress bar that initView stored before its visibility is
        // reset.
        lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
        lv_foot_more.setText(R.string.load_more);
        lv_foot_progress.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_works_activity);
        initView();
        initData();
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v2_head_layout_left_frame_back:
                finish();
                break;
            case R.id.v2_head_layout_right_frame_btn: {
                Intent intent = new Intent(ShowWorksActivity.this, PostActivity.class);
                // The id is passed on as a string, the same form initData reads it in.
                intent.putExtra("activity_id", mActivityId + "");
                startActivity(intent);
            }
            break;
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
        mBtnHeadRight.setBackgroundResource(R.drawable.show_work_post);
        mBtnHeadRight.setText("发帖");
        setHeadTitle("作品展示");

        mListViewPL = (PullToRefreshListView) findViewById(R.id.show_works_activity_listview);
        // initView runs before initData in onCreate, so the footer is attached before setAdapter
        // is called. The footer is inflated with no parent.
        lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
        lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
        lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
        mListViewPL.addFooterView(lv_footer);
        mListViewPL.setOnItemClickListener(new PullToRefreshItemClick());
        mListViewPL.setOnScrollListener(new PullToRefreshScrollListener());
        mListViewPL.setOnRefreshListener(new PullToRefreshListener());
    }

    @Override
    public void initData() {
        mDbWorks = new DBWorks(this);
        // The caller must supply "activity_id" as a decimal string, otherwise parseInt throws and
        // the screen fails to start.
        mActivityId = Integer.parseInt(getIntent().getStringExtra("activity_id"));
        mListWorks = new ArrayList<WorksData>();
        mAdapterShowWorks = new ShowWorksAdapter(this);
        // The adapter is given this same list instance, so every later edit to mListWorks is what
        // the list shows.
        mAdapterShowWorks.setAdapterList(mListWorks, mListViewPL);
        mListViewPL.setAdapter(mAdapterShowWorks);
        boolean refresh = getIntent().getBooleanExtra("refresh", false);
        List<WorksData> dbDatas = mDbWorks.query(mActivityId, PAGE_SIZE);
        debugMsg(TAG, " mActivityId " + mActivityId + ", size: " + dbDatas.size());
        // When the cache has data, that data is shown and the server is reached only if the caller
        // set the "refresh" extra, which asks the list to start a refresh. With an empty cache,
        // the top page is fetched directly.
        if (dbDatas != null && dbDatas.size() > 0) {
            mListWorks.addAll(dbDatas);
            mAdapterShowWorks.notifyDataSetChanged();
            dbDatas.clear();
            loadDoneUpdateView(false);
            if (refresh) {
                mListViewPL.clickRefresh();
            }
        } else {
            if (!isHeadUpdate) {
                isHeadUpdate = true;
                getWorksTop(PAGE_SIZE);
            }
        }
    }

    // 初始化PullToRefresh事件
    class PullToRefreshListener implements PullToRefreshListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            debugMsg(TAG, "PullToRefreshListener --> onRefresh" + isHeadUpdate);
            // Pulls made while a top fetch is still pending are ignored, so responses cannot be
            // prepended twice.
            if (!isHeadUpdate) {
                isHeadUpdate = true;
                getWorksTop(PAGE_SIZE);
            }
        }
    }

    class PullToRefreshItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Position 0 and the footer are ignored. Other rows map to position - 1, so row
            // positions are offset by one from mListWorks.
            if (position == 0 || view == lv_footer) {
                return;
            } else {
                Intent intent = new Intent(ShowWorksActivity.this, WorksdDetailActivity.class);
                intent.putExtra("id", mListWorks.get(position - 1).getId());
                startActivity(intent);
            }
        }
    }

    // 滚动事件
    class PullToRefreshScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Scroll state is forwarded so that the list's own pull-to-refresh handling still
            // receives it, because this listener is set on the list.
            mListViewPL.onScrollStateChanged(view, scrollState);
            // 判断是否滚动到底部
            boolean scrollEnd = false;
            try {
                // The bottom counts as reached when the footer is the last visible row. Any
                // exception from the lookup is treated as not at the end.
                if (view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
                    scrollEnd = true;
            } catch (Exception e) {
                debugMsg(TAG, "Exception  -->   " + e.getMessage());
                scrollEnd = false;
            }
            debugMsg(TAG, "onScrollStateChanged --> scrollEnd " + scrollEnd);
            // The footer shows its loading state on every scroll stop at the bottom, but only the
            // first stop starts loadMoreData until loadDoneUpdateView clears the flag. An empty
            // list never loads more here.
            if (scrollEnd && mListWorks.size() > 0) {
                lv_foot_more.setText(R.string.load_ing);
                lv_foot_progress.setVisibility(View.VISIBLE);
                // 未在加载时才加载更多
                if (!isBottomUpdate) {
                    isBottomUpdate = true;
                    loadMoreData();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // Forwarded so that the pull-to-refresh list can follow scroll position, which it
            // otherwise would not see.
            mListViewPL.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
