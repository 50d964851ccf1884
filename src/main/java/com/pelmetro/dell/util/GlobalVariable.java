/*
 * Static fields shared across the whole app, such as the application context, the image cache, the
 * login identity and the database manager. Only the cache and the credential strings get values
 * here, so every other field must be assigned before use.
 */
package com.pelmetro.dell.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.listener.ChangeContent;
import com.pelmetro.dell.listener.iWelComeViewListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;

public class GlobalVariable {
	public static Context appContext;

	public static NotificationManager manager;

	public static Notification mNotification;

	public static ArrayList<Object> activityList;
	
	/**
	 * 监听接口
	 */
	public static ChangeContent contentListener;
	
	/**
	 * 引导监听
	 */
	public static iWelComeViewListener welComeListener;

	/**
	 * Keyed by image URL. Hashtable rejects null keys and locks each call, and the soft references
	 * let the garbage collector reclaim bitmaps when memory runs low.
	 */
	public static Hashtable<String, SoftReference<Bitmap>> imageCache = new Hashtable<String, SoftReference<Bitmap>>();

	public static String token="YOUR_TOKEN";
	
	public static String key="YOUR_KEY";
	
	/**
	 * Stays empty until a user id is assigned.
	 */
	public static String uid="";
	
	public static SqliteManager sqliteManager;
	
}
