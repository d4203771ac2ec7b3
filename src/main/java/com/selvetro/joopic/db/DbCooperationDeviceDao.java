/*
 * Adapts the cooperation_devices table to the generic DataBaseDao base, reading each row through
 * CooperationDevice.parseCursorToBean.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.db.beans.CooperationDevice;

public class DbCooperationDeviceDao extends DataBaseDao<CooperationDevice> {
    public DbCooperationDeviceDao(SQLiteOpenHelper dbHelper){
        super(dbHelper);
    }

    @Override
    protected String getTableName() {
        return "cooperation_devices";
    }

    @Override
    public CooperationDevice parseCursorToBean(Cursor cursor) {
        return CooperationDevice.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(CooperationDevice device) {
        // No values are built from a bean here; the manager writes through update with the
        // ContentValues it is given.
        return null;
    }
}
