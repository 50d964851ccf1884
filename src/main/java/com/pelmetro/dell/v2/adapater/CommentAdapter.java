/*
 * Shows comments on a work as list rows with avatar, username, time and text, reusing inflated
 * rows through a ViewHolder kept in the row's tag. Avatars come from an AsyncImageLoader owned by
 * this adapter. loadDrawable returns a Bitmap when it can supply one at once; otherwise the icon
 * drawable is shown and the callback fills the image view later. setDataList only swaps the list
 * reference, so the caller has to notify the adapter afterwards.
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

import com.pelmetro.dell.R;
import com.pelmetro.dell.util.AsyncImageLoader;
import com.pelmetro.dell.v2.data.WorksData;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<WorksData> list;
	private ViewHolder holder = null;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public CommentAdapter(Context context) {
		this.context = context;
	}

	public void setDataList(List<WorksData> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		// Reads the list directly, so setDataList must already have supplied a list that covers
		// pos.
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View conventView, ViewGroup parent) {

		View view = conventView;

		if (view == null) {
			view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.works_comment_list_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) view.findViewById(R.id.works_comment_act_img_avatar);
			holder.comment = (TextView) view
					.findViewById(R.id.works_comment_act_tv_comment);
			holder.time = (TextView) view
					.findViewById(R.id.works_comment_act_tv_time);
			holder.username = (TextView) view
					.findViewById(R.id.works_comment_act_tv_username);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		WorksData data = list.get(position);
		// The concatenation turns a null avatar into the string "null", so loadDrawable never
		// receives null.
		Bitmap photo = asyncImageLoader.loadDrawable(data.getAvatar() + "",
				holder.avatar, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable,
							ImageView imageView, String imageUrl) {
						// A null bitmap leaves the default icon in place.
						if (imageDrawable != null) {
							imageView.setImageBitmap(imageDrawable);
						}
					}
				});
		// Not cached yet: show the default icon until the callback delivers the avatar
		if (photo == null) {
			holder.avatar.setImageResource(R.drawable.icon);
		}
		// Turns &quot; entities into literal double quotes. Other entities are shown as they are.
		holder.comment.setText(data.getContent().replaceAll("&quot;","\""));
		holder.time.setText(data.getCreate_time());
		holder.username.setText(data.getUserName());
		return view;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView username;
		TextView comment;
		TextView time;
	}

}
