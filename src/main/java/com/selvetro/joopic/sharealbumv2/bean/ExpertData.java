/*
 * Holds one user's profile record together with a selection flag. Only the selection flag has a
 * setter. Every other field is package-private and is read through a plain getter, so outside the
 * package these values are read-only. Status values such as phoneState, userState and
 * verifiedExpert are kept as raw ints, and no meaning is given to any value here.
 */
package com.selvetro.joopic.sharealbumv2.bean;

public class ExpertData {
    /**
     * Unlike the profile fields, this flag can be changed through setSelected, so the same object
     * can be marked and unmarked any number of times.
     */
    boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    long userId; //用户ID
    /**
     * Read only through getSelvetroId, and nothing here links it to userId or to selvetroIdType.
     */
    long selvetroId;
    String selvetroIdType;
    String phone; //手机号
    int phoneState; //手机号是否已经验证
    String email; //邮箱
    int emailState; //邮箱是否已经验证
    int userState; //用户账号是否继续可用
    String nickname; //用户昵称
    /**
     * Stored as a raw int, and no mapping to named values exists in this class.
     */
    int gender;
    String headImageUrl; //用户头像URL
    String homepageBgUrl; //个人主页横幅图片URL
    long defGalleryId; //用户默认分享册ID
    long createdAtMs; //用户注册时间(MS时间戳)
    long updatedAtMs; //最后更新时间(MS时间戳)
    String title;
    String signature;
    String introduction;
    int displayBizInfo;    // 是否显示商务信息
    String bizOrganization;    // 商务信息
    String bizAddressProvince;    // 商务信息
    String bizAddressCity;    // 商务信息
    String bizAddressDistrict;    // 商务信息
    String bizAddressExtras;    // 商务信息
    /**
     * The coordinates are boxed Double rather than double, so they may be null; unboxing either
     * getter's result into a double would then throw a NullPointerException.
     */
    Double bizLatitude;    // 商务信息
    Double bizLongitude;    // 商务信息
    String bizContact;    // 商务信息
    String bizPhone;    // 商务信息
    int verifiedExpert;    // 是否为达人
    int rank;    // 等第


    public long getUserId() {
        return userId;
    }

    public long getSelvetroId() {
        return selvetroId;
    }

    public String getSelvetroIdType() {
        return selvetroIdType;
    }

    public String getPhone() {
        return phone;
    }

    public int getPhoneState() {
        return phoneState;
    }

    public String getEmail() {
        return email;
    }

    public int getEmailState() {
        return emailState;
    }

    public int getUserState() {
        return userState;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getHomepageBgUrl() {
        return homepageBgUrl;
    }

    public long getDefGalleryId() {
        return defGalleryId;
    }

    public long getCreatedAtMs() {
        return createdAtMs;
    }

    public long getUpdatedAtMs() {
        return updatedAtMs;
    }

    public String getTitle() {
        return title;
    }

    public String getSignature() {
        return signature;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getDisplayBizInfo() {
        return displayBizInfo;
    }

    public String getBizOrganization() {
        return bizOrganization;
    }

    public String getBizAddressProvince() {
        return bizAddressProvince;
    }

    public String getBizAddressCity() {
        return bizAddressCity;
    }

    public String getBizAddressDistrict() {
        return bizAddressDistrict;
    }

    public String getBizAddressExtras() {
        return bizAddressExtras;
    }

    /**
     * Returns the boxed value as it stands, which can be null when no latitude was set.
     */
    public Double getBizLatitude() {
        return bizLatitude;
    }

    public Double getBizLongitude() {
        return bizLongitude;
    }

    public String getBizContact() {
        return bizContact;
    }

    public String getBizPhone() {
        return bizPhone;
    }

    public int getVerifiedExpert() {
        return verifiedExpert;
    }

    public int getRank() {
        return rank;
    }
}
