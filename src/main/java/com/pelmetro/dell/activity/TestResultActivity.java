/*
 * Displays the outcome of a finished test from string extras in the launching Intent: title,
 * correct and wrong counts, elapsed milliseconds, score, points and a completion flag. All views
 * are filled once by init after they are bound. The only interaction is leaving through the back
 * button or key.
 */
package com.pelmetro.dell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.util.GlobalVariable;

public class TestResultActivity extends BaseActivity {

    private static final String TAG = "";
    private Intent mIntent;

    // 顶部公共
    private TextView title;
    private Button back;

    private TextView result_title; // 试题
    private TextView an_ture_count; // 正确答题数
    private TextView an_false_count;// 错误答题数
    private TextView test_time; // 测试时间
    private TextView test_scroe;// 测试得分
    private TextView integral;// 积分
    private ImageView isCompleted;// 是否完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_result_activity);

        findViewById();

        init();// 初始化数据

        GlobalVariable.activityList.add(this);

    }

    /**
     * 获取页面控件
     */
    private void findViewById() {

        result_title = (TextView) findViewById(R.id.result_title);
        an_ture_count = (TextView) findViewById(R.id.an_ture_count);
        an_false_count = (TextView) findViewById(R.id.an_false_count);
        test_time = (TextView) findViewById(R.id.test_time);
        test_scroe = (TextView) findViewById(R.id.test_scroe);
        integral = (TextView) findViewById(R.id.integral);

        title = (TextView) findViewById(R.id.title);
        back = (Button) findViewById(R.id.back);
        isCompleted = (ImageView) findViewById(R.id.isCompleted);

    }

    /**
     * 初始化数据
     */
    private void init() {

        addViewListener(back);
        GlobalVariable.activityList.add(this);

        title.setText("测试结果");

        mIntent = getIntent();

        result_title.setText(mIntent.getStringExtra("title"));
        an_ture_count.setText(mIntent.getStringExtra("an_ture_count"));
        an_false_count.setText(mIntent.getStringExtra("an_false_count"));
        // The test_time extra is milliseconds as a decimal string, truncated to whole seconds; a
        // missing or non-numeric value makes parseLong throw.
        long use_time = Long.parseLong(mIntent.getStringExtra("test_time")) / 1000;

        // The image is hidden only when the flag is exactly "1"; any other value, or no extra at
        // all, shows it.
        if ("1".equals(mIntent.getStringExtra("isCompleted"))) {
            isCompleted.setVisibility(View.GONE);
        } else {

            isCompleted.setVisibility(View.VISIBLE);
        }

        // No zero padding is applied: 45 shows 45秒, 125 shows 2:5, and 3725 shows 1:2:5 (1 h, 2
        // min, 5 s).
        if (use_time < 60) {// 按秒计算

            test_time.setText(use_time + "秒");

        } else if (use_time / 60 < 60) {// 按分计算

            long min = use_time / 60;
            test_time.setText(min + ":" + (use_time - 60 * min));
        } else {// 按时分计算

            long h = use_time / (60 * 60);
            long m = (use_time - h * 3600) / 60;
            long s = use_time - h * 3600 - m * 60;
            test_time.setText(h + ":" + m + ":" + s);
        }

        test_scroe.setText(mIntent.getStringExtra("test_scroe"));
        integral.setText(mIntent.getStringExtra("integral"));

    }

    public void onMyClick(View view) {
        super.onMyClick(view);
        switch (view.getId()) {

            case R.id.back:
                finish();
                break;

        }
    }

    /**
     * The back key finishes the activity and still forwards the event to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
