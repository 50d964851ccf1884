/*
 * Shows a swipeable help pager of four drawable images followed by an inflated statement layout,
 * with five dot indicators marking the current page. onCreate binds the title, back and bottom-bar
 * buttons and routes their clicks through addViewListener to onMyClick. It also registers the
 * activity in GlobalVariable.activityList and ends by calling addAction, which makes sure the
 * shared SqliteManager in GlobalVariable exists and is open before recording a visit entry.
 * Pressing the back key opens HomeActivity and finishes this screen.
 */
package com.pelmetro.dell.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.module.HomeUimageAdapter;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.v2.uitl.IntentUtil;

import java.util.ArrayList;

public class HelpActivity extends BaseActivity {
	private Intent mIntent;
	/**
	 * Pager that displays the views collected in listcontent.
	 */
	private ViewPager msl = null;
	private HomeUimageAdapter adapter;
	/**
	 * Page views in pager order; a view's index here is the position that onPageSelected maps to a
	 * dot.
	 */
	private ArrayList<View> listcontent = new ArrayList<View>();
	/**
	 * One dot per page, dot_one for position 0 through dot_five for position 4.
	 */
	private ImageView dot_one;
	private ImageView dot_two;
	private ImageView dot_three;
	private ImageView dot_four;
	private ImageView dot_five;
	private Button main_course;
	private Button main_test;
	private Button main_index;
	private Button main_policy;
	private Button main_user;
	private Button back;
	private TextView title;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		title.setText("帮助");

		main_course = (Button) findViewById(R.id.main_course);
		main_test = (Button) findViewById(R.id.main_test);
		main_index = (Button) findViewById(R.id.main_index);
		// The policy button is bound to R.id.main_retail, so its clicks arrive at the main_retail
		// case in onMyClick.
		main_policy = (Button) findViewById(R.id.main_retail);
		main_user = (Button) findViewById(R.id.main_user);
		addViewListener(main_course);
		addViewListener(main_test);
		addViewListener(main_index);
		addViewListener(main_policy);
		addViewListener(main_user);
		// Adds this activity to the shared static list in GlobalVariable.
		GlobalVariable.activityList.add(this);
		addViewListener(back);
		dot_one = (ImageView) findViewById(R.id.dot_one);
		dot_two = (ImageView) findViewById(R.id.dot_two);
		dot_three = (ImageView) findViewById(R.id.dot_three);
		dot_four = (ImageView) findViewById(R.id.dot_four);
		dot_five = (ImageView) findViewById(R.id.dot_five);
		msl = (ViewPager) findViewById(R.id.msl_research);
		// Drawables for the first four pages, read below by indices 0 to 3.
		int[] viewRecIds = new int[] { R.drawable.help1, R.drawable.help2,
				R.drawable.help3,R.drawable.help_four };

		ImageView imageView1 = new ImageView(this);
		imageView1.setLayoutParams(new TableLayout.LayoutParams(
        		TableLayout.LayoutParams.WRAP_CONTENT,
        		TableLayout.LayoutParams.WRAP_CONTENT));
		imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
		// Only this first image gets an id and a click listener; onMyClick has no case for 1001,
		// so its clicks reach only super.onMyClick.
		imageView1.setId(1001);
		addViewListener(imageView1);
		imageView1.setImageResource(viewRecIds[0]);
		ImageView imageView2 = new ImageView(this);
		imageView2.setLayoutParams(new TableLayout.LayoutParams(
        		TableLayout.LayoutParams.WRAP_CONTENT,
        		TableLayout.LayoutParams.WRAP_CONTENT));
		imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView2.setImageResource(viewRecIds[1]);
		
		ImageView imageView3 = new ImageView(this);
		imageView3.setLayoutParams(new TableLayout.LayoutParams(
        		TableLayout.LayoutParams.WRAP_CONTENT,
        		TableLayout.LayoutParams.WRAP_CONTENT));
		imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView3.setImageResource(viewRecIds[2]);
		
		ImageView imageView4 = new ImageView(this);
		imageView4.setLayoutParams(new TableLayout.LayoutParams(
        		TableLayout.LayoutParams.WRAP_CONTENT,
        		TableLayout.LayoutParams.WRAP_CONTENT));
		imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView4.setImageResource(viewRecIds[3]);
		
		// The statement layout is inflated with no parent and becomes the fifth page, at position
		// 4.
		View view = getLayoutInflater().inflate(
				R.layout.statement_activity, null);
		listcontent.add(imageView1);
		listcontent.add(imageView2);
		listcontent.add(imageView3);
		listcontent.add(imageView4);
		listcontent.add(view);

