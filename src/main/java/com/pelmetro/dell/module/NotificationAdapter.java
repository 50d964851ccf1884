/*
 * Binds Notification items into rows that show the title, with gray and white backgrounds that
 * alternate by position. A tap starts CourseDetailActivity with a type of notification, the page
 * count, id and title. It then adds a read record for the title to the database and to readList if
 * the database has none, and refreshes the view. The tapped row then turns the read colour. Read
 * records are stored under the type notification, which keeps them apart from course records that
 * share the same title.
 */
package com.pelmetro.dell.module;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.activity.CourseDetailActivity;
import com.pelmetro.dell.bean.Notification;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.util.GlobalVariable;

import java.util.ArrayList;

/*
 * ListView Adapter Class
 */
public class NotificationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Notification> list;
	private static final String TAG = "NotificationAdapter";
	/**
	 * Holds the holder of the row bound last. Each getView call overwrites it, so the click
	 * listener uses position.
	 */
	private ViewHolder mViewHolder;
	private Context context;
	/**
	 * Held by reference from the caller and added to when a new notification is read, so the
	 * caller sees the new titles too.
	 */
	private ArrayList<String> readList;
	private boolean state;
	
	public NotificationAdapter(ArrayList<Notification> list, Context context,ArrayList<String> readList) {
		this.list = list;
		this.context = context;
		this.readList = readList;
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
		// Ids are positions; none is derived from Notification.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New rows are inflated and their title, more and layout views are cached in the tag.
		// Recycled rows reuse that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notification_item_layout, null);
			mViewHolder = new ViewHolder();
			mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
			mViewHolder.more = (ImageView) convertView.findViewById(R.id.more);
			mViewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Even positions are gray and odd positions white, set on every bind because recycled rows
		// keep their old backgrounds.
		if(position%2==0){
			mViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.gray));
		}else{
			mViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		mViewHolder.title.setText(list.get(position).getTitle());
		// Replaced on every bind so a recycled row opens the notification at its current position.
		mViewHolder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", "notification");
				// The page count and id are converted to strings, so null values arrive as "null".
				intent.putExtra("page_count", ""+list.get(position).getPage_count());
				intent.putExtra("id", ""+list.get(position).getId());
				// The title is put without the string conversion used above, so a null title stays
				// null in the intent.
				intent.putExtra("title", list.get(position).getTitle());
				intent.setClass(context, CourseDetailActivity.class);
				context.startActivity(intent);
				// This is the same global manager the other adapters use. It is created when null
				// and opened when it reports closed, before the read-record calls.
				if(GlobalVariable.sqliteManager ==null){
					GlobalVariable.sqliteManager = new SqliteManager(context);
				}
				if(!GlobalVariable.sqliteManager.isOpen()){
					GlobalVariable.sqliteManager.open();
				}
				// The check is against the database. readList gains the title only when a new
				// record is inserted.
				if(!GlobalVariable.sqliteManager.checkRaedRecordExitByTypeAndTitle("notification", list.get(position).getTitle())){
					GlobalVariable.sqliteManager.insertReadRecord("notification", list.get(position).getTitle());
					readList.add(list.get(position).getTitle());
				}
				// Rebinding picks up the read colour for the tapped title from readList.
				notifyDataSetChanged();
			}
		});
		// Titles found in readList are drawn in the read colour, the others in the normal one.
		if(readList.contains(list.get(position).getTitle())){
			mViewHolder.title.setTextColor(context.getResources().getColor(R.color.read_title));
		}else{
			mViewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	class ViewHolder {
		private TextView title;
		private ImageView more;
		private RelativeLayout layout;
		private Button delete;
	}
}
