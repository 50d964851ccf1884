/*
 * Binds a list of Teail results to rows that show title and create time, and reuses recycled row
 * views through a ViewHolder kept in each row's tag.
 */
package com.pelmetro.dell.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.bean.Teail;

import java.util.ArrayList;

/**
 * 搜索结果列表，每行显示标题和时间；点击由 SearchResultActivity 的 OnItemClickListener 处理
 */
public class SearchAdapter extends BaseAdapter {

	private ArrayList<Teail> list;
	private LayoutInflater inflater;
	/**
	 * Holds the holder of whichever row getView bound last; it is reassigned on every call, so it
	 * carries nothing from one row to the next.
	 */
	private ViewHolder mViewHolder;

	public SearchAdapter(ArrayList<Teail> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its two TextViews are looked up once; a recycled row gets them
		// back from its tag, which avoids another findViewById per bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_result_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
			mViewHolder.create_time = (TextView) convertView.findViewById(R.id.create_time);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.title.setText(list.get(position).getTitle());
		mViewHolder.create_time.setText(list.get(position).getCreate_time());
		return convertView;
	}

	class ViewHolder {

		private TextView title;
		private TextView create_time;
	}
}
