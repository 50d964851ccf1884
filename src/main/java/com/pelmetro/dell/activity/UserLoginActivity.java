/*
 * Logs a user in and keeps a history of logins that can be picked from a drop-down. Tapping login
 * checks both fields, calls BaseService, disables the buttons and shows a progress dialog.
 * analysisData posts the result to mHandler, which either opens HomeActivity and records the
 * username in preferences and the SQLite history, or shows the error and re-enables the buttons.
 * Opening the history builds a PopupWindow as wide as the username field, backed by MyAdapter over
 * the stored list. The history code creates or opens the shared GlobalVariable.sqliteManager
 * lazily each time before use.
 */
package com.pelmetro.dell.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmetro.dell.DellApplication;
import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.util.Constant;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserLoginActivity extends BaseActivity implements ServiceListener {

	private static final String TAG = "UserLoginActivity";

	private Button login;
	private Button register;
	private EditText username;
	private EditText passwrod;

	private LinearLayout remeber_layout;
	private Button remeber_login;
	private TextView forgetPwd;
	private Intent mIntent;
	private Button login_history;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private LinearLayout layout;
	 private PopupWindow popupWindow;
	 private ListView userList;
	 private MyAdapter adapter;
	 /**
	  * Pixel width of the username field, captured in initwight just before the popup is created
	  * with it.
	  */
	 private int width;
	

	
	// 是否记住密码
	private boolean state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		findViewById();
		init();
		GlobalVariable.activityList.add(this);
	}

	private void findViewById() {

		username = (EditText) findViewById(R.id.username);
		passwrod = (EditText) findViewById(R.id.password);
		
		login_history = (Button) findViewById(R.id.login_history);
		login = (Button) findViewById(R.id.login);
		register = (Button) findViewById(R.id.register);
		login.setEnabled(true);
		// Only the history button, remember row and forgot link are wired here. The login and
		// register buttons are wired in init.
		addViewListener(login_history);

		remeber_layout = (LinearLayout) findViewById(R.id.remeber_layout);
		addViewListener(remeber_layout);
		remeber_login = (Button) findViewById(R.id.remeber_login);
		forgetPwd = (TextView) findViewById(R.id.forget_pwd);
		addViewListener(forgetPwd);
	}

	private void init() {
		addViewListener(login);
		addViewListener(register);
		remeber_login.setVisibility(View.GONE);
	}

	/**
	 * 创建Dialog
	 * 
	 * @param layouts
	 */
	private void createDialog(int layouts) {
		builder = new AlertDialog.Builder(this);
		layout = (LinearLayout) LayoutInflater.from(this).inflate(layouts,null);
		dialog = builder.create();
		dialog.setView(layout, 0, 0, 0, 0);
		dialog.show();
	}
	/**
	 * Builds a new popup on every call from the current history rows. width must already be set,
	 * or the popup is built with the previous value, 0 on first use.
	 */
	public void initPopup() {
		//加载popupWindow的布局文件
	 	View login = getLayoutInflater().inflate(R.layout.listview, null);
	 	userList = (ListView) login.findViewById(R.id.listView1);
	 	if(GlobalVariable.sqliteManager == null){
			GlobalVariable.sqliteManager = new SqliteManager(UserLoginActivity.this);
		}
		if(!GlobalVariable.sqliteManager.isOpen()){
			GlobalVariable.sqliteManager.open();
		}
	    ArrayList<Map<String,String>> list = GlobalVariable.sqliteManager.getLoginUserInfoList();
		adapter = new MyAdapter(getApplicationContext(),list);
	    userList.setAdapter(adapter);
	 // 实例化popupWindow
	 	popupWindow = new PopupWindow(login, width, ViewGroup.LayoutParams.WRAP_CONTENT,true);
	 // 点击外部区域时popupWindow消失
	 	popupWindow.setOutsideTouchable(true);
	 	// A background drawable is set, and together with setOutsideTouchable this lets a touch
	 	// outside the popup dismiss it.
	 	popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    // The item listener is empty. Selection and deletion are handled by the per-row listeners
	    // that MyAdapter sets.
	    userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	 	    @Override
	   	    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	   	    }
	    });
	}
	public void showPopup() {
		//将popupWindow显示在用户名输入框的下方
		popupWindow.showAsDropDown(username,0,-3);
	}
	public void initwight(){
		//控制popupWindow显示的宽度
	    width = username.getWidth();
	    initPopup();
	    showPopup();
	}
	@Override
	public void onMyClick(View view) {
		super.onMyClick(view);
		switch (view.getId()) {
		case R.id.login_history:
			initwight();
			break;
		case R.id.remeber_layout:
			if (remeber_login.getVisibility() == View.GONE) {
				remeber_login.setVisibility(View.VISIBLE);
				state = true;
			} else {
				remeber_login.setVisibility(View.GONE);
				state = false;
			}
			break;
		case R.id.forget_pwd:
			mIntent = new Intent(this, UserForgetPwdActivity.class);
			mIntent.putExtra("title", "忘记密码");
			mIntent.putExtra("url", "http://dellapp.example/api/reg/getpass");
			startActivity(mIntent);
			break;
		case R.id.login:
			// In debug builds the fields are overwritten with fixed credentials before they are
			// read.
			if(DellApplication.isDebug){
				username.setText("test.user@mail.example");
				passwrod.setText("PASSWORD_PLACEHOLDER");
			}
			String username_str = username.getText().toString();
			String passwrod_str = passwrod.getText().toString();
			// Both fields must be non-empty. The same toast appears if either one is empty.
			if (username_str != null && !"".equals(username_str)
					&& passwrod_str != null && !"".equals(passwrod_str)) {
				passwrod_str = Util.StringFormat(passwrod_str);
				// Both username and password pass through Util.StringFormat. The sign is the MD5
				// of the raw username text plus a fixed suffix.
				BaseService.instance().asyncMyUserLoginService(Util.StringFormat(username.getText().toString()), passwrod_str, "CLIENT_ID_PLACEHOLDER", Util.getMD5Str(username.getText().toString()+"SIGN_SALT_PLACEHOLDER"), null, this, Constant.request_user_login);
				login.setEnabled(false);
				register.setEnabled(false);
				// The result is handled through a queued handler message. That message runs after
				// this click handler returns, so the dialog exists when mHandler dismisses it.
				createDialog(R.layout.load_more);
				TextView load_more = (TextView) layout.findViewById(R.id.load_more);
				load_more.setText("登陆中,请稍等...");
			} else {
				showToast(this, "密码不能为空");
			}
			break;
		case R.id.register:
			// 注册
			mIntent = new Intent(this, UserForgetPwdActivity.class);
			mIntent.putExtra("title", "用户注册");
			mIntent.putExtra("url", "http://dellapp.example/api/reg/");
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}



	@Override
	public boolean analysisData(boolean isSuccess, int requestCode,final Object baseData) {
		if (isSuccess) {
			if (Constant.request_user_login == requestCode) {
				Message msg = new Message();
				msg.what = requestCode;
				msg.obj = baseData;
				mHandler.sendMessage(msg);
			}
		}else{
			// Any failed request is forwarded as its negated code. Only -request_user_login has a
			// case in mHandler.
			Log.i("", "登陆失败回调了");
			Message msg = new Message();
			msg.what = -requestCode;
			msg.obj = baseData;
			mHandler.sendMessage(msg);
		}
		return false;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constant.request_user_login:
				dialog.dismiss();
				Intent mIntent = new Intent();
				mIntent.setClass(UserLoginActivity.this, HomeActivity.class);
				startActivity(mIntent);
				// finish() only schedules closing, so the field values below are still readable
				// after it.
				UserLoginActivity.this.finish();
				
				// 保存最新的登陆用户信息
				SharedPreferencesManager.saveStringInfo("username", username.getText().toString());
				// 只有选择记住密码时才保存密码，供下次启动自动登录
				SharedPreferencesManager.saveStringInfo("passwrod", state ? passwrod.getText().toString() : null);
				if (state) {
					if(GlobalVariable.sqliteManager == null){
						GlobalVariable.sqliteManager = new SqliteManager(UserLoginActivity.this);
					}
					if(!GlobalVariable.sqliteManager.isOpen()){
						GlobalVariable.sqliteManager.open();
					}
					// The user's existing history row is removed first, so the insert below writes
					// the fresh values rather than keeping an old password.
					GlobalVariable.sqliteManager.removeLoginUserInfoList(username.getText().toString());
					
					if(!GlobalVariable.sqliteManager.checkUserExit(username.getText().toString())){
						GlobalVariable.sqliteManager.inserLoginInfo(username.getText().toString(), passwrod.getText().toString());
					}
				} else {
					if(GlobalVariable.sqliteManager == null){
						GlobalVariable.sqliteManager = new SqliteManager(UserLoginActivity.this);
					}
					if(!GlobalVariable.sqliteManager.isOpen()){
						GlobalVariable.sqliteManager.open();
					}
					GlobalVariable.sqliteManager.removeLoginUserInfoList(username.getText().toString());
					if(!GlobalVariable.sqliteManager.checkUserExit(username.getText().toString())){
						// When the password is not remembered, the history keeps the username with
						// an empty password.
						GlobalVariable.sqliteManager.inserLoginInfo(username.getText().toString(), "");
					}
				}
				break;
				
			case -Constant.request_user_login:
				// msg.obj carries the service's failure data. When it is present it is appended to
				// the toast; null is shown as a network hint.
				if(msg.obj !=null){
					showToast(UserLoginActivity.this, "登陆失败:"+msg.obj);
				}else{
					showToast(UserLoginActivity.this, "登陆失败:请检查您的网络");
				}
				
				dialog.dismiss();
				login.setEnabled(true);
				register.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Lists the stored login history. Each entry is a map with "username" and "passwrod" keys, and
	 * the rows edit the list passed in directly.
	 */
	class MyAdapter extends BaseAdapter{
		List<Map<String,String>> histroyUser;
		LayoutInflater inflater;
		Context context;
		/**
		 * A single holder field is shared and overwritten by each getView call. The listeners
		 * capture only position, not this field.
		 */
		ViewHolder holder = null;
		public MyAdapter(Context context,List<Map<String,String>> histroy){
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			histroyUser= histroy;
			this.context = context;
		}
		class ViewHolder{
			private TextView textView;
			private Button delete;
		}
		@Override
		public int getCount() {
			return histroyUser.size();
		}

		@Override
		public Object getItem(int position) {
			return histroyUser.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.user_login_info_layout, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.username);
				holder.delete = (Button) convertView.findViewById(R.id.delete_username);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Listeners are reset on every bind, so a recycled row acts on its current position.
			// Tapping the name fills both login fields and closes the popup.
			holder.textView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					username.setText(histroyUser.get(position).get("username"));
					passwrod.setText(histroyUser.get(position).get("passwrod"));
					popupWindow.dismiss();
				}});
			holder.delete.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(GlobalVariable.sqliteManager == null){
						GlobalVariable.sqliteManager = new SqliteManager(UserLoginActivity.this);
					}
					if(!GlobalVariable.sqliteManager.isOpen()){
						GlobalVariable.sqliteManager.open();
					}
					// The entry leaves the list only when the database call reports more than zero
					// rows. This keeps the popup and the stored history in step.
					if(GlobalVariable.sqliteManager.removeLoginUserInfoList(histroyUser.get(position).get("username")) > 0){
						histroyUser.remove(position);
						MyAdapter.this.notifyDataSetChanged();
					}
				}});
			holder.textView.setText(histroyUser.get(position).get("username"));
			return convertView;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
