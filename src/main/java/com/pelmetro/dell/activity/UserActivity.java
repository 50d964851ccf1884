/*
 * User center screen. It finds a back button and six rows in user_activity and registers each one
 * through BaseActivity's addViewListener. In onMyClick it opens one activity per row, or closes
 * itself on back. It also adds itself to GlobalVariable.activityList.
 */
package com.pelmetro.dell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.util.GlobalVariable;

/**
 * 用户中心: 个人资料、我的积分、考试纪录、帮助、免责声明、用户注册。
 */
public class UserActivity extends BaseActivity {

	private TextView title;
	private Button back;
	// 个人资料
	private LinearLayout user_act_layout_top;
	// 我的积分
	private LinearLayout ll_1;
	// 考试纪录
	private LinearLayout ll_2;
	// 帮助
	private LinearLayout ll_3;
	// 免责声明
	private LinearLayout ll_4;
	// 用户注册
	private LinearLayout ll_5;
	/**
	 * Reused for every row click; it holds only the last intent started.
	 */
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity);
		GlobalVariable.activityList.add(this);

		// Must follow setContentView, because every lookup reads the layout it sets.
		title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		user_act_layout_top = (LinearLayout) findViewById(R.id.user_act_layout_top);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		ll_3 = (LinearLayout) findViewById(R.id.ll_3);
		ll_4 = (LinearLayout) findViewById(R.id.ll_4);
		ll_5 = (LinearLayout) findViewById(R.id.ll_5);
		title.setText("用户中心");

		addViewListener(back);
		addViewListener(user_act_layout_top);
		addViewListener(ll_1);
		addViewListener(ll_2);
		addViewListener(ll_3);
		addViewListener(ll_4);
		addViewListener(ll_5);
	}

	@Override
	public void onMyClick(View v) {
		super.onMyClick(v);
		// Matches on view id, so a view registered in onCreate but not listed here falls to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.back:
			// Closes only this screen, so the activity that started it shows again.
			finish();
			break;
		case R.id.user_act_layout_top:
			mIntent = new Intent(this, UserInfoActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_1:
			mIntent = new Intent(this, UserScoreActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_2:
			mIntent = new Intent(this, UserRecordActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_3:
			mIntent = new Intent(this, HelpActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_4:
			mIntent = new Intent(this, StatementActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_5:
			mIntent = new Intent(this, RegisterActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
}
