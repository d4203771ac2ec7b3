/*
 * Carries a user's profile between Android components as a Parcelable: account identity, phone and
 * email verification states, display details and optional merchant information. Fields are set
 * only by the Parcel constructor or from outside the class. Getters return them unchanged, except
 * getGenderString, which turns the gender code into a localized label through ResourceUtil.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order and
 * with the same types, because a Parcel is read back by position, not by name.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;

/**
 * 个人信息详情接口 v3
 */
public class GetUserProfileResultV3Data implements Parcelable {

    /**
     * 用户 userId
     */
    long userId;

    /**
     * Selvetro 账号
     */
    String selvetroId;

    /**
     * Joobot账号性质
     */
    String selvetroIdType;

    /**
     * 手机号码
     */
    String phone;

    /**
     * 手机號碼驗證狀態(0:未驗證，1:已驗證, 默認:0)
     */
    int phoneState;

    /**
     * 郵箱
     */
    String email;

    /**
     * 郵箱驗證狀態(0:未驗證，1:已驗證, 默認:0)
     */
    int emailState;

    /**
     * 用戶狀態(可見當前用戶, 同步綁定後,
     * 若該帳號有超過一個社群帳號(含以上)
     * 的綁定, 即狀態為2, 只有一方時, 即為0或1, 預設:0)
     */
    int userState;

    /**
     * 用戶暱稱
     */
    String nickname;

    /**
     * 性別( 0:未填、1:男、2:女 )
     */
    int gender;

    /**
     * 用戶頭像網址
     */
    String headImageUrl;

    /**
     * 个人主页头图
     */
    String homepageBgUrl;

    /**
     * 該用戶默認相簿ID
     */
    long defGalleryId;

    /**
     * 账号创建时间 毫秒
     */
    long createdAtMs;

    /**
     * 账号更新时间 毫秒
     */
    long updatedAtMs;

    /**
     * 个人头衔
     */
    String title;

    /**
     * 个人签名
     */
    String signature;

    /**
     * 个人介绍
     */
    String introduction;

    /**
     * 是否隐藏商户信息（0:不隐藏、1：隐藏）
     */
    int displayBizInfo;

    /**
     * 商户组织名称
     */
    String bizOrganization;

    /**
     * 省份
     */
    String bizAddressProvince;

    /**
     * 城市
     */
    String bizAddressCity;

    /**
     * 区域
     */
    String bizAddressDistrict;

    /**
     * 详细地址
     */
    String bizAddressExtras;

    /**
     * 纬度(没有就为null)
     */
    Double bizLatitude;

    /**
     * 经度(没有就为null)
     */
    Double bizLongitude;

    /**
     * 商户联系人
     */
    String bizContact;

    /**
     * 商户电话
     */
    String bizPhone;

    /**
     * 商户二维码
     */
    String bizQRCode;

    public long getUserId() {
        return userId;
    }

    public String getSelvetroId() {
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

    public String getBizQRCode() {
        return bizQRCode;
    }

    /**
     * Chooses a string resource by gender code and resolves it through ResourceUtil: 1 gives the
     * male label, 2 the female label, and 0 the confidential label.
     */
    public String getGenderString() {
        String retGender;
        switch (gender){
            case 0:
                retGender = ResourceUtil.getString(R.string.joopic_string_common_gender_confidential);
                break;
            case 1:
                retGender = ResourceUtil.getString(R.string.joopic_string_common_gender_male);
                break;
            case 2:
                retGender = ResourceUtil.getString(R.string.joopic_string_common_gender_female);
                break;
            // Codes outside 0 to 2, such as -1 or 3, fall back to the same confidential label as 0
            // rather than failing, so every int maps to some text.
            default:
                retGender = ResourceUtil.getString(R.string.joopic_string_common_gender_confidential);
                break;
        }
        return retGender;
    }

    /**
     * The Android framework looks up this static CREATOR field by name to rebuild instances from a
     * Parcel. newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<GetUserProfileResultV3Data> CREATOR = new Creator<GetUserProfileResultV3Data>() {
        @Override
        public GetUserProfileResultV3Data createFromParcel(Parcel in) {
            return new GetUserProfileResultV3Data(in);
        }

        @Override
        public GetUserProfileResultV3Data[] newArray(int size) {
            return new GetUserProfileResultV3Data[size];
        }
    };

    /**
     * Reads the fields back in the exact order writeToParcel wrote them. Adding, removing or
     * reordering a field in only one of the two methods shifts every later read and corrupts the
     * rebuilt object.
     */
    protected GetUserProfileResultV3Data(Parcel in) {
        userId = in.readLong();
        selvetroId = in.readString();
        selvetroIdType = in.readString();
        phone = in.readString();
        phoneState = in.readInt();
        email = in.readString();
        emailState = in.readInt();
        userState = in.readInt();
        nickname = in.readString();
        gender = in.readInt();
        headImageUrl = in.readString();
        homepageBgUrl = in.readString();
        // These three values are longs and must stay readLong to match the writeLong calls;
        // reading them as ints would misalign everything after them.
        defGalleryId = in.readLong();
        createdAtMs = in.readLong();
        updatedAtMs = in.readLong();
        title = in.readString();
        signature = in.readString();
        introduction = in.readString();
        displayBizInfo = in.readInt();
        bizOrganization = in.readString();
        bizAddressProvince = in.readString();
        bizAddressCity = in.readString();
        bizAddressDistrict = in.readString();
        bizAddressExtras = in.readString();
        // a leading byte marks whether the coordinate is present
        bizLatitude = in.readByte() == 0 ? null : in.readDouble();
        // Longitude carries its own flag byte, separate from latitude's, so one coordinate can be
        // present while the other is null.
        bizLongitude = in.readByte() == 0 ? null : in.readDouble();
        bizContact = in.readString();
        bizPhone = in.readString();
        bizQRCode = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null here: writeString records null and readString returns it. The int
        // and long fields always write a value, even when it is the default 0.
        dest.writeLong(userId);
        dest.writeString(selvetroId);
        dest.writeString(selvetroIdType);
        dest.writeString(phone);
        dest.writeInt(phoneState);
        dest.writeString(email);
        dest.writeInt(emailState);
        dest.writeInt(userState);
        dest.writeString(nickname);
        dest.writeInt(gender);
        dest.writeString(headImageUrl);
        dest.writeString(homepageBgUrl);
        dest.writeLong(defGalleryId);
        dest.writeLong(createdAtMs);
        dest.writeLong(updatedAtMs);
        dest.writeString(title);
        dest.writeString(signature);
        dest.writeString(introduction);
        dest.writeInt(displayBizInfo);
        dest.writeString(bizOrganization);
        dest.writeString(bizAddressProvince);
        dest.writeString(bizAddressCity);
        dest.writeString(bizAddressDistrict);
        dest.writeString(bizAddressExtras);
        // A boxed Double may be null, and writeDouble cannot take null, so a flag byte is written
        // first. For example, null writes only byte 0, while 22.5 writes byte 1 followed by 22.5,
        // which is the pair the constructor expects.
        if (bizLatitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(bizLatitude);
        }
        // Longitude follows the same flag-then-value scheme and comes immediately after latitude's
        // flag and value.
        if (bizLongitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(bizLongitude);
        }
        dest.writeString(bizContact);
        dest.writeString(bizPhone);
        dest.writeString(bizQRCode);
    }
}
