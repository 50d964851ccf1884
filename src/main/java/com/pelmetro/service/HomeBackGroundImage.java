/*
 * Fetches background image data from the server and saves the URL that suits the screen size in
 * shared preferences under "b_url". The constructor builds a fixed query that takes no caller
 * input. request sends it as a GET with this object as the callback, and onReponse parses the
 * reply. Only a status of "0" is acted on, and the listener then gets true with the "version"
 * value.
 */
package com.pelmetro.service;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.util.Constant;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBackGroundImage extends BaseService {
	private static final String TAG = "HomeBackGroundImage";

	public HomeBackGroundImage(List<BasicNameValuePair> params, ServiceListener serviceListener) {
		super(params, serviceListener);
		// The query is fixed, so nothing from params is placed in the URL here.
		url.append("http://service.example").append("/api/bgimg/getbgurl/?type=a");
	}

	@Override
	public void request(int requestCode) {
		super.request(requestCode);
		baseHttp.GetRequest_2(url.toString(), this);
	}

	@Override
	public void onReponse(String reponse) {
		super.onReponse(reponse);
		try {
			JSONObject json = new JSONObject(reponse);
			if (json.has("status")) {
				if (json.getString("status").equals("0")) {
					// pick the background image that matches the screen size
					if (Constant.WIDTH == 480 && Constant.HEIGHT == 800) {
						SharedPreferencesManager.saveStringInfo("b_url",
								json.getString("a_image_480_800"));
					} else if (Constant.WIDTH == 600 && Constant.HEIGHT == 960) {
						SharedPreferencesManager.saveStringInfo("b_url",
								json.getString("a_image_600_960"));
					} else if (Constant.WIDTH == 640 && Constant.HEIGHT == 1136) {
						SharedPreferencesManager.saveStringInfo("b_url",
								json.getString("a_image_640_1136"));
					} else if (Constant.WIDTH == 768 && Constant.HEIGHT == 1024) {
						SharedPreferencesManager.saveStringInfo("b_url",
								json.getString("a_image_768_1024"));
					} else if (Constant.WIDTH == 800 && Constant.HEIGHT == 1280) {
						SharedPreferencesManager.saveStringInfo("b_url",
								json.getString("a_image_800_1280"));
					} else if (Constant.WIDTH == 1080 && Constant.HEIGHT == 1920) {
						SharedPreferencesManager.saveStringInfo("b_url",
								json.getString("a_image_1080_1920"));
					} else {
						SharedPreferencesManager.saveStringInfo("b_url",
								json.getString("a_image_480_800"));
					}

					// The listener hears only on status "0". Any other status, a missing status or
					// a parse error gives no callback.
					if (serviceListener != null) {
						serviceListener.analysisData(true, requestCode,
								json.getString("version"));
					}
				}
			}

		} catch (JSONException e) {
			// A JSONException, e.g. from a missing size key, is only printed and the listener is
			// not called. If only "version" is missing, "b_url" has already been saved by this
			// point.
			e.printStackTrace();
		}
	}
}
