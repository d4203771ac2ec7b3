/*
 * Describes one photo download (source URLs, session, raw-file flags, folder size and location,
 * and the camera name) and maps it to and from a database row. parseBeanToValues stores each of
 * the ten fields under a snake_case column, and parseCursorToBean reads those same column names
 * back. Adding a field means updating the field, both methods and the column strings together.
 * Unlike ConnectCamBean's reader, this one never returns null.
 */
package com.selvetro.joopic.db.beans;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Mutable holder without validation; the int flags downloadRaw and hasRaw are stored and returned
 * exactly as given, with no check on their range.
 */
public class DownloadPhotoBean {
    private String downloadUrl;//take_url
    private String sessionId;//session_id
    private String jpegUrl;//take_jpeg_url
    private String thumbUrl;//take_tiny_url
    private int downloadRaw;//是否需要下载Raw图片
    private int hasRaw;//是否有Raw图片
    private long fileSize;//照片文件夹大小
    private String folderName;//照片文件夹名称 用于显示
    private String folderPath;//照片文件夹路径
    private String camBuddyName;//Joopic-BlackD
    public String getCamBuddyName() {
        return camBuddyName;
    }

    public void setCamBuddyName(String camBuddyName) {
        this.camBuddyName = camBuddyName;
    }
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getJpegUrl() {
        return jpegUrl;
    }

    public void setJpegUrl(String jpegUrl) {
        this.jpegUrl = jpegUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getDownloadRaw() {
        return downloadRaw;
    }

    public void setDownloadRaw(int downloadRaw) {
        this.downloadRaw = downloadRaw;
    }

    public int getHasRaw() {
        return hasRaw;
    }

    public void setHasRaw(int hasRaw) {
        this.hasRaw = hasRaw;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    /**
     * Produces ten entries, one per field, in a fresh ContentValues. The bean must be non-null,
     * and null strings are stored as null column values.
     */
    public static ContentValues parseBeanToValues(DownloadPhotoBean bean) {
        ContentValues values = new ContentValues();
        values.put("download_url", bean.getDownloadUrl());
        values.put("session_id", bean.getSessionId());
        values.put("jpeg_url", bean.getJpegUrl());
        values.put("thumb_url", bean.getThumbUrl());
        values.put("download_raw", bean.getDownloadRaw());
        values.put("has_raw", bean.getHasRaw());
        values.put("file_size", bean.getFileSize());
        values.put("folder_name", bean.getFolderName());
        values.put("folder_path", bean.getFolderPath());
        values.put("cambuddy_name", bean.getCamBuddyName());
        return values;
    }

    /**
     * 根据查询的数据库返回的数据填充bean
     */
    public static DownloadPhotoBean parseCursorToBean(Cursor cursor) {
        // The bean is created before the column check, so a cursor with no columns yields an empty
        // bean (null strings, zero numbers) instead of null.
        DownloadPhotoBean bean = new DownloadPhotoBean();
        String[] names = cursor.getColumnNames();
        if (names != null && names.length > 0) {
            // Each column name selects its setter. Columns not listed fall to the default case and
            // are ignored, and missing columns leave that field at its default. Values come from
            // the current row, so the cursor must already sit on one.
            for (String name : names) {
                switch (name) {
                    case "download_url":
                        bean.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow("download_url")));
                        break;
                    case "session_id":
                        bean.setSessionId(cursor.getString(cursor.getColumnIndexOrThrow("session_id")));
                        break;
                    case "jpeg_url":
                        bean.setJpegUrl(cursor.getString(cursor.getColumnIndexOrThrow("jpeg_url")));
                        break;
                    case "thumb_url":
                        bean.setThumbUrl(cursor.getString(cursor.getColumnIndexOrThrow("thumb_url")));
                        break;
                    case "download_raw":
                        bean.setDownloadRaw(cursor.getInt(cursor.getColumnIndexOrThrow("download_raw")));
                        break;
                    case "has_raw":
                        bean.setHasRaw(cursor.getInt(cursor.getColumnIndexOrThrow("has_raw")));
                        break;
                    case "file_size":
                        // file_size is read as a long to match the long field, so a folder size
                        // above the int range, such as 3 GB (3,221,225,472 bytes against an int
                        // maximum of 2,147,483,647), is kept intact.
                        bean.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("file_size")));
                        break;
                    case "folder_name":
                        bean.setFolderName(cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                        break;
                    case "folder_path":
                        bean.setFolderPath(cursor.getString(cursor.getColumnIndexOrThrow("folder_path")));
                        break;
                    case "cambuddy_name":
                        bean.setCamBuddyName(cursor.getString(cursor.getColumnIndexOrThrow("cambuddy_name")));
                        break;
                    default:
                        break;
                }
            }
        }
        return bean;
    }
}
