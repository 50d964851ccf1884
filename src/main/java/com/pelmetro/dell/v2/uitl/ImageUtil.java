/*
 * Image helpers built around one decoder: decodeSampled reads only the bounds first, then decodes
 * at a power-of-two sample size. zipImage and extractThumbNail then scale that bitmap exactly; the
 * first writes JPEG to disk and the second returns the bitmap. The remaining methods resolve image
 * Uris to file paths through the media store, fetch store thumbnails with a fallback built from
 * the file, and copy files.
 */
package com.pelmetro.dell.v2.uitl;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具: 压缩、缩略图、相册路径
 */
public class ImageUtil {
	/**
	 * 压缩后图片的最长边
	 */
	private static final int ZIP_MAX_SIDE = 1024;
	/**
	 * JPEG quality passed to Bitmap.compress, on its 0 to 100 scale.
	 */
	private static final int ZIP_QUALITY = 80;

	/**
	 * 把图片缩到最长边不超过 ZIP_MAX_SIDE, 以 JPEG 写到 dest (可与 src 相同)
	 */
	public static void zipImage(String src, String dest) {
		// Sampling keeps both sides at least 1024, so a 4000x3000 source decodes at sample size 2
		// as 2000x1500 before the exact scale below.
		Bitmap bitmap = decodeSampled(src, ZIP_MAX_SIDE, ZIP_MAX_SIDE);
		if (bitmap == null) {
			return;
		}
		// The scale is capped at 1, so images already within 1024 keep their size; for 2000x1500
		// it is 1024/2000 = 0.512, giving 1024x768.
		float scale = Math.min(1f, (float) ZIP_MAX_SIDE
				/ Math.max(bitmap.getWidth(), bitmap.getHeight()));
		Bitmap zipped = Bitmap.createScaledBitmap(bitmap,
				Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
		try {
			FileOutputStream out = new FileOutputStream(dest);
			zipped.compress(Bitmap.CompressFormat.JPEG, ZIP_QUALITY, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 缩略图: crop 为 true 时铺满 width x height 并居中裁剪, 否则等比缩到框内。解码失败返回 null
	 */
	public static Bitmap extractThumbNail(String path, int height, int width,
			boolean crop) {
		// Parameters arrive as height then width, while decodeSampled takes width then height.
		Bitmap bitmap = decodeSampled(path, width, height);
		if (bitmap == null) {
			return null;
		}
		float sx = (float) width / bitmap.getWidth();
		float sy = (float) height / bitmap.getHeight();
		// max fills the box and leaves overflow for the crop below; min fits inside it. For a
		// 400x200 bitmap in a 100x100 box, sx=0.25 and sy=0.5: crop scales by 0.5 to 200x100,
		// otherwise by 0.25 to 100x50.
		float scale = crop ? Math.max(sx, sy) : Math.min(sx, sy);
		// At least one pixel per side, so createScaledBitmap never receives a zero size.
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		if (!crop) {
			return scaled;
		}
		// Takes a centred window: for 200x100 in a 100x100 box the left offset is (200-100)/2 = 50
		// and the top offset is 0.
		return Bitmap.createBitmap(scaled, (w - Math.min(w, width)) / 2,
				(h - Math.min(h, height)) / 2, Math.min(w, width),
				Math.min(h, height));
	}

	/**
	 * 以 2 的幂次采样解码, 使图片仍不小于 width x height
	 */
	private static Bitmap decodeSampled(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// loaded.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size while the next halving still keeps both sides at or above the
		// target. The decoded image is therefore never smaller than requested unless the source
		// already is.
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * file:// 的 Uri 直接取路径, 其他 (如 content://) 返回 null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		// Any other scheme, including a null one, gives null.
		return "file".equals(uri.getScheme()) ? uri.getPath() : null;
	}

	public static boolean isBlank(String s) {
		// Whitespace-only strings count as blank.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 从媒体库查出 Uri 对应图片的文件路径, 查不到返回 null
	 */
	public static String getAbsoluteImagePath(Context context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		// Only the first row's DATA column is read; an empty result gives null.
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return path;
	}

	/**
	 * 按文件名在媒体库中找图片, 取其 kind (如 MICRO_KIND) 缩略图; 媒体库没有时由文件本身做 96x96 的缩略图
	 */
	public static Bitmap loadImgThumbnail(Context context, String imgPath,
			int kind) {
		// Matches on the file name alone, so the first store image with that display name is used,
		// whatever its folder.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DISPLAY_NAME + "=?",
				new String[] { new File(imgPath).getName() }, null);
		Bitmap bitmap = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(
						context.getContentResolver(), cursor.getLong(0), kind,
						null);
			}
			cursor.close();
		}
		// Falls back to a 96x96 centre crop of the file itself when the store has no matching row
		// or no thumbnail.
		return bitmap != null ? bitmap : extractThumbNail(imgPath, 96, 96, true);
	}

	/**
	 * 复制文件, 需要时先建目标目录
	 */
	public static boolean copyFile(String from, String to) {
		try {
			// Missing parent directories are created first; if that fails, opening the output
			// throws and the method returns false.
			new File(to).getParentFile().mkdirs();
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4 KB chunks until read returns -1 at end of file.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			// Any IOException is printed and reported as false.
			e.printStackTrace();
			return false;
		}
	}
}
