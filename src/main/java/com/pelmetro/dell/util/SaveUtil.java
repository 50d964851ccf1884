/*
 * Stores the user id, user name and password as strings in a private preferences file named -1.
 * Each integer key constant, turned into text, serves as the preference key.
 */
package com.pelmetro.dell.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveUtil {
	
	private static final String sharedName = "-1";
	
	//客户的ID
	public static final int KEY_UID = 0;
	//保存的用户名
	public static final int KEY_USER_NAME = 1;
	//保存的密码
	public static final int KEY_USER_PASSWORD = 2;
	
	// 保存信息
		public static void setHistoryInfo(Context mContext, int key, Object value) {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(sharedName,
					Context.MODE_PRIVATE);
			switch (key) {
			case KEY_UID:
			case KEY_USER_NAME:
			case KEY_USER_PASSWORD:
				// value must be a String, or the cast throws ClassCastException; key 0 is stored
				// under "0".
				sharedPreferences.edit().putString(key + "", (String)value).commit();
				break;
			// Any other key is ignored without notice.
			default:
				break;
			}
		}

		// 获取保存信息
		public static Object getHistoryInfo(Context mContext, int key) {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(sharedName,
					Context.MODE_PRIVATE);
			// Starts as an empty string, so an absent entry or an unknown key returns "" rather
			// than null.
			String returnData = "";
			switch (key) {
			case KEY_UID:
				if (sharedPreferences.contains(key + "")) {
					returnData =sharedPreferences.getString(key + "", "");
				}
				break;
			case KEY_USER_NAME:
			case KEY_USER_PASSWORD:
				if (sharedPreferences.contains(key + "")) {
					returnData = sharedPreferences.getString(key + "", "");
				}
				break;
			default:
				break;
			}
			return returnData;
		}
}
