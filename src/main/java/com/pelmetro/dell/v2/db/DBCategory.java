/*
 * Stores and reloads the category list in the category table, one row per entry of a Category's
 * list. insert writes every entry during one open of the database, delete clears the whole table,
 * and query() rebuilds a single Category holding all rows. Each method opens the database through
 * the DBHelper that the constructor makes DBManager create.
 */
package com.pelmetro.dell.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmetro.dell.v2.data.Category;

import java.util.List;

/**
 * 分类写数据库帮助类
 */
public class DBCategory implements IDBManager<Category> {


    public DBCategory(Context context) {
        DBManager.getInstance(context);
    }

    @Override
    public void insert(Category t) {
        SQLiteDatabase database = DBManager.getDBHelper().getWritableDatabase();
        List<Category.Categorys> categorys = t.getListCategorys();
        // A null or empty list writes nothing, but the database is still opened and closed.
        if (categorys != null && categorys.size() > 0) {
            for (Category.Categorys value : categorys) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(DBHelper.TABLE_CATEGORY_ID, value.getId());
                contentValues.put(DBHelper.TABLE_CATEGORY_NAME, value.getName());
                database.insert(DBHelper.TABLE_NAME_CATEGORY, null, contentValues);
            }
        }
        database.close();
    }

    @Override
    public void delete(Category t) {
        SQLiteDatabase database = DBManager.getDBHelper().getWritableDatabase();
        // The argument is ignored: null where and args delete all category rows.
        database.delete(DBHelper.TABLE_NAME_CATEGORY, null, null);
        database.close();
    }

    @Override
    public void update(Category t) {

    }

    @Override
    public List<Category> query(String[] args) {
        return null;
    }

    @Override
    public Category query() {
        SQLiteDatabase db = DBManager.getDBHelper().getWritableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_NAME_CATEGORY, null, null, null, null, null, null);
        // Stays null when the cursor is null or has no rows, so an empty table gives callers null
        // rather than an empty Category.
        Category category = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                category = new Category();
                List<Category.Categorys> categoryses = category.getListCategorys();
                while (cursor.moveToNext()) {
                    Category.Categorys categorys = category.getCategorys();
                    // category_id is read as text and parsed back to int; a row whose category_id
                    // is null makes parseInt throw NumberFormatException.
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_CATEGORY_ID)));
                    String name = cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_CATEGORY_NAME));
                    categorys.setId(id);
                    categorys.setName(name);
                    categoryses.add(categorys);
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        db.close();
        return category;
    }

    @Override
    public void remove() {

    }
}
