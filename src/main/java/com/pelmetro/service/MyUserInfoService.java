/*
 * Requests one user's profile by uid and sign with a GET request and fills a single UserInfo from
 * the JSON reply for the ServiceListener. The result field is parsed as an array, and every
 * element writes into the same UserInfo. With two elements, the listener receives the fields of
 * the second one.
 */
package com.pelmetro.service;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.UserInfo;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUserInfoService extends BaseService {

	private static final String TAG = "MyUserInfoService";

	public MyUserInfoService(String uid, String sign,
			List<BasicNameValuePair> params, ServiceListener serviceListener) {
		super(params, serviceListener);
		url.append("http://app-server.example").append("/api/user/info?uid=").append(uid)
				.append("&sign=").append(sign);
	}

	@Override
	public void request(int requestCode) {
		super.request(requestCode);
		baseHttp.GetRequest_2(url.toString(), this);
	}

	@Override
	public void onReponse(String reponse) {
		super.onReponse(reponse);
		UserInfo userInfo = new UserInfo();
		try {
			JSONObject json = new JSONObject(reponse);
			// A reply without status "1" skips parsing and still reports true, with the UserInfo
			// left as newly constructed.
			if (json != null && json.has("status")
					&& json.getString("status").equals("1")) {
				JSONArray data = new JSONArray(json.getString("result"));
				int count = data.length();
				for (int i = 0; i < count; i++) {
					JSONObject json_info = data.getJSONObject(i);
					if (json_info != null) {
						// Each getString or getInt throws if its key is missing, so one absent
						// field such as user_email makes the whole call report false with the
						// exception text.
						userInfo.setUserName(json_info.getString("user_name"));
						userInfo.setUserNickname(json_info.getString("user_nickname"));
						userInfo.setUserTrueName(json_info.getString("user_truename"));
						userInfo.setUserGender(json_info.getInt("user_gender"));
						userInfo.setUseAvatar(json_info.getString("user_avatar"));
						userInfo.setUserMobile(json_info.getString("user_mobile"));
						userInfo.setUserEmail(json_info.getString("user_email"));
						userInfo.setIntegral(json_info.getInt("integral"));
						userInfo.setLevel(json_info.getInt("level"));
					}
				}
			}
			if (serviceListener != null)
				serviceListener.analysisData(true, requestCode, userInfo);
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
