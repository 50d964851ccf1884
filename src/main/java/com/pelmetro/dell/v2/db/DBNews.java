/*
 * Caches news items in the news table and reads them back per category as NewsData lists, newest
 * first by new_id. The constructor makes DBManager create the shared DBHelper that each method
 * then fetches. insert writes one row at a time, and delete removes one item or the whole table.
 * Both queries build their SQL by hand and share readData to turn cursor rows into objects,
 * returning either a first page of fixed size or the rows of one category strictly between two
 * ids.
 */
package com.pelmetro.dell.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmetro.dell.v2.data.NewsData;
import com.pelmetro.dell.v2.uitl.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻写数据库帮助类
 *
 */
public class DBNews implements IDBManager<NewsData> {
    private static final String TAG = "DBNews";

    /**
     * Must run before any other call, because DBManager.getDBHelper() returns the helper only
     * after getInstance has built it.
     */
    public DBNews(Context context) {

        DBManager.getInstance(context);
    }

    @Override
    public void insert(NewsData t) {
        SQLiteDatabase database = DBManager.getDBHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // category_id goes into a varchar column, whose text affinity stores a numeric category id
        // as text; readData relies on that when it parses it back.
        contentValues.put(DBHelper.TABLE_NEW_ID, t.getId());
        contentValues.put(DBHelper.TABLE_NEW_CATEGORY_ID, t.getCategoryID());
        contentValues.put(DBHelper.TABLE_NEW_TITLE, t.getTitle());
        contentValues.put(DBHelper.TABLE_NEW_IMAGE, t.getImageUrl());
        contentValues.put(DBHelper.TABLE_NEW_CREATE_TIME, t.getCreateTime());
        contentValues.put(DBHelper.TABLE_NEW_DESCRIPTION, t.getDescription());
        contentValues.put(DBHelper.TABLE_NEW_PAGE_COUNT, t.getPageCount());
        database.insert(DBHelper.TABLE_NAME_NEW, null, contentValues);
        database.close();
    }

    @Override
    public void delete(NewsData t) {
        SQLiteDatabase database = DBManager.getDBHelper().getWritableDatabase();
        // A null item removes every news row, for every category; an item removes only its own row.
        database.delete(DBHelper.TABLE_NAME_NEW, t == null ? null : DBHelper.TABLE_NEW_ID + " = ?",
                t == null ? null : new String[] { "" + t.getId() });
    }

    @Override
    public void update(NewsData t) {

    }

    public void insertNewList(List<NewsData> newsDatas) {

        // Each item is inserted with its own open and close of the database, so nothing is batched
        // in a transaction and rows stored before a failure stay.
        LogUtil.d(TAG, "DBNews --> insertNewList size: " + newsDatas.size());
        for ( NewsData newsData : newsDatas) {
            insert(newsData);
        }
    }

    /**
     * 按 new_id 倒序查询该分类的 pageSize 条
     */
    public List<NewsData> query(int categoryid, int pageSize) {
        SQLiteDatabase db = DBManager.getDBHelper().getWritableDatabase();
        StringBuilder builder = new StringBuilder();
        // categoryid and pageSize are written into the SQL as numbers. Against the varchar column
        // SQLite compares the literal as text, so 3 matches rows stored as "3", and pageSize 20
        // returns the 20 newest news items of that category.
        builder.append(" select * from  ")
                .append(DBHelper.TABLE_NAME_NEW)
                .append(" where ")
                .append(DBHelper.TABLE_NEW_CATEGORY_ID).append(" = ").append("" + categoryid)
                .append(" order by ").append(DBHelper.TABLE_NEW_ID).append(" desc ")
                .append(" limit 0, ").append("" + pageSize);
        LogUtil.d(TAG, builder.toString());
        Cursor cursor = db.rawQuery(builder.toString(), null);
        List<NewsData> news = new ArrayList<>();
        readData(cursor, news);
        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }
        db.close();
        return news;
    }

    private void readData(Cursor cursor, List<NewsData> news) {
        // Advances from the cursor's start with moveToNext, adding one NewsData per row in query
        // order; a null or empty cursor leaves the list unchanged. category_id comes back as text
        // and is parsed to int, so a null value throws NumberFormatException.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                NewsData newsData = new NewsData();
                int newsID = cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_NEW_ID));
                String categoryID = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_NEW_CATEGORY_ID));
                String imageUrl = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_NEW_IMAGE));
                String title = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_NEW_TITLE));
                String create_time = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_NEW_CREATE_TIME));
                String description = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_NEW_DESCRIPTION));
                String pageCount = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_NEW_PAGE_COUNT));
                newsData.setId(newsID);
                newsData.setCategoryID(Integer.parseInt(categoryID));
                newsData.setTitle(title);
                newsData.setImageUrl(imageUrl);
                newsData.setCreateTime(create_time);
                newsData.setDescription(description);
                newsData.setPageCount(pageCount);
                news.add(newsData);
            }
        }
    }

    /**
     *
     * @param args <br>
     *             args[0]  categoryid <br>
     *             args[1] 小的 <br>
     *             args[2] 大的
     */
    @Override
    public List<NewsData> query(String[] args) {
        SQLiteDatabase db = DBManager.getDBHelper().getWritableDatabase();
        StringBuilder builder = new StringBuilder();
        // args must hold three strings in placeholder order: the category id, then the exclusive
        // lower and upper new_id bounds. For {"3","100","105"} the result is ids 104 down to 101
        // of category 3. The integer column makes SQLite compare the id bounds as numbers.
        builder.append(" select * from  ")
                .append(DBHelper.TABLE_NAME_NEW)
                .append(" where ")
                .append(DBHelper.TABLE_NEW_CATEGORY_ID).append(" = ? and ")
                .append(DBHelper.TABLE_NEW_ID).append("  > ? and ").append(DBHelper.TABLE_NEW_ID).append("  < ? ")
                .append(" order by ").append(DBHelper.TABLE_NEW_ID).append(" desc ");
        LogUtil.d(TAG, builder.toString());
        Cursor cursor = db.rawQuery(builder.toString(), args);
        List<NewsData> news = new ArrayList<>();
        readData(cursor, news);
        if (cursor != null && ! cursor.isClosed()) {
            cursor.close();
        }
        db.close();
        return news;
    }

    @Override
    public NewsData query() {
        return null;
    }

    @Override
    public void remove() {

    }
}
