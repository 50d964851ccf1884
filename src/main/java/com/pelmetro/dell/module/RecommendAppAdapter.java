/*
 * Shows recommended apps, one row per app, with an icon, a name, a star rating and a description.
 * The row's download button starts DownLoadAppActivity with the app's Android URL as the "url"
 * extra. Icons go through ImageTool.setImage, keyed by "app_" plus the app id, and the ListView is
 * passed along with the target ImageView.
 */
package com.pelmetro.dell.module;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.activity.DownLoadAppActivity;
import com.pelmetro.dell.bean.RecommendApp;
import com.pelmetro.dell.util.ImageTool;

import java.util.ArrayList;

public class RecommendAppAdapter extends BaseAdapter {

	
	private ArrayList<RecommendApp> list;
	private Context context;
	private ViewHolder mViewHolder;
	private LayoutInflater inflater;
	/**
	 * The list view that every icon request hands to ImageTool.setImage.
	 */
	private ListView listview;
	private final static String TAG = "RecommendAppAdapter";
	
	public RecommendAppAdapter(ArrayList<RecommendApp> list,Context context,ListView listview){
		
		this.list = list;
		this.context = context;
		this.listview = listview;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Rows are inflated only when no recycled view is offered, and the holder is stored in the
		// tag so later binds skip the view lookups.
		if(convertView == null){
			
			convertView = inflater
					.inflate(R.layout.app_recommend_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.icon = (ImageView) convertView
					.findViewById(R.id.icon);
			mViewHolder.title = (TextView)convertView.findViewById(R.id.title);
			mViewHolder.ratingbar = (RatingBar)convertView.findViewById(R.id.ratingbar);
			mViewHolder.description = (TextView)convertView.findViewById(R.id.description);
			mViewHolder.download = (Button) convertView.findViewById(R.id.download);
			convertView.setTag(mViewHolder);
		}else{
			
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is replaced on each bind, so a recycled button starts the download for the
		// app now shown and not for the row it held before.
		mViewHolder.download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent mInent = new Intent();
				mInent.putExtra("url", list.get(position).getAndroid_url());
				mInent.setClass(context, DownLoadAppActivity.class);
				context.startActivity(mInent);
				
			}
		});
		
		Log.i(TAG, list.get(position).getImage()+"");
		// The first argument joins "app_" with the id, e.g. id 7 gives "app_7"; the image value
		// and the target view follow it.
		ImageTool.setImage("app_"+list.get(position).getId(), list.get(position).getImage(), mViewHolder.icon, listview);
		mViewHolder.title.setText(list.get(position).getName());
		// The star value from the bean is passed to the rating bar without scaling.
		mViewHolder.ratingbar.setRating(list.get(position).getStar());
		mViewHolder.description.setText(list.get(position).getDescription());
		return convertView;
	}
	

	
	class ViewHolder{
		
		private ImageView icon;
		private TextView title;
		private RatingBar ratingbar;
		private TextView description;
		private Button download;
		
	}

}
