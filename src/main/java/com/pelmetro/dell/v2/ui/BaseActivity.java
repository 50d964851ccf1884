/*
 * Shared base for the v2 screens, giving each a title-less window, helpers for the header bar,
 * logging and short toasts, and one click handler for the bottom navigation bar. The subclasses
 * shown call this onCreate first, then setContentView, then initView and initData from their own
 * onCreate. Clicks on header and bottom-bar buttons all land in onClick; subclasses call
 * super.onClick first so the bottom bar is handled, then switch on their own ids. initMainButton
 * must run after setContentView so the bottom-bar buttons can be found.
 */
package com.pelmetro.dell.v2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.dell.R;
import com.pelmetro.dell.activity.UserForgetPwdActivity;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.v2.uitl.IntentUtil;
import com.pelmetro.dell.v2.uitl.LogUtil;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected Button main_course;
	protected Button main_test;
	protected Button main_index;
	protected Button main_user;
	protected Button main_policy;

	/** 每页最大条数 */
	protected static final int PAGE_SIZE = 10;

	protected Button mBtnHeadLeft;
	protected Button mBtnHeadRight;
	protected TextView mTvHeadTitle;

	protected abstract void initView();

	protected abstract void initData();

	/**
	 * 重写
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, which holds because subclasses
		// call super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Stores the application context rather than the Activity in the shared static field, so
		// it does not keep this screen alive.
		GlobalVariable.appContext = getApplicationContext();
	}

	/**
	 * 设置标题栏按钮的点击监听
	 */
	public void setHeadButtonClickListener() {
		if (mBtnHeadLeft != null) {
			mBtnHeadLeft.setOnClickListener(this);
		}
		if (mBtnHeadRight != null) {
			mBtnHeadRight.setOnClickListener(this);
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 *            String
	 */
	public void setHeadTitle(String title) {
		// A null or empty title leaves the current title unchanged, as does a missing title view.
		if (!TextUtils.isEmpty(title)) {
			if (mTvHeadTitle != null) {
				mTvHeadTitle.setText(title);
			}
		}
	}

	/**
	 * 设置监听
	 * 
	 * @param view
	 *            View
	 */
	public void setBaseOnClickListener(View view) {
		// Null views are skipped, so a screen whose layout lacks a button can still pass it.
		if (view != null) {
			view.setOnClickListener(this);
		}
	}

	/**
	 * 打印日志
	 * 
	 * @param msg
	 *            String
	 */
	public void debugMsg(String tag, String msg) {
		LogUtil.d(tag, msg);
	}

	/**
	 * 提示信息
	 * 
	 * @param msg
	 *            String
	 */
	public void showToastShort(String msg) {
		// The application context is used, so the toast is not tied to this screen.
		Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 *            View
	 */
	@Override
	public void onClick(View v) {

		// This chain only logs which screen got the click; the behaviour is decided by the switch
		// below.
		if (this instanceof NewActivity) {
			LogUtil.d("BaseActivity", "this is NewActivity ");
		} else if (this instanceof ActivityDetailActivity2) {
			LogUtil.d("BaseActivity", "this is ActivityDetailActivity2 ");
		} else if (this instanceof ActivityActivity) {
			LogUtil.d("BaseActivity", "this is ActivityActivity ");
		} else if (this instanceof ShowWorksActivity) {
			LogUtil.d("BaseActivity", "this is ShowWorksActivity ");
		} else if (this instanceof WorksdDetailActivity) {
			LogUtil.d("BaseActivity", "this is WorksdDetailActivity ");
		}

		switch (v.getId()) {
		case R.id.main_course:

			IntentUtil.goCourseActivity(this);
			break;
		case R.id.main_test:

			IntentUtil.goTestTypeActivity(this);
			break;
		case R.id.main_index:
			// On these two screens the home button just closes the current screen instead of
			// starting the home screen.
			if (this instanceof NewActivity || this instanceof ActivityActivity) {
				LogUtil.d("BaseActivity", "this is NewActivity or ActivityActivity ");
				finish();
			} else {
				IntentUtil.goHomeActivity(this);
			}

			break;
		case R.id.main_user:

			// On NewActivity the user button only logs.
			if (this instanceof NewActivity) {
				LogUtil.d("BaseActivity", "this is NewActivity ");
			} else {
				IntentUtil.goNewActivity(this);
			}
			
			break;
		case R.id.main_retail:
			// Starts UserForgetPwdActivity with a title and a URL that carries the stored username
			// as a query parameter.
			Intent mIntent = new Intent(this, UserForgetPwdActivity.class);
			mIntent.putExtra("title", "积分商城");
			mIntent.putExtra("url", "http://shop.example/api/integral/exchange/?username="
					+ SharedPreferencesManager.getStringInfo("username"));
			startActivity(mIntent);

			break;
		default:
			break;
		}
	}

	/**
	 * Finds the five bottom-bar buttons in the given window and routes their clicks to onClick;
	 * main_policy holds the view with id main_retail. Buttons not found are skipped, so this must
	 * run after setContentView.
	 */
	public void initMainButton(Window window) {
		main_course = (Button) window.findViewById(R.id.main_course);
		main_test = (Button) window.findViewById(R.id.main_test);
		main_index = (Button) window.findViewById(R.id.main_index);
		main_user = (Button) window.findViewById(R.id.main_user);
		main_policy = (Button) window.findViewById(R.id.main_retail);
		setBaseOnClickListener(main_course);
		setBaseOnClickListener(main_test);
		setBaseOnClickListener(main_index);
		setBaseOnClickListener(main_user);
		setBaseOnClickListener(main_policy);
	}

}
