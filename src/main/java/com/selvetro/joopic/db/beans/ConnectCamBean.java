/*
 * Holds one connected camera's record (index, SSID name, serial, version name and code, connection
 * time) and converts it to and from a database row. parseBeanToValues writes the six fields under
 * fixed column names, and parseCursorToBean reads the same names back from the cursor's current
 * row. A value written by one is read by the other only while both keep identical column strings,
 * so rename a column in both places at once.
 */
package com.selvetro.joopic.db.beans;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * Mutable holder with no validation; any field never set stays at its Java default, 0 for the
 * numbers and null for the strings.
 */
public class ConnectCamBean {

    private int index;//UDID后缀
    private String camBuddyName;//Joopic SSID
    private String productSn;//产品SN 动态 UDID
    private String verName;//版本名
    private int verCode;//版本号
    private long connectTime;//连接时间

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCamBuddyName() {
        return camBuddyName;
    }

    public void setCamBuddyName(String camBuddyName) {
        this.camBuddyName = camBuddyName;
    }

    public String getProductSn() {
        return productSn;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    /**
     * Builds one ContentValues entry per field for an insert or update. The bean must be non-null
     * because its fields are read directly, and null strings are put as null column values.
     */
    public static ContentValues parseBeanToValues(ConnectCamBean bean) {
        ContentValues values = new ContentValues();
        values.put("connect_index", bean.index);
        values.put("cambuddy_name", bean.camBuddyName);
        values.put("product_sn", bean.productSn);
        values.put("vercode", bean.verCode);
        values.put("vername", bean.verName);
        values.put("connecttime", bean.connectTime);
        return values;
    }

    /**
     * Reads whichever of the six known columns the cursor exposes from its current row, so the
     * caller must already have moved the cursor onto a row. Columns the query did not select keep
     * their defaults and unknown columns are skipped; for example, a projection of only product_sn
     * and vercode yields a bean with index 0 and a null camBuddyName.
     */
    public static ConnectCamBean parseCursorToBean(Cursor cursor) {
        ConnectCamBean connectCamBean = null;
        String[] names = cursor.getColumnNames();
        // With no column names the method returns null rather than an empty bean, so callers must
        // null-check the result.
        if (names != null && names.length > 0) {
            connectCamBean = new ConnectCamBean();
            for (String name : names) {
                if (TextUtils.equals(name, "connect_index")) {
                    // getColumnIndexOrThrow cannot throw here because the name was just taken from
                    // the cursor's own column list.
                    connectCamBean.setIndex(cursor.getInt(cursor.getColumnIndexOrThrow("connect_index")));
                }
                if (TextUtils.equals(name, "cambuddy_name")) {
                    connectCamBean.setCamBuddyName(cursor.getString(cursor.getColumnIndexOrThrow("cambuddy_name")));
                }
                if (TextUtils.equals(name, "product_sn")) {
                    connectCamBean.setProductSn(cursor.getString(cursor.getColumnIndexOrThrow("product_sn")));
                }
                if (TextUtils.equals(name, "vername")) {
                    connectCamBean.setVerName(cursor.getString(cursor.getColumnIndexOrThrow("vername")));
                }
                if (TextUtils.equals(name, "vercode")) {
                    connectCamBean.setVerCode(cursor.getInt(cursor.getColumnIndexOrThrow("vercode")));
                }
                if (TextUtils.equals(name, "connecttime")) {
                    connectCamBean.setConnectTime(cursor.getLong(cursor.getColumnIndexOrThrow("connecttime")));
                }
            }
        }
        return connectCamBean;
    }
}
