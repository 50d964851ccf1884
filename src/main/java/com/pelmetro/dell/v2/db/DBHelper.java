/*
 * Defines the schema of the local SQLite cache and builds it when the database file is first
 * opened. The DB* classes use the public constants in their inserts, queries and deletes to name
 * the four tables and their columns, so renaming a column here changes every statement. onCreate
 * runs the four create methods in turn. onUpgrade drops all four tables and calls onCreate again,
 * so raising the version discards every cached row instead of migrating it.
 */
package com.pelmetro.dell.v2.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmetro.dell.v2.uitl.LogUtil;

/**
 * 创建数据库
 */
public class DBHelper extends SQLiteOpenHelper {
    // 数据库名称
    private static final String DATABASE_NAME = "v2.db";
    // 数据库版本 , 每次修改数据库 版本号 + 1;
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = "DBHelper";


    // 分类 表
    public static final String TABLE_NAME_CATEGORY = "category";
    /**
     * Each table starts with an _id INTEGER PRIMARY KEY AUTOINCREMENT column that SQLite numbers
     * itself and callers never fill; the record's own id lives in a separate column.
     */
    public static final String TABLE_AUTO_ID = "_id";
    /**
     * Declared integer in this table, while news.category_id is declared varchar under the same
     * column name.
     */
    public static final String TABLE_CATEGORY_ID = "category_id";
    public static final String TABLE_CATEGORY_NAME = "name";


    /**
     * 新闻表
     */
    public static final String TABLE_NAME_NEW = "news";
    public static final String TABLE_NEW__AUTIO_ID = "_id";
    /**
     * DBNews orders results and filters ranges on this column, not on _id.
     */
    public static final String TABLE_NEW_ID = "new_id";
    public static final String TABLE_NEW_CATEGORY_ID = "category_id";
    public static final String TABLE_NEW_TITLE = "title";
    public static final String TABLE_NEW_IMAGE = "image";
    public static final String TABLE_NEW_DESCRIPTION = "description";
    public static final String TABLE_NEW_CREATE_TIME = "create_time";
    public static final String TABLE_NEW_PAGE_COUNT = "page_count";

    /**
     * 活动表
     */
    public static final String TABLE_NAME_ACTIVITY = "activity";
    public static final String TABLE_ACTIVITY_AUTO_ID = "_id";
    /**
     * Same column name as TABLE_WORKS_ACTIVITY_ID, the value that ties works rows to an activity;
     * no foreign key is declared between them.
     */
    public static final String TABLE_ACTIVITY_ID = "activity_id";
    public static final String TABLE_ACTIVITY_IMAGE = "image";
    public static final String TABLE_ACTIVITY_TITLE = "title";
    public static final String TABLE_ACTIVITY_CREATE_TIME = "create_time";
    public static final String TABLE_ACTIVITY_START_TIME = "start_time";
    public static final String TABLE_ACTIVITY_END_TIME = "end_time";
    public static final String TABLE_ACTIVITY_IS_POST = "is_post";
    public static final String TABLE_ACTIVITY_DESCRIPTION = "description";

    /**
     * 作品
     */
    public static final String TABLE_NAME_WORKS = "works";
    public static final String TABLE_WORKS_AUTO_ID = "_id";
    public static final String TABLE_WORKS_ACTIVITY_ID = "activity_id";
    /**
     * The column is named plain id, which matches the literal "activity_id = ? and id = ? "
     * clauses DBWorks writes by hand instead of using these constants.
     */
    public static final String TABLE_WORKS_ID = "id";
    public static final String TABLE_WORKS_UID = "uid";
    public static final String TABLE_WORKS_USERNAME = "username";
    public static final String TABLE_WORKS_AVATAR = "avatar";
    public static final String TABLE_WORKS_COMMENTIMES = "commentimes";
    public static final String TABLE_WORKS_FAVTIMES = "favtimes";
    public static final String TABLE_WORKS_PHOTOS = "photos";
    public static final String TABLE_WORKS_CONTENT = "content";
    public static final String TABLE_WORKS_CREATE_TIME = "create_time";

