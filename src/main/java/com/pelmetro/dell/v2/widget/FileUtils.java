/*
 * Splits a slash-separated path into its last segment and extension: "a/b.tar.gz" gives "b.tar.gz"
 * and "gz"; "readme" gives "readme" and "".
 */
package com.pelmetro.dell.v2.widget;

/**
 * 文件路径工具
 */
public class FileUtils {

	/**
	 * 文件名, 即路径最后一个 "/" 之后的部分
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 文件扩展名 (不含 "."), 没有扩展名时为 ""
	 */
	public static String getFileFormat(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
