/*
 * Caches the works posted to activities in the works table, where a row is found by the pair of
 * activity_id and id. The constructor makes DBManager create the shared DBHelper, and every method
 * opens and closes the database around one statement. insert and insertNewList add rows, the two
 * update overloads rewrite every column or only the given ones of rows matching an activity and
 * work id, and delete removes one work or the whole table. Both queries return works of one
 * activity, newest first by id, through readData.
 */
package com.pelmetro.dell.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmetro.dell.v2.data.WorksData;
import com.pelmetro.dell.v2.uitl.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品写数据库帮助类
 */
public class DBWorks implements IDBManager<WorksData> {
    private static final String TAG = "DBWorks";

    /**
     * Must run before any other method, since DBManager.getDBHelper() returns the helper only once
     * getInstance has built it.
     */
    public DBWorks(Context context) {

        DBManager.getInstance(context);
    }

    @Override
    public void insert(WorksData t) {
        SQLiteDatabase database = DBManager.getDBHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Every column except _id is written. The schema has no unique constraint on activity_id
        // and id, so inserting the same work twice leaves two rows, and a later update changes
        // both.
        contentValues.put(DBHelper.TABLE_WORKS_ID, t.getId());
        contentValues.put(DBHelper.TABLE_WORKS_ACTIVITY_ID, t.getActivity_id());
        contentValues.put(DBHelper.TABLE_WORKS_AVATAR, t.getAvatar());
        contentValues.put(DBHelper.TABLE_WORKS_COMMENTIMES, t.getCommentimes());
        contentValues.put(DBHelper.TABLE_WORKS_CONTENT, t.getContent());
        contentValues.put(DBHelper.TABLE_WORKS_CREATE_TIME, t.getCreate_time());
        contentValues.put(DBHelper.TABLE_WORKS_FAVTIMES, t.getFavtimes());
        contentValues.put(DBHelper.TABLE_WORKS_UID, t.getUid());
        contentValues.put(DBHelper.TABLE_WORKS_USERNAME, t.getUserName());
        contentValues.put(DBHelper.TABLE_WORKS_PHOTOS, t.getPhotos());
        database.insert(DBHelper.TABLE_NAME_WORKS, null, contentValues);
        database.close();
    }

    @Override
    public void delete(WorksData t) {
        SQLiteDatabase database = DBManager.getDBHelper().getWritableDatabase();
        // A null t removes every works row, for every activity, as the callers do before a fresh
        // page; a work removes only its own row.
        database.delete(DBHelper.TABLE_NAME_WORKS, t == null ? null : "activity_id = ? and id = ? ",
                t == null ? null : new String[]{"" + t.getActivity_id(), "" + t.getId()});
    }

    @Override
    public void update(WorksData t) {

    }

