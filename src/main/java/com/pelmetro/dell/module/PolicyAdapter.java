/*
 * Binds a list of Teail records to list rows, one row per record, showing title and creation time
 * on alternating gray and white backgrounds. A title found in readList is drawn in the read color;
 * any other title is drawn in black. Tapping a row opens CourseDetailActivity with type "policy"
 * and the record's id, page count and title. The tap also stores the title as read in the shared
 * SQLite manager and in readList, unless the database already holds it, then refreshes the list so
 * the row's color changes.
 */
package com.pelmetro.dell.module;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.activity.CourseDetailActivity;
import com.pelmetro.dell.bean.Teail;
import com.pelmetro.dell.util.GlobalVariable;

import java.util.ArrayList;

public class PolicyAdapter extends BaseAdapter {

	private ArrayList<Teail> list;
	private Context context;
	/**
	 * Titles already read. The caller's list is kept by reference and grows on clicks, and
	 * membership in it decides each row's text color.
	 */
	private ArrayList<String> readList;
	/**
	 * Holder of the row bound most recently; each getView call overwrites it, so it is only
	 * meaningful inside that call.
	 */
	private ViewHolder mViewHolder;
	private LayoutInflater inflater;
	private static final String TAG = "PolicyAdapter";
	
	public PolicyAdapter(ArrayList<Teail> list,Context context,ArrayList<String> readList){
		
		this.list = list;
		this.context = context;
		this.readList = readList;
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
		
		// Recycled rows keep their holder in the view tag, so findViewById runs only once for each
		// inflated view.
		if(convertView == null){
			
			convertView = inflater
					.inflate(R.layout.policy_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.title = (TextView) convertView
					.findViewById(R.id.title);
			mViewHolder.create_time = (TextView)convertView.findViewById(R.id.create_time);
			mViewHolder.layout = (LinearLayout)convertView.findViewById(R.id.layout);
			convertView.setTag(mViewHolder);
		}else{
			
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.title.setText(list.get(position).getTitle());
		mViewHolder.create_time.setText(list.get(position).getCreate_time());
		// Even positions are gray and odd ones white, e.g. position 0 is gray and position 1 is
		// white.
		if(position%2 == 0){
			mViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.gray));
		}else{
			mViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		// A new listener is attached on every bind, and the final position it captures makes a
		// recycled row act on the record it now shows.
		mViewHolder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(context, CourseDetailActivity.class);
				intent.putExtra("type", "policy");
				intent.putExtra("id", list.get(position).getId()+"");
				intent.putExtra("page_count", list.get(position).getPage_count()+"");
				intent.putExtra("title", list.get(position).getTitle());
				context.startActivity(intent);
				// The database is opened on demand before the existence check and the insert.
				if(!GlobalVariable.sqliteManager.isOpen()){
					GlobalVariable.sqliteManager.open();
				}
				// The database, not readList, decides whether to insert, so a title already stored
				// is never inserted twice, and it is then not added to readList either.
				if(!GlobalVariable.sqliteManager.checkRaedRecordExitByTypeAndTitle("policy", list.get(position).getTitle())){
					GlobalVariable.sqliteManager.insertReadRecord("policy", list.get(position).getTitle());
					readList.add(list.get(position).getTitle());
				}
				// Rebinds the visible rows so the clicked row picks up the read color.
				notifyDataSetChanged();
			}
		});
		// Both branches set the color explicitly, because a recycled view would otherwise keep the
		// previous row's color.
		if(readList.contains(list.get(position).getTitle())){
			mViewHolder.title.setTextColor(context.getResources().getColor(R.color.read_title));
			mViewHolder.create_time.setTextColor(context.getResources().getColor(R.color.read_title));
		}else{
			mViewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
			mViewHolder.create_time.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}
	
	class ViewHolder{
		
		private TextView title;
		private TextView create_time;
		private LinearLayout layout;
		
	}

}
