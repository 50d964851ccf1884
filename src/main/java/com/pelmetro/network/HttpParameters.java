/*
 * Ordered list of name-value pairs that renders as a URL query or hands out the list itself for a
 * form body. Duplicate keys are kept as separate pairs.
 */
package com.pelmetro.network;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 请求参数, 按加入的顺序保存
 */
public class HttpParameters {

	private final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

	public HttpParameters() {
	}

	public HttpParameters(HttpParameters other) {
		// The copy holds the same pair objects in a new list, so later adds to either one leave
		// the other unchanged.
		params.addAll(other.params);
	}

	public void add(String key, String value) {
		params.add(new BasicNameValuePair(key, value));
	}

	public void add(String key, int value) {
		add(key, String.valueOf(value));
	}

	/**
	 * k1=v1&k2=v2, 值已做URL编码, 不带开头的 ?
	 */
	public String toUrl() {
		StringBuilder sb = new StringBuilder();
		for (BasicNameValuePair pair : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Only values are encoded and names go in as given; a value "a b" becomes "a+b".
			sb.append(pair.getName()).append('=')
					.append(CharsetHandle.toUrlEncode(pair.getValue(), HTTP.UTF_8));
		}
		return sb.toString();
	}

	public List<? extends NameValuePair> toListNameValuePair() {
		// Returns the live list, so adds made afterwards show up in it.
		return params;
	}
}
