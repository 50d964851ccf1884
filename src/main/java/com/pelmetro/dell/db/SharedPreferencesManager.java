/*
 * Stores and reads single key/value pairs through Android SharedPreferences, with one static save
 * method and one static get method per value type. Every method opens the private file named data
 * through GlobalVariable.appContext, so that context must be assigned before the first call or a
 * NullPointerException follows. getReadMode and getFontSize read a separate file named readmode
 * instead. Boolean, favorite and trend-follow entries all share the one data file and its key
 * space, so a key saved by any of those setters can be read through every boolean getter.
 */
package com.pelmetro.dell.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmetro.dell.util.GlobalVariable;

/**
 * 用于管理本地存储 对于存储的变量sp用读者方法写明变量名字保存什么类型的，获取变量就只需要传入变量名字就可以了
 */
public class SharedPreferencesManager{

        // 添加一个变量以 布尔的形式保存到本地
        public static void saveBooleanInfo(String key, boolean value){
                SharedPreferences.Editor sharedata = GlobalVariable.appContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                sharedata.putBoolean(key, value);
                // commit writes to disk before returning, but its boolean success result is
                // dropped, so callers never learn that a write failed.
                sharedata.commit();

        }


        //得到某个key的布尔变量的值
        public static boolean getBooleanInfos(String key){
                SharedPreferences sharedPreferences = GlobalVariable.appContext.getSharedPreferences("data",Context.MODE_PRIVATE);
                //下面的布尔值默认语句的意思是当没有该变量返回默认的值false
                return sharedPreferences.getBoolean(key, false);

        }

        public static void saveStringInfo(String key, String value){
                SharedPreferences.Editor sharedata = GlobalVariable.appContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                sharedata.putString(key, value);
                sharedata.commit();
        }

        /**
         * After a key is removed, each getter falls back to its default for that key, for example
         * null from getStringInfo or false from getBooleanInfos.
         */
        public static void remove(String key) {
        	 SharedPreferences.Editor sharedata = GlobalVariable.appContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        	 sharedata.remove(key);
        	 sharedata.commit();
        }
        
        public static String getStringInfo(String key){
                SharedPreferences sharedPreferences = GlobalVariable.appContext.getSharedPreferences("data",Context.MODE_PRIVATE);
                // Returns null when the key was never saved or was removed, so callers must check
                // for null.
                return sharedPreferences.getString(key, null);
        }



        public static void saveIntInfo(String key, int value){
                SharedPreferences.Editor sharedata = GlobalVariable.appContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                sharedata.putInt(key, value);
                sharedata.commit();
        }

        public static int getIntInfo(String key){
                SharedPreferences sharedPreferences = GlobalVariable.appContext.getSharedPreferences("data",Context.MODE_PRIVATE);
                // A missing key returns 0, which looks the same as a stored 0.
                return sharedPreferences.getInt(key, 0);
                }

        public static void saveFloatInfo(String key, float value){
                SharedPreferences.Editor sharedata = GlobalVariable.appContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                sharedata.putFloat(key, value);
                sharedata.commit();
        }

        public static float getFloatInfo(String key){
                SharedPreferences sharedPreferences = GlobalVariable.appContext.getSharedPreferences("data",Context.MODE_PRIVATE);
                // The int literal 0 widens to the float default 0.0f.
                return sharedPreferences.getFloat(key, 0);
        }

        public static void savaLongInfo(String key, long value){
                SharedPreferences.Editor sharedata = GlobalVariable.appContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                sharedata.putLong(key, value);
                sharedata.commit();
        }

        public static long getLongInfo(String key){
                SharedPreferences sharedPreferences = GlobalVariable.appContext.getSharedPreferences("data",Context.MODE_PRIVATE);
                return sharedPreferences.getLong(key,0);
        }

        /**
         * Performs the same write as saveBooleanInfo on the shared data file, so isFavorited or
         * any other boolean getter with the same key reads it back.
         */
        public static void saveFavoritedInfo(String key, boolean value)
        {
                SharedPreferences.Editor sEditor = GlobalVariable.appContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                sEditor.putBoolean(key, value);
                sEditor.commit();
        }

        public static int getReadMode() {
                // Reads the key readmode from the separate readmode file and returns 0 when no
                // mode is stored there.
                return GlobalVariable.appContext.getSharedPreferences("readmode", Context.MODE_PRIVATE).getInt("readmode", 0);
        }

        public static float getFontSize() {
                // Returns 16.0f when fontSize is absent from the readmode file.
                return GlobalVariable.appContext.getSharedPreferences("readmode", Context.MODE_PRIVATE).getFloat("fontSize",16.0f);
        }

        public static boolean isFavorited(String key)
        {
                SharedPreferences sharedPreferences = GlobalVariable.appContext.getSharedPreferences("data",Context.MODE_PRIVATE);
                return sharedPreferences.getBoolean(key, false);
        }

        /**
         * Writes to the same data file as favorites, so trend-follow keys must not clash with
         * favorite keys or other boolean keys.
         */
        public static void saveTrendFollowInfo(String key, boolean value)
        {
                SharedPreferences.Editor sEditor = GlobalVariable.appContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                sEditor.putBoolean(key, value);
                sEditor.commit();
        }

        public static boolean isTrendFollowed(String key)
        {
                SharedPreferences sharedPreferences = GlobalVariable.appContext.getSharedPreferences("data",Context.MODE_PRIVATE);
                return sharedPreferences.getBoolean(key,false);
        }


}
