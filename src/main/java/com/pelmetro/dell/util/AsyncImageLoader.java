/*
 * Loads images by URL through three stores: a disk file named by the MD5 of the URL, the in-memory
 * soft-reference map GlobalVariable.imageCache, and a network download on a new thread. When a
 * bitmap is already available, loadDrawable calls the callback at once and returns the bitmap.
 * Otherwise it returns null, and the download thread posts an AsyncImage to the handler. The
 * handler runs on the thread that built this loader, where it saves the bytes to disk, decodes
 * them, caches the bitmap and calls the callback.
 */
package com.pelmetro.dell.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;

public class AsyncImageLoader {

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates it, so the loader
	 * must be created on a thread that has one, usually the UI thread, for callbacks to reach
	 * views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			// 使用接口回调返回到主ui线程界面
			AsyncImage asyncImage = (AsyncImage) msg.obj;
			// A failed download leaves image null; then nothing is saved and the callback is never
			// called.
			if (asyncImage.image != null) {
				FileManager
						.saveFile(asyncImage.image,
								FileManager.PRIVATE_ROOT
										+ FileManager.PRIVATE_IMAGE_PATH
										+ MD5.compute(asyncImage.imgUrl));
				Bitmap bitmap = BitmapFactory.decodeByteArray(asyncImage.image,
						0, asyncImage.image.length);
				SoftReference<Bitmap> sBitmap = new SoftReference<Bitmap>(
						bitmap);
				// Only message code 0, which the download thread sends, caches the bitmap and
				// fires the callback.
				switch (msg.what) {
				case 0:
					GlobalVariable.imageCache.put(asyncImage.imgUrl, sBitmap);
					asyncImage.imageCb.imageLoaded(sBitmap.get(),
							asyncImage.imageView, asyncImage.imgUrl);
					break;
				}
				System.gc();
			}
		}

	};

	public synchronized Bitmap loadDrawable(final String imageUrl,
			ImageView imageView, final ImageCallback imageCallback) {
		if (imageUrl == null || "".equals(imageUrl)) {
			return null;
		}

		// A disk hit is decoded and placed in the memory cache so that the lookup just below
		// serves it at once.
		byte[] ant = FileManager.readFile(FileManager.PRIVATE_ROOT
				+ FileManager.PRIVATE_IMAGE_PATH + MD5.compute(imageUrl));
		if (ant != null) {
			Bitmap mBitmap = BitmapFactory.decodeByteArray(ant, 0, ant.length);
			SoftReference<Bitmap> sBitmap = new SoftReference<Bitmap>(mBitmap);
			GlobalVariable.imageCache.put(imageUrl, sBitmap);
		}

		if (GlobalVariable.imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softR = GlobalVariable.imageCache
					.get(imageUrl);
			// The garbage collector may already have cleared the soft reference; in that case the
			// image is fetched again from the network.
			if (softR != null && softR.get() != null) {
				imageCallback.imageLoaded(softR.get(), imageView, imageUrl);
				return softR.get();
			}
		}
		final AsyncImage asyncImage = new AsyncImage();
		asyncImage.imageView = imageView;
		asyncImage.imageCb = imageCallback;
		asyncImage.imgUrl = imageUrl;
		new Thread() {
			@Override
			public void run() {
				asyncImage.image = loadImageFromUrl(imageUrl);
				Message message = handler.obtainMessage(0, asyncImage);
				handler.sendMessage(message);
			}
		}.start();
		// null means the image will arrive later through the callback.
		return null;
	}

	/**
	 * Reads the whole response into memory in 4096-byte chunks; any exception, including a
	 * malformed URL, gives null.
	 */
	public byte[] loadImageFromUrl(String url) {
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		byte[] data = null;
		try {
			URL m = new URL(url);
			is = (InputStream) m.getContent();
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int i = -1;
			while ((i = is.read(buffer)) != -1) {
				baos.write(buffer, 0, i);
			}
			data = baos.toByteArray();
		} catch (MalformedURLException e) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e1) {
				}
			}
			return null;
		} catch (IOException e) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e1) {
				}
			}
			return null;
		} catch (Exception e) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e1) {
				}
			}
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// If a stream fails to close, the result also becomes null.
					data = null;
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					data = null;
				}
			}
		}
		return data;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, ImageView imageView,
				String imgUrl);
	}
}
