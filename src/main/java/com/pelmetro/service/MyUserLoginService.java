/*
 * Logs a user in by posting passport, password, token and sign as form fields. It then stores the
 * returned user type and id through SharedPreferencesManager and records a login action in the
 * shared SQLite database. The listener is told of success before the database step, and a
 * JSONException at any point reports false with its text. A reply without a status field produces
 * no callback at all.
 */
package com.pelmetro.service;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.util.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录流程
 * 
 */
public class MyUserLoginService extends BaseService {

	private static final String TAG = "MyUserLoginService";

	public MyUserLoginService(String passport, String password, String token,
			String sign, List<BasicNameValuePair> params,
			ServiceListener serviceListener) {
		super(params, serviceListener);
		url.append("http://app-server.example").append("/api/user2");
		// 账号和密码放在POST表单中发送, 不放进URL
		this.params = new ArrayList<BasicNameValuePair>();
		this.params.add(new BasicNameValuePair("passport", passport));
		this.params.add(new BasicNameValuePair("password", password));
		this.params.add(new BasicNameValuePair("token", token));
		this.params.add(new BasicNameValuePair("sign", sign));
	}

	@Override
	public void request(int requestCode) {
		super.request(requestCode);
		baseHttp.PostRequest(url.toString(), params, this);
	}

	@Override
	public void onReponse(String reponse) {
		super.onReponse(reponse);
		try {
			JSONObject json = new JSONObject(reponse);
			if (json != null && json.has("status")) {
				if (json.getString("status").equals("1")) {
					JSONObject json_info = json.getJSONObject("result");
					// The type and id are saved before the listener is notified, so its
					// analysisData can already read uid and user_type.
					SharedPreferencesManager.saveStringInfo("user_type",
							json_info.getString("type"));
					SharedPreferencesManager.saveStringInfo("uid",
							json_info.getString("id"));
					if (serviceListener != null)
						serviceListener.analysisData(true, requestCode,null);
					// The SqliteManager held in GlobalVariable is created and opened on demand, so
					// this works whether or not it was opened earlier.
					if(GlobalVariable.sqliteManager == null){
						GlobalVariable.sqliteManager = new SqliteManager(GlobalVariable.appContext);
					}
					if(!GlobalVariable.sqliteManager.isOpen()){
						GlobalVariable.sqliteManager.open();
					}
					GlobalVariable.sqliteManager.insertActionInfo("L_"+System.currentTimeMillis());
				} else {
					if (serviceListener != null)
						serviceListener.analysisData(false, requestCode, json.getString("message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (serviceListener != null)
				serviceListener.analysisData(false, requestCode, e.toString());
		}

	}

	@Override
	public void onFailReponse(String des) {
		super.onFailReponse(des);
		if (serviceListener != null)
			serviceListener.analysisData(false, requestCode, des);
	}
}
