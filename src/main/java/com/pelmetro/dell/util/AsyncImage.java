/*
 * Carries one image request's URL, target view, downloaded bytes and callback between threads.
 */
package com.pelmetro.dell.util;

import android.widget.ImageView;
import android.widget.LinearLayout;

public class AsyncImage {
	public String imgUrl;
	public ImageView imageView;
	public byte[] image;
	public LinearLayout layout;
	public AsyncImageLoader.ImageCallback imageCb;
}
