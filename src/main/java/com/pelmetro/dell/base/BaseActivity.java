/*
 * Serves as the parent of the app's screens. onCreate hides the title bar, stores the application
 * context in GlobalVariable and records the screen size and density in Constant. Subclasses call
 * initHeadView to show the header's right button. Any view passed to addViewListener has its
 * clicks sent through an inner listener to onMyClick, which subclasses override.
 */
package com.pelmetro.dell.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.pelmetro.dell.R;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.util.Constant;
import com.pelmetro.dell.util.GlobalVariable;

public abstract class BaseActivity extends Activity
        implements View.OnClickListener {

    private Button mBtnRightRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before a subclass calls setContentView, as Android requires for window
        // features, so subclasses call super.onCreate first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Get APP's Main Context
        GlobalVariable.appContext = this.getApplicationContext();

        setDisplay();
    }

    @Override
    public void onClick(View v) {

    }

    public void initHeadView(Window window) {
        // This throws a NullPointerException if the window's layout has no view with this id, so
        // call it only after the header layout is set.
        mBtnRightRefresh = (Button) window.findViewById(R.id.head_layout_right_frame_btn);
        mBtnRightRefresh.setVisibility(View.VISIBLE);
        mBtnRightRefresh.setText("刷新");
        addViewListener(mBtnRightRefresh);
    }

    public void addViewListener(View view) {
        if (null != view) {
            // Each view gets a new forwarding listener, and its clicks reach onMyClick, not this
            // activity's empty onClick.
            View.OnClickListener mOnClickListener = new MyOnClickListener();
            view.setOnClickListener(mOnClickListener);
        }

    }

    public void onMyClick(View v) {
    }

    public boolean checkDellTestAccount() {
        // Integer.parseInt throws NumberFormatException if the stored uid is null or not a decimal
        // integer, and the method returns true only when the value equals 14.
        int uid = Integer.parseInt(SharedPreferencesManager.getStringInfo("uid"));
        if (uid == 14) {
            return true;
        } else {
            return false;
        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onMyClick(v);
        }
    }

    public void showToast(Context context, String ToastMsg) {
        Toast.makeText(context, ToastMsg,
                500).show();
    }

    /**
     * Store the display size and density in Constant
     */
    protected void setDisplay() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();

        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(mDisplayMetrics);

        int width = display.getWidth();
        int height = display.getHeight();
        int density = mDisplayMetrics.densityDpi;

        Constant.setDisplay(width, height, density);
    }
}
