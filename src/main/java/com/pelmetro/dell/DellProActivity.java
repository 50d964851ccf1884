/*
 * Welcome screen that starts two background requests on creation and then waits for an upward
 * swipe. onCreate uploads the stored action log if the saved date differs from today. It then
 * clears the uid and starts an auto-login when credentials are stored. onTouch tracks the drag;
 * after an upward travel of more than 200 pixels, lifting the finger slides the image off the top,
 * and the end of that animation opens HomeActivity.
 */
package com.pelmetro.dell;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.pelmetro.dell.activity.HomeActivity;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.extend.MyImageView;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.listener.iWelComeViewListener;
import com.pelmetro.dell.util.Constant;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.uitl.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;

public class DellProActivity extends BaseActivity implements iWelComeViewListener,
	ServiceListener, View.OnTouchListener{

	private static final String TAG = "DellProActivity";
	private MyImageView wel_title;
	private View layout;
	private Intent mIntent;
	private ImageView mImageView;
	private AnimationSet anim;
	AnimationDrawable animation;
	private boolean isRelease = false;
	/**
	 * lastX and lastY hold the previous raw touch position, and startY keeps the ACTION_DOWN
	 * position, so the swipe distance is measured from where the gesture began.
	 */
	private int lastX, lastY;
	private int mLeft = 0;
	private int mRight = 0;
	private int mTop = 0;
	private int mBottom = 0;
	private int screenHeight;
	private int screenWidth;
	private int startY = 0;

	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);

		GlobalVariable.welComeListener = this;

		layout = (View) findViewById(R.id.welcome_act_layout);
		mImageView = (ImageView) findViewById(R.id.welcome_act_img);
		mImageView.setOnTouchListener(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		anim = new AnimationSet(true);
		// The translation is in absolute pixels: X stays at 1 while Y moves from 0 to minus the
		// screen height, so the image leaves through the top edge over 2000 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				1f, 1f, 0f, -screenHeight);
		translateAnimation.setDuration(2000);
		anim.addAnimation(translateAnimation);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The welcome screen is left only here, after the swipe animation, or through
				// ImageViewAnim.
				mImageView.setBackgroundDrawable(null);
				Intent mIntent = new Intent(DellProActivity.this, HomeActivity.class);
				startActivity(mIntent);
				 finish();
			}
		});
		
		
		// 检查上次操作信息是否上传，如果没有上传则需要马上上传
		checkSaveActionInfo();

		// 自动登录
		String username = SharedPreferencesManager.getStringInfo("username");
		String password = SharedPreferencesManager.getStringInfo("passwrod");
		// This runs after checkSaveActionInfo has read the uid, so that upload uses the previous
		// session's uid; from here on the stored uid is null until something saves it again.
		SharedPreferencesManager.saveStringInfo("uid", null);

		// Auto-login runs only when both stored values are non-null; its response arrives in
		// analysisData under Constant.request_user_login.
		if (username != null && password != null) {
			BaseService.instance().asyncMyUserLoginService(username, password,
					"APP_CODE_PLACEHOLDER", Util.getMD5Str(username + "SIGN_SALT_PLACEHOLDER"),
					null, this, Constant.request_user_login);
		}

	}

	/**
	 * First run stores today's date (yyyy-MM-dd), and the same day does nothing. On a different
	 * day, every action-info string is joined without separators and sent with the uid and an MD5
	 * sign under request code 1. This method writes ActionTime only when it was absent.
	 */
	private void checkSaveActionInfo() {
		String ActionTime = SharedPreferencesManager.getStringInfo("ActionTime");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String timeNow = df.format(new Date());
		if (ActionTime == null) {
			SharedPreferencesManager.saveStringInfo("ActionTime", timeNow);
		} else {
			if (!timeNow.equals(ActionTime)) {
				// 不同，需要进行最后的操作信息上传
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				BasicNameValuePair uid = new BasicNameValuePair("uid",
						SharedPreferencesManager.getStringInfo("uid"));
				BasicNameValuePair sign = new BasicNameValuePair("sign",
						Util.getMD5Str(SharedPreferencesManager
								.getStringInfo("uid") + "SIGN_SALT_PLACEHOLDER"));

				// The shared database manager is created and opened on demand, because this may
				// run before any other screen has done so.
				if (GlobalVariable.sqliteManager == null) {
					GlobalVariable.sqliteManager = new SqliteManager(
							GlobalVariable.appContext);
				}
				if (!GlobalVariable.sqliteManager.isOpen()) {
					GlobalVariable.sqliteManager.open();
				}
				ArrayList<String> action_info = GlobalVariable.sqliteManager
						.getActionInfo();
				String Action = "";
				int count = action_info.size();
				// An empty action list still sends a request, with data set to an empty string.
				for (int i = 0; i < count; i++) {
					Action += action_info.get(i);
				}
				BasicNameValuePair data = new BasicNameValuePair("data", Action);
				params.add(uid);
				params.add(sign);
				params.add(data);
				BaseService.instance().asyncMySaveActionService(params, this, 1);
			} else {
				// 相同，不需要进行操作信息上传

			}
		}

	}

	@Override
	public void ImageViewAnim() {
		finish();
	}

	@Override
	public boolean analysisData(boolean isSuccess, int requestCode,Object baseData) {

		// This always returns false, so neither the login response nor the upload response is
		// acted on here.
		return false;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LogUtil.d(TAG, "onTouch");
		final int action = event.getAction();

		// Example: ACTION_DOWN at raw y 900 sets startY to 900; a move to y 650 gives 900 - 650 =
		// 250 > 200, so isRelease becomes true. It stays true even if the finger moves back down,
		// until ACTION_UP or a new ACTION_DOWN.
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				isRelease = false;
				LogUtil.d(TAG, "ACTION_DOWN");
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				
				startY = lastY;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				LogUtil.d(TAG, "ACTION_MOVE");
				
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				
				// The shifted bounds are only recorded in mLeft to mBottom; the view itself is not
				// moved.
				int left = v.getLeft() + dx;
				int top = v.getTop() + dy;
				int right = v.getRight() + dx;
				int bottom = v.getBottom() + dy;
				LogUtil.d(TAG, " left, top, right, bottom " + left + top + right + bottom);
				mLeft = left;
				mRight = right;
				mTop = top;
				mBottom = bottom;
				
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				
				LogUtil.d(TAG, " startY " + startY + ", lastY " + lastY + ", result " + (startY - lastY));
				
				if ((startY - lastY) > 200) {
					if (isRelease == false) {
						isRelease = true;
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				LogUtil.d(TAG, "ACTION_UP");
				
				// Lifting the finger before passing the threshold does nothing.
				if (isRelease) {
					mImageView.startAnimation(anim);
					isRelease = false;
				}
				break;
			}
		}

		// Consuming every event is needed for the image to keep receiving ACTION_MOVE and
		// ACTION_UP after ACTION_DOWN.
		return true;
	}

}
