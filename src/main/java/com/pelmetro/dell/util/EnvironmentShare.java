/*
 * Gives the external-storage folders for downloads and pictures and reports whether external
 * storage is mounted.
 */
package com.pelmetro.dell.util;

import android.os.Environment;

public class EnvironmentShare {
	

	public EnvironmentShare() {
	}

	/**
	 * 下载路径
	 */
	public final static String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/dell";

	/**
	 * The folder name begins with a dot, which by convention hides it from file listings.
	 */
	public final static String PIC_PATH = DOWNLOAD_PATH +"/"+".pic";
	
	
	/* 判断手机是否含有SD卡。 */
	public static boolean haveSdCard() {
		String status = Environment.getExternalStorageState();

		// A read-only mount reports a different state, so this returns false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}

	}

}
