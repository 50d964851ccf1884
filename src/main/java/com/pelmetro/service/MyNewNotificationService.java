/*
 * Fetches pushed notifications starting from max_id 0 and turns them into a NotificationInfoList,
 * saving pages.record_count under "NotificationCount". request sends a GET; onReponse fills the
 * list and tells the listener true only for status "1", and onFailReponse reports transport
 * failures as false.
 */
package com.pelmetro.service;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.Notification;
import com.pelmetro.dell.bean.NotificationInfoList;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNewNotificationService extends BaseService {
	private static final String TAG = "MyCourseService";

	public MyNewNotificationService(String time, String sign, int page_size,
			List<BasicNameValuePair> params, ServiceListener serviceListener) {
		super(params, serviceListener);
		// The query is fixed and carries only max_id 0.
		url.append("http://service.example").append("/api/push/android?max_id=0");
	}

	@Override
	public void request(int requestCode) {
		super.request(requestCode);
		baseHttp.GetRequest_2(url.toString(), this);
	}

	@Override
	public void onReponse(String reponse) {
		super.onReponse(reponse);
		NotificationInfoList notificationInfoList = new NotificationInfoList();
		try {
			JSONObject json = new JSONObject(reponse);
			if (null != json) {

				if (json.has("status")) {
					if (json.getString("status").equals("1")) {
						JSONArray data = new JSONArray(json.getString("result"));
						// This parse only checks that pages is valid JSON; a missing or malformed
						// pages throws before any item is read.
						new JSONObject(json.getString("pages"));
						JSONObject json_info = null;
						Notification notification = null;
						int count = data.length();
						for (int i = 0; i < count; i++) {
							json_info = data.getJSONObject(i);
							notification = new Notification();
							if (null != json_info) {
								notification.setId(json_info.getInt("id"));
								// This reply names the text "content", and it is stored as the
								// description; no title is read for these notifications.
								notification.setDescription(json_info
										.getString("content"));
								notification.setPage_count(json_info
										.getInt("page_count"));
								notification.setCreate_time(json_info
										.getString("create_time"));
								// target_id, target_type and post_uid are read with getString, so
								// numeric values are kept as their text.
								notification.setTarget_id(json_info
										.getString("target_id"));
								notification.setTarget_type(json_info
										.getString("target_type"));
								notification.setPost_uid(json_info
										.getString("post_uid"));
								notificationInfoList.addNotification(notification);
							}
						}
						SharedPreferencesManager
								.saveIntInfo(
										"NotificationCount",
										new JSONObject(json
												.getString("pages"))
												.getInt("record_count"));

					}
				}
			}

			// Called with true only for status "1"; any other status reaches the listener as a failure.
			if (null != serviceListener) {
				serviceListener.analysisData(json.has("status") && json.getString("status").equals("1"), requestCode,
						notificationInfoList);
			}
		} catch (JSONException e) {
			// A JSONException is only printed and the listener gets no callback, which differs
			// from MyNewNotification, where a parse error is reported as false.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailReponse(String des) {
		super.onFailReponse(des);
		// Transport failures reach the listener as false, carrying the description passed in.
		if (null != serviceListener) {
			serviceListener.analysisData(false, requestCode, des);
		}
	}
}
