/*
 * Posts the params list as a form to the user edit endpoint and tells the ServiceListener whether
 * the server accepted it. On a parsed reply the listener gets an empty CourseListInfoList, with a
 * flag that is true only for status "1".
 */
package com.pelmetro.service;

import android.util.Log;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.CourseListInfoList;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUpdateUserInfoService extends BaseService {

	private static final String TAG = "MyCourseListService";

	public MyUpdateUserInfoService(String uid, String sign,List<BasicNameValuePair> params, ServiceListener serviceListener) {
		super(params, serviceListener);
		url.append("http://app-server.example").append("/api/user/edit");
	}

	@Override
	public void request(int requestCode) {
		super.request(requestCode);
		baseHttp.PostRequest(url.toString(), params, this);
	}

	@Override
	public void onReponse(String reponse) {
		super.onReponse(reponse);
		CourseListInfoList courseListInfoList = new CourseListInfoList();
		try {
			JSONObject json = new JSONObject(reponse);
			// getString throws when message is absent. That ends parsing in the catch block and
			// reports false with the exception text, even for a successful status.
			Log.i(TAG, "" + json.getString("message"));
			if (json != null && json.has("status")
					&& json.getString("status").equals("1")) {
				// This call throws JSONException if result is absent or not an object, so a status
				// "1" reply without one is reported as a failure.
				json.getJSONObject("result");
			}
			if (serviceListener != null)
				serviceListener.analysisData(json.has("status") && json.getString("status").equals("1"), requestCode, courseListInfoList);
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
