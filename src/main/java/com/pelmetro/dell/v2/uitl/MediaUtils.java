/*
 * Maps a file extension, compared case-insensitively, to "photo" when it is a known image format
 * and to null otherwise.
 */
package com.pelmetro.dell.v2.uitl;

import java.util.Arrays;
import java.util.List;

/**
 * 媒体类型
 */
public class MediaUtils {

	private static final List<String> PHOTO_FORMATS = Arrays.asList("jpg",
			"jpeg", "png", "gif", "bmp", "webp");

	/**
	 * 由扩展名得到媒体类型: 图片为 "photo", 其他为 null
	 */
	public static String getContentType(String fileFormat) {
		// Expects the extension without the dot, as FileUtils.getFileFormat returns it; "JPG"
		// matches after lowercasing.
		return PHOTO_FORMATS.contains(fileFormat.toLowerCase()) ? "photo"
				: null;
	}
}
