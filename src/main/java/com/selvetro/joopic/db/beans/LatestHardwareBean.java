/*
 * Holds the newest firmware release known to the app and moves it between objects and database
 * rows. The record covers version code, name and description, download URL, size and MD5, a chip
 * URL and MD5, release and install times, an app version code and name, a cambuddy string and a
 * product name. parseBeanToValues writes all fourteen fields under lowercase column names, and
 * parseCursorToBean reads the same names back from the current row. Most names join words with no
 * separator, but product_name uses an underscore, so keep both methods' strings identical when
 * editing.
 */
package com.selvetro.joopic.db.beans;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

/**
 * Mutable holder: the version codes are plain ints and the size and times are longs, none of them
 * checked on set.
 */
public class LatestHardwareBean {
    private int verCode;//wifi_host-firmware_version_code
    private String verName;//wifi_host-firmware_version_name
    private String verDesc;//wifi_host-firmware_version_comment
    private String url;//wifi_host-firmware_download_url
    private long size;//wifi_host-firmware_app_file_size
    private String md5;//wifi_host-firmware_app_file_md5
    private long releaseTime;//wifi_host-firmware_release_date
    private int appVerCode;//wifi_host-firmware_app_version_code
    private String appVerName;//wifi_host-firmware_app_version_name
    /**
     * Kept as a String rather than a boolean, so it is stored and read back as text in the
     * joopiccambuddyrequired column.
     */
    private String joopicCambuddyRequired;//用于控制Joopic硬件的app，是否拨打cambuddy
    private long installTime;//最近一次安装时间
    /**
     * chipUrl and chipMd5 travel through the chipurl and chipmd5 columns like the other fields;
     * their getters sit below parseBeanToValues.
     */
    private String chipUrl;
    private String chipMd5;

    private String productName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getVerDesc() {
        return verDesc;
    }