    /**
     * Uses create table without if not exists, which throws SQLException when the table is already
     * there, so it is reached only from onCreate, including after onUpgrade has dropped the table.
     */
    private void createTableCateGory(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ")
                .append(TABLE_NAME_CATEGORY)
                .append(" ( ")
                .append(TABLE_AUTO_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT , ")
                .append(TABLE_CATEGORY_ID).append(" integer , ")
                .append(TABLE_CATEGORY_NAME).append(" varchar")
                .append(" ) ");

        LogUtil.d(TAG, "createTableCateGory --> " + builder.toString());
        db.execSQL(builder.toString());
    }

    /**
     * SQLite treats the declared types only as affinity, so an int put into a varchar column is
     * stored as text; this is why DBNews reads category_id with getString and parses it.
     */
    private void createTableNews(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ")
                .append(TABLE_NAME_NEW)
                .append(" ( ")
                .append(TABLE_NEW__AUTIO_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT , ")
                .append(TABLE_NEW_ID).append(" integer, ")
                .append(TABLE_NEW_CATEGORY_ID).append(" varchar, ")
                .append(TABLE_NEW_TITLE).append(" varchar , ")
                .append(TABLE_NEW_IMAGE).append(" varchar, ")
                .append(TABLE_NEW_DESCRIPTION).append(" varchar , ")
                .append(TABLE_NEW_CREATE_TIME).append(" varchar , ")
                .append(TABLE_NEW_PAGE_COUNT).append(" varchar")
                .append(" ) ");
        LogUtil.d(TAG, "createTableCateGory --> " + builder.toString());
        db.execSQL(builder.toString());
    }

    private void createTableActivity(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ")
                .append(TABLE_NAME_ACTIVITY)
                .append(" ( ")
                .append(TABLE_ACTIVITY_AUTO_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT , ")
                .append(TABLE_ACTIVITY_ID).append(" integer, ")
                .append(TABLE_ACTIVITY_TITLE).append(" varchar, ")
                .append(TABLE_ACTIVITY_IMAGE).append(" varchar , ")
                .append(TABLE_ACTIVITY_CREATE_TIME).append(" varchar, ")
                .append(TABLE_ACTIVITY_START_TIME).append(" varchar , ")
                .append(TABLE_ACTIVITY_END_TIME).append(" varchar , ")
                .append(TABLE_ACTIVITY_IS_POST).append(" varchar , ")
                .append(TABLE_ACTIVITY_DESCRIPTION).append(" varchar")
                .append(" ) ");
        LogUtil.d(TAG, "createTableCateGory --> " + builder.toString());
        db.execSQL(builder.toString());
    }

    /**
     * The column order in the table differs from the order of the constants above, but readers
     * look columns up by name, so the order does not affect them.
     */
    private void createTableWorks(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ")
                .append(TABLE_NAME_WORKS)
                .append(" ( ")
                .append(TABLE_WORKS_AUTO_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT , ")
                .append(TABLE_WORKS_ID).append(" integer, ")
                .append(TABLE_WORKS_ACTIVITY_ID).append(" integer, ")
                .append(TABLE_WORKS_UID).append(" integer, ")
                .append(TABLE_WORKS_USERNAME).append(" varchar , ")
                .append(TABLE_WORKS_AVATAR).append(" varchar, ")
                .append(TABLE_WORKS_COMMENTIMES).append(" integer , ")
                .append(TABLE_WORKS_FAVTIMES).append(" integer, ")
                .append(TABLE_WORKS_PHOTOS).append(" integer, ")
                .append(TABLE_WORKS_CONTENT).append(" varchar , ")
                .append(TABLE_WORKS_CREATE_TIME).append(" varchar")
                .append(" ) ");
        LogUtil.d(TAG, "createTableCateGory --> " + builder.toString());
        db.execSQL(builder.toString());
    }

    /**
     * Opens v2.db at DATABASE_VERSION with the default cursor factory; DBManager uses this
     * constructor.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        LogUtil.d(TAG, "DBHelper() ");
    }

    /**
     * Lets a caller choose the file name, factory and version; onCreate and onUpgrade still build
     * the same four tables.
     */
    public DBHelper(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * SQLiteOpenHelper calls this only when the database has no schema yet, inside its own
     * transaction. The four tables do not reference each other, so their creation order has no
     * effect.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTableCateGory(sqLiteDatabase);
        createTableNews(sqLiteDatabase);
        createTableActivity(sqLiteDatabase);
        createTableWorks(sqLiteDatabase);
    }

    /**
     * Runs when the stored version is below DATABASE_VERSION. The version numbers are not
     * consulted, and if exists keeps a missing table from failing the drop. onCreate then rebuilds
     * every table empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String drop = "drop table if exists ";
        db.execSQL(drop + TABLE_NAME_NEW);
        db.execSQL(drop + TABLE_NAME_WORKS);
        db.execSQL(drop + TABLE_NAME_ACTIVITY);
        db.execSQL(drop + TABLE_NAME_CATEGORY);
        onCreate(db);
    }
}
