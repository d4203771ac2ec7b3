/*
 * Maps the user_info row to and from a bean of twenty string fields. parseBeanToValues puts each
 * field under its column name for a write, and parseCursorToBean reads back whichever of those
 * columns the cursor's current row holds. Both methods spell the column names themselves, and the
 * field comments list them too, so all three must change together. The getters and setters store
 * and return values unchanged, with no parsing or checks, so callers convert the numeric strings
 * themselves.
 */
package com.selvetro.joopic.db.beans;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The signed-in user's row in the user_info table. Every column is text; the numeric ones
 * (verify flags, gender, times) are stored as numeric strings.
 */
public class UserInfoBean {
    /**
     * Written and read like every other field; nothing in this class treats it as a key, so
     * whether one user has one row depends on the table definition and on how callers write it.
     */
    private String userId;//user_id
    private String regType;//reg_type
    private String loginId;//login_id
    private String phone;//phone
    private String phoneVerify;//phone_verify
    private String nickName;//nickname
    private String gender;//gender
    private String email;//email
    private String emailVerify;//email_verify
    private String createTime;//create_time
    private String lastUpdate;//last_update
    private String selvetroToken;//selvetro_token
    private String headUrl;//head_url
    private String homeBgUrl;//homebg_url
    private String wechat;//wechat
    private String qq;//qq
    private String weibo;//weibo
    private String syncTime;//sync_time
    private String loginTime;//login_time
    private String syncKey;//sync_key

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRegType() {
        return regType;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneVerify() {
        return phoneVerify;
    }

    public void setPhoneVerify(String phoneVerify) {
        this.phoneVerify = phoneVerify;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailVerify() {
        return emailVerify;
    }

    public void setEmailVerify(String emailVerify) {
        this.emailVerify = emailVerify;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getSelvetroToken() {
        return selvetroToken;
    }

    public void setSelvetroToken(String selvetroToken) {
        this.selvetroToken = selvetroToken;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getHomeBgUrl() {
        return homeBgUrl;
    }

    public void setHomeBgUrl(String homeBgUrl) {
        this.homeBgUrl = homeBgUrl;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(String syncKey) {
        this.syncKey = syncKey;
    }

    /**
     * All twenty fields are put whether null or not, so passing the result of a partly filled bean
     * to an update sets every unfilled column to NULL; an update of a few columns needs
     * ContentValues holding only those keys.
     */
    public static ContentValues parseBeanToValues(UserInfoBean bean) {
        ContentValues values = new ContentValues();
        values.put("user_id", bean.getUserId());
        values.put("reg_type", bean.getRegType());
        values.put("login_id", bean.getLoginId());
        values.put("phone", bean.getPhone());
        values.put("phone_verify", bean.getPhoneVerify());
        // The column names do not follow the field names mechanically: nickName goes to nickname
        // and homeBgUrl to homebg_url, so a new field needs its column name checked against the
        // table rather than derived.
        values.put("nickname", bean.getNickName());
        values.put("gender", bean.getGender());
        values.put("email", bean.getEmail());
        values.put("email_verify", bean.getEmailVerify());
        values.put("create_time", bean.getCreateTime());
        values.put("last_update", bean.getLastUpdate());
        values.put("selvetro_token", bean.getSelvetroToken());
        values.put("head_url", bean.getHeadUrl());
        values.put("homebg_url", bean.getHomeBgUrl());
        values.put("wechat", bean.getWechat());
        values.put("qq", bean.getQq());
        values.put("weibo", bean.getWeibo());
        values.put("sync_time", bean.getSyncTime());
        values.put("login_time", bean.getLoginTime());
        values.put("sync_key", bean.getSyncKey());
        return values;
    }

    /**
     * 根据查询的数据库返回的数据填充bean
     */
    public static UserInfoBean parseCursorToBean(Cursor cursor) {
        UserInfoBean bean = new UserInfoBean();
        // Each column of the current row is matched by name, so a query projecting only, say,
        // user_id and selvetro_token yields a bean whose other eighteen fields stay null.
        String[] names = cursor.getColumnNames();
        // With no column names the loop is skipped and a bean with every field null is returned,
        // never null itself.
        if (names != null && names.length > 0) {
            for (String name : names) {
                switch (name) {
                    case "user_id":
                        // The index is looked up again from the same name the cursor just
                        // reported, so getColumnIndexOrThrow cannot miss here; the switch only
                        // decides which setter receives the value.
                        bean.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                        break;
                    case "reg_type":
                        bean.setRegType(cursor.getString(cursor.getColumnIndexOrThrow("reg_type")));
                        break;
                    case "login_id":
                        bean.setLoginId(cursor.getString(cursor.getColumnIndexOrThrow("login_id")));
                        break;
                    case "phone":
                        bean.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
                        break;
                    case "phone_verify":
                        // Read with getString like every column, so a flag comes back as text such
                        // as "1" even if it was stored as an integer, and a caller must parse it
                        // before any numeric test; SQL NULL comes back as null.
                        bean.setPhoneVerify(cursor.getString(cursor.getColumnIndexOrThrow("phone_verify")));
                        break;
                    case "nickname":
                        bean.setNickName(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
                        break;
                    case "gender":
                        bean.setGender(cursor.getString(cursor.getColumnIndexOrThrow("gender")));
                        break;
                    case "email":
                        bean.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
                        break;
                    case "email_verify":
                        bean.setEmailVerify(cursor.getString(cursor.getColumnIndexOrThrow("email_verify")));
                        break;
                    case "create_time":
                        bean.setCreateTime(cursor.getString(cursor.getColumnIndexOrThrow("create_time")));
                        break;
                    case "last_update":
                        bean.setLastUpdate(cursor.getString(cursor.getColumnIndexOrThrow("last_update")));
                        break;
                    case "selvetro_token":
                        bean.setSelvetroToken(cursor.getString(cursor.getColumnIndexOrThrow("selvetro_token")));
                        break;
                    case "head_url":
                        bean.setHeadUrl(cursor.getString(cursor.getColumnIndexOrThrow("head_url")));
                        break;
                    case "homebg_url":
                        bean.setHomeBgUrl(cursor.getString(cursor.getColumnIndexOrThrow("homebg_url")));
                        break;
                    case "wechat":
                        bean.setWechat(cursor.getString(cursor.getColumnIndexOrThrow("wechat")));
                        break;
                    case "qq":
                        bean.setQq(cursor.getString(cursor.getColumnIndexOrThrow("qq")));
                        break;
                    case "weibo":
                        bean.setWeibo(cursor.getString(cursor.getColumnIndexOrThrow("weibo")));
                        break;
                    case "sync_time":
                        bean.setSyncTime(cursor.getString(cursor.getColumnIndexOrThrow("sync_time")));
                        break;
                    case "login_time":
                        bean.setLoginTime(cursor.getString(cursor.getColumnIndexOrThrow("login_time")));
                        break;
                    case "sync_key":
                        bean.setSyncKey(cursor.getString(cursor.getColumnIndexOrThrow("sync_key")));
                        break;
                    // Columns not named above, such as _id or any column a later schema adds, are
                    // skipped silently, so a new column is lost on read until a case is added here
                    // and a put in parseBeanToValues.
                    default:
                        break;
                }
            }
        }
        // The bean is new on every call and shares nothing with the cursor, so it stays valid
        // after the cursor moves on or is closed.
        return bean;
    }
}
