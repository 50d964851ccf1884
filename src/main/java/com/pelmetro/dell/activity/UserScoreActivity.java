/*
 * Shows the user's points as a total plus four fixed groups, each expandable into dated entries
 * fetched from the server. onCreate prepares one empty child list per group, then initV2Data
 * requests the summary. Its success callback fills courses and totalScore, then on the UI thread
 * builds the ExpandableAdapter, sets the total text and installs a group click listener. Each
 * group click requests that group's details, with the group index plus one as the category. The
 * result is posted through mHandler, replaces that group's child list, and refreshes the adapter,
 * which reads exd_ground, courses and childList directly.
 */
package com.pelmetro.dell.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.abstracts.RequestListener;
import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.v2.uitl.IntentUtil;
import com.pelmetro.dell.v2.uitl.LogUtil;
import com.pelmetro.netword.api.ApiRequest;
import com.pelmetro.network.CharsetHandle;
import com.pelmetro.network.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserScoreActivity extends BaseActivity {
	/**
	 * Group labels. Their count sets the group count, and it must match the four lists added to
	 * childList in onCreate.
	 */
	private String[] exd_ground = {"课程","测试","新闻","政策"};    
	private ExpandableListView expandableListView;    
	private LayoutInflater inflater;    
	private ExpandableAdapter expandableAdapter;
	private Intent mIntent;
	private Button main_course;
	private Button main_test;
	private Button main_index;
	private Button main_policy;
	private Button main_user;
	
	ApiRequest apiRequest;
	/**
	 * One entry per element of the summary response, holding only its total; group i's header
	 * reads entry i.
	 */
	List<UserCourse> courses = new ArrayList<UserCourse>();
	/**
	 * One child list per group, indexed by group position and refilled by parseScore for details.
	 */
	List<List<UserCourse>> childList = new ArrayList<List<UserCourse>>();
	List<UserCourse> tests = new ArrayList<UserScoreActivity.UserCourse>();
	Button btn_allscore;
	int count;
	private String totalScore;
	/**
	 * Created while the activity is constructed, so posted runnables run on that thread's looper;
	 * detail results are parsed and shown through it.
	 */
	private Handler mHandler = new Handler();
	
	class ExpandableAdapter extends BaseExpandableListAdapter    
	{    
	    @Override    
	    public int getGroupCount() {    
	        return exd_ground.length;    
	    }    
	    
	    @Override    
	    public Object getGroup(int groupPosition) {    
	        return exd_ground[groupPosition];    
	    }    
	        
	    @Override    
	    public long getGroupId(int groupPosition) {    
	        return groupPosition;    
	    }   
	    
	    /**
	     * Relies on childList having an entry for every group, which the four adds in onCreate
	     * guarantee before any response arrives.
	     */
	    @Override
		public int getChildrenCount(int groupPosition) {
			return childList.get(groupPosition).size();
		}
	
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
		}
	
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		
	    @Override    
	    public boolean hasStableIds() {    
	        // Ids are plain positions, as returned by getGroupId and getChildId.
	        return true;    
	    }    
	        
	    @Override    
	    public View getGroupView(int groupPosition, boolean arg1, View convertView, ViewGroup arg3) {    
	        // Inflates a fresh header each time. The text is the label, a colon, then the matching
	        // summary total; for example, a summary total of "20" at position 1 gives the label at
	        // index 1 followed by ":20".
	        LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.score_item_layout,null);    
	        TextView textView = (TextView) linearLayout.findViewById(R.id.text);
	        textView.setText(exd_ground[groupPosition]+":"+courses.get(groupPosition).getCouseSocre());
	        return linearLayout;    
	    }    
	    

	
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
	        // Reuses the holder of a recycled view; only views without one are inflated and
	        // tagged.
	        if (convertView != null && convertView.getTag() != null) {
				mViewHolder = (ViewHolder) convertView.getTag();
	        } else {
	        	convertView = LayoutInflater.from(UserScoreActivity.this).inflate(R.layout.user_score_child, null);
	            mViewHolder = new ViewHolder(convertView);
	            convertView.setTag(mViewHolder);
	        }
	        // The name column shows the group label for every child, not a per-entry name.
	        mViewHolder.kechen_name.setText(exd_ground[groupPosition]);
	        // The score is prefixed with a plus sign, so "5" is shown as "+5".
	        mViewHolder.kechen_score.setText("+"+childList.get(groupPosition).get(childPosition).getCouseSocre());
	        mViewHolder.kechen_time.setText(childList.get(groupPosition).get(childPosition).getCourseTime());
			return convertView;
		}	    
	    
	    class ViewHolder{ 
	    	TextView kechen_name;
	    	TextView kechen_time;
	    	Button kechen_score;
	        public ViewHolder(View view){
	        	kechen_name = (TextView) view.findViewById(R.id.kechen_name);
	            kechen_time = (TextView) view.findViewById(R.id.kechengtime);
	            kechen_score = (Button) view.findViewById(R.id.kechen_score);
	        }
	    } 
	      
	    @Override    
	    public boolean isChildSelectable(int groupPosition, int childPosition) {     
	        return true;
	    }    
	}  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Four empty lists, one per entry of exd_ground, so group lookups work once details
		// arrive.
		childList.add(new ArrayList<UserCourse>());
		childList.add(new ArrayList<UserCourse>());
		childList.add(new ArrayList<UserCourse>());
		childList.add(new ArrayList<UserCourse>());
		
		// Starts the summary request; the list view, adapter and total button are set up only in
		// its success callback.
		initV2Data();
		
		GlobalVariable.activityList.add(this);
		// Android requires window features to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_score_activity);
		btn_allscore = (Button) findViewById(R.id.allScore);
		
		TextView tv_title = (TextView) findViewById(R.id.title);
		Button btn_back = (Button) findViewById(R.id.back);
		
		tv_title.setText("我的积分");
		addViewListener(btn_back);
		
		// Used by getGroupView to inflate group headers.
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		main_course = (Button) findViewById(R.id.main_course);
		main_test = (Button) findViewById(R.id.main_test);
		main_index = (Button) findViewById(R.id.main_index);
		main_policy = (Button) findViewById(R.id.main_retail);
		main_user = (Button) findViewById(R.id.main_user);
		
		addViewListener(main_course);
		addViewListener(main_test);
		addViewListener(main_index);
		addViewListener(main_policy);
		addViewListener(main_user);
		addAction();
	}
	
	/**
	 * Ensures the shared database is open, then logs a visit entry with the current epoch
	 * milliseconds.
	 */
	private void addAction(){
		if(GlobalVariable.sqliteManager == null)
			GlobalVariable.sqliteManager = new SqliteManager(this);
		if(!GlobalVariable.sqliteManager.isOpen()){
			GlobalVariable.sqliteManager.open();
		}
		GlobalVariable.sqliteManager.insertActionInfo("M_integration"+"_"+System.currentTimeMillis()+"");
	}
	
	public void initV2Data(){
		apiRequest = new ApiRequest(this);
		// The user id comes from shared preferences; the same id is reused for every detail
		// request.
		apiRequest.getScore(SharedPreferencesManager.getStringInfo("uid"), new RequestListener() {
			@Override
			public void onException(HttpException e) {
				// Exceptions go through onError, so both failure kinds show the same toast on the
				// UI thread.
				onError(e.getMessage());
			}
			@Override
			public void onError(String e) {
				UserScoreActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast(UserScoreActivity.this, "获取积分失败");
					}
				});
			}
			@Override
			public void onComplete(String response) {
				// Parsing runs in the callback before the UI work is queued, so courses and
				// totalScore are filled when the adapter is built.
				parseScore(1, 0, response);
				UserScoreActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						expandableListView = (ExpandableListView) findViewById(R.id.list); 
				        expandableAdapter = new ExpandableAdapter();   
				        expandableListView.setAdapter(expandableAdapter);
				        btn_allscore.setText("总积分:"+totalScore);
				        
				        // The click listener exists only after the summary succeeded, so details
				        // can't be requested before then.
				        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
							@Override
							public boolean onGroupClick(ExpandableListView arg0, View arg1,
									final int arg2, long arg3) {
								// load this group's score details every time it is clicked
								apiRequest.getScore(SharedPreferencesManager.getStringInfo("uid"), arg2+1, new RequestListener() {
									// Detail failures are ignored, so the group keeps whatever
									// children it had before.
									@Override
									public void onException(HttpException e) {}
									@Override
									public void onError(String e) {}
									@Override
									public void onComplete(String response) {
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												// arg2 is the clicked group's position and selects
												// the child list to replace; the request used
												// arg2+1, so the group at position 2 asked for
												// category 3.
												parseScore(2, arg2,response);
												expandableAdapter.notifyDataSetChanged();
											}
										});
									}
								});
								// Returning false leaves the default expand and collapse behaviour
								// in place while the details load.
								return false;
							}
						});
					}
				});
			}
		});
	}
	
	
	/**
	 * Type 1 parses the summary and any other type parses one group's details into position. Both
	 * read the "result" array. A JSON error is printed and keeps whatever was added before it.
	 */
	private void parseScore(int type,int position,String response){
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			if (type == 1) {
				// The summary's own "total" becomes the overall total. Each result entry's "total"
				// is appended in array order, so entry i becomes group i's header value.
				totalScore = jsonObject.getString("total");
				for (int i = 0; i < jsonArray.length(); i++) {
					UserCourse course = new UserCourse();
					course.setCouseSocre(jsonArray.getJSONObject(i).getString("total"));
					courses.add(course);
				}
			}else{
				LogUtil.d("UserScore", " parseScore");
				List<UserCourse> list = childList.get(position);
				// Cleared before refilling, so repeated clicks on a group replace its entries
				// rather than pile them up.
				list.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					UserCourse course = new UserCourse();
					// Each entry's "integral" becomes the shown score and its "tdate" the shown
					// time.
					course.setCouseSocre(jsonArray.getJSONObject(i).getString("integral"));
					LogUtil.d("UserScore", " course "+String.valueOf(course.getCouseSocre()));
					course.setCourseTime(jsonArray.getJSONObject(i).getString("tdate"));
					list.add(course);
				}
				LogUtil.d("UserScore", " tests size "+tests.size());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onMyClick(View view) {
		super.onMyClick(view);
		switch(view.getId()){
		case R.id.main_course:
			IntentUtil.goCourseActivity(this);
			break;
		case R.id.main_test:
			IntentUtil.goTestTypeActivity(this);
			break;
		case R.id.main_index:
			IntentUtil.goHomeActivity(this);
			break;
		case R.id.main_retail:
			mIntent = new Intent(this,UserForgetPwdActivity.class);
			mIntent.putExtra("title", "积分商城");
			mIntent.putExtra("url", "http://app.example/api/integral/exchange/?username="+SharedPreferencesManager.getStringInfo("username"));
			startActivity(mIntent);
			break;
		case R.id.main_user:
			IntentUtil.goNewActivity(this);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Plain holder for one row of data. Fields default to empty strings, so unset values display
	 * blank; only score and time are set by this file.
	 */
	class UserCourse{
		String type ="";
		String courseName ="";
		String courseTime = "";
		String couseSocre = "";
		/**获取分数分类*/
		public String getType() {
			return type;
		}
		/**设置分数分类*/
		public void setType(String type) {
			this.type = type;
		}
		/**获取课程名称*/
		public String getCourseName() {
			return courseName;
		}
		/**获取课程时间*/
		public String getCourseTime() {
			return courseTime;
		}
		/***获取课程分数*/
		public String getCouseSocre() {
			return couseSocre;
		}
		
		public void setCourseName(String courseName) {
			this.courseName = courseName;
		}
		
		public void setCourseTime(String courseTime) {
			this.courseTime = courseTime;
		}
		
		public void setCouseSocre(String couseSocre) {
			this.couseSocre = couseSocre;
		}
	}
	/**
	 * URL-encodes the string as UTF-8 through CharsetHandle.
	 */
	public String encode(String str) {
		String result = "";
		result = CharsetHandle.toUrlEncode(str, "UTF-8");
		return result;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
