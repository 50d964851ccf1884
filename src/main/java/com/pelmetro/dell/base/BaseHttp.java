/*
 * Runs HTTP requests for callers. PostRequest builds a form body and GetRequest_2 passes none.
 * request moves the work to a worker thread, and execute does the I/O on a URL first cleaned by
 * escape. A null form means GET; a non-null one means POST.
 */
package com.pelmetro.dell.base;

import com.pelmetro.dell.listener.RequestListener;
import com.pelmetro.dell.util.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求: 在新线程中发出, 在该线程上回调; HTTP 200 的整个响应体交给 onReponse, 其余交给 onFailReponse
 */
public class BaseHttp {

	/**
	 * These characters are kept as they are by escape. They are the unreserved and reserved URL
	 * characters plus %, so escapes already in the URL survive and its structure is unchanged.
	 */
	private static final String URI_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~:/?#[]@!$&'()*+,;=%";

	public void GetRequest_2(String url, RequestListener listener) {
		request(url, null, listener);
	}

	public void PostRequest(String url, List<BasicNameValuePair> params, RequestListener listener) {
		StringBuilder body = new StringBuilder();
		try {
			// Joins pairs with &, leaving a null value empty: (a,1),(b,null) gives a=1&b=. An
			// empty list yields an empty but non-null body, so the request still goes out as POST.
			for (BasicNameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), Constant.DEFAULT_ENCODING)).append('=');
				if (pair.getValue() != null) {
					body.append(URLEncoder.encode(pair.getValue(), Constant.DEFAULT_ENCODING));
				}
			}
		} catch (Exception e) {
			// Encoding failures are reported at once on the caller's thread, not on a worker
			// thread like request failures.
			listener.onFailReponse(e.toString());
			return;
		}
		request(url, body.toString(), listener);
	}

	private void request(final String url, final String form, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				String body;
				try {
					body = execute(url, form);
				} catch (Exception e) {
					listener.onFailReponse(e.getMessage() == null ? e.toString() : e.getMessage());
					return;
				}
				// This call sits outside the try, so an exception thrown by onReponse is not
				// turned into an onFailReponse call.
				listener.onReponse(body);
			}
		}.start();
	}

	private String execute(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
		conn.setConnectTimeout(Constant.DEFAULT_TIMEOUT);
		conn.setReadTimeout(Constant.DEFAULT_TIMEOUT);
		try {
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + Constant.DEFAULT_ENCODING);
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes(Constant.DEFAULT_ENCODING));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			// Decodes with DEFAULT_ENCODING, whatever charset the response declares.
			return bytes.toString(Constant.DEFAULT_ENCODING);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 只编码URL中不允许出现的字符(空格, 中文等), 已编码的部分保持不变
	 */
	private static String escape(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int c : url.codePoints().toArray()) {
			if (URI_CHARS.indexOf(c) >= 0) {
				sb.append((char) c);
			} else {
				for (byte b : new String(Character.toChars(c)).getBytes(Constant.DEFAULT_ENCODING)) {
					// Each byte of a character not in the list becomes %XX, so a space gives %20.
					// The & 0xff makes byte -28 print as E4 rather than as a negative value.
					sb.append(String.format("%%%02X", b & 0xff));
				}
			}
		}
		return sb.toString();
	}
}
