/*
 * Shows the stored test records in a list and lets the user clear them. onCreate creates or
 * reopens the shared SqliteManager held in GlobalVariable, loads the records into the list field,
 * and hands that field to RecordAdapter. Clearing deletes the records from the database, empties
 * the same list instance and refreshes the adapter. onMyClick also routes the bottom navigation
 * buttons and the back button to other screens.
 */
package com.pelmetro.dell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.bean.TestRecord;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.v2.uitl.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class UserRecordActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Backing data for RecordAdapter, which reads this field directly. It is reassigned once in
	 * onCreate and afterwards only cleared in place.
	 */
	List<TestRecord> list = new ArrayList<TestRecord>();
	ListView listView = null;
	private Intent mIntent;
	RecordAdapter adapter;
	private Button main_course;
	private Button main_test;
	private Button main_index;
	private Button main_policy;
	private Button main_user;
	private Button clear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_record_activity);
		GlobalVariable.activityList.add(this);
		TextView tv_title = (TextView) findViewById(R.id.title);
		Button btn_back = (Button) findViewById(R.id.back);
		clear = (Button) findViewById(R.id.button1);
		addViewListener(clear);

		tv_title.setText("考试纪录");
		addViewListener(btn_back);
		listView = (ListView) findViewById(R.id.listView1);

		main_course = (Button) findViewById(R.id.main_course);
		main_test = (Button) findViewById(R.id.main_test);
		main_index = (Button) findViewById(R.id.main_index);
		main_policy = (Button) findViewById(R.id.main_retail);
		main_user = (Button) findViewById(R.id.main_user);

		addViewListener(main_course);
		addViewListener(main_test);
		addViewListener(main_index);
		addViewListener(main_policy);
		addViewListener(main_user);

		// The manager is shared through GlobalVariable, so it is created on first use and reopened
		// if closed before any query; the same guard is repeated before clearing.
		if (GlobalVariable.sqliteManager == null)
			GlobalVariable.sqliteManager = new SqliteManager(this);
		if (!GlobalVariable.sqliteManager.isOpen()) {
			GlobalVariable.sqliteManager.open();
		}
		// Must run before setAdapter, because the adapter's getCount reads this list as soon as it
		// is attached.
		list = GlobalVariable.sqliteManager.getTestRecordList();

		adapter = new RecordAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Logs a visit entry: the tag, a tab-and-underscore separator, then the current epoch
		// milliseconds.
		GlobalVariable.sqliteManager.insertActionInfo("M_test" + "\t_"
				+ System.currentTimeMillis() + "");
	}

	/**
	 * Row taps are received but ignored; each row still carries its TestRecord as a view tag from
	 * getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {

	}

	@Override
	public void onMyClick(View view) {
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
		case R.id.main_retail:
			// Opens UserForgetPwdActivity with a title extra and a url extra whose query ends with
			// the username stored in SharedPreferencesManager.
			mIntent = new Intent(this, UserForgetPwdActivity.class);
			mIntent.putExtra("title", "积分商城");
			mIntent.putExtra("url", "http://app.example/api/integral/exchange/?username="
					+ SharedPreferencesManager.getStringInfo("username"));
			startActivity(mIntent);
			break;
		case R.id.main_user:
			IntentUtil.goNewActivity(this);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.button1:
			if (GlobalVariable.sqliteManager == null)
				GlobalVariable.sqliteManager = new SqliteManager(this);
			if (!GlobalVariable.sqliteManager.isOpen()) {
				GlobalVariable.sqliteManager.open();
			}
			// Deletes from the database first, then clears the in-memory list the adapter reads
			// and notifies it, so the screen shows zero rows without reloading.
			GlobalVariable.sqliteManager.removeTestRecoed();
			list.clear();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView; the row is tagged with
			// its record.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.user_record_item, null);
			TextView tv_title = (TextView) view.findViewById(R.id.textView1);
			TextView tv_score = (TextView) view.findViewById(R.id.textView3);
			tv_title.setText(list.get(position).getTest_record_title());
			tv_score.setText(list.get(position).getTest_record_true_count());
			view.setTag(list.get(position));
			return view;
		}

	}
}
