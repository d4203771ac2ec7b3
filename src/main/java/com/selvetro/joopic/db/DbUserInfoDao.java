/*
 * Binds the generic DataBaseDao to the user_info table. Row parsing and value building are handed
 * to the static methods of UserInfoBean. The inherited getAll, replace, update and deleteAll
 * methods that DbUserInfoManager calls rely on these overrides.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.db.beans.UserInfoBean;

public class DbUserInfoDao extends DataBaseDao<UserInfoBean> {

    public DbUserInfoDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getTableName() {
        return "user_info";
    }

    @Override
    public UserInfoBean parseCursorToBean(Cursor cursor) {
        return UserInfoBean.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(UserInfoBean params) {
        return UserInfoBean.parseBeanToValues(params);
    }
}
