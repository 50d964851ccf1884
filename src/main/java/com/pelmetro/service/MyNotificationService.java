/*
 * Downloads notifications for a given id range and converts them into a NotificationInfoList for
 * the ServiceListener. The constructor fixes time, sign, min_id and max_id in the GET URL, request
 * sends it, and onReponse or onFailReponse answers. On status "1" each element of result becomes a
 * Notification. The total from pages.record_count is stored under NotificationList.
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

/**
 * 获取通知信息
 */
public class MyNotificationService extends BaseService{
	private static final String TAG = "MyNotificationService";
	
	public MyNotificationService(String time, String sign,
			int min_id, int max_id, List<BasicNameValuePair> params,
			ServiceListener serviceListener) {
		super(params, serviceListener);
		// min_id 0 and max_id 20, for example, end the URL with &min_id=0&max_id=20.
		url.append("http://service.example").append("/api/notification/list?time=")
		.append(time).append("&sign=")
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
		// This empty list stays the payload when the status is missing or not "1".
		NotificationInfoList notificationInfoList = new NotificationInfoList();
		try {
			JSONObject json = new JSONObject(reponse);
			if (json != null && json.has("status")) {
				if (json.getString("status").equals("1")) {
					// 拿到集合信息的json数组
					JSONArray data = new JSONArray(json.getString("result"));

					int count = data.length();
					for (int i = 0; i < count; i++) {
						// An element that is not an object throws, so the whole reply becomes a
						// failure rather than one entry being skipped.
						JSONObject json_info = data.getJSONObject(i);
						Notification notification= new Notification();
						if (json_info != null) {
							notification.setId(json_info.getInt("id"));
							notification.setTitle(json_info.getString("title"));
							notification.setDescription(json_info.getString("description"));
							notification.setPage_count(json_info.getInt("page_count"));
							notification.setCreate_time(json_info.getString("create_time"));
							notificationInfoList.addNotification(notification);
						}
					}
					// 保存总记录条数
					SharedPreferencesManager.saveIntInfo("NotificationList", new JSONObject(json.getString("pages")).getInt("record_count"));
				}
			}
			// A missing status, or a status other than "1", reaches the listener as a failure.
			if (serviceListener != null) {
				serviceListener.analysisData(json.has("status") && json.getString("status").equals("1"), requestCode, notificationInfoList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (serviceListener != null) {
				// The exception text is sent in place of the list.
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
