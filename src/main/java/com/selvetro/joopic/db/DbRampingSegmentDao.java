/*
 * Points the DAO base at the ramping_segments table and builds a RampingSegmentBean from each row.
 * The class extends the raw DataBaseDao type. Writes therefore go through ContentValues built by
 * DbRampingSegmentManager, not through getContentValues, which yields null here.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.ui.bean.RampingSegmentBean;

public class DbRampingSegmentDao extends DataBaseDao {

    public DbRampingSegmentDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getTableName() {
        return "ramping_segments";
    }

    @Override
    public RampingSegmentBean parseCursorToBean(Cursor cursor) {
        return RampingSegmentBean.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(Object params) {
        return null;
    }


}
