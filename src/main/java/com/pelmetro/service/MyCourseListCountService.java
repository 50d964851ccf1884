/*
 * Asks the server for the course count of one category, given its id and a sign, and reports the
 * count string to a ServiceListener. request sends a GET, and onReponse checks status before
 * reading "count". Parse errors and transport failures both reach the listener as false.
 */
package com.pelmetro.service;

import android.util.Log;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseListCountService extends BaseService {
	private static final String TAG = "MyCourseListCountService";

	public MyCourseListCountService(String id, String sign,
			List<BasicNameValuePair> params, ServiceListener serviceListener) {
		super(params, serviceListener);
		url.append("http://service.example").append("/api/course/count?cate_id=")
				.append(id).append("&sign=").append(sign);

	}

	@Override
	public void request(int requestCode) {
		super.request(requestCode);
		baseHttp.GetRequest_2(url.toString(), this);
	}

	@Override
	public void onReponse(String reponse) {
		super.onReponse(reponse);
		try {
			JSONObject json = new JSONObject(reponse);
			if (null != json) {
				// If the status field is absent, the listener is not called at all.
				if (json.has("status")) {
					// Status "1" passes the count on; any other status, or a missing "count",
					// reaches the listener as a failure.
					if (json.getString("status").equals("1")) {
						if (null != serviceListener) {
							serviceListener.analysisData(true, requestCode,
									json.getString("count"));
						}
					} else if (null != serviceListener) {
						// optString gives an empty string when "message" is absent, so this branch
						// does not throw.
						serviceListener.analysisData(false, requestCode, json.optString("message"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (null != serviceListener) {
				serviceListener.analysisData(false, requestCode, e.toString());
			}
		}
	}

	@Override
	public void onFailReponse(String des) {
		super.onFailReponse(des);
		Log.i(TAG, "请求失败");
		if (null != serviceListener) {
			serviceListener.analysisData(false, requestCode, des);
		}
	}

}
