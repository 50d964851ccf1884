/*
 * Static helpers with no state beyond the two compiled patterns: an MD5 hex digest, null-tolerant
 * trimming, regex checks for mobile numbers and email, and a connectivity query.
 */
package com.pelmetro.dell.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * 通用工具: 签名摘要, 输入整理与校验, 网络类型
 */
public class Util {

	/**
	 * Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more; matches() needs the whole
	 * string, so surrounding spaces fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 字符串的MD5摘要, 32位小写十六进制
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes(Constant.DEFAULT_ENCODING));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, so -1 prints as "ff" and not with a
				// sign; %02x pads 0x0a to "0a", keeping 16 bytes at 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null str or an unsupported Constant.DEFAULT_ENCODING, is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 去掉输入文字首尾的空白, null 仍返回 null
	 */
	public static String StringFormat(String str) {
		return str == null ? null : str.trim();
	}

	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 当前网络类型: "WIFI", 移动网络的类型名, 无网络时返回 null
	 */
	public static String getNetWorkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {
			return null;
		}
		return ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : ni.getTypeName();
	}
}
