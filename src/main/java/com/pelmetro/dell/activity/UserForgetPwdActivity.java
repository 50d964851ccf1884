/*
 * Shows a web page inside the app. The title extra goes into the header, the url extra is loaded
 * into a WebView with JavaScript on, and back closes the screen.
 */
package com.pelmetro.dell.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.util.GlobalVariable;

/**
 * 内嵌网页: 积分商城、注册、忘记密码、扫一扫结果等。
 * 读取 extras "title" (标题) 和 "url" (要打开的网页)。
 */
public class UserForgetPwdActivity extends BaseActivity {

	private WebView wv;
	private TextView title;
	private Button back;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		GlobalVariable.activityList.add(this);

		title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		wv = (WebView) findViewById(R.id.wv);
		addViewListener(back);

		title.setText(getIntent().getStringExtra("title"));
		// The SuppressLint on onCreate silences the lint warning this call raises.
		wv.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本界面打开
		wv.setWebViewClient(new WebViewClient());
		// Loaded last, after the settings and client are in place, so the first page already uses
		// them.
		wv.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onMyClick(View v) {
		super.onMyClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
