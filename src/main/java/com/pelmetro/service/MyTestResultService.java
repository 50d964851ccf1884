/*
 * Submits a finished test's results to the server as one GET request and reports the outcome
 * through the ServiceListener. The constructor appends every value to the inherited url as query
 * parameters, and request sends that url. The server's JSON reply arrives in onReponse, and a
 * transport failure arrives in onFailReponse. Each path calls analysisData at most once, passing
 * true only when status is "1".
 */
package com.pelmetro.service;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交答案
 */
public class MyTestResultService extends BaseService {

	private static final String TAG = "MyTestResultService";

	public MyTestResultService(String data, int right, int wrong, String id,
			String uid, String time, String sign, String start_time,
			String end_time, int total_score, int integral,
			List<BasicNameValuePair> params, ServiceListener serviceListener) {
		super(params, serviceListener);
		// Values are appended exactly as given, so an int total_score of 85 becomes
		// "&total_score=85", and data is always the last parameter in the query.
		url.append("http://app-server.example").append("/api/test/result?id=")
				.append(id).append("&uid=").append(uid).append("&sign=")
				.append(sign).append("&time=").append(time).append("&start_time=").append(start_time)
				.append("&end_time=").append(end_time).append("&total_score=")
				.append(total_score).append("&integral=").append(integral)
				.append("&right=").append(right).append("&wrong=")
				.append(wrong).append("&data=").append(data);// 最后拼字符串的时候拼data
	}

	@Override
	public void request(int requestCode) {
		super.request(requestCode);
		baseHttp.GetRequest_2(url.toString(), this);
	}

	@Override
	public void onReponse(String reponse) {
		super.onReponse(reponse);
		String result;
		try {
			JSONObject json = new JSONObject(reponse);
			if (json != null && json.has("status")
					&& json.getString("status").equals("1")) {
				result = "提交成功";
				if (serviceListener != null)
					serviceListener
							.analysisData(true, requestCode, result);
			} else if (serviceListener != null) {
				// optString returns a default instead of throwing when the reply has no message,
				// so a failed status never falls into the catch block here.
				serviceListener.analysisData(false, requestCode, json.optString("message"));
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
