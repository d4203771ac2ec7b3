/*
 * Adapts the group_settings_device_list table to the generic DataBaseDao base, reading each row
 * into a GroupSettingsBean through that bean's parseCursorToBean.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.discover.GroupSettingsBean;

public class DbGroupSettingDao extends DataBaseDao<GroupSettingsBean> {
    public DbGroupSettingDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getTableName() {
        return "group_settings_device_list";
    }

    @Override
    public GroupSettingsBean parseCursorToBean(Cursor cursor) {
        return GroupSettingsBean.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(GroupSettingsBean device) {
        // No bean-to-column mapping is given here, only the read direction above.
        return null;
    }
}
