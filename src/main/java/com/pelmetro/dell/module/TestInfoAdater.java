/*
 * Lays TestInfo items out two per row: row n shows item 2n on the left and item 2n+1 on the right.
 * Each cell shows the month part of the item's month string and, below it, the year part with the
 * 年 suffix and the keyword. getCount computes the row count and refreshes size and index, and
 * getView uses both to spot the last row of an odd-length list and hide its right cell. Tapping a
 * cell opens TestContentActivity with typeId and that item's id and subject.
 */
package com.pelmetro.dell.module;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.activity.TestContentActivity;
import com.pelmetro.dell.bean.TestInfo;

import java.util.ArrayList;

public class TestInfoAdater extends BaseAdapter {

	private ArrayList<TestInfo> list;
	private Context context;
	private ViewHolder mViewHolder;
	private LayoutInflater inflater;
	private String[] left_time_value;
	private String[] right_time_value;
	private String typeId;
	/**
	 * Row count as last computed by getCount; getView compares against it, so getCount must run
	 * before rows are bound.
	 */
	int index = 0;
	/**
	 * Item count, set in the constructor and refreshed in getCount; only its parity is used, to
	 * decide whether the last row is half filled.
	 */
	private int size;
	private static final String TAG = "TestInfoAdater";
	
	public TestInfoAdater(ArrayList<TestInfo> list,Context context, String typeId){
		
		this.size = list.size();
		this.list = list;
		this.context = context;
		this.typeId = typeId;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		
		// 每行显示两项，index 记录行数
		index = list.size()%2 == 0 ? list.size()/2:list.size()/2+1;
		size = list.size();
		return index;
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
		
		// A fresh row is inflated on every call and convertView is ignored, so each row starts
		// with the layout's default visibility.
		View mView = inflater
				.inflate(R.layout.test_menu_item, null);
		mViewHolder = new ViewHolder();
		mViewHolder.left_layout = (RelativeLayout)mView.findViewById(R.id.left_layout);
		mViewHolder.left_month = (TextView)mView.findViewById(R.id.left_month);
		mViewHolder.left_time = (TextView)mView.findViewById(R.id.left_time);
		mViewHolder.right_layout = (RelativeLayout)mView.findViewById(R.id.right_layout);
		mViewHolder.right_month = (TextView)mView.findViewById(R.id.right_month);
		mViewHolder.right_time = (TextView)mView.findViewById(R.id.right_time);
		mView.setTag(mViewHolder);
		mViewHolder.left_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(context, TestContentActivity.class);
				intent.putExtra("typeId", typeId);
				// The left cell maps to item position*2, e.g. row 2 opens item 4.
				intent.putExtra("id", list.get(position * 2).getId()+"");
				intent.putExtra("subject", list.get(position * 2).getSubject());
				context.startActivity(intent);
			}
		});
		mViewHolder.right_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(context, TestContentActivity.class);
				intent.putExtra("typeId", typeId);
				// The right cell maps to item position*2+1, e.g. row 2 opens item 5.
				intent.putExtra("id", list.get(position * 2+1).getId()+"");
				intent.putExtra("subject", list.get(position * 2+1).getSubject());
				context.startActivity(intent);
			}
		});
		
		// Matches only the last row of an odd-length list: with 5 items index is 3, so row 2 shows
		// item 4 alone and hides the right cell.
		if(!(size%2 ==0)&&((position+1) == index)){
			
			Log.i(TAG, "position ==== "+position+" index  ====  "+index);
			mViewHolder.right_layout.setVisibility(View.GONE);
			// The month string must contain a "-": part 1 goes to the month view and part 0
			// becomes the year line; without the dash, index 1 is out of range.
			left_time_value = list.get(position * 2).getMonth().split("-");
			String keyword = list.get(position * 2).getKeyWord();
			// An empty keyword or the literal text "null" is shown as nothing, leaving only the
			// year line.
			if(TextUtils.isEmpty(keyword)||keyword.equals("null")){
				
				keyword = "";
			}
			mViewHolder.left_month.setText(left_time_value[1]);
			mViewHolder.left_time.setText(left_time_value[0]+"年"+"\n"+keyword);
		}else{
			
			left_time_value = list.get(position * 2).getMonth().split("-");
			mViewHolder.left_month.setText(left_time_value[1]);
			String left_keyword = list.get(position * 2).getKeyWord();
			if(TextUtils.isEmpty(left_keyword)||left_keyword.equals("null")){
				
				left_keyword = "";
			}
			mViewHolder.left_time.setText(left_time_value[0]+"年"+"\n"+left_keyword);
			
			right_time_value = list.get(position * 2+1).getMonth().split("-");
			String right_keyword = list.get(position * 2+1).getKeyWord();
			if(TextUtils.isEmpty(right_keyword)||right_keyword.equals("null")){
				
				right_keyword = "";
			}
			mViewHolder.right_month.setText(right_time_value[1]);
			mViewHolder.right_time.setText(right_time_value[0]+"年"+"\n"+right_keyword);
		}
		
		return mView;
	}
	
	class ViewHolder{
		
		private RelativeLayout left_layout;
		private RelativeLayout right_layout;
		private TextView left_month;
		private TextView left_time;
		private TextView right_month;
		private TextView right_time;
		
	}

}
