/*
 * Records one firmware download (source URL, local file path, progress and a finished flag) and
 * converts it to and from a database row. parseBeanToValues and parseCursorToBean share the four
 * column names, including filepath written without an underscore, so the two methods must change
 * together.
 */
package com.selvetro.joopic.db.beans;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Plain mutable holder; progress and the finished flag are ints stored as given, with no range
 * check.
 */
public class HardwareUpdateBean {
    private String downloadUrl;//wifi_host-firmware_download_url
    private String filePath;//app-part-path
    private int downloadProgress;//下载进度
    private int downloadFinished;//是否安装过

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getDownloadFinished() {
        return downloadFinished;
    }

    public void setDownloadFinished(int downloadFinished) {
        this.downloadFinished = downloadFinished;
    }

    /**
     * Writes all four fields into a new ContentValues. The bean must be non-null, and a null URL
     * or path is stored as a null column value.
     */
    public static ContentValues parseBeanToValues(HardwareUpdateBean bean) {
        ContentValues values = new ContentValues();
        values.put("download_url", bean.getDownloadUrl());
        values.put("filepath", bean.getFilePath());
        values.put("download_progress", bean.getDownloadProgress());
        values.put("download_finished", bean.getDownloadFinished());
        return values;
    }

    /**
     * 根据查询的数据库返回的数据填充bean
     */
    public static HardwareUpdateBean parseCursorToBean(Cursor cursor) {
        // The method always returns a bean. When the cursor lists no columns every field keeps its
        // default, so callers cannot tell an empty result from a row of nulls and zeros by the
        // return value alone.
        HardwareUpdateBean bean = new HardwareUpdateBean();
        String[] names = cursor.getColumnNames();
        if (names != null && names.length > 0) {
            for (String name : names) {
                // Unrecognised columns are skipped and missing ones leave defaults. The cursor
                // must be positioned on a row before this call, because values are read from its
                // current row.
                switch (name) {
                    case "download_url":
                        bean.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow("download_url")));
                        break;
                    case "filepath":
                        bean.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("filepath")));
                        break;
                    case "download_progress":
                        bean.setDownloadProgress(cursor.getInt(cursor.getColumnIndexOrThrow("download_progress")));
                        break;
                    case "download_finished":
                        bean.setDownloadFinished(cursor.getInt(cursor.getColumnIndexOrThrow("download_finished")));
                        break;
                    default:
                        break;
                }
            }
        }
        return bean;
    }
}
