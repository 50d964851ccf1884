/*
 * Binds ActivityData items to list rows. Each row shows the title, a start-to-end time range, the
 * description and an image from the application's shared image loader. Inflated rows are reused,
 * with their child views cached in a ViewHolder stored as the row's tag. The image view's own tag
 * holds the URL it already shows, so the refresh after each finished load does not request that
 * image again.
 */
package com.pelmetro.dell.v2.adapater;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.dell.DellApplication;
import com.pelmetro.dell.R;
import com.pelmetro.dell.v2.data.ActivityData;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

public class ActivityListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setListData stores a reference. getCount then reports 0, so the list asks for no
	 * rows.
	 */
	private List<ActivityData> datas;
	/**
	 * Overwritten on every getView call, so it refers only to the row being bound at that moment.
	 */
	private ViewHolder holder;

	public ActivityListAdapter(Context context) {
		this.context = context;
	}

	public void setListData(List<ActivityData> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return (datas != null && datas.size() > 0) ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list returns null instead of reading the list. With a non-empty list, an
		// out-of-range position throws from List.get.
		if (datas != null && datas.size() > 0) {
			return datas.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conventView, ViewGroup parent) {

		View view = conventView;
		if (view == null) {
			holder = new ViewHolder();
			view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.act_activity_list_item, null);
			holder.image = (ImageView) view.findViewById(R.id.act_act_list_img);
			holder.title = (TextView) view
					.findViewById(R.id.act_act_list_item_layout_tv_title);
			holder.time = (TextView) view
					.findViewById(R.id.act_act_list_item_layout_tv_time);
			holder.description = (TextView) view
					.findViewById(R.id.act_act_list_item_layout_tv_description);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final ActivityData data = datas.get(position);
		holder.title.setText(data.getTitle());
		// Joins start and end time with 至 between them. A null part prints as the text "null".
		holder.time.setText(data.getStart_time() + "至" + data.getEnd_time());
		holder.description.setText(data.getDescription());

		// Requests the image at a 120x90 target size. The default drawable is set as background
		// when loading starts, fails or is cancelled. The callbacks keep this row's own image view,
		// as holder points to whichever row was bound last.
		final ImageView image = holder.image;
		// A row that already shows this image is not loaded again, so the rebind below ends there.
		if (!("" + data.getImageUrl()).equals(image.getTag()))
		DellApplication
				.getAsyncImageLoadUtil()
				.loadImage(data.getImageUrl(), new ImageSize(120, 90),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String url, View loadingView) {
								image
										.setBackgroundResource(R.drawable.activity_default);
							}

							@Override
							public void onLoadingFailed(String url,
									View loadingView, FailReason failReason) {
								image
										.setBackgroundResource(R.drawable.activity_default);
							}

							@Override
							public void onLoadingComplete(String url,
									View loadingView, final Bitmap bitmap) {
								image.setBackgroundDrawable(null);
								image.setImageBitmap(bitmap);
								// The tag is set on the ImageView, not on the row that holds the
								// ViewHolder, so the two tags never clash. The check in getView
								// compares it with "" + data.getImageUrl(). For example, tag
								// "a.jpg" and item URL "a.jpg" skip the next request.
								image.setTag(url);
								notifyDataSetChanged();
							}

							@Override
							public void onLoadingCancelled(String url,
									View loadingView) {
								image
										.setBackgroundResource(R.drawable.activity_default);
							}
						});

		return view;
	}

	static class ViewHolder {
		ImageView image;
		TextView title;
		TextView time;
		TextView description;
	}
}
