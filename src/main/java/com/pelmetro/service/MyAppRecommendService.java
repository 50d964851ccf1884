/*
 * Requests a list of recommended apps, signed by a time and sign pair in the query string, and
 * turns the reply into a RecommendAppInfoList for a ServiceListener. request sends a GET with this
 * object as the callback. onReponse or onFailReponse then reports to the listener with the
 * inherited requestCode. Only status "1" fills the list; any other status yields an empty list
 * that is still reported as success.
 */
package com.pelmetro.service;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.RecommendApp;
import com.pelmetro.dell.bean.RecommendAppInfoList;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAppRecommendService extends BaseService {
	private static final String TAG = "MyAppRecommendService";

	public MyAppRecommendService(String sign, String time,
			List<BasicNameValuePair> params, ServiceListener serviceListener) {
		super(params, serviceListener);
		url.append("http://service.example").append("/api/app?").append("time=")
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
		RecommendAppInfoList recommendAppInfoList = new RecommendAppInfoList();
		try {
			JSONObject json = new JSONObject(reponse);
			if (null != json) {
				if (json.has("status")) {
					if (json.getString("status").equals("1")) {
						// result is read as text and parsed again, which works whether the server
						// sends an array or a string that holds one.
						JSONArray data = new JSONArray(json.getString("result"));
						JSONObject json_info = null;
						RecommendApp recommendapp = null;
						int count = data.length();
						for (int i = 0; i < count; i++) {
							json_info = data.getJSONObject(i);
							recommendapp = new RecommendApp();

							if (null != json_info) {
								// id arrives as an integer and is stored as its decimal string,
								// e.g. 42 becomes "42".
								recommendapp.setId(String.valueOf(json_info.getInt("id")));
								recommendapp.setAndroid_url(json_info
										.getString("android_url"));
								recommendapp.setCreate_time(json_info
										.getString("create_time"));
								recommendapp.setDescription(json_info
										.getString("description"));
								recommendapp
										.setStar(json_info.getInt("star"));
								recommendapp
										.setImage(json_info.getString("image"));
								recommendapp
										.setName(json_info.getString("name"));
								// Items are added in the order the server sends them.
								recommendAppInfoList
										.addRecommendApp(recommendapp);
							}
						}
					}
				}
			}

			// Called with true whenever the body is valid JSON, whatever its status; a missing
			// field in any item throws and is reported as a failure instead.
			if (null != serviceListener) {
				serviceListener.analysisData(true, requestCode,
						recommendAppInfoList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (null != serviceListener) {
				serviceListener.analysisData(false, requestCode, e.toString());
			}
		}
	}

	/**
	 * Transport failures reach the listener as false, carrying the description passed in.
	 */
	@Override
	public void onFailReponse(String des) {
		super.onFailReponse(des);
		if (null != serviceListener) {
			serviceListener.analysisData(false, requestCode, des);
		}
	}
}
