/*
 * Connects DataBaseDao to the location table, naming it and turning cursor rows into LocationBean
 * objects and back through the bean's static parse methods.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.db.beans.LocationBean;

public class DbLocationDao extends DataBaseDao<LocationBean> {

    public DbLocationDao(SQLiteOpenHelper sqLiteOpenHelper) {
        super(sqLiteOpenHelper);
    }

    @Override
    protected String getTableName() {
        return "location";
    }

    @Override
    public LocationBean parseCursorToBean(Cursor cursor) {
        return LocationBean.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(LocationBean bean) {
        return LocationBean.parseBeanToValues(bean);
    }

}
