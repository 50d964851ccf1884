/*
 * Binds Course items into rows that show the course name and its records text, with backgrounds
 * that alternate by position. Tapping a row starts CourseListActivity with a ClassName marker, the
 * course name as title and the course id as id. The list is held by reference and read on every
 * bind and click, and nothing in this adapter changes it.
 */
package com.pelmetro.dell.module;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.activity.CourseListActivity;
import com.pelmetro.dell.bean.Course;

import java.util.ArrayList;

public class CourseAdaper extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Course> list;
	private Context context;
	private static final String TAG = "CourseAdaper";
	/**
	 * Holds the holder of the row bound last. Each getView call overwrites it, so the click
	 * listener uses position instead.
	 */
	private ViewHolder mViewHolder;
	
	public CourseAdaper(ArrayList<Course> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Ids are simply positions; none is derived from Course.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New rows are inflated and their child views are cached in a tag. Recycled rows reuse the
		// cached holder, which skips the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.course_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.course_name = (TextView) convertView.findViewById(R.id.course_name);
			mViewHolder.course_records = (TextView) convertView.findViewById(R.id.course_records);
			mViewHolder.course_more = (ImageView) convertView.findViewById(R.id.course_more);
			mViewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.course_name.setText(list.get(position).getCourse_name());
		mViewHolder.course_records.setText(list.get(position).getCourse_records());
		
		// Even positions get gray and odd ones white, so rows 0 and 2 are gray and row 1 is white.
		// The colour is set on every bind because recycled rows keep their old background.
		if(position%2==0){
			mViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.gray));
		}else{
			mViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		// A new listener replaces the old one on every bind, so a recycled row opens the course at
		// its current position.
		mViewHolder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, CourseListActivity.class);
				intent.putExtra("ClassName", "CourseListActivity");
				// The extras are sent as strings. A null name or id therefore arrives as the text
				// "null".
				intent.putExtra("title",""+list.get(position).getCourse_name());
				intent.putExtra("id",""+list.get(position).getCourse_id());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		private TextView course_name;
		private TextView course_records;
		private ImageView course_more;
		private RelativeLayout layout;
	}
}
