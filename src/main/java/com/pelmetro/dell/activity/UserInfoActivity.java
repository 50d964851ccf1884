/*
 * Fetches the profile for the uid stored in SharedPreferencesManager and shows it. onCreate signs
 * the uid as the MD5 of uid plus a fixed suffix and asks BaseService for the profile with request
 * code 22. The reply comes back through analysisData, which wraps it in a Message for mHandler, so
 * views change only on the main thread. The fetched strings stay in fields so that edit can pass
 * them on to UserInfoUpdateActivity.
 */
package com.pelmetro.dell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.UserInfo;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;

/**
 * 个人资料: 从服务器获取用户信息并显示, "编辑" 进入 UserInfoUpdateActivity。
 */
public class UserInfoActivity extends BaseActivity implements ServiceListener {

	private TextView title;
	private Button back;
	private Button edit;
	private TextView nick_name;
	private TextView tel;
	private TextView email;
	private TextView true_name;
	private TextView sex;
	private TextView dengji;
	private TextView userscore;

	/**
	 * These stay null until code 22 arrives. edit becomes usable only after they are set, so the
	 * extras are sent only after a reply.
	 */
	private String user_tel_str;
	private String user_name_str;
	private String user_email_str;
	private String user_true_name_str;
	private String user_sex_str;

	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_activity);
		findViewById();
		title.setText("个人资料");
		GlobalVariable.activityList.add(this);
		// 资料返回前不能编辑
		edit.setEnabled(false);
		String uid = SharedPreferencesManager.getStringInfo("uid");
		BaseService.instance().asyncMyUserInfoService(uid, Util.getMD5Str(uid + "SIGN_SALT_PLACEHOLDER"), null, this, 22);
	}

	/**
	 * Overloads Activity's findViewById by name and takes no arguments. It must run after
	 * setContentView, and the title.setText call in onCreate depends on it.
	 */
	private void findViewById() {
		title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		edit = (Button) findViewById(R.id.edit);
		nick_name = (TextView) findViewById(R.id.nick_name);
		tel = (TextView) findViewById(R.id.tel);
		email = (TextView) findViewById(R.id.email);
		true_name = (TextView) findViewById(R.id.true_name);
		sex = (TextView) findViewById(R.id.sex);
		dengji = (TextView) findViewById(R.id.dengji);
		userscore = (TextView) findViewById(R.id.userscore);
		addViewListener(back);
		addViewListener(edit);
	}

	@Override
	public void onMyClick(View view) {
		super.onMyClick(view);
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.edit:
			mIntent = new Intent(this, UserInfoUpdateActivity.class);
			mIntent.putExtra("user_tel_str", user_tel_str);
			mIntent.putExtra("user_name_str", user_name_str);
			mIntent.putExtra("user_email_str", user_email_str);
			mIntent.putExtra("user_true_name_str", user_true_name_str);
			mIntent.putExtra("user_sex_str", user_sex_str);
			startActivity(mIntent);
			// 保存成功后 UserInfoUpdateActivity 会重新打开本界面
			finish();
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 22:
				UserInfo userInfo = (UserInfo) msg.obj;
				user_tel_str = userInfo.getUserMobile();
				user_name_str = userInfo.getUserNickname();
				user_email_str = userInfo.getUserEmail();
				user_true_name_str = userInfo.getUserTrueName();
				// Gender is kept as decimal text for the update screen's extra; for example, 1
				// becomes "1".
				user_sex_str = "" + userInfo.getUserGender();
				nick_name.setText("昵称: " + user_name_str);
				tel.setText("联系电话: " + user_tel_str);
				email.setText("邮箱: " + user_email_str);
				true_name.setText("全名: " + user_true_name_str);
				// Only 1 reads as male; 0, 2 or any other value shows as female.
				if (userInfo.getUserGender() == 1) {
					sex.setText("性别: 男");
				} else {
					sex.setText("性别: 女");
				}
				dengji.setText("等级: " + userInfo.getLevel());
				userscore.setText("积分: " + userInfo.getIntegral());
				edit.setEnabled(true);
				break;
			// A failure leaves edit disabled, so the user can only go back.
			case -22:
				showToast(UserInfoActivity.this, "获取用户信息失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean analysisData(boolean isSuccess, int requestCode,
			Object baseData) {
		Message msg = new Message();
		// Negating the request code keeps success and failure apart in one field: 22 on success
		// and -22 on failure, matching the handler's cases.
		msg.what = isSuccess ? requestCode : -requestCode;
		msg.obj = baseData;
		mHandler.sendMessage(msg);
		return false;
	}
}
