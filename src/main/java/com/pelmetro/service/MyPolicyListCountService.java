/*
 * Fetches the total number of policy entries and hands it to the ServiceListener as a string. The
 * constructor puts time and sign into the GET URL, request sends it, and onReponse or
 * onFailReponse reports. A reply without a status field produces no callback.
 */
package com.pelmetro.service;

import android.util.Log;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取最新policy总数接口
 */
public class MyPolicyListCountService extends BaseService {
	private static final String TAG = "MyPolicyListCountService";

	public MyPolicyListCountService(String time, String sign, List<BasicNameValuePair> params, ServiceListener serviceListener) {
		super(params, serviceListener);
		url.append("http://service.example").append("/api/policy/count?time=")
			.append(time).append("&sign=").append(sign);
	}

	@Override
	public void request(int requestCode) {
		super.request(requestCode);
		baseHttp.GetRequest_2(url.toString(), this);
	}

	@Override
	public void onReponse(String reponse) {
		super.onReponse(reponse);
		Log.i(TAG, "请求成功");
		try {
			JSONObject json = new JSONObject(reponse);
			if (json != null && json.has("status")) {
				// Any status other than "1", or a parse error, reaches the listener as a failure.
				// The count goes to the listener as an unparsed string.
				if (json.getString("status").equals("1")) {
					if (serviceListener != null) {
						// The count is read only when a listener exists; a missing count throws,
						// and the listener then gets the exception text.
						serviceListener.analysisData(true, requestCode, json.getString("count"));
					} 
				} else if (serviceListener != null) {
					// optString gives an empty string when the server sends no message.
					serviceListener.analysisData(false, requestCode, json.optString("message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (serviceListener != null) {
				serviceListener.analysisData(false, requestCode, e.toString());
			}
		}
	}

	@Override
	public void onFailReponse(String des) {
		super.onFailReponse(des);
		// The failure is logged before the listener is told.
		Log.i(TAG, "请求失败");
		if (serviceListener != null) {
			serviceListener.analysisData(false, requestCode, des);
		}
	}

}
