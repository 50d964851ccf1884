/*
 * Performs blocking HTTP calls with Apache HttpClient. requestUrl builds a GET or POST from
 * HttpParameters and returns the body string. It throws HttpException on a non-200 status or when
 * the JSON status is not 1. Every call creates its own client through getNewHttpClient and shuts
 * down that client's connection manager afterwards, so connections are never reused between calls.
 * uploadFile posts a raw file with its metadata in headers, and getInputStreamFromFile loads a
 * file fully into memory.
 */
package com.pelmetro.network;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络处理类
 */
public class HttpController {
	/**
	 * Static, and replaced on every getNewHttpClient call, so it holds whatever the most recent
	 * call built.
	 */
	private static HttpParams httpParams;
	private static final String tag = "HttpController";

	public static String requestUrl(String url, String method, HttpParameters httpParameters)
			throws HttpException {
		HttpParameters params = new HttpParameters(httpParameters);
		HttpClient httpClient = getNewHttpClient();
		try {

			HttpUriRequest request = null;
			// The match is case-sensitive against "GET" and "POST", the same strings as
			// NetworkBase's METHOD constants.
			if ("GET".equals(method)) {
				// The encoded parameters are appended straight to the url, so callers pass urls
				// ending in "?", such as API_SERVER + "api/user/info?".
				request = new HttpGet(url + params.toUrl());
				// query string carries credentials, so only the base url is printed
				System.out.println(url);
			} else if ("POST".equals(method)) {
				request = new HttpPost(url);
				((HttpPost) request).setEntity(new UrlEncodedFormEntity(params
						.toListNameValuePair(), HTTP.UTF_8));
			}

			HttpResponse response = httpClient.execute(request);
			// Any status other than 200, including other 2xx codes, becomes an HttpException that
			// carries the status line and code.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				System.out.println("Error Response: "
						+ response.getStatusLine().toString());
				throw new HttpException(response.getStatusLine().toString(),
						response.getStatusLine().getStatusCode());
			}
			
			String result = EntityUtils.toString(response.getEntity());
			
			// A body that is not a JSON object, or that lacks an int status or a message, is only
			// logged here and is still returned as a success. A body with status 0 throws
			// HttpException carrying the URL-encoded message and code 0.
			try {
				JSONObject jobject = new JSONObject(result);
				if(jobject.getInt("status")!=1){
					throw new HttpException(CharsetHandle.toUrlEncode(jobject.getString("message"), HTTP.UTF_8),jobject.getInt("status"));
				}
			} catch (JSONException e) {
				Log.e(tag, e.toString());
			}
			System.out.println(result);
			return result;
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			// This runs on every path, including the throws above, so each call's client is always
			// released.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Sets connect and read timeouts of 20000 ms each, an 8192-byte socket buffer, automatic
	 * redirects and a fixed desktop browser user agent.
	 */
	static HttpClient getNewHttpClient() {
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
		String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		HttpProtocolParams.setUserAgent(httpParams, userAgent);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		return httpClient;
	}

	/**
	 * 文件上传
	 * 
	 * @param url
	 *            ----上传的服务器地址
	 * @param file
	 *            ----要上传的文件
	 * @param accessToken
	 *            ----用户access_token
	 * @param type
	 *            ----文件类型（image视频图片，video视频文件）
	 * @param describe
	 *            ----描述
	 * @param isTowall
	 *            ----是否同步
	 * @return--------返回服务器端返回的响应字符串
	 * @throws Exception
	 */
	public static String uploadFile(String url, File file, String accessToken,
			String type, String describe, String isTowall)
			throws HttpException, Exception {
		// The method returns "" when execute throws or no response exists, the status line on a
		// non-200 response, and the body on 200.
		String res = "";
		if (url == null || file == null) {
			Log.e(tag, "upoadfile not found");
		}

		HttpClient client = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		FileEntity binaryentity = null;
		HttpResponse response = null;
		try {
			// The file is the raw request body; token, type, description and sync flag travel as
			// custom headers rather than form fields.
			binaryentity = new FileEntity(file, "binary/octet-stream");
			httppost.setEntity(binaryentity);
			httppost.setHeader("accesstoken", accessToken);
			httppost.setHeader("type", type);
			httppost.setHeader("sumery", describe);
			httppost.setHeader("issharp", isTowall);
			response = client.execute(httppost);
		} catch (Exception e) {
		}
		if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			Log.d("r-base.net", MessageFormat.format(
					"upload xml success! url = [{0}],file size = [{1}]", url,
					file.length()));
			res = EntityUtils.toString(response.getEntity());
		} else if (response != null) {
			res = response.getStatusLine().toString();
		}
		return res;
	}

	/**
	 * Copies the whole file into a byte array in 1024-byte chunks, so both file streams are closed
	 * before an in-memory stream over the copy is returned.
	 */
	public static InputStream getInputStreamFromFile(String imageuri,
			Context mContext) throws Exception {
		Log.i("home", imageuri);
		File file = new File(imageuri);
		FileInputStream inStream = new FileInputStream(file);
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		Log.i("home", new String(data));
		InputStream is = new ByteArrayInputStream(data);
		outStream.close();
		inStream.close();
		Log.i("home", "fuck2");
		return is;

	}
}
