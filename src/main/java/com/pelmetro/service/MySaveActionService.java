/*
 * Uploads the collected user action records by POST. When the server answers with status "1", it
 * clears the local action table and stores today's date under ActionTime. A successful reply calls
 * no listener; only transport failures reach it.
 */
package com.pelmetro.service;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.util.GlobalVariable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存用户行为数据
 */
public class MySaveActionService extends BaseService {
	private static final String TAG = "MySaveActionService";

	public MySaveActionService(List<BasicNameValuePair> params, ServiceListener serviceListener) {
		super(params, serviceListener);
		url.append("http://service.example").append("/api/user/log");
	}


	@Override
	public void request(int requestCode) {
		super.request(requestCode);
		// Unlike the GET services, the params list is sent as the request body.
		baseHttp.PostRequest(url.toString(), params, this);
	}

	@Override
	public void onReponse(String reponse) {
		super.onReponse(reponse);
		try {
			JSONObject json = new JSONObject(reponse);
			if (json != null && json.has("status")) {
				if (json.getString("status").equals("1")) {
					// The shared database helper is created on the app context when absent, so
					// this callback still works if nothing created it before.
					if (GlobalVariable.sqliteManager == null)
						GlobalVariable.sqliteManager = new SqliteManager(GlobalVariable.appContext);
					// 如果数据库没有开打，就打开数据库
					if (!GlobalVariable.sqliteManager.isOpen())
						GlobalVariable.sqliteManager.open();
					// 上传成功后清空用户行为本地化数据
					GlobalVariable.sqliteManager.deleteActionIfo();
					// Only the day is kept, not the time, in the device's default time zone.
					SimpleDateFormat df   =   new SimpleDateFormat( "yyyy-MM-dd");
					String timeNow = df.format(new Date());
					SharedPreferencesManager.saveStringInfo("ActionTime", timeNow);
				}

			}
		} catch (JSONException e) {
			// A parse error is only printed; the listener is not told and the local records are
			// kept.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailReponse(String des) {
		super.onFailReponse(des);
		if (serviceListener != null) {
			serviceListener.analysisData(false, requestCode, des);
		}
	}

}
