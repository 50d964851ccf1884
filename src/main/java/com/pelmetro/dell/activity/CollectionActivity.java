/*
 * Favorites screen: loads saved collection entries from the shared SqliteManager into a pull list.
 * A tap opens the matching detail screen, a confirmed long press deletes an entry, and the edit
 * button toggles the adapter's state. Data is read once in init, and dataList is the list given to
 * the adapter, so a deletion removes from it and then notifies the adapter. Bottom buttons route
 * to the other main screens, and each visit appends an action-info record.
 */
package com.pelmetro.dell.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.extend.RTPullListView;
import com.pelmetro.dell.module.CollectionAdapter;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.v2.ui.WorksdDetailActivity;
import com.pelmetro.dell.v2.uitl.IntentUtil;

import java.util.ArrayList;
import java.util.Map;

public class CollectionActivity extends BaseActivity {

	private static final String TAG = "CollectionActivity";
	private RelativeLayout request_data_view_ll;
	private TextView title;
	private Button back, main_course, main_test, main_index, main_policy,
			main_user, edit;
	private RTPullListView listview;
	private CollectionAdapter adapter;
	private Intent mIntent;
	private ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private ArrayList<String> readList = new ArrayList<String>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_layoyt);
		findViewById();
		init();
		if (GlobalVariable.activityList == null) {
			GlobalVariable.activityList = new ArrayList<>();
		}
		GlobalVariable.activityList.add(this);
	}

	private void findViewById() {
		listview = (RTPullListView) findViewById(R.id.listview);
		request_data_view_ll = (RelativeLayout) findViewById(R.id.request_data_view_ll);
		title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		addViewListener(back);
		main_course = (Button) findViewById(R.id.main_course);
		main_test = (Button) findViewById(R.id.main_test);
		main_index = (Button) findViewById(R.id.main_index);
		main_policy = (Button) findViewById(R.id.main_retail);
		main_user = (Button) findViewById(R.id.main_user);
		edit = (Button) findViewById(R.id.edit);

		addViewListener(main_course);
		addViewListener(main_test);
		addViewListener(main_index);
		addViewListener(main_policy);
		addViewListener(main_user);
		addViewListener(edit);
		
		// 单击跳转

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long position) {
				// The index comes from the row id (the fourth argument), not from pos, so lookups
				// rely on the adapter's id matching the dataList index.
				int index = (int) position;
				// Concatenating with "" turns a missing value into the text "null" instead of
				// throwing.
				String type = "" + dataList.get(index).get("type");
				Intent intent = new Intent();
				// news sends id as the fixed text 10000 plus a numeric newsID; zuopin_detail opens
				// WorksdDetailActivity with only an int id and returns early; any other type sends
				// id as text. Every branch except zuopin_detail then adds type, page_count and
				// title and opens CourseDetailActivity. parseInt throws if the stored id is not
				// numeric.
				if ("news".equals(type)) {
					intent.putExtra("id", "10000");
					intent.putExtra("newsID",
							Integer.parseInt("" + dataList.get(index).get("id")));
				}
				else if("zuopin_detail".equals(type)){
					intent.putExtra("id", Integer.parseInt(""+ dataList.get(index).get("id")));
					intent.setClass(CollectionActivity.this,
							WorksdDetailActivity.class);
					startActivity(intent);
					return;
				}
				else {
					intent.putExtra("id", "" + dataList.get(index)
							.get("id"));
				}
				intent.putExtra("type", type);
				intent.putExtra("page_count",
						"" + dataList.get(index).get("page_count"));
				intent.putExtra("title",
						"" + dataList.get(index).get("title"));
				intent.setClass(CollectionActivity.this,
						CourseDetailActivity.class);
				startActivity(intent);
			}
		});

		// 长按删除
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int pos, final long position) {
				AlertDialog.Builder isTure = new AlertDialog.Builder(
						CollectionActivity.this);
				isTure.setMessage("您是否确定删除");
				isTure.setTitle("温馨提示");
				isTure.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// 确定删除
								if (GlobalVariable.sqliteManager == null) {
									GlobalVariable.sqliteManager = new SqliteManager(
											CollectionActivity.this);
								}
								if (!GlobalVariable.sqliteManager.isOpen()) {
									GlobalVariable.sqliteManager.open();
								}
								int index = (int) position;
								// The entry is deleted by the pressed row's numeric id and type.
								// The row leaves dataList only after the database reports success,
								// so a failed delete leaves the list unchanged.
								if (GlobalVariable.sqliteManager
										.removeCollectByIdAndType(
												Integer.parseInt(""
														+ dataList.get(index)
																.get("id")),
												"" + dataList.get(index).get("type").toString())) {
									dataList.remove(index);
									adapter.notifyDataSetChanged();
									showToast(CollectionActivity.this, "删除成功");
								} else {
									showToast(CollectionActivity.this, "删除失败");
								}
							}
						});
				isTure.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				isTure.create().show();
				// Returning true consumes the long press, so a normal item click does not also
				// fire.
				return true;
			}
		});
	}

	private void init() { // 初始化方法
		addViewListener(back);
		request_data_view_ll.setVisibility(View.VISIBLE);
		title.setText("收藏夹");

		if (GlobalVariable.sqliteManager == null) {
			GlobalVariable.sqliteManager = new SqliteManager(this);
		}
		if (!GlobalVariable.sqliteManager.isOpen()) {
			GlobalVariable.sqliteManager.open();
		}
		// readList holds read records of type collection and goes to the adapter along with the
		// data.
		readList = GlobalVariable.sqliteManager.getReadRecordByType("collection");

		dataList = GlobalVariable.sqliteManager.getCollectionList(); // 获取收藏数据
		// With no favorites, no adapter is created, which is why the edit branch checks for null.
		if (dataList.size() == 0) {
			showToast(this, "没有任何收藏的信息");
		} else {
			adapter = new CollectionAdapter(dataList, this, readList);
			listview.setAdapter(adapter);
			// The adapter starts in the non-edit state, and the edit button toggles it.
			adapter.setState(false);

		}
		// Loading happens synchronously, so the loading view is shown and hidden within this same
		// call.
		request_data_view_ll.setVisibility(View.GONE);
		// Records the visit as F_ followed by epoch milliseconds in the shared manager, whose
		// action info DellProActivity.checkSaveActionInfo joins for upload.
		GlobalVariable.sqliteManager.insertActionInfo("F_"+ System.currentTimeMillis());
	}

	public void onMyClick(View view) {
		// The shared handling in super runs first, then this switch routes by view id.
		super.onMyClick(view);

		switch (view.getId()) {
		case R.id.main_course:
			IntentUtil.goCourseActivity(this);
			break;
		case R.id.main_test:
			IntentUtil.goTestTypeActivity(this);
			break;
		case R.id.main_index:
			 IntentUtil.goHomeActivity(this);
			break;
		// The main_retail id is bound to the main_policy field; it opens UserForgetPwdActivity
		// with a title and a URL carrying the stored username.
		case R.id.main_retail:
			 mIntent = new Intent(this, UserForgetPwdActivity.class);
			 mIntent.putExtra("title", "积分商城");
			 mIntent.putExtra("url", "http://app.example/api/integral/exchange/?username="
			 + SharedPreferencesManager.getStringInfo("username"));
			 startActivity(mIntent);
			break;
		case R.id.main_user: // 用户
			 IntentUtil.goNewActivity(this);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.edit:
			// 没有收藏时不会创建适配器
			if (adapter == null) {
				break;
			}
			if(adapter.isState()){
				adapter.setState(false);
			}else{
				adapter.setState(true);
			}
			adapter.notifyDataSetChanged();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity but still passes the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
