/*
 * Binds CourseList items into rows with an icon loaded in the background from the image value, a
 * title, an optional description and backgrounds that alternate by position. A tap starts
 * CourseDetailActivity with a type of course, the page count, id, title and typeId. It then adds a
 * read record for the title to the database and to readList, but only if the database has none,
 * and refreshes the view. On that rebind the tapped row's title and description switch to the read
 * colour.
 */
package com.pelmetro.dell.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.activity.CourseDetailActivity;
import com.pelmetro.dell.bean.CourseList;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.util.AsyncImageLoader;
import com.pelmetro.dell.util.GlobalVariable;

import java.util.ArrayList;

public class CourseListAdaper extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<CourseList> list;
	private Context context;
	private static final String TAG = "CourseListAdaper";
	private ViewHolder mViewHolder;
	/**
	 * One loader serves every row of this adapter. Its callback can arrive after the row's view
	 * has been reused.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Passed through unchanged as the typeId extra on every tap; it plays no part in binding.
	 */
	private String typeId;
	/**
	 * Held by reference from the caller and added to by taps here, so titles marked read appear in
	 * the caller's list as well.
	 */
	private ArrayList<String> readList;
	
	public CourseListAdaper(ArrayList<CourseList> list, Context context,ArrayList<String> readList,String typeId) {
		this.list = list;
		this.context = context;
		this.readList = readList;
		this.typeId = typeId;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_course_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.new_course_ico = (ImageView) convertView.findViewById(R.id.new_course_icon);
			mViewHolder.course_title = (TextView) convertView.findViewById(R.id.title);
			mViewHolder.description = (TextView) convertView.findViewById(R.id.description);
			mViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Only rows with an image start a load. The icon is cleared and tagged with this row's image,
		// and the callback sets the bitmap only when one came back for the image the row still shows.
		mViewHolder.new_course_ico.setImageDrawable(null);
		// A null image gives the tag the text "null", but no load is started for that row.
		mViewHolder.new_course_ico.setTag(""+list.get(position).getImage());
		if(list.get(position).getImage()!=null){
			asyncImageLoader.loadDrawable(""+list.get(position).getImage(), mViewHolder.new_course_ico, new AsyncImageLoader.ImageCallback() {
	             @Override
	             public void imageLoaded(Bitmap imageDrawable, ImageView imageView,String imageUrl) {
	                 // Suppose row 0 asks for "a.png" and its view is then reused for row 12,
	                 // whose tag is now "b.png". When the "a.png" bitmap arrives, the URL no
	                 // longer matches the tag, so the stale image is dropped.
	                 if(imageDrawable!=null && imageUrl.equals(imageView.getTag())){
	                     imageView.setImageBitmap(imageDrawable);	
	                 }
	             }
			}); 
		}
		mViewHolder.course_title.setText(list.get(position).getTitle());
		// The description is shown only when it is non-null, non-empty and not the literal text
		// "null". Otherwise the text is cleared so a recycled row does not show the previous
		// item's description.
		if(list.get(position).getDescription()!=null&&!"".equals(list.get(position).getDescription()) &&!"null".equals(list.get(position).getDescription())){
			mViewHolder.description.setText(""+list.get(position).getDescription());
		}else{
			mViewHolder.description.setText("");
		}
		// Even positions are white and odd positions use new_course_bg, so rows 0 and 1 differ.
		if(position%2==0){
			mViewHolder.layout.setBackgroundResource(R.color.white);
		}else{
			mViewHolder.layout.setBackgroundResource(R.color.new_course_bg);
		}
		mViewHolder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", "course");
				// The page count, id and typeId are converted to strings before being put in the
				// intent, so null values arrive as "null".
				intent.putExtra("page_count", ""+list.get(position).getPage_count());
				intent.putExtra("id", ""+list.get(position).getId());
				intent.putExtra("title",""+list.get(position).getTitle());
				intent.putExtra("typeId", ""+typeId);
				intent.setClass(context, CourseDetailActivity.class);
				// The activity is started before the read record is written. The database work
				// runs in the click handler on the thread that delivers the click.
				context.startActivity(intent);
				// The shared manager is created when it is still null and opened when it reports
				// closed, so the check and insert below always have a manager to call.
				if(GlobalVariable.sqliteManager ==null){
					GlobalVariable.sqliteManager = new SqliteManager(context);
				}
				if(!GlobalVariable.sqliteManager.isOpen()){
					GlobalVariable.sqliteManager.open();
				}
				// The check is made against the database, not readList. readList gets the title
				// only when a new record is inserted, which keeps the two in step for new titles.
				if(!GlobalVariable.sqliteManager.checkRaedRecordExitByTypeAndTitle("course", list.get(position).getTitle())){
					GlobalVariable.sqliteManager.insertReadRecord("course", list.get(position).getTitle());
					readList.add(list.get(position).getTitle());
				}
				// Rebinding makes the tapped row pick up the read colour from readList.
				notifyDataSetChanged();
			}
		});
		
		// Both the title and the description follow the read state. Both are set on every bind
		// because recycled rows keep their previous colours.
		if(readList.contains(list.get(position).getTitle())){
			mViewHolder.course_title.setTextColor(context.getResources().getColor(R.color.read_title));
			mViewHolder.description.setTextColor(context.getResources().getColor(R.color.read_title));
		}else{
			mViewHolder.course_title.setTextColor(context.getResources().getColor(R.color.black));
			mViewHolder.description.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only for newly inflated rows.
	 */
	class ViewHolder {
		private TextView course_title;
		private TextView description;
		private TextView course_createTime;
		private ImageView new_course_ico;
		private LinearLayout layout;
	}
}
