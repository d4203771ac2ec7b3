/*
 * Holds one user's settings as int flags plus the user id, and copies them to and from a database
 * row by fixed column names. The `id` field has a getter and setter but is not part of either
 * copy.
 */
package com.selvetro.joopic.db.beans;

import android.content.ContentValues;
import android.database.Cursor;

public class UserConfigBean {

    /**
     * id
     */
    private int id;
    /**
     * 添加地址
     */
    private int addLocation;
    /**
     * 允许使用移动网络
     */
    private int useMobile;
    /**
     * 保存到系统相册
     */
    private int saveToSystem;
    /**
     * 用户id
     */
    private String userId;

    /**
     * 保存原图
     */
    private int saveOriginal;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAddLocation() {
        return addLocation;
    }

    public void setAddLocation(int addLocation) {
        this.addLocation = addLocation;
    }

    public int getUseMobile() {
        return useMobile;
    }

    public void setUseMobile(int useMobile) {
        this.useMobile = useMobile;
    }

    public int getSaveToSystem() {
        return saveToSystem;
    }

    public void setSaveToSystem(int saveToSystem) {
        this.saveToSystem = saveToSystem;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSaveOriginal() {
        return saveOriginal;
    }

    public void setSaveOriginal(int saveOriginal) {
        this.saveOriginal = saveOriginal;
    }

    /**
     * The column names match the cases in `parseCursorToBean`; `id` is not put, so it is never
     * written through this method.
     */
    public static ContentValues parseBeanToValues(UserConfigBean configBean) {

        ContentValues configValues = new ContentValues();

        configValues.put("add_location", configBean.getAddLocation());
        configValues.put("use_mobile", configBean.getUseMobile());
        configValues.put("save_to_system", configBean.getSaveToSystem());
        configValues.put("user_id", configBean.getUserId());
        configValues.put("save_original", configBean.getSaveOriginal());
        return configValues;
    }

    /**
     * Reads the cursor's current row and sets a field only for each matching column that is
     * present; there is no case for an id column, so `id` always stays 0 on a parsed bean.
     */
    public static UserConfigBean parseCursorToBean(Cursor cursor) {
        UserConfigBean configBean = new UserConfigBean();

        String[] columns = cursor.getColumnNames();

        if (columns != null && columns.length > 0) {
            for (String column : columns) {
                switch (column) {
                    case "add_location":
                        configBean.setAddLocation(cursor.getInt(cursor.getColumnIndexOrThrow("add_location")));
                        break;
                    case "use_mobile":
                        configBean.setUseMobile(cursor.getInt(cursor.getColumnIndexOrThrow("use_mobile")));
                        break;
                    case "save_to_system":
                        configBean.setSaveToSystem(cursor.getInt(cursor.getColumnIndexOrThrow("save_to_system")));
                        break;
                    case "user_id":
                        configBean.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                        break;

                    case "save_original":
                        configBean.setSaveOriginal(cursor.getInt(cursor.getColumnIndexOrThrow("save_original")));
                        break;
                }
            }
        }
        return configBean;
    }

}
