/*
 * Binds the generic DataBaseDao to the hardware_update table by supplying its name. Conversion
 * between cursor rows, ContentValues and HardwareUpdateBean is left entirely to static methods on
 * the bean, so changes to the column layout belong there.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.db.beans.HardwareUpdateBean;

public class DbHardwareUpdateDao extends DataBaseDao<HardwareUpdateBean> {

    public DbHardwareUpdateDao(SQLiteOpenHelper sqLiteOpenHelper) {
        super(sqLiteOpenHelper);
    }

    @Override
    protected String getTableName() {
        return "hardware_update";
    }

    @Override
    public HardwareUpdateBean parseCursorToBean(Cursor cursor) {
        return HardwareUpdateBean.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(HardwareUpdateBean bean) {
        return HardwareUpdateBean.parseBeanToValues(bean);
    }

}
