/*
 * Ties DataBaseDao to the latest_hardware table and hands both directions of row mapping, cursor
 * to LatestHardwareBean and bean to ContentValues, to static helpers on LatestHardwareBean.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.db.beans.LatestHardwareBean;

public class DbLatestHardwareDao extends DataBaseDao<LatestHardwareBean> {

    public DbLatestHardwareDao(SQLiteOpenHelper sqLiteOpenHelper) {
        super(sqLiteOpenHelper);
    }

    @Override
    protected String getTableName() {
        return "latest_hardware";
    }

    @Override
    public LatestHardwareBean parseCursorToBean(Cursor cursor) {
        return LatestHardwareBean.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(LatestHardwareBean bean) {
        return LatestHardwareBean.parseBeanToValues(bean);
    }

}
