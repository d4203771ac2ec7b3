package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Base of the Db*Dao classes: generic reads and writes on one table of the helper's database.
 * Subclasses name the table and convert between their bean and a row. The database handle comes
 * from the helper and stays open; only cursors are closed here. Locking is left to the Db*Manager
 * that owns the dao.
 */
public abstract class DataBaseDao<T> {

    private SQLiteOpenHelper mHelper;

    public DataBaseDao(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    protected abstract String getTableName();

    public abstract T parseCursorToBean(Cursor cursor);

    public abstract ContentValues getContentValues(T t);

    private SQLiteDatabase openDatabase() {
        return mHelper.getWritableDatabase();
    }

    /**
     * Reads every row of the cursor into a bean and closes the cursor.
     */
    private ArrayList<T> parseCursor(Cursor cursor) {
        ArrayList<T> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(parseCursorToBean(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public int getCount() {
        Cursor cursor = openDatabase().rawQuery("select count(*) from " + getTableName(), null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public ArrayList<T> getAll() {
        return get(null, null);
    }

    /**
     * Rows matching the selection, in table order.
     */
    public ArrayList<T> get(String selection, String[] selectionArgs) {
        return parseCursor(openDatabase().query(getTableName(), null, selection, selectionArgs, null, null, null));
    }

    /**
     * Rows returned by a complete SQL statement.
     */
    public ArrayList<T> get(String sql) {
        return parseCursor(openDatabase().rawQuery(sql, null));
    }

    /**
     * Inserts the row, or replaces the row holding the same key. Returns the row id, or -1.
     */
    public long replace(T t) {
        return openDatabase().replace(getTableName(), null, getContentValues(t));
    }

    public long create(T t) {
        return create(getContentValues(t));
    }

    public long create(ContentValues values) {
        return openDatabase().insert(getTableName(), null, values);
    }

    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        return openDatabase().update(getTableName(), values, whereClause, whereArgs);
    }

    public int delete(String whereClause, String[] whereArgs) {
        return openDatabase().delete(getTableName(), whereClause, whereArgs);
    }

    public int deleteAll() {
        return delete(null, null);
    }
}
