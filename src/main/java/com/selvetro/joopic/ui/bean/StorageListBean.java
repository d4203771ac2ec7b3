/*
 * Holds one stored photo record: identifiers, timestamps and a MIME type. For each of five
 * renditions (raw, origin, mod, mid, min) it also keeps a URL, a length and an int existence flag.
 * The source is kept as a string and exposed as a small int code. setSource converts an id through
 * PhotoManager.getPicSource, and getSource maps the stored string back to a code. The record is
 * Parcelable, and writeToParcel and the Parcel constructor share one fixed field order.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selvetro.joopic.manager.PhotoManager;

/**
 * Every accessor reads or writes its field directly except the source pair, which converts between
 * a string and an int code.
 */
public class StorageListBean implements Parcelable{

    /**
     * objectId: 存储id
     * userId: 用户ID
     * createdAt: 创建时间
     * shotAt: 抓拍时间
     * jeTag: 时间标识符
     * mimetype: MIME 类型
     * raw:  {
     *          src: (RAW 文件 Url)
     *          size: （RAW 文件容量）
     *      },
     * origin: （原图文件 Url）
     * mod: {
     *          src:(mod 文件 Url),
     *          size:(mod 文件容量)
     *      },
     * mid: {
     *          src:(mid 文件 Url),
     *          size:(mid 文件容量)
     *      },
     * min: (min 文件 Url),
     * shotTime:（抓拍日期和时间）
     * existInServer:（服务器上是否存在）
     * objectId:["5885c486ed656bf3586925c7",
     * "588586fbed656bf349906744"
     * ]
     */


    private String objectId;
    private String userId;
    /**
     * Both are longs, while the shot time is also kept separately as the string shotTime; the
     * class does not derive one from the other.
     */
    private long createdAt;
    private long shotAt;
    private String jeTag;
    private String mimeType;

    /**
     * URL and length pairs for each rendition; the lengths default to 0 and are set independently
     * of the URLs.
     */
    private String rawUrl;
    private long rawLength;
    private String originUrl;
    private long originLength;
    private String modUrl;
    private long modLength;
    private String midUrl;
    private long midLength;
    private String minUrl;
    private long minLength;

    /**
     * Per-rendition existence flags, all 0 by default; the accessors are named getRawExist,
     * setRawExist and so on rather than after the fields.
     */
    private int raw = 0;
    private int origin = 0;
    private int mod = 0;
    private int mid = 0;
    private int min = 0;

    private String shotTime;
    /**
     * Kept in string form; callers see only the int code from getSource, while the Parcel carries
     * the string itself.
     */
    private String source;
    //单张
    private int existInServer; //原图存服务器

