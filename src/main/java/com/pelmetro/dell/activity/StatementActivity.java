/*
 * Shows a static disclaimer screen with a header and a bottom navigation bar. Each bar button
 * hands off to an IntentUtil helper and leaves this screen open. The header back button only
 * closes the screen, while the hardware back key opens HomeActivity first. The screen adds itself
 * to GlobalVariable.activityList when created.
 */
package com.pelmetro.dell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.v2.uitl.IntentUtil;

public class StatementActivity extends BaseActivity {

	private Button back;
	private TextView title;
	private Intent mIntent;
	/**
	 * main_policy is bound to R.id.main_retail, and onMyClick sends that id to the policy screen.
	 */
	protected Button main_course, main_test, main_user, main_index,
			main_policy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statement_activity);

		back = (Button) this.findViewById(R.id.back);
		addViewListener(back);
		title = (TextView) this.findViewById(R.id.title);
		title.setText("免责声明");
		GlobalVariable.activityList.add(this);

		main_course = (Button) this.findViewById(R.id.main_course);
		main_test = (Button) this.findViewById(R.id.main_test);
		main_index = (Button) this.findViewById(R.id.main_index);
		main_user = (Button) this.findViewById(R.id.main_user);
		main_policy = (Button) this.findViewById(R.id.main_retail);

		addViewListener(main_course);
		addViewListener(main_test);
		addViewListener(main_index);
		addViewListener(main_user);
		addViewListener(main_policy);
	}

	@Override
	public void onMyClick(View v) {
		super.onMyClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.main_course:
			// Unlike the header back button, these cases never call finish, so this screen stays
			// underneath the one they open.
			IntentUtil.goCourseActivity(StatementActivity.this);
			break;
		case R.id.main_test:
			IntentUtil.goTestTypeActivity(StatementActivity.this);
			break;
		case R.id.main_index:
			IntentUtil.goHomeActivity(StatementActivity.this);
			break;
		case R.id.main_retail:
			IntentUtil.goPolicyActivity(StatementActivity.this);
			break;
		case R.id.main_user:
			IntentUtil.goNewActivity(StatementActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key opens HomeActivity and then finishes, instead of returning to whatever
			// opened this screen; the event still goes to super afterwards.
			mIntent = new Intent(StatementActivity.this, HomeActivity.class);
			startActivity(mIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
