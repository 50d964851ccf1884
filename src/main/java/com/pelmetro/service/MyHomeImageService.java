/*
 * Fetches the home slide images, signed by time and sign, and hands the listener a list of maps,
 * one per image. Each map holds id as an Integer and the other fields as strings under their JSON
 * names. The list stays empty unless status is "1", yet the listener is still told true.
 */
package com.pelmetro.service;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHomeImageService extends BaseService {
	private static final String TAG = "MyHomeImageService";

	public MyHomeImageService(String time, String sign,
			List<BasicNameValuePair> params, ServiceListener serviceListener) {

		super(params, serviceListener);
		url.append("http://service.example").append("/api/slide?")
		.append("time=").append(time).append("&sign=").append(sign);

	}

	@Override
	public void request(int requestCode) {
		super.request(requestCode);
		baseHttp.GetRequest_2(url.toString(), this);
	}

	@Override
	public void onReponse(String reponse) {
		super.onReponse(reponse);

		ArrayList<Map<String, Object>> imageList = new ArrayList<Map<String, Object>>();
		try {
			JSONObject json = new JSONObject(reponse);
			if (null != json) {

				if (json.has("status")) {
					if (json.getString("status").equals("1")) {
						JSONArray data = new JSONArray(json.getString("result"));
						JSONObject json_info = null;
						Map<String, Object> image = null;
						int count = data.length();
						for (int i = 0; i < count; i++) {
							json_info = data.getJSONObject(i);
							image = new HashMap<String, Object>();
							if (null != json_info) {
								// id is stored as an Integer, while page_count is read with
								// getString and stored as text even when the JSON value is a
								// number, so readers must cast by key.
								image.put("id", json_info.getInt("id"));
								image.put("image", json_info.getString("image"));
								image.put("create_time",
										json_info.getString("create_time"));
								image.put("url", json_info.getString("url"));
								image.put("page_count",
										json_info.getString("page_count"));
								image.put("url_type",
										json_info.getString("url_type"));
								imageList.add(image);
							}
						}
					}
				}
			}

			if (null != serviceListener) {
				serviceListener.analysisData(true, requestCode, imageList);
			}
		} catch (JSONException e) {
			// A parse error is only printed and the listener gets no callback, whereas transport
			// failures reach it through onFailReponse.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailReponse(String des) {
		super.onFailReponse(des);
		if (null != serviceListener) {
			serviceListener.analysisData(false, requestCode, des);
		}
	}

}
