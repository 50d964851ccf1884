/*
 * Shows the detail screen for one activity. The activity id arrives as a string extra and is
 * parsed to an int in onCreate, then the header gets back and refresh buttons and an image loader
 * is created. Loading the content goes through getActivityInfo_2, both on every resume and on the
 * refresh button.
 */
package com.pelmetro.dell.v2.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.v2.uitl.AsyncImageLoadUtil;

public class ActivityDetailActivity extends BaseActivity {

	private static final String TAG = "ActivityDetailActivity";
	private int mActivityId;
	private ImageView mImgThumb;
	private TextView mTvContent;
	private Button mBtnMainPage;
	private Button mBtnShow;
	private Button mBtnUpload;

	private AsyncImageLoadUtil mAsyncImageLoadUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail_activity);
		// Integer.parseInt throws NumberFormatException when the activity_id extra is missing or
		// not a number, so the launching screen must pass a numeric string.
		mActivityId = Integer.parseInt(getIntent().getStringExtra("activity_id"));
		debugMsg(TAG, " mActivityId --> " + mActivityId);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, not only the first start, so the content is
		// requested again after any screen on top of it closes.
		getActivityInfo_2();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// The base class handles the bottom bar buttons; back and refresh are handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.v2_head_layout_left_frame_back:
			this.finish();
			break;
		case R.id.v2_head_layout_right_frame_btn:
			getActivityInfo_2();
			break;
		default:

		}
	}

	@Override
	public void initView() {
		// The header views must be looked up before setHeadButtonClickListener, which skips any
		// button that is still null.
		mBtnHeadLeft = (Button) findViewById(R.id.v2_head_layout_left_frame_back);
		mBtnHeadRight = (Button) findViewById(R.id.v2_head_layout_right_frame_btn);
		mTvHeadTitle = (TextView) findViewById(R.id.v2_head_layout_title);
		setHeadButtonClickListener();
		mBtnHeadRight.setText("刷新");
		mBtnHeadRight.setBackgroundResource(R.drawable.v2_head_right_btn);
		setHeadTitle("活动");
		
		setBaseOnClickListener(mBtnMainPage);
		setBaseOnClickListener(mBtnShow);
		setBaseOnClickListener(mBtnUpload);
	}

	@Override
	public void initData() {
		mAsyncImageLoadUtil = new AsyncImageLoadUtil(this);
	}

	private void getActivityInfo_2() {
	}

}