    public void setVerDesc(String verDesc) {
        this.verDesc = verDesc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public int getAppVerCode() {
        return appVerCode;
    }

    public void setAppVerCode(int appVerCode) {
        this.appVerCode = appVerCode;
    }

    public String getAppVerName() {
        return appVerName;
    }

    public void setAppVerName(String appVerName) {
        this.appVerName = appVerName;
    }

    public String getJoopicCambuddyRequired() {
        return joopicCambuddyRequired;
    }

    public void setJoopicCambuddyRequired(String joopicCambuddyRequired) {
        this.joopicCambuddyRequired = joopicCambuddyRequired;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setChipUrl(String chipUrl) {
        this.chipUrl = chipUrl;
    }

    public void setChipMd5(String chipMd5) {
        this.chipMd5 = chipMd5;
    }

    /**
     * 根据查询的数据库返回的数据填充bean
     */
    public static LatestHardwareBean parseCursorToBean(Cursor cursor) {
        // The bean exists before the column check, so the method never returns null. With no
        // columns it logs an error and returns a bean of defaults.
        LatestHardwareBean bean = new LatestHardwareBean();
        String[] names = cursor.getColumnNames();
        if (names != null && names.length > 0) {
            // Each of the fourteen known column names is tested independently. A projection that
            // omits some leaves those fields at 0 or null, and extra columns are ignored. Values
            // come from the cursor's current row, so position the cursor first.
            for (String name : names) {
                if (TextUtils.equals(name, "appvercode")) {
                    bean.setAppVerCode(cursor.getInt(cursor.getColumnIndexOrThrow("appvercode")));
                }
                if (TextUtils.equals(name, "appvername")) {
                    bean.setAppVerName(cursor.getString(cursor.getColumnIndexOrThrow("appvername")));
                }
                if (TextUtils.equals(name, "vercode")) {
                    bean.setVerCode(cursor.getInt(cursor.getColumnIndexOrThrow("vercode")));
                }
                if (TextUtils.equals(name, "vername")) {
                    bean.setVerName(cursor.getString(cursor.getColumnIndexOrThrow("vername")));
                }
                if (TextUtils.equals(name, "verdesc")) {
                    bean.setVerDesc(cursor.getString(cursor.getColumnIndexOrThrow("verdesc")));
                }
                if (TextUtils.equals(name, "url")) {
                    bean.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                }
                // size, releasetime and installtime are read with getLong to match their long
                // fields, so values beyond the int range survive the round trip.
                if (TextUtils.equals(name, "size")) {
                    bean.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("size")));
                }
                if (TextUtils.equals(name, "md5")) {
                    bean.setMd5(cursor.getString(cursor.getColumnIndexOrThrow("md5")));
                }
                if (TextUtils.equals(name, "chipurl")) {
                    bean.setChipUrl(cursor.getString(cursor.getColumnIndexOrThrow("chipurl")));
                }
                if (TextUtils.equals(name, "chipmd5")) {
                    bean.setChipMd5(cursor.getString(cursor.getColumnIndexOrThrow("chipmd5")));
                }
                if (TextUtils.equals(name, "releasetime")) {
                    bean.setReleaseTime(cursor.getLong(cursor.getColumnIndexOrThrow("releasetime")));
                }
                if (TextUtils.equals(name, "joopiccambuddyrequired")) {
                    bean.setJoopicCambuddyRequired(cursor.getString(cursor.getColumnIndexOrThrow("joopiccambuddyrequired")));
                }
                if (TextUtils.equals(name, "installtime")) {
                    bean.setInstallTime(cursor.getLong(cursor.getColumnIndexOrThrow("installtime")));
                }
                if (TextUtils.equals(name, "product_name")) {
                    bean.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("product_name")));
                }
            }
        } else {
            // Reached when the cursor reports a null or empty column list; the default-filled bean
            // is still returned after logging.
            Log.e("LatestHardwareBean", "cursor is null");
        }
        return bean;
    }

    /**
     * Writes fourteen entries, one per field, into a fresh ContentValues. The bean must be
     * non-null, and null strings become null column values.
     */
    public static ContentValues parseBeanToValues(LatestHardwareBean bean) {
        ContentValues values = new ContentValues();
        values.put("vercode", bean.getVerCode());
        values.put("vername", bean.getVerName());
        values.put("verdesc", bean.getVerDesc());
        values.put("url", bean.getUrl());
        values.put("size", bean.getSize());
        values.put("md5", bean.getMd5());
        values.put("chipurl", bean.getChipUrl());
        values.put("chipmd5", bean.getChipMd5());
        values.put("releasetime", bean.getReleaseTime());
        values.put("appvercode", bean.getAppVerCode());
        values.put("appvername", bean.getAppVerName());
        values.put("joopiccambuddyrequired", bean.getJoopicCambuddyRequired());
        values.put("installtime", bean.getInstallTime());
        values.put("product_name", bean.getProductName());
        return values;
    }

    public String getChipUrl() {
        return chipUrl;
    }

    public String getChipMd5() {
        return chipMd5;
    }

    /**
     * Lists every field with strings in quotes, so a fresh bean prints as
     * LatestHardwareBean{verCode=0, verName='null', ...}, because null concatenates as the text
     * null. It is meant for log output and has no effect on storage.
     */
    @Override
    public String toString() {
        return "LatestHardwareBean{" +
                "verCode=" + verCode +
                ", verName='" + verName + '\'' +
                ", verDesc='" + verDesc + '\'' +
                ", url='" + url + '\'' +
                ", size=" + size +
                ", md5='" + md5 + '\'' +
                ", releaseTime=" + releaseTime +
                ", appVerCode=" + appVerCode +
                ", appVerName='" + appVerName + '\'' +
                ", joopicCambuddyRequired='" + joopicCambuddyRequired + '\'' +
                ", installTime=" + installTime +
                ", chipUrl='" + chipUrl + '\'' +
                ", chipMd5='" + chipMd5 + '\'' +
                ", productName='" + productName + '\'' +
                '}';
    }
}
