/*
 * Displays the test_content_activity layout and has no behaviour of its own.
 */
package com.pelmetro.dell.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelmetro.dell.R;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_content_activity);
	}
}
