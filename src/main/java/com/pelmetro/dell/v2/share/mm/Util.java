/*
 * Converts a Bitmap to PNG bytes held in memory.
 */
package com.pelmetro.dell.v2.share.mm;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的工具
 */
public class Util {

	/**
	 * 把图片压成 PNG 字节 (用作 WXMediaMessage.thumbData), needRecycle 为 true 时随后回收图片
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes only after compress has written every byte to output, so the returned
		// array is complete; the caller must not draw bmp afterwards.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
