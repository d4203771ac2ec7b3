package com.selvetro.joopic.manager.support;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selvetro.joopic.Util.MyLog;

/**
 * <p>DbHelperUtil.java </p>
 *
 * <p> 数据库相关的帮助类 </p>
 */
public class DbHelperUtil {

    /**
     * 数据库某一列是否存在
     *
     * @param db
     * @param tableName
     * @param columnName
     * @return
     */
    public static boolean columnIsExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean res = false;
        // An empty or null column name returns false before any query runs; a null db makes
        // rawQuery throw inside the try, and the catch turns that into false.
        if (TextUtils.isEmpty(columnName)) {
            return res;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        MyLog.i("ljp", "name: "  + cursor.getString(1) +  " type: " + cursor.getString(2)
                                + "  column:" + columnName + "  " + columnName.equalsIgnoreCase(cursor.getString(1)));
                        // The match ignores case, so "Name" matches a column declared as "name",
                        // and the first match ends the scan.
                        if (columnName.equalsIgnoreCase(cursor.getString(1))) {
                            res = true;
                            break;
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }


    /**
     * 数据库新增一列
     *
     * @param db
     * @param tableName
     * @param columnName
     * @param type
     */
    public static void alterColumn(SQLiteDatabase db, String tableName, String columnName, String type) {
        // Any null or empty argument makes the call a silent no-op.
        if (db == null || TextUtils.isEmpty(tableName) || TextUtils.isEmpty(columnName) || TextUtils.isEmpty(type)) {
            return;
        }
        if(!tableIsExist(db, tableName)) {
            MyLog.i("ljp" , "   alter table"+tableName + "  error while no this table" + tableName);
            return;
        }
        // Checking first avoids the error SQLite raises when ADD COLUMN names a column that
        // already exists.
        if(!columnIsExist(db, tableName, columnName)) {
            db.execSQL("alter table " + tableName + " add column " + columnName + " " + type + ";");
        } else {
            MyLog.i("ljp" , "   alter table"+tableName + "  error while it has " + columnName);
        }
    }

    /**
     * 判断当前数据库中是否存在此表
     * @param db
     * @param tableName
     * @return
     */
    public static boolean tableIsExist(SQLiteDatabase db, String tableName){
        boolean res = false;
        Cursor cursor = null;
        if(db != null && !TextUtils.isEmpty(tableName)){
            try{
                String sql = "select count(*) as c from sqlite_master where type = 'table' and name = ?";
                // The trimmed name is bound as a parameter. count(*) always yields exactly one
                // row, so any value above zero means a table with that name exists.
                cursor = db.rawQuery(sql, new String[]{tableName.trim()});
                if(cursor != null && cursor.moveToNext()){
                    int count = cursor.getInt(0);
                    if(count > 0){
                        res = true;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return res;
    }
}
