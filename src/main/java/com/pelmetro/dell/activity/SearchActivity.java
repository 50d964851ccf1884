/*
 * Builds a search form with a keyword box and four filter rows: time, category, major class and
 * minor class. Each filter row opens a list dialog. A row click in MyAdapter writes the chosen
 * label into dataStr, typeStr, bigTypeStr or smallTypeStr and updates the matching TextView. The
 * shared selectedType field picks which list the dialog shows and which field a row click writes,
 * so it is set before initPopup and showPopup run. type and bigType record the chosen category and
 * major class and decide the lists later dialogs get. On search the labels become code strings, go
 * as extras to SearchResultActivity, and this screen finishes.
 */
package com.pelmetro.dell.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.ui.NewActivity;
import com.pelmetro.dell.v2.uitl.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity{
	
	private EditText inputText;
	private Button clear_text;
	private Button search_btn;
	private RelativeLayout time_layout;
	private TextView time_text;
	private RelativeLayout type_layout;
	private TextView type_text;
	private RelativeLayout bigtype_layout;
	private TextView bigtype_text;
	private RelativeLayout smalltype_layout;
	private TextView smalltype_text;
	private Button back,mainCourse,mainTest,mainIndex,mainPolicy,mainNews;
	private ListView listview;
	private MyAdapter adapter;
	private PopupWindow popupWindow;
	private TextView title;
	/**
	 * Which dialog is open: 1 time, 2 category, 3 major class, 4 minor class. Read by initPopup,
	 * getView and each row click.
	 */
	private int selectedType=1;
	/**
	 * 1 while the category is news or unset, 2 after 课程 is picked in the category dialog. Decides
	 * which major and minor lists are built.
	 */
	private int type=1;
	private Intent mIntent;
	
	AlertDialog.Builder builder;
	AlertDialog customDialog;
	
	/**
	 * timeData and typeData are filled once in init. bigtypeData and smalltypeData start empty and
	 * are replaced with new lists by category and major-class clicks.
	 */
	private ArrayList<String> timeData=new ArrayList<String>();
	private ArrayList<String> typeData=new ArrayList<String>();
	private ArrayList<String> bigtypeData=new ArrayList<String>();
	private ArrayList<String> smalltypeData=new ArrayList<String>();
	
	
	/**
	 * These hold the chosen labels, not codes, until search runs. The search case then overwrites
	 * them with codes in place, just before the activity finishes.
	 */
	private String dataStr="";
	private String typeStr="";
	private String bigTypeStr="";
	private String smallTypeStr="";
	/**
	 * Set by a big-type row click, and to 1 (家用产品) when 课程 is chosen. It is read only in course mode.
	 */
	private int bigType;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById must run before init, because init writes into the TextViews bound here.
		setContentView(R.layout.search_activiry);
		findViewById();
		init();
		
	}

	public void findViewById(){
		inputText=(EditText) findViewById(R.id.input_text);
		clear_text=(Button) findViewById(R.id.search_clear);
		search_btn=(Button) findViewById(R.id.search_btn);
		time_layout=(RelativeLayout) findViewById(R.id.time_layout);
		time_text=(TextView) findViewById(R.id.time_text);
		type_layout=(RelativeLayout) findViewById(R.id.type_layout);
		type_text=(TextView) findViewById(R.id.type_text);
		bigtype_layout=(RelativeLayout) findViewById(R.id.bigtype_layout);
		bigtype_text=(TextView) findViewById(R.id.bigtype_text);
		smalltype_layout=(RelativeLayout) findViewById(R.id.smalltype_layout);		
		smalltype_text=(TextView) findViewById(R.id.smalltype_text);	
		back=(Button) findViewById(R.id.v2_head_layout_left_frame_back);
		title=(TextView) findViewById(R.id.v2_head_layout_title);
		
		mainCourse=(Button) findViewById(R.id.main_course);
		mainTest=(Button) findViewById(R.id.main_test);
		mainIndex=(Button) findViewById(R.id.main_index);
		mainPolicy=(Button) findViewById(R.id.main_retail);
		mainNews=(Button) findViewById(R.id.main_user);
	
		
		// Each clickable view is registered through BaseActivity's addViewListener. The ids
		// handled in onMyClick are the ids of these views.
		addViewListener(back);
		addViewListener(clear_text);
		addViewListener(search_btn);
		addViewListener(time_layout);
		addViewListener(type_layout);
		addViewListener(bigtype_layout);
		addViewListener(smalltype_layout);
		
		addViewListener(mainCourse);
		addViewListener(mainTest);
		addViewListener(mainIndex);
		addViewListener(mainPolicy);
		addViewListener(mainNews);
	}
	
	/**
	 * The first list entry, 不限, is also the starting label of all four filters.
	 */
	public void init(){	
		timeData.add("不限");
		timeData.add("最近一周");
		timeData.add("最近一月");
		timeData.add("最近三个月");
		
		typeData.add("不限");
		typeData.add("新闻");
		typeData.add("课程");
		
		dataStr="不限";
		typeStr="不限";
		bigTypeStr="不限";
		smallTypeStr="不限";
		time_text.setText("时间："+dataStr);
		type_text.setText("类别："+typeStr);
		bigtype_text.setText("大类："+bigTypeStr);
		smalltype_text.setText("小类："+smallTypeStr);
		
		
		title.setText("搜索列表");
		
		
	}

	@Override
	public void onMyClick(View v){
		super.onMyClick(v);
		switch(v.getId()){
		case R.id.v2_head_layout_left_frame_back:
			finish();
			break;
		case R.id.search_clear:
			inputText.setText("");
			break;
		case R.id.search_btn:
			// Empty input after Util.StringFormat only shows a toast. No field changes and no
			// screen opens.
			if("".equals(Util.StringFormat(inputText.getText().toString()))||
					Util.StringFormat(inputText.getText().toString())==null){
				Toast toast=Toast.makeText(this, "查询的内容不能为空", 500);
				toast.show();
			}else{
				// map the selected labels to the ids the search expects
				if("最近一周".equals(dataStr)){
					dataStr="604800";
				}else if("最近一月".equals(dataStr)){
					dataStr="2592000";
				}else if("最近三个月".equals(dataStr)){
					dataStr="7776000";
				}else{
					dataStr="0";
				}
				
				// For news, the major class becomes "1" to "3" or "0", and the minor class becomes
				// "0". For 不限, all three become "0". Course keeps its labels for the next block to
				// map.
				if("新闻".equals(typeStr)){
					typeStr="news";
					if("行业新闻".equals(bigTypeStr)){
						bigTypeStr="1";
					}else if("产品评测".equals(bigTypeStr)){
						bigTypeStr="2";
					}else if("特别报道".equals(bigTypeStr)){
						bigTypeStr="3";
					}else{
						bigTypeStr="0";
					}
					smallTypeStr="0";
				}else if("课程".equals(typeStr)){
					typeStr="course";
				}else{
					typeStr="0";
					smallTypeStr="0";
					bigTypeStr="0";
				}
				
				
				// Trace for news with 产品评测: bigTypeStr is already "2", matches no label here and
				// stays "2". Course with 家用产品 and XPS gives "13" and "4". Course with the major
				// class still 不限 takes the else branch, which sets both to "0".
				if(!"".equals(bigTypeStr)&&!"不限".equals(bigTypeStr)){
					if("家用产品".equals(bigTypeStr)){
						bigTypeStr="13";
							if("Insprion灵越".equals(smallTypeStr)){
								smallTypeStr="3";
							}else if("XPS".equals(smallTypeStr)){
								smallTypeStr="4";
							}else if("VENUE".equals(smallTypeStr)){
								smallTypeStr="29";
							}else if("行业销售技巧".equals(smallTypeStr)){
								smallTypeStr="16";
							}else if("Alienware外星人".equals(smallTypeStr)){
								smallTypeStr="7";
							}else if("服务".equals(smallTypeStr)){
								smallTypeStr="8";
							}else if("外设及软件".equals(smallTypeStr)){
								smallTypeStr="9";
							}else{
								smallTypeStr="0";
							}
						
					}else if("商用产品".equals(bigTypeStr)){
						bigTypeStr="14";
							if("Vostro".equals(smallTypeStr)){
								smallTypeStr="5";
							}else if("VENUE".equals(smallTypeStr)){
								smallTypeStr="6";
							}else if("服务".equals(smallTypeStr)){
								smallTypeStr="24";
							}else if("外设及软件".equals(smallTypeStr)){
								smallTypeStr="25";
							}else{
								smallTypeStr="0";
							}
						
					}else if("零售销售技巧".equals(bigTypeStr)){
						bigTypeStr="15";
						smallTypeStr="0";
					}else if("行业销售技巧".equals(bigTypeStr)){
						bigTypeStr="16";
						smallTypeStr="0";
					}else if("技术知识".equals(bigTypeStr)){
						bigTypeStr="17";
							if("Intel".equals(smallTypeStr)){
								smallTypeStr="26";
							}else if("其他".equals(smallTypeStr)){
								smallTypeStr="28";
							}else if("微软".equals(smallTypeStr)){
								smallTypeStr="27";
							}else{
								smallTypeStr="0";
							}
					}else if("案例分享".equals(bigTypeStr)){
						bigTypeStr="30";
						if("T4-T6开发与维护".equals(smallTypeStr)){
							smallTypeStr="31";
						}else if("RDM系统".equals(smallTypeStr)){
							smallTypeStr="32";
						}else if("销售技巧与销售提升".equals(smallTypeStr)){
							smallTypeStr="33";
						}else if("3C".equals(smallTypeStr)){
							smallTypeStr="34";
						}else if("经销商管理".equals(smallTypeStr)){
							smallTypeStr="35";
						}else if("库存管理".equals(smallTypeStr)){
							smallTypeStr="36";
						}else if("其它".equals(smallTypeStr)){
							smallTypeStr="18";
						}else{
							smallTypeStr="0";
						}
					}else if("其他".equals(bigTypeStr)){
						bigTypeStr="18";
						smallTypeStr="0";
					}
				}else{
					bigTypeStr="0";
					smallTypeStr="0";
				}

				// keyWord carries the raw input text, not the Util.StringFormat result used for
				// the empty check.
				mIntent= new Intent(this, SearchResultActivity.class);
				mIntent.putExtra("dataStr", dataStr);
				mIntent.putExtra("typeStr", typeStr);
				mIntent.putExtra("bigTypeStr", bigTypeStr);
				mIntent.putExtra("smallTypeStr", smallTypeStr);
				mIntent.putExtra("keyWord", inputText.getText().toString());
				startActivity(mIntent);
				finish();
			}
			break;
	
		case R.id.time_layout:
			selectedType=1;
			initPopup();
			showPopup();
			break;
			
		case R.id.type_layout:
			selectedType=2;
			// Before the category dialog opens, the major list is reset to match the current type.
			// Type 1 restores the news list and 新闻 labels. Type 2 restores the course list and
			// sets bigType back to 1. The dialog itself shows typeData.
			if(type==1){
				bigtypeData=new ArrayList<String>();
				bigtypeData.add("不限");
				bigtypeData.add("行业新闻");
				bigtypeData.add("产品评测");
				bigtypeData.add("特别报道");
				typeStr="新闻";
				bigTypeStr="不限";
				smallTypeStr="";
				type_text.setText("类型 : "+"新闻");
				bigtype_text.setText("大类 : "+"新闻");
				smalltype_text.setText("小类 : "+"新闻");
			}else if(type==2){
				bigtypeData=new ArrayList<String>();
				bigtypeData.add("家用产品");
				bigtypeData.add("商用产品");
				bigtypeData.add("零售销售技巧");
				bigtypeData.add("行业销售技巧");
				bigtypeData.add("技术知识");
				bigtypeData.add("案例分享");
				bigtypeData.add("其他");
				bigType=1;
				typeStr="课程";
				bigTypeStr="不限";
				type_text.setText("类型 : "+"课程");
				bigtype_text.setText("大类 : "+"不限");
				smalltype_text.setText("小类 : "+"不限");
			}
			
			initPopup();
			showPopup();
			break;
		case R.id.bigtype_layout:
			selectedType=3;
			
			// In course mode this rebuilds smalltypeData from bigType, each list led by 不限, ready
			// for a later minor-class tap. In news mode it becomes empty. The dialog opened here
			// shows bigtypeData.
			if(type==2){
				if(bigType==1){
					smalltypeData=new ArrayList<String>();
					smalltypeData.add("不限");
					smalltypeData.add("Insprion灵越");
					smalltypeData.add("XPS");
					smalltypeData.add("VENUE");
					smalltypeData.add("Alienware外星人");
					smalltypeData.add("服务");
					smalltypeData.add("外设及软件");
				}else if(bigType==2){
					smalltypeData=new ArrayList<String>();
					smalltypeData.add("不限");
					smalltypeData.add("Vostro");
					smalltypeData.add("VENUE");
					smalltypeData.add("服务");
					smalltypeData.add("外设及软件");
				}else if(bigType==5){
					smalltypeData=new ArrayList<String>();
					smalltypeData.add("不限");
					smalltypeData.add("Intel");
					smalltypeData.add("微软");
					smalltypeData.add("其他");
				}else if(bigType==6){
					smalltypeData=new ArrayList<String>();
					smalltypeData.add("不限");
					smalltypeData.add("T4-T6开发与维护");
					smalltypeData.add("RDM系统");
					smalltypeData.add("销售技巧与销售提升");
					smalltypeData.add("3C");
					smalltypeData.add("经销商管理");
					smalltypeData.add("库存管理");
				}else{
					smalltypeData=new ArrayList<String>();
				}
			}else{
				smalltypeData=new ArrayList<String>();
			}
			
			initPopup();
			showPopup();
			break;
		case R.id.smalltype_layout:
			selectedType=4;
			// Same rebuild as the major-class case, but here the rebuilt minor list is what the
			// dialog shows. In news mode, or for a major class with no minor list, the dialog is
			// empty.
			if(type==2){
				if(bigType==1){
					smalltypeData=new ArrayList<String>();
					smalltypeData.add("不限");
					smalltypeData.add("Insprion灵越");
					smalltypeData.add("XPS");
					smalltypeData.add("VENUE");
					smalltypeData.add("Alienware外星人");
					smalltypeData.add("服务");
					smalltypeData.add("外设及软件");
				}else if(bigType==2){
					smalltypeData=new ArrayList<String>();
					smalltypeData.add("不限");
					smalltypeData.add("Vostro");
					smalltypeData.add("VENUE");
					smalltypeData.add("服务");
					smalltypeData.add("外设及软件");
				}else if(bigType==5){
					smalltypeData=new ArrayList<String>();
					smalltypeData.add("不限");
					smalltypeData.add("Intel");
					smalltypeData.add("微软");
					smalltypeData.add("其他");
				}else if(bigType==6){
					smalltypeData=new ArrayList<String>();
					smalltypeData.add("不限");
					smalltypeData.add("T4-T6开发与维护");
					smalltypeData.add("RDM系统");
					smalltypeData.add("销售技巧与销售提升");
					smalltypeData.add("3C");
					smalltypeData.add("经销商管理");
					smalltypeData.add("库存管理");
				}else{
					smalltypeData=new ArrayList<String>();
				}
			}else{
				smalltypeData=new ArrayList<String>();
			}
		
			initPopup();
			showPopup();
			break;
			
		case R.id.main_course:
			IntentUtil
			.start_activity(SearchActivity.this, CourseTypeActivity.class);
			finish();
			break;
		case R.id.main_test:
			IntentUtil
					.start_activity(SearchActivity.this, TestTypeActivity.class);
			finish();
			break;
		case R.id.main_index:
			finish();
			break;
		// Unlike the other tab buttons, this one does not finish, so going back returns to this
		// screen. The url extra is a fixed address plus the username read from
		// SharedPreferencesManager.
		case R.id.main_retail:
			mIntent = new Intent(SearchActivity.this, UserForgetPwdActivity.class);
			mIntent.putExtra("title", "积分商城");
			mIntent.putExtra("url", "http://app.example/api/integral/exchange/?username="
			+ SharedPreferencesManager
			.getStringInfo("username"));
			startActivity(mIntent);
			break;
		case R.id.main_user:
			IntentUtil
				.start_activity(SearchActivity.this, NewActivity.class);
			finish();
			break;
		}
	}
	
	/**
	 * Inflates a fresh list and builds a new dialog on every call, replacing customDialog.
	 * selectedType is only ever 1 to 4 in this class, so one adapter branch always runs.
	 */
	public void initPopup(){
		View login = getLayoutInflater().inflate(
				R.layout.search_selected_content, null);
		
		listview=(ListView) login.findViewById(R.id.listview);
		
		if(selectedType==1){
			adapter=new MyAdapter(getApplicationContext(),timeData);
		}else if(selectedType==2){
			adapter=new MyAdapter(getApplicationContext(),typeData);
		}else if(selectedType==3){
			adapter=new MyAdapter(getApplicationContext(),bigtypeData);
		}else if(selectedType==4){
			adapter=new MyAdapter(getApplicationContext(),smalltypeData);
		}
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Dismisses when the row itself is clicked. The selection work is done by the
				// TextView click listener set in getView.
				customDialog.dismiss();
			}
			
		});
		
	    builder=new AlertDialog.Builder(this);
		builder.setView(login);     
		customDialog = builder.create();
	}
	
	/**
	 * Needs initPopup to have run first, because customDialog stays null until then.
	 */
	public void showPopup() {
		customDialog.show();
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and still passes the event on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Shows one list of labels. Because it is an inner class, its row clicks write the activity's
	 * fields and TextViews directly.
	 */
	class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<String> histroyUser;
		ViewHolder holder = null;
		Context context;

		public MyAdapter(Context context, List<String> histroy) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			histroyUser = histroy;
			this.context = context;
		}

		@Override
		public int getCount() {
			return histroyUser.size();
		}

		@Override
		public Object getItem(int position) {
			return histroyUser.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// New row views get a ViewHolder stored as their tag. Recycled views reuse it, so the
			// TextView lookup happens once per view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_content_item,
						null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The tag carries the row position, and the click listener reads it back to index the
			// list.
			holder.textView.setTag(position);

			
			holder.textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(selectedType==1){
						// The row index comes from the view tag set on each getView. The
						// item text is read from histroyUser, the list this adapter was built
						// with.
						time_text.setText("时间："+histroyUser.get(Integer.parseInt(v.getTag() + "")));
						dataStr=histroyUser.get(Integer.parseInt(v.getTag() + ""));
					}else if(selectedType==2){
						type_text.setText("类型："+histroyUser.get(Integer.parseInt(v.getTag() + "")));
						typeStr=histroyUser.get(Integer.parseInt(v.getTag() + ""));
						// Compares the label at the captured position, which equals the tag. 新闻
						// sets type to 1 and preselects 行业新闻 with an empty minor list. 课程 sets
						// type to 2 and bigType to 1, and preselects 家用产品 and Insprion灵越. 不限
						// changes only typeStr and its label.
						if("新闻".equals(histroyUser.get(position))){
							bigtypeData=new ArrayList<String>();
							bigtypeData.add("不限");
							bigtypeData.add("行业新闻");
							bigtypeData.add("产品评测");
							bigtypeData.add("特别报道");
							
							smalltypeData=new ArrayList<String>();
							
							typeStr="新闻";
							bigTypeStr="行业新闻";
							smallTypeStr="";
							type_text.setText("类型 : "+"新闻");
							bigtype_text.setText("大类 : "+"行业新闻");
							smalltype_text.setText("小类 ");
							type=1;
						}else if("课程".equals(histroyUser.get(position))){
							bigtypeData=new ArrayList<String>();
							bigtypeData.add("家用产品");
							bigtypeData.add("商用产品");
							bigtypeData.add("零售销售技巧");
							bigtypeData.add("行业销售技巧");
							bigtypeData.add("技术知识");
							bigtypeData.add("案例分享");
							bigtypeData.add("其他");
							
							smalltypeData=new ArrayList<String>();
							smalltypeData.add("Insprion灵越");
							smalltypeData.add("XPS");
							smalltypeData.add("VENUE");
							smalltypeData.add("Alienware外星人");
							smalltypeData.add("服务");
							smalltypeData.add("外设及软件");
							
							typeStr="课程";
							bigTypeStr="家用产品";
							smallTypeStr="Insprion灵越";
							type_text.setText("类型 : "+"课程");
							bigtype_text.setText("大类 : "+"家用产品");
							smalltype_text.setText("小类 : "+"Insprion灵越");
							type=2;
							bigType=1;
						}
					}else if(selectedType==3){
						bigtype_text.setText("大类："+histroyUser.get(Integer.parseInt(v.getTag() + "")));
						bigTypeStr=histroyUser.get(Integer.parseInt(v.getTag() + ""));
						// bigType is the row index plus one. In the course list, 家用产品 gives 1,
						// 商用产品 2, 技术知识 5 and 案例分享 6. Any other row gets an empty minor list and a
						// blank minor label.
						bigType=Integer.parseInt(v.getTag() + "")+1;
						if(bigType==1){
							smalltypeData=new ArrayList<String>();
							smalltypeData.add("Insprion灵越");
							smalltypeData.add("XPS");
							smalltypeData.add("VENUE");
							smalltypeData.add("Alienware外星人");
							smalltypeData.add("服务");
							smalltypeData.add("外设及软件");
							smalltype_text.setText("小类："+smalltypeData.get(0));
						}else if(bigType==2){
							smalltypeData=new ArrayList<String>();
							smalltypeData.add("Vostro");
							smalltypeData.add("VENUE");
							smalltypeData.add("服务");
							smalltypeData.add("外设及软件");
							smalltype_text.setText("小类："+smalltypeData.get(0));
						}else if(bigType==5){
							smalltypeData=new ArrayList<String>();
							smalltypeData.add("Intel");
							smalltypeData.add("微软");
							smalltypeData.add("其他");
							smalltype_text.setText("小类："+smalltypeData.get(0));
						}else if(bigType==6){
							smalltypeData=new ArrayList<String>();
							smalltypeData.add("T4-T6开发与维护");
							smalltypeData.add("RDM系统");
							smalltypeData.add("销售技巧与销售提升");
							smalltypeData.add("3C");
							smalltypeData.add("经销商管理");
							smalltypeData.add("库存管理");
							smalltype_text.setText("小类："+smalltypeData.get(0));
						}else{
							smalltypeData=new ArrayList<String>();
							smalltype_text.setText("");
						}
					}else if(selectedType==4){
						// Indexes the smalltypeData field, which is the same list this dialog was
						// built with.
						smalltype_text.setText("小类："+smalltypeData.get(Integer.parseInt(v.getTag() + "")));
						smallTypeStr=smalltypeData.get(Integer.parseInt(v.getTag() + ""));
					}
					// Closes the dialog after every row click, so the next filter tap builds a new
					// one through initPopup.
					customDialog.dismiss();
					
				}
				
			});
			// Row text comes from the field list that matches selectedType at draw time.
			if(selectedType==1){
				holder.textView.setText(timeData.get(position));
			}else if(selectedType==2){
				holder.textView.setText(typeData.get(position));
			}else if(selectedType==3){
				holder.textView.setText(bigtypeData.get(position));
			}else if(selectedType==4){
				holder.textView.setText(smalltypeData.get(position));
			}
			return convertView;
		}

		class ViewHolder {
			private TextView textView;
			
		}
	}

}
