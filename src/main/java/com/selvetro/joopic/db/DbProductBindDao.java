/*
 * Binds the generic DataBaseDao to the product_info table. Row parsing and value building are
 * handed to the static methods of ProductBindBean. The inherited query, replace, update and delete
 * methods that DbProductBindManager calls rely on these overrides.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.db.beans.ProductBindBean;

public class DbProductBindDao extends DataBaseDao<ProductBindBean> {

    public DbProductBindDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getTableName() {
        // Every inherited statement of this DAO runs against this table name.
        return "product_info";
    }

    @Override
    public ProductBindBean parseCursorToBean(Cursor cursor) {
        return ProductBindBean.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(ProductBindBean params) {
        return ProductBindBean.parseBeanToValues(params);
    }
}
