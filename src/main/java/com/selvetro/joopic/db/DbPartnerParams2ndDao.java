/*
 * Aims DataBaseDao at the partner_params_second table and reads each row into a PartnerParams2nd
 * through that class's static parser. getContentValues gives no mapping for a bean and returns
 * null.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.db.beans.PartnerParams2nd;

public class DbPartnerParams2ndDao extends DataBaseDao<PartnerParams2nd> {

    public DbPartnerParams2ndDao(SQLiteOpenHelper sqLiteOpenHelper) {
        super(sqLiteOpenHelper);
    }

    @Override
    protected String getTableName() {
        return "partner_params_second";
    }

    @Override
    public PartnerParams2nd parseCursorToBean(Cursor cursor) {
        return PartnerParams2nd.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(PartnerParams2nd bean) {
        return null;
    }


}
