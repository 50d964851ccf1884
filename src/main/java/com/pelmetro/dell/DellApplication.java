/*
 * Sets up process-wide state when the app starts and exposes it through static getters: it
 * installs the crash handler, makes sure the shared activity list exists, caches the screen size
 * and creates the shared image loader. Until onCreate runs, these fields keep their defaults, so
 * getters called earlier return null or zero. The other static helpers (connectivity, test-account
 * check, SDK level, flip flag) do not depend on each other.
 */
package com.pelmetro.dell;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.v2.uitl.AsyncImageLoadUtil;
import com.pelmetro.dell.v2.uitl.LogUtil;
import com.pelmetro.dell.v2.uitl.MyUncaughtExceptionHandler;

import java.util.ArrayList;

public class DellApplication extends Application {

	private static final String TAG = "DellApplication";

	public static boolean isDebug = false;

	public static final String TEST_USERNAME = "test.user@mail.example";
	public static final String TEST_PASSWORD = "TEST_PASSWORD_PLACEHOLDER";

	public static final String SDCARD_IMAGE = "/mnt/sdcard/Dell/";

	private static AsyncImageLoadUtil asyncImageLoadUtil = null;

	private static int screenWidth;
	private static int screenHeight;

	private static boolean  isShowFlip;

	@Override
	public void onCreate() {
		super.onCreate();

		isShowFlip = true;

		LogUtil.e(TAG, "DellApplication --> onCreate");

		// 运行全局捕获错误信息
		MyUncaughtExceptionHandler myUncaughtExceptionHandler = MyUncaughtExceptionHandler
				.getInstance();

		myUncaughtExceptionHandler.init(this);
		// This installs the handler on the calling thread only, which here is the main thread; the
		// call does not route exceptions from other threads to it.
		Thread.currentThread().setUncaughtExceptionHandler(
				myUncaughtExceptionHandler);

		if (GlobalVariable.activityList == null) {
			GlobalVariable.activityList = new ArrayList<>();
		}

		// The pixel size is read once at startup and never refreshed, so it reflects the
		// orientation at launch.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		asyncImageLoadUtil = new AsyncImageLoadUtil(this);
	}

	public static AsyncImageLoadUtil getAsyncImageLoadUtil() {
		return asyncImageLoadUtil;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static boolean isConnected(final Context ctx) {
		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network (ni is null) counts as disconnected.
		result = (ni != null) && (ni.isConnected());

		return result;
	}

	public static boolean checkDellTestAccount() {
		boolean result = false;

		// This throws NumberFormatException when the stored uid is missing or not numeric; the
		// method returns true only when the uid parses to 14.
		int uid = Integer.parseInt(SharedPreferencesManager
				.getStringInfo("uid"));

		if (uid == 14) {
			result = true;
		}

		return result;
	}

	public static int getAndroidSdkVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	public static void setShowFlip(boolean flag){
		isShowFlip = flag;
	}

	public static boolean getShowFlip(){
		return  isShowFlip;
	}

	
}
