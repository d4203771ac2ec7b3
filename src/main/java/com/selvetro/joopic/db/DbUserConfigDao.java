/*
 * Binds the generic DataBaseDao to the user_config table. Row parsing and value building are
 * handed to the static methods of UserConfigBean. The inherited get, replace, update and create
 * methods that DbUserConfigManager calls rely on these overrides.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.db.beans.UserConfigBean;

public class DbUserConfigDao extends DataBaseDao<UserConfigBean> {

    public DbUserConfigDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getTableName() {
        return "user_config";
    }

    @Override
    public UserConfigBean parseCursorToBean(Cursor cursor) {
        return UserConfigBean.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(UserConfigBean params) {
        return UserConfigBean.parseBeanToValues(params);
    }
}
