/*
 * Shows a list row's image through one shared AsyncImageLoader. The ImageView is tagged with a
 * cache key, so a late download is applied only to the row still holding that key.
 */
package com.pelmetro.dell.util;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelmetro.dell.R;

/**
 * 列表里的异步图片: 由 AsyncImageLoader 下载并缓存
 */
public class ImageTool {
	private static AsyncImageLoader asyncImageLoader;

	/**
	 * cacheKey 记在 imageView 的 tag 上; 图片下载回来时在 listView 里按 tag 找回这一行,
	 * 行已被复用给别的数据时不再设置。未缓存时先显示默认图标
	 */
	public static void setImage(final String cacheKey, String imageUrl,
			ImageView imageView, final ListView listView) {
		// Created on the first call and then shared by every caller, so all lists go through one
		// loader.
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
		imageView.setTag(cacheKey);
		Bitmap bitmap = asyncImageLoader.loadDrawable(imageUrl, imageView,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, ImageView imageView,
							String imgUrl) {
						ImageView view = (ImageView) listView
								.findViewWithTag(cacheKey);
						if (view != null && bitmap != null) {
							view.setImageBitmap(bitmap);
						}
					}
				});
		// A non-null return means the image is ready now; otherwise the icon stays until the
		// callback swaps the image in.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.icon);
		}
	}
}
