/*
 * Adapts the cloud_devices_table table to the generic DataBaseDao base, with each row read back as
 * nothing but its device id string.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

public class DbCloudDeviceDao extends DataBaseDao<String> {

    public DbCloudDeviceDao(SQLiteOpenHelper dbHelper){
        super(dbHelper);
    }

    @Override
    protected String getTableName() {
        return "cloud_devices_table";
    }

    @Override
    public String parseCursorToBean(Cursor cursor) {
        // Throws if the cursor has no device_id column, rather than returning a wrong value.
        return cursor.getString(cursor.getColumnIndexOrThrow("device_id"));
    }

    @Override
    public ContentValues getContentValues(String other) {
        return null;
    }
}
