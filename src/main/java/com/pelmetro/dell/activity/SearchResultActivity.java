/*
 * Runs a keyword search through BaseService and lists the matching items; tapping a row opens a
 * detail screen. onCreate binds the views first, then init reads four filter extras and starts a
 * search for the "keyWord" extra. Later searches from the search button reuse those same filters.
 * Results come back through analysisData, which posts them to mHandler, and the handler alone
 * updates the list, adapter, dialog and button. Bottom-bar buttons jump to other sections and
 * close this screen, except the points-mall button.
 */
package com.pelmetro.dell.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.Teail;
import com.pelmetro.dell.bean.TeailInfoList;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.module.SearchAdapter;
import com.pelmetro.dell.util.Constant;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.ui.NewActivity;
import com.pelmetro.dell.v2.uitl.IntentUtil;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity implements
		ServiceListener {
	private static String TAG = "SearchResultActivity";
	private Button back, more, search_btn, clear_text;
	private TextView title;
	private Button mainCourse, mainTest, mainIndex, mainPolicy, mainNews;
	private SearchAdapter adapter;
	private EditText inputText;
	private ListView listview;
	private ArrayList<Teail> list;
	private LinearLayout layout;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private Intent mIntent;
	/**
	 * These start as empty strings, but init overwrites them with getStringExtra, which yields
	 * null for any extra missing from the intent.
	 */
	private String dataStr = "", typeStr = "", bigTypeStr = "",
			smallTypeStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);

		findViewById();
		// init has to run after findViewById, because SearchServiece disables search_btn and the
		// click listener uses listview.
		init();
	}

	private void findViewById() {
		back = (Button) this.findViewById(R.id.v2_head_layout_left_frame_back);
		title = (TextView) this.findViewById(R.id.v2_head_layout_title);
		inputText = (EditText) this.findViewById(R.id.input_text);
		clear_text = (Button) this.findViewById(R.id.search_clear);
		search_btn = (Button) this.findViewById(R.id.search_btn);
		listview = (ListView) this.findViewById(R.id.listview);

		mainCourse = (Button) this.findViewById(R.id.main_course);
		mainTest = (Button) this.findViewById(R.id.main_test);
		mainIndex = (Button) this.findViewById(R.id.main_index);
		mainPolicy = (Button) this.findViewById(R.id.main_retail);
		mainNews = (Button) this.findViewById(R.id.main_user);

		addViewListener(back);
		addViewListener(clear_text);
		addViewListener(search_btn);

		addViewListener(mainCourse);
		addViewListener(mainTest);
		addViewListener(mainIndex);
		addViewListener(mainPolicy);
		addViewListener(mainNews);

		title.setText("搜索列表");
	}

	private void init() {
		mIntent = this.getIntent();
		dataStr = mIntent.getStringExtra("dataStr");
		typeStr = mIntent.getStringExtra("typeStr");
		bigTypeStr = mIntent.getStringExtra("bigTypeStr");
		smallTypeStr = mIntent.getStringExtra("smallTypeStr");

		// The search starts before list is created below. This works because analysisData only
		// queues a message, and mHandler reads list after onCreate has returned.
		SearchServiece(mIntent.getStringExtra("keyWord"));

		list = new ArrayList<Teail>();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row position. It indexes list directly because the adapter is
				// built on this same list.
				String type = list.get(arg2).getType();
				// Row types other than news, policy and course do nothing when tapped.
				if ("news".equals(type)) {
					Intent intent = new Intent(SearchResultActivity.this,
							CourseDetailActivity.class);
					// News rows send a fixed "id" of "10000" and pass the row id as "newsID",
					// whereas policy and course rows send the row id as "id".
					intent.putExtra("id", "10000");
					intent.putExtra("title", list.get(arg2).getTitle());
					intent.putExtra("page_count",
							list.get(arg2).getPage_count() + "");
					intent.putExtra("type", "news");
					intent.putExtra("newsID", list.get(arg2).getId());
					startActivity(intent);

				} else if ("policy".equals(type)) {
					Intent itd = new Intent();
					itd.setClass(SearchResultActivity.this,
							CourseDetailActivity.class);
					itd.putExtra("type", "policy");
					itd.putExtra("id", list.get(arg2).getId() + "");
					itd.putExtra("page_count", list.get(arg2).getPage_count()
							+ "");
					itd.putExtra("title", list.get(arg2).getTitle());
					startActivity(itd);
				} else if ("course".equals(type)) {
					Intent intent = new Intent();
					intent.putExtra("type", "course");
					intent.putExtra("page_count", list.get(arg2)
							.getPage_count()
							+ "");
					intent.putExtra("id", list.get(arg2).getId() + "");
					intent.putExtra("title", list.get(arg2).getTitle() + "");
					// Only course rows add a "typeId" extra, always "0".
					intent.putExtra("typeId", "0");
					intent.setClass(SearchResultActivity.this,
							CourseDetailActivity.class);
					startActivity(intent);
				}

			}
		});

	}

	/**
	 * Disables the search button and shows a progress dialog. Both are undone in mHandler, for
	 * flag Constant.request_search on success and -Constant.request_search on failure. The trailing
	 * Constant.request_search is the flag that comes back through analysisData.
	 */
	private void SearchServiece(String str) {
		search_btn.setEnabled(false);
		createDialog(R.layout.load_more);
		// layout is the view createDialog just inflated, so createDialog must run before this
		// lookup.
		TextView load_more = (TextView) layout.findViewById(R.id.load_more);
		load_more.setText("正在努力搜索中...");
		BaseService.instance()
				.asyncMySearchService(null, this, Util.StringFormat(str),
						dataStr, typeStr, bigTypeStr, smallTypeStr, Constant.request_search);
	}

	/**
	 * analysisData posts here with what = flag on success and -flag on failure, so these cases
	 * must match the Constant.request_search passed in SearchServiece.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constant.request_search:
				// msg.obj is cast to TeailInfoList, so the service must hand over that type for
				// this flag.
				TeailInfoList _res = (TeailInfoList) msg.obj;
				ArrayList<Teail> teailInfoList = _res.teailInfoList;
				// A new search from the button shows only its own rows.
				list.clear();
				// Rows are copied into the existing list rather than replacing it, so the click
				// listener, which reads list, sees the same rows as the adapter.
				for (int i = 0; i < teailInfoList.size(); i++) {
					list.add(teailInfoList.get(i));
				}
				adapter = new SearchAdapter(list, SearchResultActivity.this);
				listview.setAdapter(adapter);
				if (teailInfoList.size() == 0) {
					adapter.notifyDataSetChanged();
					Toast toast = Toast.makeText(SearchResultActivity.this,
							"没有到相关的内容", 500);
					toast.show();
				}

				search_btn.setEnabled(true);
				dialog.dismiss();
				break;
			// The failure path leaves list and the adapter alone, so the previous results stay on
			// screen.
			case -Constant.request_search:
				dialog.dismiss();
				Toast toast = Toast.makeText(SearchResultActivity.this,
						"搜索失败,请检查您的网络", 500);
				toast.show();
				search_btn.setEnabled(true);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMyClick(View v) {
		super.onMyClick(v);
		switch (v.getId()) {
		case R.id.v2_head_layout_left_frame_back:
			finish();
			break;
		// Section buttons start the target and finish this screen, so going back from there does
		// not return to these results.
		case R.id.main_course:
			IntentUtil.start_activity(SearchResultActivity.this,
					CourseTypeActivity.class);
			finish();
			break;
		case R.id.main_test:
			IntentUtil.start_activity(SearchResultActivity.this,
					TestTypeActivity.class);
			finish();
			break;
		case R.id.main_index:
			IntentUtil.start_activity(SearchResultActivity.this,
					HomeActivity.class);
			finish();
			break;
		case R.id.main_user:
			IntentUtil.start_activity(SearchResultActivity.this,
					NewActivity.class);
			finish();
			break;
		// The points-mall button opens UserForgetPwdActivity with a title and a URL whose query
		// string ends with the stored username. This case does not finish, so back returns here.
		case R.id.main_retail:
			mIntent = new Intent(SearchResultActivity.this,
					UserForgetPwdActivity.class);
			mIntent.putExtra("title", "积分商城");
			mIntent.putExtra("url",
					"http://points.app.example/api/integral/exchange/?username="
							+ SharedPreferencesManager.getStringInfo("username"));
			startActivity(mIntent);
			break;
		case R.id.search_btn:
			// "".equals(x) is false when x is null, so the second test is what catches a null
			// result. Either case shows a toast and sends no request.
			if ("".equals(Util.StringFormat(inputText.getText().toString()))
					|| Util.StringFormat(inputText.getText().toString()) == null) {
				Toast toast = Toast.makeText(SearchResultActivity.this,
						"查询的内容不能为空", 500);
				toast.show();
			} else {
				SearchServiece(Util.StringFormat(inputText.getText().toString()));
			}
			break;
		case R.id.search_clear:
			// Clearing the text leaves the current results in the list.
			inputText.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * Each call replaces builder, layout and dialog, so mHandler always dismisses the most recent
	 * dialog.
	 */
	private void createDialog(int layouts) {

		builder = new AlertDialog.Builder(this);
		layout = (LinearLayout) LayoutInflater.from(this).inflate(layouts, null);
		dialog = builder.create();
		dialog.setView(layout, 0, 0, 0, 0);
		dialog.show();
	}

	@Override
	public boolean analysisData(boolean result, int flag, Object _data) {
		if (result) {
			Message msg = new Message();
			msg.what = flag;
			msg.obj = _data;
			mHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = -flag;
			msg.obj = _data;
			mHandler.sendMessage(msg);
		}
		return false;
	}
}
