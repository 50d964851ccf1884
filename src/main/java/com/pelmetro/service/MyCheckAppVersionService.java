/*
 * Fetches the latest app version record and hands the listener a map with its "version" and "url"
 * strings. request sends a GET; onReponse parses the reply, and onFailReponse reports transport
 * failures as false.
 */
package com.pelmetro.service;

import android.util.Log;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCheckAppVersionService extends BaseService {
	private static final String TAG = "MyCheckAppVersionService";

	public MyCheckAppVersionService(List<BasicNameValuePair> params,
			ServiceListener serviceListener) {
		super(params, serviceListener);

		url.append("http://service.example").append("/version.php");
	}

	@Override
	public void request(int requestCode) {
		super.request(requestCode);
		baseHttp.GetRequest_2(url.toString(), this);
	}

	@Override
	public void onReponse(String reponse) {
		super.onReponse(reponse);
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(reponse);
			if (null != json) {
				map.put("version", json.getString("version"));
				map.put("url", json.getString("url"));
				Log.d(TAG, json.getString("version") + "");
				Log.d(TAG, json.getString("url") + "");
			}

			if (null != serviceListener) {
				serviceListener.analysisData(true, requestCode, map);
			}
		} catch (JSONException e) {
			// If either key is missing, the exception is thrown before the listener call, so a
			// malformed reply produces no callback at all; the exception is only printed.
			e.printStackTrace();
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
