/*
 * Binds the generic DataBaseDao to the partner_params table. Converting a cursor row to a
 * PartnerParams and a bean to ContentValues is handed to static methods on PartnerParams. The
 * managers call inherited methods such as getAll, replace and update, and those methods rely on
 * these three overrides.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.db.beans.PartnerParams;

public class DbPartnerParamsDao extends DataBaseDao<PartnerParams> {

    public DbPartnerParamsDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getTableName() {
        return "partner_params";
    }

    @Override
    public PartnerParams parseCursorToBean(Cursor cursor) {
        return PartnerParams.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(PartnerParams params) {
        return PartnerParams.parseBeanToValues(params);
    }
}
