/*
 * Caches activity records in the activity table of the shared SQLite database and reads them back
 * as ActivityData lists, newest first by activity_id. The constructor makes DBManager build its
 * DBHelper, which every other method fetches through DBManager.getDBHelper(), so an instance must
 * exist before any call. Each method opens a writable database for one statement or read and
 * closes it again. Both queries pass their cursor to readData, returning either a first page of
 * fixed size or the rows strictly between two ids.
 */
package com.pelmetro.dell.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmetro.dell.v2.data.ActivityData;
import com.pelmetro.dell.v2.uitl.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动写数据库帮助类
 *
 */
public class DBActivity implements IDBManager<ActivityData> {
    public static final String TAG = "DBActivity";


    /**
     * Only makes sure the DBManager singleton and its DBHelper exist; the context matters just on
     * the first call in the process, and later instances reuse that helper.
     */
    public DBActivity(Context context) {
        DBManager.getInstance(context);
    }

    @Override
    public void insert(ActivityData t) {
        SQLiteDatabase database = DBManager.getDBHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // ActivityData keeps the id as a string while the column is integer, so "42" is stored as
        // 42; a non-numeric id throws NumberFormatException and no row is written.
        contentValues.put(DBHelper.TABLE_ACTIVITY_ID, Integer.parseInt(t.getId()));
        contentValues.put(DBHelper.TABLE_ACTIVITY_TITLE, t.getTitle());
        contentValues.put(DBHelper.TABLE_ACTIVITY_IMAGE, t.getImageUrl());
        contentValues.put(DBHelper.TABLE_ACTIVITY_START_TIME, t.getStart_time());
        contentValues.put(DBHelper.TABLE_ACTIVITY_END_TIME, t.getEnd_time());
        contentValues.put(DBHelper.TABLE_ACTIVITY_CREATE_TIME, t.getCreate_time());
        contentValues.put(DBHelper.TABLE_ACTIVITY_DESCRIPTION, t.getDescription());
        contentValues.put(DBHelper.TABLE_ACTIVITY_IS_POST, t.getIs_post());
        // activity_id has no unique constraint, so inserting the same activity twice leaves two
        // rows; _id is filled by AUTOINCREMENT.
        database.insert(DBHelper.TABLE_NAME_ACTIVITY, null, contentValues);
        database.close();
    }

    @Override
    public void delete(ActivityData t) {
        SQLiteDatabase database = DBManager.getDBHelper().getWritableDatabase();
        // t is not read: null where and args remove every activity row.
        database.delete(DBHelper.TABLE_NAME_ACTIVITY, null, null);
        database.close();
    }

    @Override
    public void update(ActivityData t) {

    }

    public void insertActList(List<ActivityData> actList) {
        // Each item goes through insert, which opens and closes the database by itself, so rows
        // are committed one at a time and those stored before a failure stay.
        LogUtil.d(TAG, "insertActList --> insertNewList size: " + actList.size());
        for (ActivityData activity : actList) {
            insert(activity);
        }
    }

    /**
     * 按 activity_id 倒序查询 pageSize 条
     */
    public List<ActivityData> query(int pageSize) {
        SQLiteDatabase db = DBManager.getDBHelper().getWritableDatabase();
        StringBuilder builder = new StringBuilder();
        // limit 0, pageSize skips nothing and returns at most pageSize rows, so with pageSize 10
        // and ids 1 to 25 the list holds 25 down to 16.
        builder.append(" select * from  ")
                .append(DBHelper.TABLE_NAME_ACTIVITY)
                .append(" order by ").append(DBHelper.TABLE_ACTIVITY_ID).append(" desc ").append(" limit 0, ")
                .append("" + pageSize);
        LogUtil.d(TAG, builder.toString());
        Cursor cursor = db.rawQuery(builder.toString(), null);
        List<ActivityData> activities = new ArrayList<>();
        readData(cursor, activities);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        db.close();
        return activities;
    }

    /**
     * Advances from the cursor's start with moveToNext, adding one ActivityData per row in query
     * order; a null or empty cursor leaves the list unchanged. The integer activity_id is turned
     * back into text, so 42 becomes "42".
     */
    private void readData(Cursor cursor, List<ActivityData> activities) {
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                ActivityData data = new ActivityData();
                int actID = cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_ACTIVITY_ID));
                String imageUrl = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_ACTIVITY_IMAGE));
                String title = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_ACTIVITY_TITLE));
                String start_time = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_ACTIVITY_START_TIME));
                String end_time = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_ACTIVITY_END_TIME));
                String create_time = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_ACTIVITY_CREATE_TIME));
                String description = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_ACTIVITY_DESCRIPTION));
                String is_post = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_ACTIVITY_IS_POST));
                data.setId(String.valueOf(actID));
                data.setImageUrl(imageUrl);
                data.setTitle(title);
                data.setStart_time(start_time);
                data.setEnd_time(end_time);
                data.setCreate_time(create_time);
                data.setDescription(description);
                data.setIs_post(is_post);
                activities.add(data);
            }
        }
    }

    /**
     * @param args <br> args[0] 小的 <br>
     *             args[1] 大的
     */
    @Override
    public List<ActivityData> query(String[] args) {
        // args fill the two placeholders in order and both bounds are exclusive, so {"5","10"}
        // returns ids 9, 8, 7, 6. The integer affinity of activity_id makes SQLite compare the
        // bound strings as numbers.
        SQLiteDatabase db = DBManager.getDBHelper().getWritableDatabase();
        StringBuilder builder = new StringBuilder();
        builder.append(" select * from  ")
                .append(DBHelper.TABLE_NAME_ACTIVITY)
                .append(" where ")
                .append(DBHelper.TABLE_ACTIVITY_ID).append("  > ? and ").append(DBHelper.TABLE_ACTIVITY_ID).append("  < ? ")
                .append(" order by ").append(DBHelper.TABLE_ACTIVITY_ID).append(" desc ");
        LogUtil.d(TAG, builder.toString());
        Cursor cursor = db.rawQuery(builder.toString(), args);
        List<ActivityData> activities = new ArrayList<>();
        readData(cursor, activities);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        db.close();
        return activities;
    }

    @Override
    public ActivityData query() {
        return null;
    }

    @Override
    public void remove() {

    }
}
