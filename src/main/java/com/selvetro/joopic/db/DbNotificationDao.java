/*
 * Points DataBaseDao, used here as a raw type, at notification_table and turns each cursor row
 * into a NotificationBean with the bean's static parser. DbNotificationManager builds its own
 * ContentValues for writes.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.ui.bean.NotificationBean;

public class DbNotificationDao extends DataBaseDao {

    public DbNotificationDao(SQLiteOpenHelper sqLiteOpenHelper) {
        super(sqLiteOpenHelper);
    }

    @Override
    protected String getTableName() {
        return "notification_table";
    }

    @Override
    public NotificationBean parseCursorToBean(Cursor cursor) {
        return NotificationBean.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(Object o) {
        // 因为自己简单写入，不需要该方法
        return null;
    }
}
