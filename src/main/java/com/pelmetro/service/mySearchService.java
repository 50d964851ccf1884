/*
 * Searches content by keyword, time and three type filters with a GET request and converts the
 * JSON reply into a TeailInfoList for the ServiceListener. Each object in the result array becomes
 * a new Teail with id, title, description, type, create time and page count, appended in array
 * order. Every parsed reply reaches the listener with the list, while transport failures and parse
 * errors pass a message instead.
 */
package com.pelmetro.service;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.Teail;
import com.pelmetro.dell.bean.TeailInfoList;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户模块之“搜索”
 */
public class mySearchService extends BaseService {

	private static String TAG = "mySearchService";

	public mySearchService(List<BasicNameValuePair> params,
			ServiceListener serviceListener, String keyWord, String time,
			String type1, String type2, String type3) {
		super(params, serviceListener);
		// Filter values are appended as given, so a null type2 becomes the text "null" in the
		// query.
		url.append("http://app-server.example").append("/api/search/list?keyword=").append(keyWord)
				.append("&time=").append(time)
				.append("&type1=").append(type1).append("&type2=")
				.append(type2).append("&type3=").append(type3);
	}

	@Override
	public void request(int requestCode) {
		super.request(requestCode);
		baseHttp.GetRequest_2(url.toString(), this);
	}

	@Override
	public void onReponse(String reponse) {
		super.onReponse(reponse);
		TeailInfoList teailInfoList = new TeailInfoList();
		try {
			JSONObject json = new JSONObject(reponse);
			if (json != null && json.has("status")
					&& json.getString("status").equals("1")) {
				JSONArray data = new JSONArray(json.getString("result"));
				int count = data.length();
				for (int i = 0; i < count; i++) {
					JSONObject json_info = data.getJSONObject(i);
					Teail teail = new Teail();
					if (json_info != null) {

						teail.setId(json_info.getInt("id"));
						teail.setTitle(json_info.getString("title"));
						teail.setDescription(json_info.getString("description"));
						teail.setType(json_info.getString("type"));
						teail.setCreate_time(json_info.getString("create_time"));
						// A missing key or a page_count that is not numeric throws JSONException,
						// which discards the entries already collected and reports false.
						teail.setPage_count(json_info.getInt("page_count"));
						teailInfoList.addTeailInfoList(teail);
					}
				}
			}
			if (serviceListener != null)
				serviceListener.analysisData(json.has("status") && json.getString("status").equals("1"), requestCode, teailInfoList);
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
