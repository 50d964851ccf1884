/*
 * Wraps MD5 hashing from Util and URL encoding in a named charset.
 */
package com.pelmetro.network;

import com.pelmetro.dell.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 编码工具
 */
public class CharsetHandle {

	public static String getMD5(String str) {
		return Util.getMD5Str(str);
	}

	public static String toUrlEncode(String text, String charset) {
		try {
			// Null becomes an empty string; an unknown charset name returns the text unencoded.
			return URLEncoder.encode(text == null ? "" : text, charset);
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
