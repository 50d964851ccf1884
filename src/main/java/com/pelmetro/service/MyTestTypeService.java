/*
 * Fetches the list of test categories with a GET request signed by time and sign, and turns the
 * JSON reply into a TestTypeInfoList for the ServiceListener. Each element of the result array
 * becomes one TestType holding its id and name, added in array order.
 */
package com.pelmetro.service;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.TestType;
import com.pelmetro.dell.bean.TestTypeInfoList;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试类别
 */
public class MyTestTypeService extends BaseService {

	private static final String TAG = "MyTestTypeService";

	public MyTestTypeService(String time, String sign,
			List<BasicNameValuePair> params, ServiceListener serviceListener) {
		super(params, serviceListener);
		url.append("http://app-server.example").append("/api/test/category?time=")
				.append(time) .append("&sign=") .append(sign);
	}

	@Override
	public void request(int requestCode) {
		super.request(requestCode);
		baseHttp.GetRequest_2(url.toString(), this);
	}

	@Override
	public void onReponse(String reponse) {
		super.onReponse(reponse);
		TestTypeInfoList testTypeInfo = new TestTypeInfoList();
		try {
			JSONObject json = new JSONObject(reponse);
			// When status is missing or not "1", the loop is skipped, and the listener below still
			// receives true with an empty list.
			if (json != null && json.has("status")
					&& json.getString("status").equals("1")) {
				// result is read as a string and parsed a second time, so it must hold JSON array
				// text. Otherwise a JSONException sends false and the error text.
				JSONArray data = new JSONArray(json.getString("result"));
				int count = data.length();
				for (int i = 0; i < count; i++) {
					JSONObject json_info = data.getJSONObject(i);
					if (json_info != null) {

						TestType testType = new TestType();
						testType.setId(json_info.getInt("id"));
						testType.setName(json_info.getString("name"));
						testTypeInfo.addTestTypeInfo(testType);

					}
				}
			}
			if (serviceListener != null)
				serviceListener.analysisData(true, requestCode, testTypeInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			if (serviceListener != null)
				serviceListener.analysisData(false, requestCode, e.toString());
		}
	}

	@Override
	public void onFailReponse(String de) {
		super.onFailReponse(de);
		if (serviceListener != null)
			serviceListener.analysisData(false, requestCode, de);
	}

}
