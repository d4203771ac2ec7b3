/*
 * Maps connect_info rows to and from ConnectCamBean for the generic DataBaseDao base. Both
 * directions go through the bean's own static converters, so the column layout is defined in
 * ConnectCamBean alone.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.db.beans.ConnectCamBean;

public class DbConnectInfoDao extends DataBaseDao<ConnectCamBean> {
    public DbConnectInfoDao(SQLiteOpenHelper dbIelper){
        super(dbIelper);
    }

    @Override
    protected String getTableName() {
        return "connect_info";
    }

    @Override
    public ConnectCamBean parseCursorToBean(Cursor cursor) {
        return ConnectCamBean.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(ConnectCamBean connectCamBean) {
        return ConnectCamBean.parseBeanToValues(connectCamBean);
    }
}
