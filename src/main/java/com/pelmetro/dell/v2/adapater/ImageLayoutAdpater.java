/*
 * Supplies one ImageView per photo URL. Each image is loaded through the application's image
 * loader, sized 100 by 200 pixels and given 10 pixels of bottom padding. Tapping an image reports
 * its position to the ImageOnClick listener, if one was set before that view was built.
 */
package com.pelmetro.dell.v2.adapater;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelmetro.dell.DellApplication;

public class ImageLayoutAdpater extends BaseAdapter {

	private Context context;
	private String[] photos;
	private ImageOnClick clickListener;

	public ImageLayoutAdpater(Context context) {
		this.context = context;
	}

	public void setPhotos(String[] photos) {
		this.photos = photos;
	}

	public void setOnItemClick(ImageOnClick clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return (photos != null && photos.length > 0) ? photos.length : 0;
	}

	@Override
	public Object getItem(int pos) {
		return photos[pos];
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View conventView, ViewGroup parent) {

		// A fresh ImageView is built on every call and conventView is ignored, so views are never
		// recycled.
		ImageView view = new ImageView(context);
		view.setPadding(0, 0, 0, 10);

		DellApplication.getAsyncImageLoadUtil().getImage(photos[position], view);

		android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(
				100, 200);
		view.setLayoutParams(layoutParams);
		if (clickListener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("imageview", "come here  ==== " + " ");
					// position is captured per view, so each image reports the index it was built
					// for.
					clickListener.onClick(position);
				}

			});
		}
		return view;
	}

	public interface ImageOnClick {
		public void onClick(int pos);
	}
}
