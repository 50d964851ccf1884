/*
 * Binds maps that carry title, id and type keys into rows that show the title. The state flag
 * shows or hides a delete button on each row. A delete tap opens the shared database manager if
 * needed, removes the collection entry, and adds a read record for its type and title if none
 * exists. It then drops the item from the list and refreshes the view. Titles found in readList
 * are drawn in the read colour.
 */
package com.pelmetro.dell.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.util.GlobalVariable;

import java.util.ArrayList;
import java.util.Map;

/*
 * ListView Adapter Class
 */
public class CollectionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<Map<String,Object>> list;
	private static final String TAG = "CollectionAdapter";
	/**
	 * Holds the holder of the row bound most recently. Each getView call overwrites it, so the
	 * click listener works from position and list rather than from this field.
	 */
	private ViewHolder mViewHolder;
	/**
	 * Titles to draw in the read colour. This adapter only reads the list; a delete writes a read
	 * record to the database but does not add the title here.
	 */
	private ArrayList<String> readList;
	/**
	 * When true, getView shows the delete button on each row. setState does not refresh the list,
	 * so rows on screen change only when they are next bound.
	 */
	private boolean state;
	
	public CollectionAdapter(ArrayList<Map<String,Object>> list, Context context,ArrayList<String> readList) {
		this.list = list;
		this.context = context;
		this.readList = readList;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public boolean isState() {
		return state;
	}
	public void setState(boolean state) {
		this.state = state;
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
		// Ids are positions, so they shift once a delete removes an earlier item.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means a new row, so it is inflated and its child views are cached in
		// a holder. Otherwise the cached holder is taken back from the recycled row's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notification_item_layout, null);
			mViewHolder = new ViewHolder();
			mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
			mViewHolder.more = (ImageView) convertView.findViewById(R.id.more);
			mViewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			mViewHolder.delete = (Button) convertView.findViewById(R.id.delete_btn);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with an empty string turns a missing title into the text "null" rather
		// than throwing.
		mViewHolder.title.setText(""+list.get(position).get("title"));
		// Visibility is set on every bind because a recycled row keeps whatever visibility it had
		// before.
		if(isState()){
			mViewHolder.delete.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.delete.setVisibility(View.GONE);
		}
		mViewHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(GlobalVariable.sqliteManager ==null){
					GlobalVariable.sqliteManager = new SqliteManager(context);
				}
				if(!GlobalVariable.sqliteManager.isOpen()){
					GlobalVariable.sqliteManager.open();
				}
				// The id is turned into a string and then parsed, so an id of 12 becomes "12" and
				// then 12. A missing id becomes "null", and parseInt throws NumberFormatException.
				GlobalVariable.sqliteManager.removeCollectByIdAndType(Integer.parseInt(""+list.get(position).get("id")), ""+list.get(position).get("type"));
				// The read record is inserted only when none exists for this type and title, so
				// deleting repeatedly does not add duplicate records.
				if(!GlobalVariable.sqliteManager.checkRaedRecordExitByTypeAndTitle(""+list.get(position).get("type"), ""+list.get(position).get("title")))
					GlobalVariable.sqliteManager.insertReadRecord(""+list.get(position).get("type"), ""+list.get(position).get("title"));
				// The list is the same object the caller passed in, so the caller's list shrinks
				// too. notifyDataSetChanged then rebinds the rows, and each later item moves up
				// one position.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		// Colour is set on every bind so a recycled row does not keep the colour of the title it
		// showed before.
		if(readList.contains(""+list.get(position).get("title"))){
			mViewHolder.title.setTextColor(context.getResources().getColor(R.color.read_title));
		}else{
			mViewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		private TextView title;
		private ImageView more;
		private RelativeLayout layout;
		private Button delete;
	}
}
