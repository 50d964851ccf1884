/*
 * Fetches a page of notifications, signed by time and sign and limited by page_size, into a
 * NotificationInfoList. On status "1", each result item becomes a Notification, and the total from
 * pages.record_count is saved under "NotificationList". The listener hears true only for status
 * "1", and false with a message on parse or transport errors.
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

public class MyNewNotification extends BaseService {
	private static final String TAG = "MyNewNotification";

	public MyNewNotification(String time, String sign, int page_size,
			List<BasicNameValuePair> params, ServiceListener serviceListener) {
		super(params, serviceListener);
		url.append("http://service.example").append("/api/notification/list?")
				.append("time=").append(time).append("&sign=").append(sign)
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
		NotificationInfoList notificationInfoList = new NotificationInfoList();
		try {
			JSONObject json = new JSONObject(reponse);
			if (null != json) {

				if (json.has("status")) {
					if (json.getString("status").equals("1")) {
						JSONArray data = new JSONArray(json.getString("result"));
						// pages is parsed before any item, so a missing or malformed pages field
						// fails the whole reply before the loop starts.
						JSONObject page = new JSONObject(
								json.getString("pages"));
						JSONObject json_info = null;
						Notification notification = null;
						int count = data.length();
						for (int i = 0; i < count; i++) {
							json_info = data.getJSONObject(i);
							notification = new Notification();
							if (null != json_info) {
								// getInt coerces a numeric string, so "7" reads as 7, but "abc"
								// throws and fails the reply.
								notification.setId(json_info.getInt("id"));
								notification.setTitle(json_info
										.getString("title"));
								notification.setDescription(json_info
										.getString("description"));
								notification.setPage_count(json_info
										.getInt("page_count"));
								notification.setCreate_time(json_info
										.getString("create_time"));

								// Notifications keep the order of the result array.
								notificationInfoList
										.addNotification(notification);
							}
						}
						// pages is parsed again here for the total.
						SharedPreferencesManager
								.saveIntInfo(
										"NotificationList",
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
