/*
 * Fetches the tests of one category within an id range and builds a TestInfoList for the
 * ServiceListener. The constructor fixes cate_id, sign, min_id and max_id in the GET URL, request
 * sends it, and onReponse or onFailReponse reports. Each element of result becomes a TestInfo that
 * carries the overall record count from pages.
 */
package com.pelmetro.service;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.TestInfo;
import com.pelmetro.dell.bean.TestInfoList;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试列表
 */
public class MyTestListInfoService extends BaseService {
	/**
	 * The tag differs from the class name, so log filters must use this value as written.
	 */
	private static final String TAG = "MyCourseService";

	public MyTestListInfoService(String cate_id, int min_id, int max_id,
			String sign, List<BasicNameValuePair> params,
			ServiceListener serviceListener) {
		super(params, serviceListener);
		// No encoding is applied; min_id 0 and max_id 10 end the query with &min_id=0&max_id=10.
		url.append("http://service.example").append("/api/test/list?cate_id=")
		.append(cate_id).append("&sign=")
		.append(sign).append("&min_id=")
		.append(min_id).append("&max_id=").append(max_id);

	}

	@Override
	public void request(int requestCode) {
		super.request(requestCode);
		baseHttp.GetRequest_2(url.toString(), this);
	}

	@Override
	public void onReponse(String reponse) {
		super.onReponse(reponse);
		// Created first so a reply with a missing or non-"1" status still hands the listener an
		// empty list.
		TestInfoList testInfoLists = new TestInfoList();
		try {
			JSONObject json = new JSONObject(reponse);
			if (json != null && json.has("status")) {
				if (json.getString("status").equals("1")) {
					// 拿到集合信息的json数组
					JSONArray data = new JSONArray(json.getString("result"));
					// pages is required even when result is empty; without it the reply throws and
					// becomes a failure.
					JSONObject totalDataInfo = json.getJSONObject("pages");

					int count = data.length();
					for (int i = 0; i < count; i++) {
						JSONObject json_info = data.getJSONObject(i);
						TestInfo testInfo = new TestInfo();
						if (json_info != null) {
							testInfo.setId(Integer.parseInt(json_info
									.getString("id")));
							testInfo.setSubject(json_info.getString("subject"));
							// An empty image becomes the literal text "null", so every item
							// carries a non-empty image value.
							if (json_info.getString("image") != null && !"".equals(json_info.getString("image"))) {
								testInfo.setImage(json_info.getString("image"));
							} else {
								testInfo.setImage("null");
							}
							testInfo.setDescription(json_info
									.getString("description"));
							testInfo.setMonth(json_info.getString("month"));
							testInfo.setCreateTime(json_info.getString("create_time"));
							// 得到总条数
							testInfo.setRecord(totalDataInfo.getInt("record_count"));
							testInfo.setKeyWord(json_info.getString("keyword"));
							testInfoLists.addTestInfo(testInfo);

						}
					}
				}
			}
			// A missing status, or a status other than "1", reaches the listener as a failure. No
			// total count is saved here.
			if (serviceListener != null) {
				serviceListener.analysisData(json.has("status") && json.getString("status").equals("1"), requestCode, testInfoLists);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (serviceListener != null) {
				// The exception text replaces the list, so the listener must check the flag first.
				serviceListener.analysisData(false, requestCode, e.toString());
			}
		}
	}

	@Override
	public void onFailReponse(String des) {
		super.onFailReponse(des);
		if (serviceListener != null) {
			// Transport failures pass on the description unchanged.
			serviceListener.analysisData(false, requestCode, des);
		}
	}
}
