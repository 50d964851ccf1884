/*
 * Fetches the child categories of a course category, identified by parent_id together with a time
 * and sign, and delivers them as a CourseInfoList. Each result item becomes a Course, and its id,
 * records and subcategory are kept as strings. The listener is told true only for status "1". JSON
 * errors and transport failures come as false with a message.
 */
package com.pelmetro.service;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.Course;
import com.pelmetro.dell.bean.CourseInfoList;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseService extends BaseService {
	private static final String TAG = "MyCourseService";

	public MyCourseService(String id, String time, String sign,
			List<BasicNameValuePair> params, ServiceListener serviceListener) {
		super(params, serviceListener);
		url.append("http://service.example").append("/api/course/category?")
				.append("time=").append(time).append("&sign=").append(sign)
				.append("&parent_id=").append(id);
	}

	@Override
	public void request(int requestCode) {
		super.request(requestCode);
		baseHttp.GetRequest_2(url.toString(), this);
	}

	@Override
	public void onReponse(String reponse) {
		super.onReponse(reponse);
		// Built before parsing; a status other than "1" reaches the listener as a failure.
		CourseInfoList courseInfoList = new CourseInfoList();
		try {
			JSONObject json = new JSONObject(reponse);
			if (null != json) {

				if (json.has("status")) {
					if (json.getString("status").equals("1")) {
						// result is read as text and parsed again, which accepts either an array
						// or a string that holds one.
						JSONArray data = new JSONArray(json.getString("result"));
						JSONObject json_info = null;
						Course course = null;
						int count = data.length();
						for (int i = 0; i < count; i++) {
							json_info = data.getJSONObject(i);
							course = new Course();
							if (null != json_info) {
								// id, records and subcategory arrive as integers and are stored as
								// decimal strings, e.g. records 12 becomes "12"; a non-numeric
								// value throws JSONException, reported as a failure.
								course.setCourse_id(String.valueOf(json_info.getInt("id")));
								course.setCourse_name(json_info
										.getString("name"));

								course.setCourse_records(String.valueOf(json_info
										.getInt("records")));
								course.setCourse_subcategory(String.valueOf(json_info
										.getInt("subcategory")));
								// Courses keep the order of the result array.
								courseInfoList.addCourseInfo(course);
							}
						}
					}
				}
			}

			if (null != serviceListener) {
				// has is checked again because the block above does not record its outcome; with
				// no status field, the list is empty and the flag is false.
				serviceListener.analysisData(json.has("status") && json.getString("status").equals("1"), requestCode, courseInfoList);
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
