/*
 * Binds NewsData items to list rows with title, description, creation time and an image fetched
 * through the application's shared image loader. Rows are inflated once and reused, with their
 * child views cached in a ViewHolder stored as the row tag. When an image finishes loading, the
 * image view keeps the URL as its tag and the whole adapter is notified. getView then compares
 * that tag with the item's URL to avoid a second request.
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
import com.pelmetro.dell.v2.data.NewsData;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

public class NewListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewsData> list;
	/**
	 * Reassigned on every getView call, so it is valid only during that call.
	 */
	private ViewHolder holder = null;

	public NewListViewAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Stores the reference only and does not notify. The caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setAdapterData(List<NewsData> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not reached before data is set.
		return (list != null && list.size() != 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View conventView, ViewGroup parent) {
		View view = conventView;
		if (view == null) {
			// Inflates without attaching to a parent; the list view adds the returned row itself.
			view = LayoutInflater.from(mContext).inflate(R.layout.new_act_list_item,
					null);
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.new_act_list_item_img);
			holder.title = (TextView) view
					.findViewById(R.id.new_act_list_item_title);
			holder.createTime = (TextView) view
					.findViewById(R.id.new_act_list_item_date);
			holder.description = (TextView) view
					.findViewById(R.id.new_act_list_item_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final NewsData data = list.get(pos);

		holder.title.setText(data.getTitle());
		holder.description.setText(data.getDescription());
		holder.createTime.setText(data.getCreateTime());

		// Requests the image at a 140x105 target size. news_default is shown while loading and
		// after a failure or cancel. The callbacks keep this row's own image view.
		final ImageView image = holder.image;
		// A row that already shows this image is not loaded again, so the rebind below ends there.
		if (!("" + data.getImageUrl()).equals(image.getTag()))
		DellApplication
				.getAsyncImageLoadUtil()
				.loadImage(data.getImageUrl(), new ImageSize(140, 105),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String url, View loadingView) {
								image
										.setBackgroundResource(R.drawable.news_default);
							}

							@Override
							public void onLoadingFailed(String url,
									View loadingView, FailReason failReason) {
								image
										.setBackgroundResource(R.drawable.news_default);
							}

							@Override
							public void onLoadingComplete(String url,
									View loadingView, final Bitmap bitmap) {
								image.setBackgroundDrawable(null);
								image.setImageBitmap(bitmap);
								// The tag is the URL the loader reports back, while getView builds
								// its string with "" + data.getImageUrl(). The two must be equal
								// for a load to be skipped, for example tag "b.jpg" and item URL
								// "b.jpg".
								image.setTag(url);
								// Rebinds the visible rows, which runs getView again; a row that
								// already shows its image asks for it no more.
								notifyDataSetChanged();
							}

							@Override
							public void onLoadingCancelled(String url,
									View loadingView) {
								image
										.setBackgroundResource(R.drawable.news_default);
							}
						});

		return view;
	}

	static class ViewHolder {
		ImageView image;
		TextView title;
		TextView createTime;
		TextView description;
	}
}
