/*
 * Single lazily created instance that adds activities to GlobalVariable.activityList and later
 * finishes all of them in list order, then empties the list.
 */
package com.pelmetro.dell.v2.uitl;

import android.app.Activity;

import com.pelmetro.dell.util.GlobalVariable;

/**
 * 界面管理: 与 v1 界面共用 GlobalVariable.activityList
 */
public class AppManager {
	private static AppManager mAppManager;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (mAppManager == null) {
			mAppManager = new AppManager();
		}
		return mAppManager;
	}

	public void addActivity(Activity activity) {
		GlobalVariable.activityList.add(activity);
	}

	/**
	 * 结束所有登记的界面
	 */
	public void finishAllActivity() {
		// Each entry is cast to Activity, so only activities may sit in the shared list.
		for (Object activity : GlobalVariable.activityList) {
			((Activity) activity).finish();
		}
		GlobalVariable.activityList.clear();
	}
}
