/*
 * Lays TestType items out two per row, row n holding item 2n on the left and item 2n+1 on the
 * right, with backgrounds cycling through three drawable pairs by row. A tap on either cell reads
 * "user_type" from SharedPreferencesManager. Each of the two listed user types may open only the
 * one exam whose name matches its literal, and gets a permission dialog for any other exam. Every
 * other user type can open any exam. Opening an exam starts TestMenuActivity with the item's id.
 */
package com.pelmetro.dell.module;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.activity.TestMenuActivity;
import com.pelmetro.dell.bean.TestType;
import com.pelmetro.dell.db.SharedPreferencesManager;

import java.util.ArrayList;

public class TestTypeAdapter extends BaseAdapter {

	private ArrayList<TestType> list;
	private Context context;
	private ViewHolder mViewHolder;
	private LayoutInflater inflater;
	/**
	 * Item count taken in the constructor and used to detect a half-filled last row; it is not
	 * refreshed if the list changes later.
	 */
	private int size;
	private final static String TAG = "TestTypeAdapter"; 
	
	public TestTypeAdapter(ArrayList<TestType> list,Context context){
		
		this.size = list.size();
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// One row per pair, rounding up: 5 items give 3 rows and 4 items give 2.
		return list.size()%2 == 0 ? list.size()/2 : (list.size()/2+1);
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

		// Rows are inflated only when nothing is recycled, and the holder lives in the view tag.
		if(convertView == null){
			
			convertView = inflater
					.inflate(R.layout.test_type_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.left_layout = (LinearLayout)convertView.findViewById(R.id.left_layout);
			mViewHolder.left_textview = (TextView)convertView.findViewById(R.id.left_text);
			mViewHolder.right_layout = (LinearLayout)convertView.findViewById(R.id.right_layout);
			mViewHolder.right_textview = (TextView)convertView.findViewById(R.id.right_text);
			convertView.setTag(mViewHolder);
		}else{
			
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Listeners are reassigned on each bind, so a recycled cell acts on item position*2 of the
		// row it now shows.
		mViewHolder.left_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user type is read from preferences on every click, not at bind time, so a
				// change takes effect without rebinding.
				if(SharedPreferencesManager.getStringInfo("user_type").equals("dellrepresentative")){
					if(list.get(position * 2).getName().equals("课戴表考试")){
					
						Intent intent = new Intent();
						intent.setClass(context, TestMenuActivity.class);
						intent.putExtra("id", list.get(position*2).getId()+"");
						context.startActivity(intent);
					}else{
						
						showPersiomDialog();
					}
				}else if(SharedPreferencesManager.getStringInfo("user_type").equals("newstores")){
					
					if(list.get(position * 2).getName().equals("新店认证考试")){
						
						Intent intent = new Intent();
						intent.setClass(context, TestMenuActivity.class);
						intent.putExtra("id", list.get(position*2).getId()+"");
						context.startActivity(intent);
					}else{
						
						showPersiomDialog();
					}
				}else{
					
					// Any user_type that matches neither value, including an unknown one, opens
					// the exam with no name check.
					Intent intent = new Intent();
					intent.setClass(context, TestMenuActivity.class);
					intent.putExtra("id", list.get(position*2).getId()+"");
					context.startActivity(intent);
				}
				
			}
		});
		// The same permission rules as the left cell, applied to item position*2+1.
		mViewHolder.right_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(SharedPreferencesManager.getStringInfo("user_type").equals("dellrepresentative")){
					if(list.get(position * 2 + 1).getName().equals("课戴表考试")){
					
						Intent intent = new Intent();
						intent.setClass(context, TestMenuActivity.class);
						intent.putExtra("id", list.get(position * 2 + 1).getId()+"");
						context.startActivity(intent);
					}else{
						
						showPersiomDialog();
					}
				}else if(SharedPreferencesManager.getStringInfo("user_type").equals("newstores")){
					
					if(list.get(position * 2 + 1).getName().equals("新店认证考试")){
						
						Intent intent = new Intent();
						intent.setClass(context, TestMenuActivity.class);
						intent.putExtra("id", list.get(position * 2 + 1).getId()+"");
						context.startActivity(intent);
					}else{
						
						showPersiomDialog();
					}
				}else{
					
					Intent intent = new Intent();
					intent.setClass(context, TestMenuActivity.class);
					intent.putExtra("id", list.get(position * 2 + 1).getId()+"");
					context.startActivity(intent);
				}
				
			}
		});
		//按行循环设置背景
		if(position%3 == 0){
			
			mViewHolder.left_layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.test_type_one));
			mViewHolder.right_layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.test_type_two));
		}else if(position%3 == 1){
			
			mViewHolder.left_layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.test_type_three));
			mViewHolder.right_layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.test_type_four));
		}if(position%3 == 2){
			
			mViewHolder.left_layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.test_type_five));
			mViewHolder.right_layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.test_type_six));
		}
		// 2*position+1 is always odd, so this can only match when size is odd; e.g. size 5 and row
		// 2 give 5, so only item 4 is shown.
		if((position*2+1 == size)){
			
			mViewHolder.right_layout.setVisibility(View.GONE);
			mViewHolder.left_textview.setText(list.get(position * 2).getName());
		}else{
			
			// Visibility is set back explicitly, because a recycled view may have had its right
			// cell hidden when it held the last row.
			mViewHolder.right_layout.setVisibility(View.VISIBLE);
			mViewHolder.left_textview.setText(list.get(position * 2).getName());
			mViewHolder.right_textview.setText(list.get(position * 2 +1).getName());
		}
		return convertView;
	}
	
	class ViewHolder{
		
		private LinearLayout left_layout;
		private LinearLayout right_layout;
		private TextView left_textview;
		private TextView right_textview;
	}
	/**
	 * 显示权限不足的dialog
	 */
	private void showPersiomDialog() {
		
		// Builds an alert with a title, a message and a single confirm button that only dismisses
		// it, using the adapter's context.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("您没有足够权限");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		
		builder.create().show();
	}

}