    /**
     * Replaces every stored column of the rows matching activityId and workID with t's values,
     * including id and activity_id. If t carries other ids the row moves: after update(1, 7, t)
     * with t's id 8, a lookup of work 7 in activity 1 finds nothing.
     */
    public void update(int activityId, int workID, WorksData t) {
        SQLiteDatabase database = DBManager.getDBHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBHelper.TABLE_WORKS_ID, t.getId());
        contentValues.put(DBHelper.TABLE_WORKS_ACTIVITY_ID, t.getActivity_id());
        contentValues.put(DBHelper.TABLE_WORKS_AVATAR, t.getAvatar());
        contentValues.put(DBHelper.TABLE_WORKS_COMMENTIMES, t.getCommentimes());
        contentValues.put(DBHelper.TABLE_WORKS_CONTENT, t.getContent());
        contentValues.put(DBHelper.TABLE_WORKS_CREATE_TIME, t.getCreate_time());
        contentValues.put(DBHelper.TABLE_WORKS_FAVTIMES, t.getFavtimes());
        contentValues.put(DBHelper.TABLE_WORKS_UID, t.getUid());
        contentValues.put(DBHelper.TABLE_WORKS_USERNAME, t.getUserName());
        contentValues.put(DBHelper.TABLE_WORKS_PHOTOS, t.getPhotos());
        database.update(DBHelper.TABLE_NAME_WORKS, contentValues, "activity_id = ? and id = ? ", new String[]{"" + activityId, "" + workID});
        database.close();
    }

    /**
     * Changes only the columns present in contentValues, so a map holding just favtimes = 12
     * leaves content, photos and the rest as they were; the keys must be works column names. Rows
     * are matched by activityID and workID, and when none matches nothing changes and no error is
     * raised.
     */
    public void update(int activityID, int workID, ContentValues contentValues) {
        LogUtil.d(TAG, "DBWorks --> update activity_id: " + activityID + ", works_id " + workID);
        SQLiteDatabase database = DBManager.getDBHelper().getWritableDatabase();
        database.update(DBHelper.TABLE_NAME_WORKS, contentValues, "activity_id = ? and id = ? ", new String[]{"" + activityID, "" + workID});
        database.close();
    }

    public void insertNewList(List<WorksData> works) {
        // Inserts one work at a time, each with its own open and close, so rows stored before a
        // failure remain.
        LogUtil.d(TAG, "DBWorks --> insertNewList size: " + works.size());
        for (WorksData worksData : works) {
            insert(worksData);
        }
    }

    /**
     * 按 id 倒序查询该活动的 pageSize 条
     */
    public List<WorksData> query(int actID, int pageSize) {
        SQLiteDatabase db = DBManager.getDBHelper().getWritableDatabase();
        StringBuilder builder = new StringBuilder();
        // actID and pageSize go into the SQL as integer literals instead of bound args; with
        // pageSize 10 this returns the 10 works of that activity with the highest id.
        builder.append(" select * from  ")
                .append(DBHelper.TABLE_NAME_WORKS)
                .append(" where ")
                .append(DBHelper.TABLE_WORKS_ACTIVITY_ID).append(" = ").append(actID)
                .append(" order by  ").append(DBHelper.TABLE_WORKS_ID).append(" desc ")
                .append(" limit 0, ").append("" + pageSize);
        LogUtil.d(TAG, builder.toString());
        Cursor cursor = db.rawQuery(builder.toString(), null);
        List<WorksData> works = new ArrayList<>();
        readData(cursor, works);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        db.close();
        return works;
    }

    /**
     * Advances from the cursor's start with moveToNext, adding one WorksData per row in query
     * order; a null or empty cursor adds nothing. Columns are looked up by name, so the create
     * order of the works table does not matter here.
     */
    private void readData(Cursor cursor, List<WorksData> works) {
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                WorksData worksData = new WorksData();
                int id = cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_WORKS_ID));
                int uid = cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_WORKS_UID));
                int activity_id = cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_WORKS_ACTIVITY_ID));
                int favtimes = cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_WORKS_FAVTIMES));
                int commentimes = cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_WORKS_COMMENTIMES));
                int photos = cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_WORKS_PHOTOS));
                String username = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_WORKS_USERNAME));
                String content = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_WORKS_CONTENT));
                String avatar = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_WORKS_AVATAR));
                String create_time = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_WORKS_CREATE_TIME));

                worksData.setId(id);
                worksData.setUid(uid);
                worksData.setActivity_id(activity_id);
                worksData.setFavtimes(favtimes);
                worksData.setCommentimes(commentimes);
                worksData.setUserName(username);
                worksData.setContent(content);
                worksData.setAvatar(avatar);
                worksData.setCreate_time(create_time);
                worksData.setPhotos(photos);
                LogUtil.d(TAG, " id --> " + id);
                works.add(worksData);
            }
        }
    }

    @Override
    public List<WorksData> query(String[] args) {
        SQLiteDatabase db = DBManager.getDBHelper().getWritableDatabase();
        StringBuilder builder = new StringBuilder();
        // args must be three strings in placeholder order: the activity id, then the exclusive
        // lower and upper id bounds. For {"2","10","14"} the result is works 13, 12 and 11 of
        // activity 2. Both columns have integer affinity, so SQLite compares the strings as
        // numbers.
        builder.append(" select * from  ")
                .append(DBHelper.TABLE_NAME_WORKS)
                .append(" where ")
                .append(DBHelper.TABLE_WORKS_ACTIVITY_ID).append(" = ? and ")
                .append(DBHelper.TABLE_WORKS_ID).append("  > ? and ").append(DBHelper.TABLE_WORKS_ID).append("  < ? ")
                .append(" order by  ").append(DBHelper.TABLE_WORKS_ID).append(" desc ");
        LogUtil.d(TAG, builder.toString());
        Cursor cursor = db.rawQuery(builder.toString(), args);
        List<WorksData> works = new ArrayList<>();
        readData(cursor, works);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        db.close();
        return works;
    }

    @Override
    public WorksData query() {
        return null;
    }

    @Override
    public void remove() {

    }
}
