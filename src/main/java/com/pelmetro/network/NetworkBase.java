/*
 * Base for the API clients. It holds the Context and the shared constants, and its request adds
 * the token parameter before handing the call to AsyncHttpController's background thread.
 */
package com.pelmetro.network;

import android.content.Context;

import com.pelmetro.abstracts.RequestListener;

import java.io.File;

abstract public class NetworkBase {

	public static final String TYPE_FILE_IMAGE = "image";
	public static final String TYPE_FILE_VIDEO = "video";
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	public static final String API_SERVER = "http://dellapp.example/";
	protected Context mContext = null;

	public NetworkBase(Context mContext) {
		this.mContext = mContext;
	}

	protected void request(String Url, HttpParameters params,
			String HttpMethod, RequestListener listener) {
		// The token is added after the subclass has computed sign, so it is never part of the
		// signature.
		params.add("token", "YOUR_API_TOKEN");
		// Returns at once; the outcome arrives later through the listener.
		AsyncHttpController.request(mContext, Url, params, HttpMethod, listener);
	}

	protected void postFile(Context mContext, String mUrl, File file,
			String fileType, String describe, String isTowall,
			RequestListener listener) {
	}

}
