/*
 * Delegates to Util.getMD5Str and returns its 32-character lowercase hex digest.
 */
package com.pelmetro.dell.util;

/**
 * 缓存文件名用的MD5摘要
 */
public class MD5 {

	public static String compute(String str) {
		return Util.getMD5Str(str);
	}
}