		adapter = new HomeUimageAdapter(listcontent);
		msl.setAdapter(adapter);
		msl.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Exactly one dot is set blue and the other four gray. For example, reaching
				// position 2 turns dot_three blue, and a position outside 0 to 4 leaves the dots
				// unchanged.
				if (arg0 == 0) {
					dot_one.setBackgroundResource(R.drawable.dot_blue);
					dot_two.setBackgroundResource(R.drawable.dot_gray);
					dot_three.setBackgroundResource(R.drawable.dot_gray);
					dot_four.setBackgroundResource(R.drawable.dot_gray);
					dot_five.setBackgroundResource(R.drawable.dot_gray);
				} else if (arg0 == 1) {
					dot_one.setBackgroundResource(R.drawable.dot_gray);
					dot_two.setBackgroundResource(R.drawable.dot_blue);
					dot_three.setBackgroundResource(R.drawable.dot_gray);
					dot_four.setBackgroundResource(R.drawable.dot_gray);
					dot_five.setBackgroundResource(R.drawable.dot_gray);

				} else if (arg0 == 2) {
					dot_one.setBackgroundResource(R.drawable.dot_gray);
					dot_two.setBackgroundResource(R.drawable.dot_gray);
					dot_three.setBackgroundResource(R.drawable.dot_blue);
					dot_four.setBackgroundResource(R.drawable.dot_gray);
					dot_five.setBackgroundResource(R.drawable.dot_gray);
				} else if (arg0 == 3){
					dot_one.setBackgroundResource(R.drawable.dot_gray);
					dot_two.setBackgroundResource(R.drawable.dot_gray);
					dot_three.setBackgroundResource(R.drawable.dot_gray);
					dot_four.setBackgroundResource(R.drawable.dot_blue);
					dot_five.setBackgroundResource(R.drawable.dot_gray);
				}else if(arg0 == 4){
					dot_one.setBackgroundResource(R.drawable.dot_gray);
					dot_two.setBackgroundResource(R.drawable.dot_gray);
					dot_three.setBackgroundResource(R.drawable.dot_gray);
					dot_four.setBackgroundResource(R.drawable.dot_gray);
					dot_five.setBackgroundResource(R.drawable.dot_blue);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1,
					int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Logs the visit only after the views and pager are set up.
		addAction();
	}
	private void addAction() {
		// The manager is created only when no other screen has created it yet; MainActivity also
		// assigns this field.
		if(GlobalVariable.sqliteManager==null){
			GlobalVariable.sqliteManager = new SqliteManager(this);
		}
		  // It is opened only when it is not already open, so repeat visits reuse the existing
		  // connection.
		  if(!GlobalVariable.sqliteManager.isOpen()){
			  GlobalVariable.sqliteManager.open();
		  }
		  // The record key is "H_" followed by the current epoch milliseconds, so a call at 1234
		  // ms would store "H_1234".
		  GlobalVariable.sqliteManager.insertActionInfo("H_"+System.currentTimeMillis());
	}

	/**
	 * 公共的点击事件
	 */
	@Override
	public void onMyClick(View v) {
		// BaseActivity's shared click handling runs before the switch below.
		super.onMyClick(v);
		switch (v.getId()) {
		case R.id.main_course:
			IntentUtil.goCourseActivity(this);
			break;
		case R.id.main_test:
			IntentUtil.goTestTypeActivity(this);
			break;
		case R.id.main_index:
			// The home button and back both just finish, which returns to whatever screen lies
			// beneath this one.
			finish();
			break;
		case R.id.main_retail:
			// The username stored in SharedPreferences is appended to the query string, encoded.
			mIntent = new Intent(HelpActivity.this, UserForgetPwdActivity.class);
			// The username is read from SharedPreferences on each click, so the URL reflects the
			// current stored value.
			mIntent.putExtra("title", "积分商城");
			mIntent.putExtra(
					"url",
					"http://shop.example/api/integral/exchange/?username="+Uri.encode(SharedPreferencesManager.getStringInfo("username")));
			startActivity(mIntent);
			break;
		case R.id.main_user:
			IntentUtil.goNewActivity(this);
			break;
		case R.id.back:
			finish();
			break;
		}

	}
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   // The back key starts HomeActivity and finishes this screen, then the event is still passed
	   // to super.
	   if (keyCode == KeyEvent.KEYCODE_BACK) {
		   mIntent=new Intent(this,HomeActivity.class);
		   startActivity(mIntent);
		   finish();
	    		
		   }
	   return super.onKeyDown(keyCode, event);
		}
	
}