    public StorageListBean() {
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getJeTag() {
        return jeTag;
    }

    public void setJeTag(String jeTag) {
        this.jeTag = jeTag;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public void setRawUrl(String rawUrl) {
        this.rawUrl = rawUrl;
    }

    public long getRawLength() {
        return rawLength;
    }

    public void setRawLength(long rawLength) {
        this.rawLength = rawLength;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public long getOriginLength() {
        return originLength;
    }

    public void setOriginLength(long originLength) {
        this.originLength = originLength;
    }

    public String getModUrl() {
        return modUrl;
    }

    public void setModUrl(String modUrl) {
        this.modUrl = modUrl;
    }

    public long getModLength() {
        return modLength;
    }

    public void setModLength(long modLength) {
        this.modLength = modLength;
    }

    public String getMidUrl() {
        return midUrl;
    }

    public void setMidUrl(String midUrl) {
        this.midUrl = midUrl;
    }

    public long getMidLength() {
        return midLength;
    }

    public void setMidLength(long midLength) {
        this.midLength = midLength;
    }

    public String getMinUrl() {
        return minUrl;
    }

    public void setMinUrl(String minUrl) {
        this.minUrl = minUrl;
    }

    public long getMinLength() {
        return minLength;
    }

    public void setMinLength(long minLength) {
        this.minLength = minLength;
    }

    public long getShotAt() {
        return shotAt;
    }

    public void setShotAt(long shotAt) {
        this.shotAt = shotAt;
    }

    public String getShotTime() {
        return shotTime;
    }

    public void setShotTime(String shotTime) {
        this.shotTime = shotTime;
    }

    public void setExistInServer(int existInServer) {
        this.existInServer = existInServer;
    }

    public int getExistInServer() {
        return existInServer;
    }

    public int getRawExist() {
        return raw;
    }

    public void setRawExist(int rawExist) {
        this.raw = rawExist;
    }

    public int getOriginExist() {
        return origin;
    }

    public void setOriginExist(int originExist) {
        this.origin = originExist;
    }

    public int getModExist() {
        return mod;
    }

    public void setModExist(int modExist) {
        this.mod = modExist;
    }

    public int getMidExist() {
        return mid;
    }

    public void setMidExist(int midExist) {
        this.mid = midExist;
    }

    public int getMinExist() {
        return min;
    }

    public void setMinExist(int minExist) {
        this.min = minExist;
    }

    public int getSource() {
        // Returns 0 for a null or empty source, for the text "null" in any case, for
        // "system-import", and for any string not listed below; e.g. "cloud-push" gives 4 and
        // "share-import" gives 5.
        int type = 0;

        // The emptiness check also covers null, so the string switch below is never reached with a
        // null value, where it would throw a NullPointerException.
        if(TextUtils.isEmpty(source) || "null".equalsIgnoreCase(source)){
            type = 0;
        }else{
            // Matching here is exact and case-sensitive, unlike the "null" test above, so
            // "Camera-Import" falls through and the result stays 0.
            switch (source){
                case "camera-import":
                    type = 1;
                    break;
                case "camera-push":
                    type = 2;
                    break;
                case "cloud-upload":
                    type = 3;
                    break;
                case "cloud-push":
                    type = 4;
                    break;
                case "system-import":
                    type = 0;
                    break;
                case "share-import":
                    type = 5;
                    break;
            }
        }

        return type;
    }

    public void setSource(int sourceId) {
        // Stores whatever string PhotoManager.getPicSource returns for the id; getSource later
        // reads that string back into a code.
        this.source = PhotoManager.getPicSource(sourceId);
    }

    @Override
    public String toString() {
        // Lists the record fields by name; source and the five existence flags are not included.
        return "StorageListBean{" +
                "objectId=" + objectId +
                ", userId=" + userId +
                ", createdAt=" + createdAt +
                ", shotAt=" + shotAt +
                ", jeTag='" + jeTag + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", rawUrl='" + rawUrl + '\'' +
                ", rawLength=" + rawLength +
                ", originUrl='" + originUrl + '\'' +
                ", originLength=" + originLength +
                ", modUrl='" + modUrl + '\'' +
                ", modLength=" + modLength +
                ", midUrl='" + midUrl + '\'' +
                ", midLength=" + midLength +
                ", minUrl='" + minUrl + '\'' +
                ", minLength=" + minLength +
                ", shotTime='" + shotTime + '\'' +
                ", existInServer=" + existInServer +
                '}';
    }

    //////////////////// PARCELABLE SERIAL ///////////////////////

    protected StorageListBean(Parcel in) {
        // Reads in exactly the order writeToParcel writes: the record fields, existInServer,
        // source, then the five flags raw, origin, mod, mid, min; any change to one method must be
        // mirrored in the other.
        objectId = in.readString();
        userId = in.readString();
        createdAt = in.readLong();
        shotAt = in.readLong();
        jeTag = in.readString();
        mimeType = in.readString();
        rawUrl = in.readString();
        rawLength = in.readLong();
        originUrl = in.readString();
        originLength = in.readLong();
        modUrl = in.readString();
        modLength = in.readLong();
        midUrl = in.readString();
        midLength = in.readLong();
        minUrl = in.readString();
        minLength = in.readLong();
        shotTime = in.readString();
        existInServer = in.readInt();
        source = in.readString();

        raw = in.readInt();
        origin = in.readInt();
        mod = in.readInt();
        mid = in.readInt();
        min = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(userId);
        dest.writeLong(createdAt);
        dest.writeLong(shotAt);
        dest.writeString(jeTag);
        dest.writeString(mimeType);
        dest.writeString(rawUrl);
        dest.writeLong(rawLength);
        dest.writeString(originUrl);
        dest.writeLong(originLength);
        dest.writeString(modUrl);
        dest.writeLong(modLength);
        dest.writeString(midUrl);
        dest.writeLong(midLength);
        dest.writeString(minUrl);
        dest.writeLong(minLength);
        dest.writeString(shotTime);
        dest.writeInt(existInServer);
        // The source string is written as is rather than its int code, so the rebuilt object keeps
        // the exact text and getSource yields the same code.
        dest.writeString(source);

        dest.writeInt(raw);
        dest.writeInt(origin);
        dest.writeInt(mod);
        dest.writeInt(mid);
        dest.writeInt(min);

    }

    /**
     * Android uses this to rebuild records, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<StorageListBean> CREATOR = new Parcelable.Creator<StorageListBean>() {
        @Override
        public StorageListBean createFromParcel(Parcel in) {
            return new StorageListBean(in);
        }

        @Override
        public StorageListBean[] newArray(int size) {
            return new StorageListBean[size];
        }
    };
}
