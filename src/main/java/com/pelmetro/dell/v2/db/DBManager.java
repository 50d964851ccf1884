package com.pelmetro.dell.v2.db;

import android.content.Context;

/**
 * v2 保存数据 , 选用 sqlite 数据库 .
 *      memo : 1: 数据库的读写 在 sqLiteDatabase 类中.
 *      memo : 2: 写数据库: 提供了 两种操作, 一种是 update delete 等, 一种是 execSQL 需要自己写 SQL 语句
 *      memo : 3: 读数据库: 提供 query 和 rawQuery 两种方式 .
 *
 */
public class DBManager {
    // 1: 创建并升级使用者的数据库
    // 2: 创建数据表, 并为每张表写对应的操作类. 实现基本的增删改查操作.
    private static DBManager dbManager = null;
    /**
     * Set only inside getInstance, so it stays null until some DB* class has been constructed.
     */
    private static DBHelper dbHelper = null;

    private DBManager() {
    }

    /**
     * 单例模式, 首次调用时同时创建 DBHelper.
     */
    public static DBManager getInstance( Context context) {
        // There is no synchronization. The first call creates the helper, and contexts passed in
        // later calls are ignored.
        if ( dbManager == null) {
            dbManager = new DBManager() ;
            dbHelper = new DBHelper( context) ;
        }
        return dbManager;
    }

    public static DBHelper getDBHelper () {
        return dbHelper;
    }
}
