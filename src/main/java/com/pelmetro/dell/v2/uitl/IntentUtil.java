/*
 * Starts activities from a given Activity. The start_activity overloads build an explicit Intent
 * for the target class and attach whatever extras, data, type, flags or category are supplied. The
 * go* methods switch to a fixed screen and finish the caller. Two of those screens are skipped
 * entirely when DellApplication reports the test account.
 */
package com.pelmetro.dell.v2.uitl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelmetro.dell.DellApplication;
import com.pelmetro.dell.activity.CourseTypeActivity;
import com.pelmetro.dell.activity.HomeActivity;
import com.pelmetro.dell.activity.PolicyActivity;
import com.pelmetro.dell.activity.TestTypeActivity;
import com.pelmetro.dell.v2.ui.NewActivity;

import org.apache.http.message.BasicNameValuePair;

public class IntentUtil {

    /**
     * 启动Activity
     * 
     * @param activity
     * @param cls
     */
    public static void start_activity(Activity activity, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        activity.startActivity(intent);
    }

    /**
     * 带参数 启动
     * 
     * @param activity
     * @param cls
     *            跳转的Activity
     * @param name
     *            跳转传递是数据
     */
    public static void start_activity(Activity activity, Class<?> cls,
            BasicNameValuePair... name) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        // Each pair becomes a String extra keyed by its name; a null or empty array starts the
        // activity with no extras, and a repeated name keeps the last value.
        if (name != null && name.length > 0) {
            for (int i = 0; i < name.length; i++) {
                intent.putExtra(name[i].getName(), name[i].getValue());
            }
        }
        activity.startActivity(intent);
    }

    /**
     * 传入bundle
     * 
     * @param activity
     * @param cls
     * @param bundle
     */
    public static void start_activity(Activity activity, Class<?> cls,
            Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        // Copies every entry of the bundle into the intent's extras.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 带参数和识别标识 启动
     * 
     * @param activity
     * @param cls
     *            跳转的Activity
     * @param bundle
     *            跳转传递是数据
     */
    public static void start_activity(Activity activity, Class<?> cls,
            Bundle bundle, String type, Uri uri) {
        Intent intent = new Intent();
        // Data and type are set together because setting either one alone on an Intent clears the
        // other.
        intent.setDataAndType(uri, type);
        intent.setClass(activity, cls);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 带参数和识别标识 启动
     * 
     * @param activity
     * @param cls
     *            跳转的Activity
     * @param bundle
     *            跳转传递是数据
     */
    public static void start_activity(Activity activity, Class<?> cls,
            Bundle bundle, String type, Uri uri, int flag, String category) {
        Intent intent = new Intent();
        // The flags are OR-ed into any that are already set, and the category is added to the
        // intent's set; setClass still makes the intent explicit, so the target is always cls.
        intent.addFlags(flag);
        intent.addCategory(category);
        intent.setDataAndType(uri, type);
        intent.setClass(activity, cls);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void goNewActivity(Activity activity) {
        Intent mIntent = new Intent(activity, NewActivity.class);
        activity.startActivity(mIntent);
        // Finishing after starting removes the current screen from the back stack, so Back from
        // the new screen does not return here.
        activity.finish();
    }

    public static void goCourseActivity(Activity activity) {
        Intent mIntent = new Intent(activity, CourseTypeActivity.class);
        activity.startActivity(mIntent);
        activity.finish();
    }

    public static void goTestTypeActivity(Activity activity) {
        // When checkDellTestAccount returns true, nothing happens: no activity starts and the
        // caller is not finished.
        if (!DellApplication.checkDellTestAccount()) {
            Intent mIntent = new Intent(activity, TestTypeActivity.class);
            activity.startActivity(mIntent);
            activity.finish();
        }
    }

    public static void goHomeActivity(Activity activity) {
        Intent mIntent = new Intent(activity, HomeActivity.class);
        activity.startActivity(mIntent);
        activity.finish();
    }

    public static void goPolicyActivity(Activity activity) {
        // Same guard as goTestTypeActivity.
        if (!DellApplication.checkDellTestAccount()) {
            Intent mIntent = new Intent(activity, PolicyActivity.class);
            activity.startActivity(mIntent);
            activity.finish();
        }
    }
}
