/*
 * Loads the newest courses of a category, limited by page_size, into a CourseListInfoList and
 * stores the total record count under "CourseCount". It parses the reply the same way as
 * MyCourseListService and shares that preference key, so whichever reply arrives last sets the
 * stored count.
 */
package com.pelmetro.service;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.CourseList;
import com.pelmetro.dell.bean.CourseListInfoList;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNewCourseListService extends BaseService {
	private static final String TAG = "MyNewCourseListService";

	public MyNewCourseListService(String id, int page_size,
			String sign, List<BasicNameValuePair> params,
			ServiceListener serviceListener) {
		super(params, serviceListener);
		// page_size is appended as given, so zero or negative values go to the server unchanged.
		url.append("http://service.example").append("/api/course/list?cate_id=")
				.append(id).append("&sign=").append(sign)
				.append("&page_size=").append(page_size);
	}

	@Override
	public void request(int requestCode) {
		super.request(requestCode);
		baseHttp.GetRequest_2(url.toString(), this);
	}

	@Override
	public void onReponse(String reponse) {
		super.onReponse(reponse);
		CourseListInfoList courseListInfoList = new CourseListInfoList();
		try {
			JSONObject json = new JSONObject(reponse);
			if (null != json) {

				if (json.has("status")) {
					if (json.getString("status").equals("1")) {
						JSONArray data = new JSONArray(json.getString("result"));
						JSONObject json_info = null;
						CourseList courseList = null;
						int count = data.length();
						for (int i = 0; i < count; i++) {
							json_info = data.getJSONObject(i);
							courseList = new CourseList();
							if (null != json_info) {
								courseList.setId(json_info.getString("id"));
								courseList.setTitle(json_info
										.getString("title"));
								courseList.setPage_count(json_info
										.getInt("page_count"));
								courseList.setIntegral(json_info
										.getInt("integral"));
								courseList.setHits(json_info.getInt("hits"));
								courseList.setCreate_time(json_info
										.getString("description"));
								courseList.setDescription(json_info.getString("description"));
								// The item is added before its image is set. If "image" is
								// missing, the exception still drops the whole list, because only
								// the error text reaches the listener.
								courseListInfoList.addCourseInfo(courseList);
								courseList.setImage(json_info
										.getString("image"));
							}
						}

						// record_count is parsed from text, so "40" stores 40. A non-numeric value
						// throws NumberFormatException, which is not a JSONException and leaves
						// this method.
						SharedPreferencesManager.saveIntInfo("CourseCount",
								Integer.parseInt(json.getJSONObject("pages")
										.getString("record_count")));
					}
				}
			}

			// A missing status, or a status other than "1", reaches the listener as a failure.
			if (null != serviceListener) {
				serviceListener.analysisData(json.has("status") && json.getString("status").equals("1"), requestCode,
						courseListInfoList);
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
		if (null != serviceListener) {
			serviceListener.analysisData(false, requestCode, des);
		}
	}
}
