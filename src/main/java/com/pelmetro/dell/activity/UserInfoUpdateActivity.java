/*
 * Shows the five profile values that arrive as intent extras and sends them to the server as one
 * update. onCreate binds the views, and init then copies the extras into the *_str fields and the
 * labels. Tapping a row opens UserInfoEditActivity with all five values and closes this screen.
 * The edit button posts the values through BaseService. The result comes back through
 * analysisData, which hands a Message to mHandler; the handler closes the progress dialog and
 * either opens UserInfoActivity or turns the edit button back on.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.util.Constant;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserInfoUpdateActivity extends BaseActivity implements
		ServiceListener {
	private TextView title;
	private Button back;
	private Button edit;
	private LinearLayout user_tel;
	private LinearLayout user_name;
	private LinearLayout user_email;
	private LinearLayout user_true_name;
	private LinearLayout user_sex;

	/**
	 * These five strings are the values shown and sent. They are set only in init, from extras of
	 * the same names, and are forwarded unchanged to the edit screen and the update request.
	 */
	private String user_tel_str;
	private String user_name_str;
	private String user_email_str;
	private String user_true_name_str;
	private String user_sex_str;

	private TextView user_tel_text;
	private TextView user_name_text;
	private TextView user_email_text;
	private TextView user_true_name_text;
	private TextView user_sex_text;

	/**
	 * This holds the launching intent after init. It is then replaced by each new intent the
	 * screen starts, including the one built in the success branch of mHandler.
	 */
	private Intent mIntent;
	
	private LinearLayout layout;
	/**
	 * The builder, dialog and layout are rebuilt by every createDialog call. dialog is the one
	 * mHandler later dismisses.
	 */
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_update_activity);
		// Views must be bound before init writes text into them, or the setText calls would hit
		// null fields.
		findViewById();
		title.setText("编辑资料");
		// Registers this activity in the shared GlobalVariable.activityList.
		GlobalVariable.activityList.add(this);
		init();
	}

	/*
	 * 初始化用户数据
	 */
	private void init() {
		mIntent = getIntent();

		// Any missing extra comes back as null. The labels then read "null", and user_sex_str
		// fails the parse below.
		user_tel_str = mIntent.getStringExtra("user_tel_str");
		user_name_str = mIntent.getStringExtra("user_name_str");
		user_email_str = mIntent.getStringExtra("user_email_str");
		user_true_name_str = mIntent.getStringExtra("user_true_name_str");
		user_sex_str = mIntent.getStringExtra("user_sex_str");

		user_tel_text.setText("联系电话: " + user_tel_str);
		user_name_text.setText("昵称: " + user_name_str);
		user_email_text.setText("邮箱: " + user_email_str);
		user_true_name_text.setText("全名: " + user_true_name_str);
		// The sex code is compared as a number. "1" shows 男, and any other number, such as "0" or
		// "2", shows 女. A null or non-numeric extra makes parseInt throw NumberFormatException
		// during onCreate.
		if (Integer.parseInt(user_sex_str) == 1) {
			user_sex_text.setText("性别: 男");
		} else {
			user_sex_text.setText("性别: 女");
		}
		
	}

	private void findViewById() {
		user_tel = (LinearLayout) findViewById(R.id.user_tel);
		user_name = (LinearLayout) findViewById(R.id.user_name);
		user_email = (LinearLayout) findViewById(R.id.user_email);
		user_true_name = (LinearLayout) findViewById(R.id.user_true_name);
		user_sex = (LinearLayout) findViewById(R.id.user_sex);
		back = (Button) findViewById(R.id.back);
		edit = (Button) findViewById(R.id.edit);
		title = (TextView) findViewById(R.id.title);

		user_tel_text = (TextView) findViewById(R.id.user_tel_text);
		user_name_text = (TextView) findViewById(R.id.user_name_text);
		user_email_text = (TextView) findViewById(R.id.user_email_text);
		user_true_name_text = (TextView) findViewById(R.id.user_true_name_text);
		user_sex_text = (TextView) findViewById(R.id.user_sex_text);

		// addViewListener is expected to route clicks into onMyClick, which dispatches on these
		// views' ids.
		addViewListener(user_tel);
		addViewListener(user_name);
		addViewListener(user_email);
		addViewListener(user_true_name);
		addViewListener(user_sex);
		addViewListener(back);
		addViewListener(edit);
	}
	/**
	 * Inflates the given layout with no parent and shows it as the whole dialog body with zero
	 * padding. Callers find child views through the layout field afterwards, so this must run
	 * before any layout.findViewById.
	 */
	private void createDialog(int layouts) {
		builder = new AlertDialog.Builder(this);
		layout = (LinearLayout) LayoutInflater.from(this).inflate(layouts,
				null);
		dialog = builder.create();
		dialog.setView(layout, 0, 0, 0, 0);
		dialog.show();
	}
	@Override
	public void onMyClick(View view) {
		super.onMyClick(view);
		switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.edit:
			// The dialog has to exist before the text lookup on layout and before mHandler can
			// dismiss it.
			createDialog(R.layout.load_more);
			TextView load_more = (TextView) layout.findViewById(R.id.load_more);
			load_more.setText("修改信息中,请稍等...");
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			mIntent.putExtra("user_tel_str", user_tel_str);
			mIntent.putExtra("user_name_str", user_name_str);
			mIntent.putExtra("user_email_str", user_email_str);
			mIntent.putExtra("user_true_name_str", user_true_name_str);
			mIntent.putExtra("user_sex_str", user_sex_str);
			BasicNameValuePair uid = new BasicNameValuePair("uid",SharedPreferencesManager.getStringInfo("uid"));
			// sign is the MD5 of the stored uid followed by a fixed suffix. The same uid and sign
			// are also passed to the service as separate arguments.
			BasicNameValuePair sign = new BasicNameValuePair("sign",Util.getMD5Str(SharedPreferencesManager.getStringInfo("uid")+"SIGN_SALT_PLACEHOLDER"));
			BasicNameValuePair user_tel_basic = new BasicNameValuePair("user_mobile",user_tel_str);
			BasicNameValuePair user_name_basic = new BasicNameValuePair("user_nickname",user_name_str);
			BasicNameValuePair user_email_basic = new BasicNameValuePair("user_email",user_email_str);
			BasicNameValuePair user_true_name_basic = new BasicNameValuePair("user_truename",user_true_name_str);
			BasicNameValuePair user_sex_basic = new BasicNameValuePair("user_gender",user_sex_str);
			params.add(uid);
			params.add(sign);
			params.add(user_tel_basic);
			params.add(user_name_basic);
			params.add(user_email_basic);
			params.add(user_true_name_basic);
			params.add(user_sex_basic);
			// The request code ties the callback to this request. analysisData only forwards a
			// success that carries Constant.request_update_user_info.
			BaseService.instance().asyncMyUpdateUserInfoService(SharedPreferencesManager.getStringInfo("uid"), Util.getMD5Str(SharedPreferencesManager.getStringInfo("uid")+"SIGN_SALT_PLACEHOLDER"), params, this, Constant.request_update_user_info);
			// Disabled so a second tap cannot start a second update. Both result branches in
			// mHandler turn it back on.
			edit.setEnabled(false);
			break;
		case R.id.user_tel:
			// The type extra tells the edit screen which field to edit: "1" phone, "2" nickname,
			// "3" email, "4" full name, "5" sex. All five current values go along with it.
			mIntent = new Intent(this, UserInfoEditActivity.class);
			mIntent.putExtra("type", "1");
			mIntent.putExtra("user_tel_str", user_tel_str);
			mIntent.putExtra("user_name_str", user_name_str);
			mIntent.putExtra("user_email_str", user_email_str);
			mIntent.putExtra("user_true_name_str", user_true_name_str);
			mIntent.putExtra("user_sex_str", user_sex_str);
			startActivity(mIntent);
			// This screen is closed, so it is not left on the back stack beneath the edit screen.
			this.finish();
			break;
		case R.id.user_name:
			mIntent = new Intent(this, UserInfoEditActivity.class);
			mIntent.putExtra("type", "2");
			mIntent.putExtra("user_tel_str", user_tel_str);
			mIntent.putExtra("user_name_str", user_name_str);
			mIntent.putExtra("user_email_str", user_email_str);
			mIntent.putExtra("user_true_name_str", user_true_name_str);
			mIntent.putExtra("user_sex_str", user_sex_str);
			startActivity(mIntent);
			this.finish();
			break;
		case R.id.user_email:
			mIntent = new Intent(this, UserInfoEditActivity.class);
			mIntent.putExtra("type", "3");
			mIntent.putExtra("user_tel_str", user_tel_str);
			mIntent.putExtra("user_name_str", user_name_str);
			mIntent.putExtra("user_email_str", user_email_str);
			mIntent.putExtra("user_true_name_str", user_true_name_str);
			mIntent.putExtra("user_sex_str", user_sex_str);
			startActivity(mIntent);
			this.finish();
			break;
		case R.id.user_true_name:
			mIntent = new Intent(this, UserInfoEditActivity.class);
			mIntent.putExtra("type", "4");
			mIntent.putExtra("user_tel_str", user_tel_str);
			mIntent.putExtra("user_name_str", user_name_str);
			mIntent.putExtra("user_email_str", user_email_str);
			mIntent.putExtra("user_true_name_str", user_true_name_str);
			mIntent.putExtra("user_sex_str", user_sex_str);
			startActivity(mIntent);
			this.finish();
			break;
		case R.id.user_sex:
			mIntent = new Intent(this, UserInfoEditActivity.class);
			mIntent.putExtra("type", "5");
			mIntent.putExtra("user_tel_str", user_tel_str);
			mIntent.putExtra("user_name_str", user_name_str);
			mIntent.putExtra("user_email_str", user_email_str);
			mIntent.putExtra("user_true_name_str", user_true_name_str);
			mIntent.putExtra("user_sex_str", user_sex_str);
			startActivity(mIntent);
			this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created as a field initializer on the thread that builds the activity. UI work from service
	 * callbacks therefore runs on that thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// On success it dismisses the progress dialog, reports success and opens
			// UserInfoActivity. finish() does not stop the remaining lines, so the button is still
			// re-enabled.
			case Constant.request_update_user_info:
				dialog.dismiss();
				showToast(UserInfoUpdateActivity.this, "修改信息成功");
				mIntent = new Intent(UserInfoUpdateActivity.this,UserInfoActivity.class);
				startActivity(mIntent);
				UserInfoUpdateActivity.this.finish();
				edit.setEnabled(true);
				break;
			// A failure arrives as the negated request code, for example code 7 becomes -7. This
			// keeps it in a case separate from success.
			case -Constant.request_update_user_info:
				dialog.dismiss();
				showToast(UserInfoUpdateActivity.this, "修改信息失败");
				edit.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public boolean analysisData(boolean isSuccess, int requestCode,
			Object baseData) {
		// A failure is forwarded whatever its request code, but mHandler reacts only to
		// -request_update_user_info. A success with any other code is dropped.
		if (isSuccess) {
			if (Constant.request_update_user_info == requestCode) {
				Message msg = new Message();
				msg.what = requestCode;
				msg.obj = baseData;
				mHandler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = -requestCode;
			msg.obj = baseData;
			mHandler.sendMessage(msg);
		}
		// The same false is returned on every path.
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen explicitly. The event is still passed to the superclass
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
