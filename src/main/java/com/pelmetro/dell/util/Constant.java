/*
 * Holds app-wide values: the request timeout and encoding, the service address and credentials,
 * integer codes for request kinds, and codes for connection kinds. It also keeps mutable screen
 * metrics that read as 0 until setDisplay has been called.
 */
package com.pelmetro.dell.util;

import android.os.Environment;

public class Constant
{

  /**
   * Evaluates to 60000.
   */
  public static final int DEFAULT_TIMEOUT = 10000*6;

  public static final String DEFAULT_ENCODING = "UTF-8";
  
  public static final String ROO_URL="http://api.example";
  
  public static final String WAP_URL="10.0.0.172";
  
  public static final String TOKEN="YOUR_TOKEN";
  
  public static final String KEY="YOUR_KEY";
  
  /**
   * Request codes run from 1 to 25 with no value repeated; a new code should take 26 to keep them
   * distinct.
   */
  public static final int request_couser_code = 1;
  
  public static final int request_couserList_code= 2;
  
  public static final int request_policy_code= 3;
  
  /**
   * 通知
   */
  public static final int request_notification_code = 4;
  
  public static final int request_app_recommend = 5;
  
  /**
   * 测试类别
   */
  public static final int request_test_type = 6;

  /**
   * 测试问题
   */
  public static final int request_test_info = 7;
  
  public static final int reuqest_test_content = 8;
  
  public static final int request_home_image = 9;
  
  /**
   * 测试结果
   */
  public static final int request_test_result = 10;
  
  /**
   * 用户登陆结果
   */
  public static final int request_user_login = 11;
  
  /**
   * 教程
   */
  public static final int request_new_course_list =12;
  
  /**
   * 测试
   */
  public static final int request_new_test_list =13;
  
  /**
   * 通知
   */
  public static final int request_new_notifition_list = 14;
  
  public static final int request_new_teail_list = 15;
  
  /**
   * 用户上传
   */
  public static final int request_user_upload= 16;
  
  public static final int request_new_notification_count= 17;
  
  /**
   * 教程
   */
  public static final int request_course_list_count= 18;
  
  /**
   * 政策
   */
  public static final int request_policy_list_count= 19;
  
  /**
   * 测试
   */
  public static final int request_test_list_count= 20;
  
  /**
   * 更新用户信息
   */
  public static final int request_update_user_info= 21;
  
/**
 * 检查版本
 */
  public static final int request_check_version= 22;
  
  public static final int request_notification_more= 23;
  
  public static final int request_search= 24;
  
  public static final int request_home_backgroud_image = 25;
  
  /**
   * 连接方式cmnet
   */
  public static final int Connenction_cmnet = 0;

  /**
   * 连接方式cmwap
   */
  public static final int Connenction_cmwap = 1;
  
  /**
   * 连接方式WIFI
   */
  public static final int Connenction_wifi = 2;
  
  /**
   * These are plain static fields, not final, and setDisplay is the only method in this class that
   * writes them.
   */
  public static int WIDTH = 0;
  
  public static int HEIGHT = 0;
  
  /**
   * 目标密度
   */
  public static int DENSITY_DPI = 0;
   
  
  /**
   * 下载路径
   */
  public final static String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/Dell/";
  
  /**
   * 保存相关屏幕信息
   * 
   * @param width
   * @param height
   * @param densityDpi
   */
  public static void setDisplay(int width, int height, int densityDpi) {
      // Each call overwrites the previous values without any range check.
      Constant.WIDTH = width;
      Constant.HEIGHT = height;
      Constant.DENSITY_DPI = densityDpi;
  }

   
}
