/*
 * Hosts child activities inside its layout_main container as an ActivityGroup. init picks the
 * first child from the "type" extra (Course, Policy or Test), starts it through the
 * LocalActivityManager and inserts the child's decor view. It registers itself as
 * GlobalVariable.contentListener so that setContent can swap the container over to
 * CourseListActivity or CourseDetailActivity. onCreate then puts a newly opened SqliteManager into
 * GlobalVariable.
 */
package com.pelmetro.dell.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pelmetro.dell.R;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.listener.ChangeContent;
import com.pelmetro.dell.util.GlobalVariable;

public class MainActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener, ChangeContent{
	private static final String TAG = "MainActivity";
	private RadioGroup mRadioGroup;
	private RelativeLayout mButtomLayout;
	private ImageView mImageView;
	private Button back;
	int startLeft;
	private String ActivityName;
	private RelativeLayout mNewsMainLayout = null;
	private RelativeLayout.LayoutParams params = null;
	private View mNewsMain = null;
	private Intent mIntent;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity );
		findViewById();
        init();
		// A new SqliteManager is always created here and replaces any existing one, unlike the
		// lazy check in HelpActivity.
		GlobalVariable.sqliteManager = new SqliteManager(this);
		  if(!GlobalVariable.sqliteManager.isOpen()){
			  GlobalVariable.sqliteManager.open();
		  }
	}

	/**
	 * Overload taking no arguments; inside it, the calls with an id go to the framework lookup.
	 */
	private void findViewById(){
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		mRadioGroup.setOnCheckedChangeListener(this);	
		mButtomLayout = (RelativeLayout)findViewById(R.id.layout_bottom);
	}	
	private void  init(){
		// Set before the child activity is started below.
		GlobalVariable.contentListener = this;
		mIntent = getIntent();
		String type = mIntent.getStringExtra("type");
		if("Course".equals(type)){
			mIntent = new Intent(this, CourseActivity.class);
			mNewsMain = this.getLocalActivityManager().startActivity("CourseActivity", mIntent).getDecorView();
		}else if("Policy".equals(type)){
			mIntent = new Intent(this, PolicyActivity.class);
			mNewsMain = this.getLocalActivityManager().startActivity("PolicyActivity", mIntent).getDecorView();
		}else if("Test".equals(type)){
			mIntent = new Intent(this, TestTypeActivity.class);
			mNewsMain = this.getLocalActivityManager().startActivity("TestTypeActivity", mIntent).getDecorView();
		}
        // Both dimensions fill the container; the params are kept in a field so setContent can
        // reuse them.
        params = new RelativeLayout.LayoutParams(		        	
        		ViewGroup.LayoutParams.FILL_PARENT, 
        		ViewGroup.LayoutParams.FILL_PARENT);
        mNewsMainLayout = (RelativeLayout)findViewById(R.id.layout_main);
        mNewsMainLayout.addView(mNewsMain, params);
        
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	private void setImageByIndex(int index){
		
	}
	

	@Override
	public void setContent(Intent i) {
		// ClassName selects the target class and also serves as the local activity id.
		String ClassName = i.getStringExtra("ClassName");
		if("CourseListActivity".equals(ClassName)){
			// mIntent is reused between calls, and putExtra overwrites the "id" extra on each
			// call.
			mIntent.setClass(this, CourseListActivity.class);
			mIntent.putExtra("id", i.getStringExtra("id"));
			  mNewsMain = this.getLocalActivityManager().startActivity(ClassName, mIntent).getDecorView();
		}else if("CourseDetailActivity".equals(ClassName)){
			mIntent.setClass(this, CourseDetailActivity.class);
			mIntent.putExtra("id", i.getStringExtra("id"));
			  mNewsMain = this.getLocalActivityManager().startActivity(ClassName, mIntent).getDecorView();
		}

		// The container is cleared so that it holds only one child view; if ClassName matches
		// neither case, the previous view is simply added back.
		mNewsMainLayout.removeAllViews();
        mNewsMainLayout.addView(mNewsMain, params);
	}

}
