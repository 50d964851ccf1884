/*
 * Edits one user profile field, chosen by the "type" extra: 1 phone, 2 nickname, 3 email, 4 full
 * name, 5 sex. All five current values arrive as intent extras and are held in fields. Save, the
 * back button and the hardware back key all call SelectedSex, which checks the phone or email,
 * then starts UserInfoUpdateActivity with all five values, only the edited one changed, and
 * finishes. On a failed check it shows a toast and stays open.
 */
package com.pelmetro.dell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;

public class UserInfoEditActivity extends BaseActivity {

	private Intent mIntent;
	
	private LinearLayout info_layout;
	private Button back;
	private Button save;
	private TextView title;
	private EditText edit_msg;
	/**
	 * Parsed from the string extra "type"; a missing or non-numeric value makes Integer.parseInt
	 * throw in init.
	 */
	private int type;
	private String user_tel_str;
	private String user_name_str;
	private String user_email_str;
	private String user_true_name_str;
	private String user_sex_str;
	
	private LinearLayout sex_boy_layout;
	private LinearLayout sex_girl_layout;
	private TextView sex_boy_text;
	private TextView sex_girl_text;
	/**
	 * Starts as the incoming sex value; tapping a sex row sets "1" or "2", and only type 5
	 * forwards it.
	 */
	private String selected_sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_edit_activity);
		findViewById();
		init();
	}
	
	private void init(){
		GlobalVariable.activityList.add(this);
		mIntent = getIntent();
		user_tel_str = mIntent.getStringExtra("user_tel_str");
		user_name_str = mIntent.getStringExtra("user_name_str");
		user_email_str = mIntent.getStringExtra("user_email_str");
		user_true_name_str = mIntent.getStringExtra("user_true_name_str");
		user_sex_str = mIntent.getStringExtra("user_sex_str");
		selected_sex = user_sex_str;
		mIntent = getIntent();
		type = Integer.parseInt(mIntent.getStringExtra("type"));
		// Types 1–4 share the text box and hide the sex rows; type 5 does the reverse, and any
		// other value leaves the layout's default visibility.
		switch (type) {
		case 1:
			title.setText("编辑电话");
			edit_msg.setText(user_tel_str);
			info_layout.setVisibility(View.VISIBLE);
			sex_boy_layout.setVisibility(View.GONE);
			sex_girl_layout.setVisibility(View.GONE);
			break;

		case 2:
			title.setText("编辑昵称");
			edit_msg.setText(user_name_str);
			info_layout.setVisibility(View.VISIBLE);
			sex_boy_layout.setVisibility(View.GONE);
			sex_girl_layout.setVisibility(View.GONE);
			break;
			
		case 3:
			title.setText("编辑邮箱");
			edit_msg.setText(user_email_str);
			info_layout.setVisibility(View.VISIBLE);
			sex_boy_layout.setVisibility(View.GONE);
			sex_girl_layout.setVisibility(View.GONE);
			break;
			
		case 4:
			title.setText("编辑全名");
			edit_msg.setText(user_true_name_str);
			info_layout.setVisibility(View.VISIBLE);
			sex_boy_layout.setVisibility(View.GONE);
			sex_girl_layout.setVisibility(View.GONE);
			break;
			
		case 5:
			title.setText("编辑性别");
			info_layout.setVisibility(View.GONE);
			sex_boy_layout.setVisibility(View.VISIBLE);
			sex_girl_layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	private void findViewById() {
		back = (Button) findViewById(R.id.back);
		save = (Button) findViewById(R.id.save);
		title = (TextView) findViewById(R.id.title);
		edit_msg = (EditText) findViewById(R.id.edit_msg);
		info_layout = (LinearLayout) findViewById(R.id.info_layout);
		
		sex_boy_layout = (LinearLayout)findViewById(R.id.sex_boy_layout);
		sex_girl_layout = (LinearLayout)findViewById(R.id.sex_girl_layout);
		sex_boy_text = (TextView)findViewById(R.id.sex_boy);
		sex_girl_text = (TextView)findViewById(R.id.sex_girl);
		
		addViewListener(sex_boy_layout);
		addViewListener(sex_girl_layout);
		addViewListener(back);
		addViewListener(save);
	}
	
	public void onMyClick(View v) {
		super.onMyClick(v);
		
		switch (v.getId()) {
		case R.id.back:
			// A fresh intent on every attempt keeps extras from an earlier failed attempt from
			// carrying over.
			mIntent = new Intent(UserInfoEditActivity.this, UserInfoUpdateActivity.class);
			SelectedSex();
			break;
			
		case R.id.save:
			mIntent = new Intent(UserInfoEditActivity.this, UserInfoUpdateActivity.class);
			SelectedSex();
			break;
			
		case R.id.sex_boy_layout:
			// Blue marks the chosen option and the other is reset to the normal text color.
			sex_boy_text.setTextColor(getResources().getColor(R.color.blue));
			sex_girl_text.setTextColor(getResources().getColor(R.color.read_title));
			selected_sex = "1";
			break;
			
		case R.id.sex_girl_layout:
			selected_sex = "2";
			sex_boy_text.setTextColor(getResources().getColor(R.color.read_title));
			sex_girl_text.setTextColor(getResources().getColor(R.color.blue));
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Handles every type, not only sex: it builds the extras for the current type and only starts
	 * the next screen and finishes when validation passes.
	 */
	private void SelectedSex(){
		
		switch (type) {
		case 1:
			// Util.StringFormat is applied both here and when the value is stored, so the value
			// that passes the check is the one that is forwarded.
			if (!Util.isMobileNO(Util.StringFormat(edit_msg.getText().toString()))) {
				showToast(UserInfoEditActivity.this, "请输入正确的手机号码");
			}else {
				mIntent.putExtra("user_tel_str", Util.StringFormat(edit_msg.getText().toString()));
				mIntent.putExtra("user_email_str", user_email_str);
				mIntent.putExtra("user_name_str", user_name_str);
				mIntent.putExtra("user_true_name_str", user_true_name_str);
				mIntent.putExtra("user_sex_str",user_sex_str);
				startActivity(mIntent);
				finish();
			}
			
			break;

		case 2:
			mIntent.putExtra("user_tel_str", user_tel_str);
			mIntent.putExtra("user_email_str", user_email_str);
			mIntent.putExtra("user_name_str", Util.StringFormat(edit_msg.getText().toString()));
			mIntent.putExtra("user_true_name_str", user_true_name_str);
			mIntent.putExtra("user_sex_str", user_sex_str);
			startActivity(mIntent);
			finish();
			break;
			
		case 3:
			if (!Util.isEmail(Util.StringFormat(edit_msg.getText().toString()))) {
				showToast(UserInfoEditActivity.this, "请输入正确的邮箱");
			}else {
				mIntent.putExtra("user_tel_str", user_tel_str);
				mIntent.putExtra("user_email_str", Util.StringFormat(edit_msg.getText().toString()));
				mIntent.putExtra("user_name_str", user_name_str);
				mIntent.putExtra("user_true_name_str", user_true_name_str);
				mIntent.putExtra("user_sex_str", user_sex_str);
				startActivity(mIntent);
				finish();
			}
			
			break;
			
		case 4:
			mIntent.putExtra("user_tel_str", user_tel_str);
			mIntent.putExtra("user_email_str", user_email_str);
			mIntent.putExtra("user_name_str", user_name_str);
			mIntent.putExtra("user_true_name_str", Util.StringFormat(edit_msg.getText().toString()));
			mIntent.putExtra("user_sex_str", user_sex_str);
			startActivity(mIntent);
			finish();
			break;
			
		case 5:
			mIntent.putExtra("user_tel_str", user_tel_str);
			mIntent.putExtra("user_email_str", user_email_str);
			mIntent.putExtra("user_name_str", user_name_str);
			mIntent.putExtra("user_true_name_str", user_true_name_str);
			// If neither sex row was tapped, this is still the value that arrived in the intent.
			mIntent.putExtra("user_sex_str", selected_sex);
			startActivity(mIntent);
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mIntent = new Intent(UserInfoEditActivity.this, UserInfoUpdateActivity.class);
			// Back runs the same validate-and-forward path as the save button, and like it stays on
			// invalid input.
			SelectedSex();
			// Returning true consumes the key, so the screen is not closed by default; it closes
			// only when SelectedSex finishes it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
