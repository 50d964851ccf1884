/*
 * Runs one quiz inside an Android screen, from fetching the quiz to submitting the result. The
 * quiz is requested from the server when the screen is created, and the reply reaches the
 * main-thread Handler through analysisData. The Handler shows the first question, and each answer
 * is checked, coloured green or red and added to the running tallies. A one-shot Timer then brings
 * up the next question through the same Handler. After the last question the chosen option ids are
 * built into a JSON string and sent with the counts and times, a local record is saved, and the
 * result screen is opened.
 */
package com.pelmetro.dell.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.Options;
import com.pelmetro.dell.bean.Question;
import com.pelmetro.dell.bean.TestContent;
import com.pelmetro.dell.bean.TestContentInfoList;
import com.pelmetro.dell.bean.TestRecord;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.util.Constant;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.uitl.LogUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen state is kept in fields shared by the click handler, the checking methods and
 * setQuestionByIndex. The answer flags and answer arrays are rebuilt for each question, while the
 * counters, test_record and the JSON buffer build up over the whole quiz.
 */
public class TestContentActivity extends BaseActivity implements
		ServiceListener {

	/**
	 * Log tag used for every debug and info line in this screen.
	 */
	private static final String TAG = "TestContentActivity";

	private Button back, next_btn;
	private TextView title, option_one_text, option_two_text,
			option_three_text, option_four_text, question, Test_count_text,
			an_true_text, an_false_text, score_value;
	private Button option_one_btn, option_two_btn, option_three_btn,option_four_btn,test_back;
	private String Option_one, Option_two, Option_three, Option_four;
	private AlertDialog dialog;
	private Intent mIntent;
	/**
	 * Set once the summary has been sent, so a later timer tick past the last question cannot
	 * submit or open the result screen a second time.
	 */
	private boolean state = false;
	/**
	 * True once an option has been picked on a single-answer question; after that, a click on
	 * another option moves the selection instead of adding to it.
	 */
	private boolean single_hava_selected;
	/**
	 * help is a first-run overlay that is closed by tapping it; request_data_view_ll is the
	 * loading view shown while the quiz is fetched.
	 */
	private RelativeLayout request_data_view_ll, bottom, help;
	/**
	 * Banner that shows total_integral each time addTotalIntegral reaches a streak milestone; it
	 * is hidden again when the next question loads.
	 */
	private RelativeLayout score_layout;
	/**
	 * Quiz data from the server; only element 0 is used, for its questions, description, subject
	 * and completion flag.
	 */
	private ArrayList<TestContent> dataList;
	private LinearLayout test_content_layout, option_layout_one,
			option_layout_two, option_layout_three, option_layout_four,next_question_layout;
	/**
	 * id and typeId come from the launching Intent; the two time strings are the start and end of
	 * the attempt, formatted as yyyy-MM-dd HH:mm:ss for submission.
	 */
	private String id, typeId, start_time_str, end_time_str;
	/**
	 * Selection state of option rows 1 to 4 for the current question, set by clicks and cleared by
	 * setQuestionByIndex.
	 */
	private boolean answer_one_flag, answer_two_flag, answer_three_flag,
			answer_four_flag;
	/**
	 * A new Timer is made for every answered question, and MyTask cancels it after its first run,
	 * so each one fires once.
	 */
	private Timer timer;
	/**
	 * Positions ("1" to "4") of the current question's correct options, in display order; its size
	 * decides whether the question is treated as single or multiple choice.
	 */
	private ArrayList<String> answer_array = new ArrayList<String>();
	/**
	 * Option ids of the current question by position, so index 0 is row one; an entry is read as
	 * the id of whichever rows were picked.
	 */
	private ArrayList<String> answer_array_by_id = new ArrayList<String>();
	private ArrayList<Question> questionList;
	/**
	 * Options of the question currently on screen, taken from questionList in setQuestionByIndex.
	 */
	private ArrayList<Options> optionList;
	/**
	 * Wall-clock millis at quiz load and at the end; their difference is passed to the result
	 * screen as test_time.
	 */
	private long start_time, end_time;
	private AlertDialog.Builder builder;
	private ArrayList<HashMap<String, String>> answer_array_id_record = new ArrayList<HashMap<String, String>>();
	private HashMap<String, String> answer_select_record_id = new HashMap<String, String>();
	private int integral = 0;// 本次当问答题的分值
	/**
	 * One map per answered question, in answer order; the summary pairs entry i with question i to
	 * build the submitted JSON.
	 */
	private ArrayList<HashMap<String, String>> test_record = new ArrayList<HashMap<String, String>>();
	/**
	 * Keys option_one to option_four map to the option ids of the rows recorded for one question.
	 */
	private HashMap<String, String> answer_select_record = new HashMap<String, String>();
	/**
	 * Position (1 to 4) of the first correct option; setOptionState uses it to mark the correct
	 * row green after a wrong single answer, then resets it to 0.
	 */
	private int answer_index_by_single = 0;
	private int question_index;// 问题列表下标

	/**
	 * Number of questions answered right and wrong so far, shown under each new question and
	 * submitted at the end.
	 */
	private int an_ture_count = 0;
	private int an_false_count = 0;

	/**
	 * integral_count sums the point values of the questions answered right; total_integral holds
	 * the latest streak milestone from addTotalIntegral.
	 */
	private int integral_count = 0;
	private int total_integral = 0;
	/**
	 * Current run of correct answers in a row; any wrong answer sets it back to 0.
	 */
	private int temp_true_answer = 0;
	/**
	 * Built once at the end into {"questionId":["optionId",...],...} for the result request.
	 */
	private StringBuffer data = new StringBuffer();
	/**
	 * 消息分发处理
	 */
	private Handler mHandler = new Handler() {
		// Runs on the main thread, so the service callback and the timer only reach the UI through
		// here. A negative what means a failed request, and 10086 is the timer tick. Other codes,
		// including a successful result submission, fall through without action.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure code is the request code negated by analysisData.
			case -Constant.reuqest_test_content:
				request_data_view_ll.setVisibility(View.GONE);
				showToast(TestContentActivity.this, "获取试题失败");
				break;
			case Constant.reuqest_test_content:
				request_data_view_ll.setVisibility(View.GONE);
				// Only the first TestContent in the reply is used for the rest of the screen.
				dataList = ((TestContentInfoList) msg.obj).testContentInfoList;
				Log.d(TAG, "ss===  " + dataList.get(0).getDescription());
				// The next controls were disabled in init while loading, and are enabled now that
				// questions exist.
				next_btn.setEnabled(true);
				next_question_layout.setEnabled(true);
				questionList = dataList.get(0).getQuestionInfoList().questionInfoLists;
				// setQuestionByIndex reads this index and then increments it, so after this call
				// it already points to the question that will come next.
				question_index = 0;
				// The attempt is timed from here, when the questions arrive, not from when the
				// screen opened.
				start_time = System.currentTimeMillis();// 答题开始时间
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				start_time_str = df.format(new Date());
				setQuestionByIndex(question_index, null,false);
				test_content_layout.setVisibility(View.VISIBLE);
				// A stored 0 means the help overlay has not been shown yet; it is set to 1 first
				// so the overlay appears only on the first quiz.
				if (SharedPreferencesManager.getIntInfo("TestFrist") == 0) {
					SharedPreferencesManager.saveIntInfo("TestFrist", 1);
					help.setVisibility(View.VISIBLE);
				}
				// The quiz description is always shown in a dialog over the first question.
				AlertDialog.Builder descriptionBuilder = new AlertDialog.Builder(
						TestContentActivity.this);
				descriptionBuilder.setMessage(dataList.get(0).getDescription());
				descriptionBuilder.setTitle("");
				descriptionBuilder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				descriptionBuilder.create().show();
				 // An isCompleted value of 1 adds a second notice that this attempt's score will
				 // not be recorded; the attempt itself still runs and is still submitted.
				 if(dataList.get(0).getIsCompleted()==1){
					 AlertDialog.Builder completedBuilder = new AlertDialog.Builder(
								TestContentActivity.this);
					 completedBuilder.setMessage("您已参加过测试,本次测试将不再记录成绩");
					 completedBuilder.setTitle("温馨提示");
					 completedBuilder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
					 completedBuilder.create().show();
				 }
				break;
			// Posted by MyTask after an answer. question_index was already moved past the answered
			// question, so this shows the next one, or runs the summary once the index reaches the
			// list size.
			case 10086: // 定时切换到下一题
				setQuestionByIndex(question_index, null,false);// 刷新问题
				break;
			}
		};
	};

	/**
	 * Views must be found before init registers listeners on them and starts the request. The
	 * screen is also added to GlobalVariable.activityList.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_content_activity);
		findViewById();
		GlobalVariable.activityList.add(this);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Both each option row and its round button get listeners, so a tap on either one runs the
		// same branch in onMyClick.
		addViewListener(option_one_btn);
		addViewListener(option_two_btn);
		addViewListener(option_three_btn);
		addViewListener(option_four_btn);
		addViewListener(test_back);
		addViewListener(next_btn);
		addViewListener(option_layout_one);
		addViewListener(option_layout_two);
		addViewListener(option_layout_three);
		addViewListener(option_layout_four);

		// The subject extra becomes the title; id and typeId are used for the request and for the
		// visit log.
		mIntent = getIntent();
		id = mIntent.getStringExtra("id");
		typeId = mIntent.getStringExtra("typeId");
		title.setText(mIntent.getStringExtra("subject"));
		// The quiz body stays hidden and the next controls stay disabled until the Handler gets
		// questions, so no answer can be submitted with an empty question list.
		test_content_layout.setVisibility(View.GONE);
		request_data_view_ll.setVisibility(View.VISIBLE);
		next_btn.setEnabled(false);
		next_question_layout.setEnabled(false);
		// Signs the request with the MD5 of quiz id, then stored uid, then a fixed salt string.
		// The reply comes back to analysisData with request code Constant.reuqest_test_content.
		BaseService.instance()
				.asyncMyTestContentService(
						id,
						SharedPreferencesManager.getStringInfo("uid"),
						Util.getMD5Str(
								new StringBuilder(String.valueOf(id))
										.append(SharedPreferencesManager
												.getStringInfo("uid"))
										.append("YOUR_SIGN_SALT")
										.toString()), null, this,
						Constant.reuqest_test_content);

		addAction();
	}

	/**
	 * 记录访问行为
	 */
	private void addAction() {
		// Makes the shared SqliteManager on first use and opens it if it is closed, then logs the
		// visit. For example, typeId 3 and quiz 42 give an entry of "T_3_42_" followed by the
		// current millis.
		if (null == GlobalVariable.sqliteManager) {
			GlobalVariable.sqliteManager = new SqliteManager(this);
		}
		if (!GlobalVariable.sqliteManager.isOpen()) {
			GlobalVariable.sqliteManager.open();
		}
		GlobalVariable.sqliteManager
				.insertActionInfo(new StringBuilder("T_")
						.append(typeId)
						.append("_")
						.append(id)
						.append("_")
						.append(System.currentTimeMillis()).toString());
	}

	/**
	 * 初始化控件
	 */
	private void findViewById() {
		// Caches every view this screen uses and hides the header back button; the in-quiz
		// test_back button closes the screen instead.
		back = (Button) findViewById(R.id.back);
		back.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		question = (TextView) findViewById(R.id.question);
		option_one_btn = (Button) findViewById(R.id.option_one_btn);
		option_one_text = (TextView) findViewById(R.id.option_one_text);

		option_two_btn = (Button) findViewById(R.id.option_two_btn);
		option_two_text = (TextView) findViewById(R.id.option_two_text);
		option_three_btn = (Button) findViewById(R.id.option_three_btn);
		option_three_text = (TextView) findViewById(R.id.option_three_text);
		option_four_btn = (Button) findViewById(R.id.option_four_btn);
		option_four_text = (TextView) findViewById(R.id.option_four_text);

		test_back = (Button) findViewById(R.id.test_back);
		Test_count_text = (TextView) findViewById(R.id.test_count_text);
		an_true_text = (TextView) findViewById(R.id.an_true_text);
		an_false_text = (TextView) findViewById(R.id.an_false_text);
		next_btn = (Button) findViewById(R.id.next_btn);
		request_data_view_ll = (RelativeLayout) findViewById(R.id.request_data_view_ll);
		test_content_layout = (LinearLayout) findViewById(R.id.test_content_layout);

		option_layout_one = (LinearLayout) findViewById(R.id.option_layout_one);
		option_layout_two = (LinearLayout) findViewById(R.id.option_layout_two);
		option_layout_three = (LinearLayout) findViewById(R.id.option_layout_three);
		option_layout_four = (LinearLayout) findViewById(R.id.option_layout_four);

		score_layout = (RelativeLayout) findViewById(R.id.score_layout);
		score_value = (TextView) findViewById(R.id.score_value);
		
		help = (RelativeLayout) findViewById(R.id.help);
		bottom =  (RelativeLayout) findViewById(R.id.bottom);
		
		next_question_layout = (LinearLayout) findViewById(R.id.next_question_layout);
		// These two are registered here rather than in init; help is closed by a tap anywhere on
		// the overlay.
		addViewListener(next_question_layout);
		addViewListener(help);
	}

	/**
	 * Scores a single-answer question by checking whether the chosen position ("1" to "4") is
	 * among the correct ones. A right answer raises the streak, checks for a milestone, adds this
	 * question's points and turns the chosen button green. A wrong answer resets the streak and
	 * turns it red.
	 */
	private void CheckAnswerTureOrFalse(String select_answer, int select_index,
			Button btn) {
		if (answer_array.contains(select_answer)) {
			// The streak must be raised before addTotalIntegral, because that method reads the new
			// streak value.
			temp_true_answer++;
			addTotalIntegral();
			an_ture_count++;
			integral_count += integral;
			setOptionState(btn, true);
			LogUtil.d(TAG, " CheckAnswerTureOrFalse true" + an_ture_count);
		} else {
			an_false_count++;
			temp_true_answer = 0;
			setOptionState(btn, false);
			LogUtil.d(TAG, " CheckAnswerTureOrFalse false" + an_false_count);
		}

	}

	/**
	 * 设置对错状态
	 * 
	 * @param flag
	 */
	private void setOptionState(Button btn, boolean flag) {
		// A null button changes nothing. On a wrong answer, the correct row is found through
		// answer_index_by_single. For example, if row 3 is correct and row 1 was picked, row 1
		// turns red and row 3 turns green.
		if (null != btn) {
			if (flag) {
				btn.setBackgroundResource(R.drawable.an_true_green);
			} else {
				btn.setBackgroundResource(R.drawable.an_false_red);
				if (answer_index_by_single == 1) {
					answer_index_by_single = 0;
					option_one_btn
							.setBackgroundResource(R.drawable.an_true_green);
				} else if (answer_index_by_single == 2) {
					answer_index_by_single = 0;
					option_two_btn
							.setBackgroundResource(R.drawable.an_true_green);
				} else if (answer_index_by_single == 3) {
					answer_index_by_single = 0;
					option_three_btn
							.setBackgroundResource(R.drawable.an_true_green);
				} else if (answer_index_by_single == 4) {
					answer_index_by_single = 0;
					option_four_btn
							.setBackgroundResource(R.drawable.an_true_green);
				}
			}
		}
	}

	/**
	 * 单选是否正确
	 * 
	 * @param select_answer
	 * @param select_index
	 */
	private void addtestRecordBySingle(String select_answer, int select_index,
			Button btn) {
		// Records and scores only when the question has exactly one correct option. A fresh map is
		// made so earlier entries in test_record keep their own contents. The chosen row's option
		// id is stored under its key; row 2, for example, stores answer_array_by_id.get(1) as
		// option_two.
		LogUtil.d(TAG, " select_answer " + select_answer);
		if (answer_array.size() == 1) {
			answer_select_record = new HashMap<String, String>();
			if (select_index == 1) {
				answer_select_record.put("option_one",
						answer_array_by_id.get(0));
			} else if (select_index == 2) {
				answer_select_record.put("option_two",
						answer_array_by_id.get(1));
			}

			if (select_index == 3) {
				answer_select_record.put("option_three",
						answer_array_by_id.get(2));
			}

			if (select_index == 4) {
				answer_select_record.put("option_four",
						answer_array_by_id.get(3));
			}

			test_record.add(answer_select_record);
			CheckAnswerTureOrFalse(select_answer, select_index, btn);
		}
	}

	@Override
	public void onMyClick(View v) {
		super.onMyClick(v);
		switch (v.getId()) {
			case R.id.help:
			    help.setVisibility(View.GONE);
				break;
			case R.id.option_layout_one:
				// First pick on a single-answer question: it only marks this row, since nothing
				// else can be selected yet.
				if (!single_hava_selected && answer_array.size() == 1) {
					single_hava_selected = true;
					answer_one_flag = true;
					option_one_btn.setBackgroundResource(R.drawable.option_bg_true);
				} else if (answer_array.size() > 1 && !answer_one_flag) {
					answer_one_flag = true;
					option_one_btn
							.setBackgroundResource(R.drawable.option_bg_true);
				} else if (single_hava_selected && answer_array.size() == 1) {
					option_one_btn
							.setBackgroundResource(R.drawable.option_bg_true);
					answer_one_flag = true;
					if (answer_two_flag) {
						option_two_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_two_flag = false;
					}
					if (answer_three_flag) {
						option_three_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_three_flag = false;
					}
					if (answer_four_flag) {
						option_four_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_four_flag = false;
					}
				} else if (answer_array.size() > 1 && answer_one_flag) {
					answer_one_flag = false;
					option_one_btn
							.setBackgroundResource(R.drawable.option_bg_false);
				}
				break;
			case R.id.option_one_btn:
				if (!single_hava_selected && answer_array.size() == 1) {
					single_hava_selected = true;
					answer_one_flag = true;
					option_one_btn.setBackgroundResource(R.drawable.option_bg_true);
				} else if (answer_array.size() > 1 && !answer_one_flag) {
					answer_one_flag = true;
					option_one_btn
							.setBackgroundResource(R.drawable.option_bg_true);
				} else if (single_hava_selected && answer_array.size() == 1) {
					option_one_btn
							.setBackgroundResource(R.drawable.option_bg_true);
					answer_one_flag = true;
					if (answer_two_flag) {
						option_two_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_two_flag = false;
					}

					if (answer_three_flag) {
						option_three_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_three_flag = false;
					}

					if (answer_four_flag) {
						option_four_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_four_flag = false;
					}

				} else if (answer_array.size() > 1 && answer_one_flag) {
					answer_one_flag = false;
					option_one_btn
							.setBackgroundResource(R.drawable.option_bg_false);
				}
				break;

			    case R.id.option_layout_two:
				if (!single_hava_selected && answer_array.size() == 1) {
					single_hava_selected = true;
					answer_two_flag = true;
					option_two_btn
							.setBackgroundResource(R.drawable.option_bg_true);
				} else if (answer_array.size() > 1 && !answer_two_flag) {
					answer_two_flag = true;
					option_two_btn
							.setBackgroundResource(R.drawable.option_bg_true);
				} else if (single_hava_selected && answer_array.size() == 1) {
					option_two_btn
							.setBackgroundResource(R.drawable.option_bg_true);
					answer_two_flag = true;
					if (answer_one_flag) {
						option_one_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_one_flag = false;
					}
					if (answer_three_flag) {
						option_three_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_three_flag = false;
					}

					if (answer_four_flag) {
						option_four_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_four_flag = false;
					}
				} else if (answer_array.size() > 1 && answer_two_flag) {
					answer_two_flag = false;
					option_two_btn
							.setBackgroundResource(R.drawable.option_bg_false);
				}
				break;
			case R.id.option_two_btn:
				if (!single_hava_selected && answer_array.size() == 1) {
					single_hava_selected = true;
					answer_two_flag = true;
					option_two_btn
							.setBackgroundResource(R.drawable.option_bg_true);
				} else if (answer_array.size() > 1 && !answer_two_flag) {
					answer_two_flag = true;
					option_two_btn
							.setBackgroundResource(R.drawable.option_bg_true);
				} else if (single_hava_selected && answer_array.size() == 1) {
					option_two_btn
							.setBackgroundResource(R.drawable.option_bg_true);
					answer_two_flag = true;
					if (answer_one_flag) {
						option_one_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_one_flag = false;
					}
					if (answer_three_flag) {
						option_three_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_three_flag = false;
					}

					if (answer_four_flag) {
						option_four_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_four_flag = false;
					}
				} else if (answer_array.size() > 1 && answer_two_flag) {
					answer_two_flag = false;
					option_two_btn
							.setBackgroundResource(R.drawable.option_bg_false);
				}
				break;
			case R.id.option_layout_three:
				if (!single_hava_selected && answer_array.size() == 1) {
					answer_three_flag = true;
					single_hava_selected = true;
					option_three_btn
							.setBackgroundResource(R.drawable.option_bg_true);
				} else if (answer_array.size() > 1 && !answer_three_flag) {
					answer_three_flag = true;
					option_three_btn
							.setBackgroundResource(R.drawable.option_bg_true);
				} else if (single_hava_selected && answer_array.size() == 1) {
					option_three_btn
							.setBackgroundResource(R.drawable.option_bg_true);
					answer_three_flag = true;
					if (answer_one_flag) {
						option_one_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_one_flag = false;
					}

					if (answer_two_flag) {
						option_two_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_two_flag = false;
					}

					if (answer_four_flag) {
						option_four_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_four_flag = false;
					}

				} else if (answer_array.size() > 1 && answer_three_flag) {
					answer_three_flag = false;
					option_three_btn
							.setBackgroundResource(R.drawable.option_bg_false);
				}
				break;
			case R.id.option_three_btn:
				if (!single_hava_selected && answer_array.size() == 1) {
					single_hava_selected = true;
					answer_three_flag = true;
					option_three_btn.setBackgroundResource(R.drawable.option_bg_true);
				} else if (answer_array.size() > 1 && !answer_three_flag) {
					answer_three_flag = true;
					option_three_btn
							.setBackgroundResource(R.drawable.option_bg_true);
				} else if (single_hava_selected && answer_array.size() == 1) {
					option_three_btn
							.setBackgroundResource(R.drawable.option_bg_true);
					answer_three_flag = true;
					if (answer_one_flag) {
						option_one_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_one_flag = false;
					}

					if (answer_two_flag) {
						option_two_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_two_flag = false;
					}

					if (answer_four_flag) {
						option_four_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_four_flag = false;
					}

				} else if (answer_array.size() > 1 && answer_three_flag) {
					answer_three_flag = false;
					option_three_btn
							.setBackgroundResource(R.drawable.option_bg_false);
				}
				break;
			case R.id.option_layout_four:
				if (!single_hava_selected && answer_array.size() == 1) {
					answer_four_flag = true;
					single_hava_selected = true;
					option_four_btn
							.setBackgroundResource(R.drawable.option_bg_true);
				} else if (answer_array.size() > 1 && !answer_four_flag) {
					answer_four_flag = true;
					option_four_btn
							.setBackgroundResource(R.drawable.option_bg_true);
				} else if (single_hava_selected && answer_array.size() == 1) {
					option_four_btn
							.setBackgroundResource(R.drawable.option_bg_true);
					answer_four_flag = true;
					if (answer_one_flag) {
						option_one_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_one_flag = false;
					}
					if (answer_two_flag) {
						option_two_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_two_flag = false;
					}

					if (answer_three_flag) {
						option_three_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_three_flag = false;
					}
				} else if (answer_array.size() > 1 && answer_four_flag) {
					answer_four_flag = false;
					option_four_btn
							.setBackgroundResource(R.drawable.option_bg_false);
				}
				break;
			case R.id.option_four_btn:
				if (!single_hava_selected && answer_array.size() == 1) {
					single_hava_selected = true;
					answer_four_flag = true;
					option_four_btn.setBackgroundResource(R.drawable.option_bg_true);
				} else if (answer_array.size() > 1 && !answer_four_flag) {
					answer_four_flag = true;
					option_four_btn
							.setBackgroundResource(R.drawable.option_bg_true);
				} else if (single_hava_selected && answer_array.size() == 1) {
					option_four_btn
							.setBackgroundResource(R.drawable.option_bg_true);
					answer_four_flag = true;
					if (answer_one_flag) {
						option_one_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_one_flag = false;
					}

					if (answer_two_flag) {
						option_two_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_two_flag = false;
					}

					if (answer_three_flag) {
						option_three_btn
								.setBackgroundResource(R.drawable.option_bg_false);
						answer_three_flag = false;
					}
				} else if (answer_array.size() > 1 && answer_four_flag) {
					answer_four_flag = false;
					option_four_btn
							.setBackgroundResource(R.drawable.option_bg_false);
				}
				break;
			// Submits the current answer; next_btn below runs the same logic. If nothing is
			// selected, only a toast is shown. Otherwise every control is disabled until
			// setQuestionByIndex enables them again, which blocks double submission during the
			// delay before the next question.
			case R.id.next_question_layout:
				LogUtil.d(TAG, "next_question_layout ");
				if (answer_array.size() == 1) {
					if (answer_one_flag || answer_two_flag || answer_three_flag
							|| answer_four_flag) {
						LogUtil.d(TAG, "单选");
						// The flags are checked in row order, but the click branches leave only
						// one flag set on a single-answer question.
						if (answer_one_flag) {
							addtestRecordBySingle("1", 1, option_one_btn);
						} else if (answer_two_flag) {
							addtestRecordBySingle("2", 2, option_two_btn);
						} else if (answer_three_flag) {
							addtestRecordBySingle("3", 3, option_three_btn);
						} else if (answer_four_flag) {
							addtestRecordBySingle("4", 4, option_four_btn);
						}
						option_one_btn.setEnabled(false);
						option_two_btn.setEnabled(false);
						option_three_btn.setEnabled(false);
						option_four_btn.setEnabled(false);
						next_btn.setEnabled(false);
						next_question_layout.setEnabled(false);

						option_layout_one.setEnabled(false);
						option_layout_two.setEnabled(false);
						option_layout_three.setEnabled(false);
						option_layout_four.setEnabled(false);
						// The next question appears about one second later, through MyTask and the
						// Handler.
						timer = new Timer();
						timer.schedule(new MyTask(), 1000, 2000);
					} else {
						showToast(this, "亲,请先选择一个答案");
					}
				} else {
					// Several correct options: the controls are locked first, and
					// CheckTrueAnswerByMore then scores, colours and schedules the move to the
					// next question itself.
					if (answer_one_flag || answer_two_flag || answer_three_flag
							|| answer_four_flag) {
						option_one_btn.setEnabled(false);
						option_two_btn.setEnabled(false);
						option_three_btn.setEnabled(false);
						option_four_btn.setEnabled(false);
						next_btn.setEnabled(false);
						next_question_layout.setEnabled(false);
						option_layout_one.setEnabled(false);
						option_layout_two.setEnabled(false);
						option_layout_three.setEnabled(false);
						option_layout_four.setEnabled(false);
						CheckTrueAnswerByMore();
					} else {
						showToast(this, "亲,请先选择一个答案");
					}
				}
				break;
			case R.id.test_back:
			    // Leaves the quiz with no submission; nothing recorded so far is sent.
			    finish();
				break;
			case R.id.next_btn:
				LogUtil.d(TAG, "next_btn ");
				if (answer_array.size() == 1) {
					if (answer_one_flag || answer_two_flag || answer_three_flag
							|| answer_four_flag) {
						LogUtil.d(TAG, "单选");
						if (answer_one_flag) {
							addtestRecordBySingle("1", 1, option_one_btn);
						} else if (answer_two_flag) {
							addtestRecordBySingle("2", 2, option_two_btn);
						} else if (answer_three_flag) {
							addtestRecordBySingle("3", 3, option_three_btn);
						} else if (answer_four_flag) {
							addtestRecordBySingle("4", 4, option_four_btn);
						}
						option_one_btn.setEnabled(false);
						option_two_btn.setEnabled(false);
						option_three_btn.setEnabled(false);
						option_four_btn.setEnabled(false);
						next_btn.setEnabled(false);
						next_question_layout.setEnabled(false);
						option_layout_one.setEnabled(false);
						option_layout_two.setEnabled(false);
						option_layout_three.setEnabled(false);
						option_layout_four.setEnabled(false);
						timer = new Timer();
						timer.schedule(new MyTask(), 1000, 2000);
					} else {
						showToast(this, "亲,请先选择一个答案");
					}
				} else {
					if (answer_one_flag || answer_two_flag || answer_three_flag
							|| answer_four_flag) {
						option_one_btn.setEnabled(false);
						option_two_btn.setEnabled(false);
						option_three_btn.setEnabled(false);
						option_four_btn.setEnabled(false);
						next_btn.setEnabled(false);
						next_question_layout.setEnabled(false);
						option_layout_one.setEnabled(false);
						option_layout_two.setEnabled(false);
						option_layout_three.setEnabled(false);
						option_layout_four.setEnabled(false);
						CheckTrueAnswerByMore();
					} else {
						showToast(this, "亲,请先选择一个答案");
					}
				}
				break;
		}
	}

	/**
	 * 多选判断
	 */
	private void CheckTrueAnswerByMore() {
		// Marks a multiple-choice answer right only if the selected rows are exactly the correct
		// rows. For example, with correct rows {1,3}, picking 1 and 3 matches the second pair
		// branch, but picking 1, 2 and 3 falls to the else branch and counts as wrong. Each match
		// records the option ids, counts a right answer, adds points and advances the streak. Any
		// other selection goes to moreAnswerByError.
		if (answer_array.size() == 2) {
			if (answer_one_flag && answer_array.contains("1")
					&& answer_two_flag && answer_array.contains("2")
					&& !answer_three_flag && !answer_four_flag) {
				answer_select_record = new HashMap<String, String>();
				answer_select_record.put("option_one",
						answer_array_by_id.get(0));
				answer_select_record.put("option_two",
						answer_array_by_id.get(1));
				an_ture_count++;
				integral_count += integral;
				temp_true_answer++;
				addTotalIntegral();
			} else if (answer_one_flag && answer_array.contains("1")
					&& answer_three_flag && answer_array.contains("3")
					&& !answer_two_flag && !answer_four_flag) {
				answer_select_record = new HashMap<String, String>();
				answer_select_record.put("option_one",
						answer_array_by_id.get(0));
				answer_select_record.put("option_three",
						answer_array_by_id.get(2));
				an_ture_count++;
				integral_count += integral;
				temp_true_answer++;
				addTotalIntegral();
			} else if (answer_one_flag && answer_array.contains("1")
					&& answer_four_flag && answer_array.contains("4")
					&& !answer_two_flag && !answer_three_flag) {
				answer_select_record = new HashMap<String, String>();
				answer_select_record.put("option_one",
						answer_array_by_id.get(0));
				answer_select_record.put("option_four",
						answer_array_by_id.get(3));
				an_ture_count++;
				integral_count += integral;
				temp_true_answer++;
				addTotalIntegral();
			} else if (answer_two_flag && answer_array.contains("2")
					&& answer_three_flag && answer_array.contains("3")
					&& !answer_one_flag && !answer_four_flag) {
				answer_select_record = new HashMap<String, String>();
				answer_select_record.put("option_two",
						answer_array_by_id.get(1));
				answer_select_record.put("option_three",
						answer_array_by_id.get(2));
				an_ture_count++;
				integral_count += integral;
				temp_true_answer++;
				addTotalIntegral();
			} else if (answer_two_flag && answer_array.contains("2")
					&& answer_four_flag && answer_array.contains("4")
					&& !answer_one_flag && !answer_three_flag) {
				answer_select_record = new HashMap<String, String>();
				answer_select_record.put("option_two",
						answer_array_by_id.get(1));
				answer_select_record.put("option_four",
						answer_array_by_id.get(3));
				an_ture_count++;
				integral_count += integral;
				temp_true_answer++;
				addTotalIntegral();
			} else if (answer_three_flag && answer_array.contains("3")
					&& answer_four_flag && answer_array.contains("4")
					&& !answer_one_flag && !answer_two_flag) {
				answer_select_record = new HashMap<String, String>();
				answer_select_record.put("option_three",
						answer_array_by_id.get(2));
				answer_select_record.put("option_four",
						answer_array_by_id.get(3));
				an_ture_count++;
				integral_count += integral;
				temp_true_answer++;
				addTotalIntegral();
			} else {
				Log.i(TAG, "多选== 答案2个，回答错误 ==");
				moreAnswerByError();
			}
			// Whether the answer was right or wrong, answer_select_record now holds this
			// question's map; it is added here so test_record keeps one entry per question.
			test_record.add(answer_select_record);
		} else if (answer_array.size() == 3) {
			if (answer_one_flag && answer_array.contains("1")
					&& answer_two_flag && answer_array.contains("2")
					&& answer_three_flag && answer_array.contains("3")
					&& !answer_four_flag) {
				answer_select_record = new HashMap<String, String>();
				answer_select_record.put("option_one",
						answer_array_by_id.get(0));
				answer_select_record.put("option_two",
						answer_array_by_id.get(1));
				answer_select_record.put("option_three",
						answer_array_by_id.get(2));
				an_ture_count++;
				integral_count += integral;
				temp_true_answer++;
				addTotalIntegral();
			} else if (answer_one_flag && answer_array.contains("1")
					&& answer_two_flag && answer_array.contains("2")
					&& answer_four_flag && answer_array.contains("4")
					&& !answer_three_flag) {
				answer_select_record = new HashMap<String, String>();
				answer_select_record.put("option_one",
						answer_array_by_id.get(0));
				answer_select_record.put("option_two",
						answer_array_by_id.get(1));
				answer_select_record.put("option_four",
						answer_array_by_id.get(3));
				an_ture_count++;
				integral_count += integral;
				temp_true_answer++;
				addTotalIntegral();
			} else if (answer_one_flag && answer_array.contains("1")
					&& answer_three_flag && answer_array.contains("3")
					&& answer_four_flag && answer_array.contains("4")
					&& !answer_two_flag) {
				answer_select_record = new HashMap<String, String>();
				answer_select_record.put("option_one",
						answer_array_by_id.get(0));
				answer_select_record.put("option_three",
						answer_array_by_id.get(2));
				answer_select_record.put("option_four",
						answer_array_by_id.get(3));
				an_ture_count++;
				integral_count += integral;
				temp_true_answer++;
				addTotalIntegral();
			} else if (answer_three_flag && answer_array.contains("3")
					&& answer_two_flag && answer_array.contains("2")
					&& answer_four_flag && answer_array.contains("4")
					&& !answer_one_flag) {
				answer_select_record = new HashMap<String, String>();
				answer_select_record.put("option_three",
						answer_array_by_id.get(2));
				answer_select_record.put("option_two",
						answer_array_by_id.get(1));
				answer_select_record.put("option_four",
						answer_array_by_id.get(3));
				an_ture_count++;
				integral_count += integral;
				temp_true_answer++;
				addTotalIntegral();
			} else {
				Log.i(TAG, "多选== 答案3个，回答错误 ==");
				moreAnswerByError();
			}
			test_record.add(answer_select_record);
		} else if (answer_array.size() == 4) {
			if (answer_one_flag && answer_array.contains("1")
					&& answer_two_flag && answer_array.contains("2")
					&& answer_three_flag && answer_array.contains("3")
					&& answer_four_flag && answer_array.contains("4")) {
				answer_select_record = new HashMap<String, String>();
				answer_select_record.put("option_one",
						answer_array_by_id.get(0));
				answer_select_record.put("option_two",
						answer_array_by_id.get(1));
				answer_select_record.put("option_three",
						answer_array_by_id.get(2));
				answer_select_record.put("option_four",
						answer_array_by_id.get(3));
				an_ture_count++;
				integral_count += integral;
				temp_true_answer++;
				addTotalIntegral();
			} else {
				Log.i(TAG, "多选== 答案4个，回答错误 ==");
				moreAnswerByError();
			}
			test_record.add(answer_select_record);
		}
		// Colours are applied after scoring, and the timer is started, even when answer_array's
		// size matched none of the branches.
		ChangeMoreSelected();
	}

	/**
	 * 更改多选判断后的按钮
	 */
	private void ChangeMoreSelected() {
		// For each row: picked and correct is green, picked and wrong is red, and not picked but
		// correct is also green, so missed answers are shown. Rows that are neither picked nor
		// correct keep their plain background.
		if (answer_one_flag && answer_array.contains("1")) {
			option_one_btn.setBackgroundResource(R.drawable.an_true_green);
		} else if (answer_one_flag && !answer_array.contains("1")) {
			option_one_btn.setBackgroundResource(R.drawable.an_false_red);
		} else if (answer_array.contains("1")) {
			option_one_btn.setBackgroundResource(R.drawable.an_true_green);
		}

		if (answer_two_flag && answer_array.contains("2")) {
			option_two_btn.setBackgroundResource(R.drawable.an_true_green);
		} else if (answer_two_flag && !answer_array.contains("2")) {
			option_two_btn.setBackgroundResource(R.drawable.an_false_red);
		} else if (answer_array.contains("2")) {
			option_two_btn.setBackgroundResource(R.drawable.an_true_green);
		}

		if (answer_three_flag && answer_array.contains("3")) {
			option_three_btn.setBackgroundResource(R.drawable.an_true_green);
		} else if (answer_three_flag && !answer_array.contains("3")) {
			option_three_btn.setBackgroundResource(R.drawable.an_false_red);
		} else if (answer_array.contains("3")) {
			option_three_btn.setBackgroundResource(R.drawable.an_true_green);
		}

		if (answer_four_flag && answer_array.contains("4")) {
			option_four_btn.setBackgroundResource(R.drawable.an_true_green);
		} else if (answer_four_flag && !answer_array.contains("4")) {
			option_four_btn.setBackgroundResource(R.drawable.an_false_red);
		} else if (answer_array.contains("4")) {
			option_four_btn.setBackgroundResource(R.drawable.an_true_green);
		}
		// One-shot delay before the next question, the same as in the single-answer path.
		timer = new Timer();
		timer.schedule(new MyTask(), 1000, 2000);
	}

	/**
	 * 累计积分
	 */
	private void addTotalIntegral() {
		// Sets total_integral to the streak length only when the streak reaches a multiple of 5 up
		// to 50, and shows it. For example, 5 right in a row sets 5, and a 7th right answer leaves
		// it at 5. A wrong answer then resets the streak but not total_integral, so a new run of 5
		// sets 5 again rather than 10. Runs longer than 50 never change it.
		switch (temp_true_answer) {
		case 5:
			total_integral = 5;
			score_value.setText(total_integral + "分");
			score_layout.setVisibility(View.VISIBLE);
			break;
		case 10:
			total_integral = 10;
			score_value.setText(total_integral + "分");
			score_layout.setVisibility(View.VISIBLE);
			break;
		case 15:
			total_integral = 15;
			score_value.setText(total_integral + "分");
			score_layout.setVisibility(View.VISIBLE);
			break;
		case 20:
			total_integral = 20;
			score_value.setText(total_integral + "分");
			score_layout.setVisibility(View.VISIBLE);
			break;
		case 25:
			total_integral = 25;
			score_value.setText(total_integral + "分");
			score_layout.setVisibility(View.VISIBLE);
			break;
		case 30:
			total_integral = 30;
			score_value.setText(total_integral + "分");
			score_layout.setVisibility(View.VISIBLE);
			break;
		case 35:
			total_integral = 35;
			score_value.setText(total_integral + "分");
			score_layout.setVisibility(View.VISIBLE);
			break;
		case 40:
			total_integral = 40;
			score_value.setText(total_integral + "分");
			score_layout.setVisibility(View.VISIBLE);
			break;
		case 45:
			total_integral = 45;
			score_value.setText(total_integral + "分");
			score_layout.setVisibility(View.VISIBLE);
			break;
		case 50:
			total_integral = 50;
			score_value.setText(total_integral + "分");
			score_layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 多答回答错误
	 */
	private void moreAnswerByError() {
		// Counts a wrong answer, resets the streak and records the ids of every row the user
		// picked, right or wrong. The caller adds the new map to test_record.
		an_false_count++;
		temp_true_answer = 0;
		answer_select_record = new HashMap<String, String>();
		if (answer_one_flag) {
			answer_select_record.put("option_one", answer_array_by_id.get(0));
		}
		if (answer_two_flag) {
			answer_select_record.put("option_two", answer_array_by_id.get(1));
		}
		if (answer_three_flag) {
			answer_select_record.put("option_three", answer_array_by_id.get(2));
		}
		if (answer_four_flag) {
			answer_select_record.put("option_four", answer_array_by_id.get(3));
		}
	}

	/**
	 * 按问题列表下标切换问题
	 * 
	 * @param index
	 */
	private void setQuestionByIndex(int index,Button btn,boolean flag) {
		// Shows the question at index, or runs the summary once index reaches the list size. For N
		// questions, index 0 gives a counter of "1/N", because question_index is incremented
		// before the counter text is built. Each call clears the selection flags and builds
		// answer_array, answer_array_by_id and answer_index_by_single from the options' is_right
		// values. The btn and flag arguments are not read.
		if (index < questionList.size()) {
			score_layout.setVisibility(View.GONE);
			answer_one_flag = false;
			answer_two_flag = false;
			answer_three_flag = false;
			answer_four_flag = false;
			single_hava_selected = false;
			// Moves question_index to the next question so the next timer tick advances; the
			// Handler passes this same field back in as index.
			question_index++;
			Test_count_text.setText(new StringBuilder()
					.append(question_index).append("/")
					.append(questionList.size()).toString());
			an_true_text.setText(an_ture_count + "");
			an_false_text.setText(an_false_count + "");
			LogUtil.d(TAG, " setQuestionByIndex an_ture_count  "
					+ an_ture_count + ", an_false_count " + an_false_count);
			// Reset before the options are scanned so it takes the first correct position. For
			// example, if options 2 and 4 are right, it becomes 2.
			answer_index_by_single = 0;
			Question mQuestion = questionList.get(index);
			question.setText(mQuestion.getSubject());
			optionList = mQuestion.getOptionsInfoList().optionsInfoList;
			answer_array = new ArrayList<String>();
			int size = optionList.size();
			answer_array_by_id = new ArrayList<String>();
			integral = mQuestion.getIntegral(); // 获取本题分值
			// The number of options decides how many rows are visible and filled; positions in
			// answer_array match the row numbers.
			switch (size) {
			case 2:
				Option_one = optionList.get(0).getOption();
				Option_two = optionList.get(1).getOption();
				option_layout_one.setVisibility(View.VISIBLE);
				option_layout_two.setVisibility(View.VISIBLE);
				option_layout_three.setVisibility(View.GONE);
				option_layout_four.setVisibility(View.GONE);
				answer_array_by_id.add(optionList.get(0).getId() + "");
				answer_array_by_id.add(optionList.get(1).getId()+"");
				option_one_text.setText(Option_one);
				option_two_text.setText(Option_two);
				if (optionList.get(0).getIs_right() == 1) {
					answer_array.add("1");
					if (answer_index_by_single == 0) {
						answer_index_by_single = 1;
					}
				}
				if (optionList.get(1).getIs_right() == 1) {
					answer_array.add("2");
					if (answer_index_by_single == 0) {
						answer_index_by_single = 2;
					}
				}
				break;
			case 3:
				Option_one = optionList.get(0).getOption();
				Option_two = optionList.get(1).getOption();
				Option_three = optionList.get(2).getOption();
				answer_array_by_id.add(optionList.get(0).getId()+"");
				answer_array_by_id.add(optionList.get(1).getId()+"");
				answer_array_by_id.add(optionList.get(2).getId()+"");
				option_layout_one.setVisibility(View.VISIBLE);
				option_layout_two.setVisibility(View.VISIBLE);
				option_layout_three.setVisibility(View.VISIBLE);
				option_layout_four.setVisibility(View.GONE);
				option_one_text.setText(Option_one);
				option_two_text.setText(Option_two);
				option_three_text.setText(Option_three);
				if (optionList.get(0).getIs_right() == 1) {
					answer_array.add("1");
					if (answer_index_by_single == 0) {
						answer_index_by_single = 1;
					}
				}
				if (optionList.get(1).getIs_right() == 1) {
					answer_array.add("2");
					if (answer_index_by_single == 0) {
						answer_index_by_single = 2;
					}
				}
				if (optionList.get(2).getIs_right() == 1) {
					answer_array.add("3");
					if (answer_index_by_single == 0) {
						answer_index_by_single = 3;
					}
				}
				break;
			case 4:
				option_layout_one.setVisibility(View.VISIBLE);
				option_layout_two.setVisibility(View.VISIBLE);
				option_layout_three.setVisibility(View.VISIBLE);
				option_layout_four.setVisibility(View.VISIBLE);
				Option_one = optionList.get(0).getOption();
				Option_two = optionList.get(1).getOption();
				Option_three = optionList.get(2).getOption();
				Option_four = optionList.get(3).getOption();
				answer_array_by_id.add(optionList.get(0).getId()+"");
				answer_array_by_id.add(optionList.get(1).getId()+"");
				answer_array_by_id.add(optionList.get(2).getId()+"");
				answer_array_by_id.add(optionList.get(3).getId()+"");
				option_one_text.setText(Option_one);
				option_two_text.setText(Option_two);
				option_three_text.setText(Option_three);
				option_four_text.setText(Option_four);
				if (optionList.get(0).getIs_right() == 1) {
					answer_array.add("1");
					if (answer_index_by_single == 0) {
						answer_index_by_single = 1;
					}
				}

				if (optionList.get(1).getIs_right() == 1) {
					answer_array.add("2");
					if (answer_index_by_single == 0) {
						answer_index_by_single = 2;
					}
				}

				if (optionList.get(2).getIs_right() == 1) {
					answer_array.add("3");
					if (answer_index_by_single == 0) {
						answer_index_by_single = 3;
					}
				}

				if (optionList.get(3).getIs_right() == 1) {
					answer_array.add("4");
					if (answer_index_by_single == 0) {
						answer_index_by_single = 4;
					}
				}
				break;
			default:
				break;
			}
			// Clears the colours left from the last answer and enables every control that the
			// submit step disabled.
			option_one_btn.setBackgroundResource(R.drawable.option_bg_false);
			option_two_btn.setBackgroundResource(R.drawable.option_bg_false);
			option_three_btn.setBackgroundResource(R.drawable.option_bg_false);
			option_four_btn.setBackgroundResource(R.drawable.option_bg_false);
			option_one_btn.setEnabled(true);
			option_two_btn.setEnabled(true);
			option_three_btn.setEnabled(true);
			option_four_btn.setEnabled(true);
			next_btn.setEnabled(true);
			next_question_layout.setEnabled(true);

			option_layout_one.setEnabled(true);
			option_layout_two.setEnabled(true);
			option_layout_three.setEnabled(true);
			option_layout_four.setEnabled(true);
		} else {
			// Runs only once per screen, even if more timer ticks arrive.
			if (!state) {
				state = true;
				next_btn.setEnabled(false);
				next_question_layout.setEnabled(false);
				end_time = System.currentTimeMillis();// 答题结束时间
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");// 设置日期格式
				end_time_str = df.format(new Date());
				Log.d(TAG, "questionList ====== " + questionList.size());
				Log.d(TAG, "test_record ====== " + test_record.size());
				// Builds one JSON key per recorded answer, using the id of the question at the
				// same position, so record i must belong to question i. Within a map, an option id
				// gets a leading comma only if a lower-numbered key was already written. For
				// example, {option_two:"12", option_four:"14"} on question 7 gives
				// "7":["12","14"].
				data.append("{");
				for (int i = 0; i < test_record.size(); i++) {
					if (i == 0) {
						data.append("\"" + questionList.get(i).getId()
								+ "\":[");
					} else {
						data.append(",\"" + questionList.get(i).getId()
								+ "\":[");
					}
					HashMap<String, String> map = test_record.get(i);
					if (null != map.get("option_one")
							&& !"".equals(map.get("option_one"))) {
						data.append("\"" + map.get("option_one") + "\"");
					}

					// With a single key there is nothing before it, so no comma is written.
					if (null != map.get("option_two")
							&& !"".equals(map.get("option_two"))) {
						if (map.size() == 1) {
							data.append("\"" + map.get("option_two") + "\"");
						} else if (map.size() > 1) {
							if (null != map.get("option_one")
									&& !"".equals(map.get("option_one"))) {
								data.append(",\"" + map.get("option_two")
										+ "\"");
							} else {
								data.append("\"" + map.get("option_two") + "\"");
							}
						}
					}

					if (null != map.get("option_three")
							&& !"".equals(map.get("option_three"))) {
						if (map.size() == 1) {
							data.append("\"" + map.get("option_three") + "\"");
						} else if (map.size() > 1) {
							if (null != map.get("option_one")
									&& !"".equals(map.get("option_one"))) {
								data.append(",\"" + map.get("option_three")
										+ "\"");
							} else if (null != map.get("option_two")
									&& !"".equals(map.get("option_two"))) {
								data.append(",\"" + map.get("option_three")
										+ "\"");
							} else {
								data.append(
										"\"" + map.get("option_three") + "\"");
							}
						}
					}

					if (null != map.get("option_four")
							&& !"".equals(map.get("option_four"))) {
						if (map.size() == 1) {
							data.append("\"" + map.get("option_four") + "\"");
						} else if (map.size() > 1) {
							if (null != map.get("option_one")
									&& !"".equals(map.get("option_one"))) {
								data.append(",\"" + map.get("option_four")
										+ "\"");
							} else if (null != map.get("option_two")
									&& !"".equals(map.get("option_two"))) {
								data.append(",\"" + map.get("option_four")
										+ "\"");
							} else if (null != map.get("option_three")
									&& !"".equals(map.get("option_three"))) {
								data.append(",\"" + map.get("option_four")
										+ "\"");
							} else {
								data.append(
										"\"" + map.get("option_four") + "\"");
							}
						}
					}
					data.append("]");
				}
				data.append("}");
				// Sends the URL-encoded JSON, the right and wrong counts, the quiz id and uid, a
				// current-millis timestamp, the same MD5 signature as the content request, the
				// encoded start and end times, the points total and the streak milestone. The
				// one-argument URLEncoder.encode uses the platform default charset.
				BaseService
						.instance()
						.asyncMyTestResultService(
								URLEncoder.encode(data.toString()),
								an_ture_count, an_false_count, id,
								SharedPreferencesManager
										.getStringInfo("uid"),
								System.currentTimeMillis() + "",
								Util.getMD5Str(new StringBuilder(String.valueOf(id))
										.append(SharedPreferencesManager
												.getStringInfo("uid"))
										.append("YOUR_SIGN_SALT")
										.toString()), URLEncoder
										.encode(start_time_str),
								URLEncoder.encode(end_time_str), integral_count,
								total_integral, null, this,
								Constant.request_test_result);
				// The shared database may not have been made or opened yet, for the same reason as
				// in addAction.
				if (null == GlobalVariable.sqliteManager) {
					GlobalVariable.sqliteManager = new SqliteManager(this);
				}
				if (!GlobalVariable.sqliteManager.isOpen()) {
					GlobalVariable.sqliteManager.open();
				}
				// Saves a local record with the quiz subject, the points total in the true-count
				// field, "0" as the false count and an empty use time.
				TestRecord testRecore = new TestRecord();
				testRecore.setTest_record_title(dataList.get(0).getSubject());
				testRecore.setTest_record_false_count("0");
				testRecore.setTest_record_true_count(integral_count + "");
				testRecore.setTest_record_use_time("");
				GlobalVariable.sqliteManager.inserTestRecord(testRecore);
				// Passes the result screen the title, completion flag, counts, elapsed millis,
				// points total and streak milestone, all as strings.
				mIntent = new Intent();
				mIntent.putExtra("title", dataList.get(0).getSubject());
				mIntent.putExtra("isCompleted", dataList.get(0).getIsCompleted()+"");
				mIntent.putExtra("an_ture_count", an_ture_count + "");
				mIntent.putExtra("an_false_count", an_false_count + "");
				mIntent.putExtra("test_time", (end_time - start_time) + "");
				mIntent.putExtra("test_scroe", integral_count + "");
				mIntent.putExtra("integral", total_integral + "");
				mIntent.setClass(this, TestResultActivity.class);
				startActivity(mIntent);
				// This code runs from the Handler after MyTask has already cancelled the timer, so
				// this cancel changes nothing further before the screen finishes.
				timer.cancel();
				finish();
			}
		}
	}

	@Override
	public boolean analysisData(boolean isSuccess, int requestCode, Object baseData) {
		if(isSuccess) {
			if (Constant.reuqest_test_content == requestCode) {
				Message msg = new Message();
				msg.what = requestCode;
				msg.obj = baseData;
				mHandler.sendMessage(msg);
			} else if (Constant.request_test_result == requestCode) {
				Message msg = new Message();
				msg.what = requestCode;
				msg.obj = baseData;
				mHandler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = -requestCode;
			msg.obj = baseData;
			mHandler.sendMessage(msg);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen at once without submitting, then still passes the key on to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One-shot tick between questions: the timer is cancelled on the first run, so the 2000 ms
	 * repeat period never comes into effect.
	 */
	class MyTask extends TimerTask {

		@Override
		public void run() {
			timer.cancel();
			LogUtil.d(TAG, "----MyTask---");
			mHandler.obtainMessage(10086).sendToTarget();
		}
	}
}
