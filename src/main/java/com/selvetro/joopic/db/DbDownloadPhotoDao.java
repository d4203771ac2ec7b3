/*
 * Adapts the download_photos table to the generic DataBaseDao base. Rows and beans are converted
 * in both directions through DownloadPhotoBean's static helpers, so the column mapping is defined
 * in the bean and this class only names the table.
 */
package com.selvetro.joopic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.db.beans.DownloadPhotoBean;

public class DbDownloadPhotoDao extends DataBaseDao<DownloadPhotoBean> {
    public DbDownloadPhotoDao(SQLiteOpenHelper dbHelper){
        super(dbHelper);
    }

    @Override
    protected String getTableName() {
        return "download_photos";
    }

    @Override
    public DownloadPhotoBean parseCursorToBean(Cursor cursor) {
        return DownloadPhotoBean.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(DownloadPhotoBean downloadPhotoBean) {
        return DownloadPhotoBean.parseBeanToValues(downloadPhotoBean);
    }
}
