/*
 * Holds one photo entry of a shared gallery as the server returns it: identifiers, location, EXIF
 * readings, image addresses in three sizes, counters and timestamps. It also holds five groups of
 * upload flag, address and length, plus selection, price, download and tag values. Every field has
 * a plain getter and setter with no checks, so any value, including a null string, is stored as
 * given. writeToParcel writes the base HttpRequestBaseResult part first and then every field in
 * declaration order. The protected Parcel constructor, reached through CREATOR, reads them back in
 * that same order, and GetGalleryObjectsResult relies on this CREATOR to rebuild its list of
 * entries.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

/**
 * Extends HttpRequestBaseResult, so each entry also carries the base class's parcelled state,
 * which is written and read before this class's own fields.
 */
public class GetGalleryObject extends HttpRequestBaseResult {

    /**
     * Result data mapping object
     */
    private long ObjectId;                      //照片ID
    private long UserId;                        //分享相册用户ID
    /**
     * Coordinates are kept as text; nothing here parses or range-checks them, so callers must
     * handle null or non-numeric strings.
     */
    private String Longitude;                   //经度
    private String Latitude;                    //纬度
    /**
     * Numeric form of the shooting time, kept beside the text form in ExifShootTimeString; the two
     * setters are independent, so nothing keeps them in agreement.
     */
    private long ExifShootTime;                 //拍摄时间时间戳
    private String ExifShootTimeString;         //拍摄时间
    /**
     * The EXIF readings from here on are the response's strings, stored without any unit
     * conversion or formatting.
     */
    private String ExifExposureTime;            //曝光时间
    private String ExifFNumber;                 //光圈
    private String ExifISOSpeedRatings;         //ISO
    private String ExifWhiteBalance;            //白平衡
    private String ExifShootDevice;             //拍摄器材
    /**
     * A long, unlike the int s3 length fields below, so sizes past Integer.MAX_VALUE still fit.
     */
    private long ExifFileSize;                //文件大小
    private String ExifExposureCompensation;    //曝光补偿
    private String Comment;                     //Exif注释
    /**
     * The three image addresses are separate fields with no fallback between them, and any of them
     * may be null.
     */
    private String Url;                         //原图地址
    private String MidUrl;                      //中图地址
    private String MinUrl;                      //小图地址
    /**
     * Counters copied from the response; nothing here increments or bounds them.
     */
    private int LikeCount;
    private int ShowCount;
    /**
     * Timestamps such as this one are plain longs; nothing in this class converts their units.
     */
    private long CreatedTime;                 //创建时间
    private String ExifShutter;                 //快门
    private String ExifResolution;              //分辨率
    /**
     * Stored as given and not checked against the GalleryId of any enclosing
     * GetGalleryObjectsResult.
     */
    private long PublishId;                   //发表ID
    private long GalleryId;                   //分享相册ID
    private String H5Url;                       //h5地址
    private long PublishTime;                 //发表时间
    private long addedAtMs;
    private String jeTag;
    /**
     * Kept apart from Url; nothing here derives one from the other.
     */
    private String customFileName;              //原图名称
    /**
     * Five s3 groups follow (Origin, Mid, Min, Raw, Mod), each an int flag, an address and an int
     * length; the flag is not tied to whether the address is set, so callers must check each one
     * separately.
     */
    private int s3Origin;                     //是否上传原图 1为上传
    private String s3OriginUrl;                 //原图上传URL
    private int s3OriginLength;
    private int s3Mid;
    private String s3MidUrl;
    private int s3MidLength;
    private int s3Min;                        //同上
    private String s3MinUrl;
    private int s3MinLength;
    private int s3Raw;
    private String s3RawUrl;
    private int s3RawLength;
    private int s3Mod;
    private String s3ModUrl;
    private int s3ModLength;
    /**
     * MIME type string as given; nothing here checks it against the URLs or the file name.
     */
    private String mimeType;                    //MIME类型
    private String source;
    private String sourceExt;
    /**
     * Like the other flags here, this is an int rather than a boolean, so it can hold values other
     * than 0 and 1.
     */
    private int selected;                     //选片标识
    /**
     * Stored as an int, so a fractional value cannot be held.
     */
    private int price;                        //当张照片价格
    /**
     * An unset field stays 0, which is not the downloadable value named here.
     */
    private int originDownloadOption;         //原片下载状态 1 为可下载
    /**
     * Each tag group keeps a count beside a single string; the setters are independent, so the
     * count is not derived from the string and may disagree with it.
     */
    private int autoTagsCount;
    private String autoTags;
    private int customTagsCount;
    private String customTags;

    /**
     * The accessors below are plain: getters return the field and setters overwrite it with no
     * validation, so null and out-of-range values are stored as given.
     */
    public long getObjectId() {
        return ObjectId;
    }

    public void setObjectId(long objectId) {
        ObjectId = objectId;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public long getExifShootTime() {
        return ExifShootTime;
    }

    public void setExifShootTime(long exifShootTime) {
        ExifShootTime = exifShootTime;
    }

    public String getExifShootTimeString() {
        return ExifShootTimeString;
    }

    public void setExifShootTimeString(String exifShootTimeString) {
        ExifShootTimeString = exifShootTimeString;
    }

    public String getExifExposureTime() {
        return ExifExposureTime;
    }

    public void setExifExposureTime(String exifExposureTime) {
        ExifExposureTime = exifExposureTime;
    }

    public String getExifFNumber() {
        return ExifFNumber;
    }

    public void setExifFNumber(String exifFNumber) {
        ExifFNumber = exifFNumber;
    }

    public String getExifISOSpeedRatings() {
        return ExifISOSpeedRatings;
    }

    public void setExifISOSpeedRatings(String exifISOSpeedRatings) {
        ExifISOSpeedRatings = exifISOSpeedRatings;
    }

    public String getExifWhiteBalance() {
        return ExifWhiteBalance;
    }

    public void setExifWhiteBalance(String exifWhiteBalance) {
        ExifWhiteBalance = exifWhiteBalance;
    }

    public String getExifShootDevice() {
        return ExifShootDevice;
    }

    public void setExifShootDevice(String exifShootDevice) {
        ExifShootDevice = exifShootDevice;
    }

    public long getExifFileSize() {
        return ExifFileSize;
    }

    public void setExifFileSize(long exifFileSize) {
        ExifFileSize = exifFileSize;
    }

    public String getExifExposureCompensation() {
        return ExifExposureCompensation;
    }

    public void setExifExposureCompensation(String exifExposureCompensation) {
        ExifExposureCompensation = exifExposureCompensation;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getMidUrl() {
        return MidUrl;
    }

    public void setMidUrl(String midUrl) {
        MidUrl = midUrl;
    }

    public String getMinUrl() {
        return MinUrl;
    }

    public void setMinUrl(String minUrl) {
        MinUrl = minUrl;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public int getShowCount() {
        return ShowCount;
    }

    public void setShowCount(int showCount) {
        ShowCount = showCount;
    }

    public long getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(long createdTime) {
        CreatedTime = createdTime;
    }

    public String getExifShutter() {
        return ExifShutter;
    }

    public void setExifShutter(String exifShutter) {
        ExifShutter = exifShutter;
    }

    public String getExifResolution() {
        return ExifResolution;
    }

    public void setExifResolution(String exifResolution) {
        ExifResolution = exifResolution;
    }

    public long getPublishId() {
        return PublishId;
    }

    public void setPublishId(long publishId) {
        PublishId = publishId;
    }

    public long getGalleryId() {
        return GalleryId;
    }

    public void setGalleryId(long galleryId) {
        GalleryId = galleryId;
    }

    public String getH5Url() {
        return H5Url;
    }

    public void setH5Url(String h5Url) {
        H5Url = h5Url;
    }

    public long getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(long publishTime) {
        PublishTime = publishTime;
    }

    public long getAddedAtMs() {
        return addedAtMs;
    }

    public void setAddedAtMs(long addedAtMs) {
        this.addedAtMs = addedAtMs;
    }

    public String getJeTag() {
        return jeTag;
    }

    public void setJeTag(String jeTag) {
        this.jeTag = jeTag;
    }

    public String getCustomFileName() {
        return customFileName;
    }

    public void setCustomFileName(String customFileName) {
        this.customFileName = customFileName;
    }

    /**
     * The s3 accessors expose each flag, address and length separately, and none of them reads or
     * updates another field.
     */
    public int getS3Origin() {
        return s3Origin;
    }

    public void setS3Origin(int s3Origin) {
        this.s3Origin = s3Origin;
    }

    public String getS3OriginUrl() {
        return s3OriginUrl;
    }

    public void setS3OriginUrl(String s3OriginUrl) {
        this.s3OriginUrl = s3OriginUrl;
    }

    public int getS3OriginLength() {
        return s3OriginLength;
    }

    public void setS3OriginLength(int s3OriginLength) {
        this.s3OriginLength = s3OriginLength;
    }

    public int getS3Mid() {
        return s3Mid;
    }

    public void setS3Mid(int s3Mid) {
        this.s3Mid = s3Mid;
    }

    public String getS3MidUrl() {
        return s3MidUrl;
    }

    public void setS3MidUrl(String s3MidUrl) {
        this.s3MidUrl = s3MidUrl;
    }

    public int getS3MidLength() {
        return s3MidLength;
    }

    public void setS3MidLength(int s3MidLength) {
        this.s3MidLength = s3MidLength;
    }

    public int getS3Min() {
        return s3Min;
    }

    public void setS3Min(int s3Min) {
        this.s3Min = s3Min;
    }

    public String getS3MinUrl() {
        return s3MinUrl;
    }

    public void setS3MinUrl(String s3MinUrl) {
        this.s3MinUrl = s3MinUrl;
    }

    public int getS3MinLength() {
        return s3MinLength;
    }

    public void setS3MinLength(int s3MinLength) {
        this.s3MinLength = s3MinLength;
    }

    public int getS3Raw() {
        return s3Raw;
    }

    public void setS3Raw(int s3Raw) {
        this.s3Raw = s3Raw;
    }

    public String getS3RawUrl() {
        return s3RawUrl;
    }

    public void setS3RawUrl(String s3RawUrl) {
        this.s3RawUrl = s3RawUrl;
    }

    public int getS3RawLength() {
        return s3RawLength;
    }

    public void setS3RawLength(int s3RawLength) {
        this.s3RawLength = s3RawLength;
    }

    public int getS3Mod() {
        return s3Mod;
    }

    public void setS3Mod(int s3Mod) {
        this.s3Mod = s3Mod;
    }

    public String getS3ModUrl() {
        return s3ModUrl;
    }

    public void setS3ModUrl(String s3ModUrl) {
        this.s3ModUrl = s3ModUrl;
    }

    public int getS3ModLength() {
        return s3ModLength;
    }

    public void setS3ModLength(int s3ModLength) {
        this.s3ModLength = s3ModLength;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceExt() {
        return sourceExt;
    }

    public void setSourceExt(String sourceExt) {
        this.sourceExt = sourceExt;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOriginDownloadOption() {
        return originDownloadOption;
    }

    public void setOriginDownloadOption(int originDownloadOption) {
        this.originDownloadOption = originDownloadOption;
    }

    public int getAutoTagsCount() {
        return autoTagsCount;
    }

    public void setAutoTagsCount(int autoTagsCount) {
        this.autoTagsCount = autoTagsCount;
    }

    public String getAutoTags() {
        return autoTags;
    }

    public void setAutoTags(String autoTags) {
        this.autoTags = autoTags;
    }

    public int getCustomTagsCount() {
        return customTagsCount;
    }

    public void setCustomTagsCount(int customTagsCount) {
        this.customTagsCount = customTagsCount;
    }

    public String getCustomTags() {
        return customTags;
    }

    public void setCustomTags(String customTags) {
        this.customTags = customTags;
    }


    /**
     * Parcelable needs a public static CREATOR; Parcel.createTypedArrayList in
     * GetGalleryObjectsResult calls it to rebuild each entry.
     */
    public static final Parcelable.Creator<GetGalleryObject> CREATOR = new Parcelable.Creator<GetGalleryObject>() {
        @Override
        public GetGalleryObject createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which restores the base state and then each
            // field.
            return new GetGalleryObject(in);
        }

        @Override
        public GetGalleryObject[] newArray(int size) {
            // Only allocates; every slot stays null until the caller fills it.
            return new GetGalleryObject[size];
        }
    };

    /**
     * Must read exactly the types and order that writeToParcel writes. A Parcel carries no field
     * names, so swapping two reads, or adding a field on one side only, shifts every later value;
     * reading s3OriginUrl with readInt, for instance, would misalign all the reads after it.
     */
    protected GetGalleryObject(Parcel in) {
        // Base state comes first because writeToParcel calls super.writeToParcel before writing
        // any field.
        super(in);
        ObjectId            = in.readLong();
        UserId              = in.readLong();
        // readString returns null where null was written, so unset coordinates round-trip as null.
        Longitude           = in.readString();
        Latitude            = in.readString();
        ExifShootTime       = in.readLong();
        ExifShootTimeString = in.readString();
        ExifExposureTime    = in.readString();
        ExifFNumber         = in.readString();
        ExifISOSpeedRatings = in.readString();
        ExifWhiteBalance    = in.readString();
        ExifShootDevice     = in.readString();
        // Read as a long to match writeLong; a narrower read here would leave the rest of the
        // Parcel out of step.
        ExifFileSize        = in.readLong();
        ExifExposureCompensation = in.readString();
        Comment         = in.readString();
        Url             = in.readString();
        MidUrl          = in.readString();
        MinUrl          = in.readString();
        LikeCount       = in.readInt();
        ShowCount       = in.readInt();
        CreatedTime     = in.readLong();
        ExifShutter     = in.readString();
        ExifResolution  = in.readString();
        PublishId       = in.readLong();
        GalleryId       = in.readLong();
        H5Url           = in.readString();
        PublishTime     = in.readLong();
        addedAtMs       = in.readLong();
        jeTag           = in.readString();
        customFileName  = in.readString();
        // Each s3 group is read as flag, address, length, the same order the writes use.
        s3Origin        = in.readInt();
        s3OriginUrl     = in.readString();
        s3OriginLength  = in.readInt();
        s3Mid           = in.readInt();
        s3MidUrl        = in.readString();
        s3MidLength     = in.readInt();
        s3Min           = in.readInt();
        s3MinUrl        = in.readString();
        s3MinLength     = in.readInt();
        s3Raw           = in.readInt();
        s3RawUrl        = in.readString();
        s3RawLength     = in.readInt();
        s3Mod           = in.readInt();
        s3ModUrl        = in.readString();
        s3ModLength     = in.readInt();
        // String and int fields are interleaved, so the type at each position matters as much as
        // the order.
        mimeType        = in.readString();
        source          = in.readString();
        sourceExt       = in.readString();
        selected        = in.readInt();
        price           = in.readInt();
        originDownloadOption =in.readInt();
        autoTagsCount   = in.readInt();
        autoTags        = in.readString();
        customTagsCount = in.readInt();
        // Last value read; a new field must be written and read at the same position on both
        // sides, for example both appended after customTags.
        customTags      = in.readString();
    }

    /**
     * Writes the base state, then every field in declaration order; flags is passed on to the base
     * and to no other write here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeLong(ObjectId);
        dest.writeLong(UserId);
        // writeString accepts null, so unset string fields are written as null markers instead of
        // failing.
        dest.writeString(Longitude);
        dest.writeString(Latitude);
        dest.writeLong(ExifShootTime);
        dest.writeString(ExifShootTimeString);
        dest.writeString(ExifExposureTime);
        dest.writeString(ExifFNumber);
        dest.writeString(ExifISOSpeedRatings);
        dest.writeString(ExifWhiteBalance);
        dest.writeString(ExifShootDevice);
        dest.writeLong(ExifFileSize);
        dest.writeString(ExifExposureCompensation);
        dest.writeString(Comment);
        dest.writeString(Url);
        dest.writeString(MidUrl);
        dest.writeString(MinUrl);
        // Counters go in as ints, matching the readInt calls in the constructor.
        dest.writeInt(LikeCount);
        dest.writeInt(ShowCount);
        dest.writeLong(CreatedTime);
        dest.writeString(ExifShutter);
        dest.writeString(ExifResolution);
        dest.writeLong(PublishId);
        dest.writeLong(GalleryId);
        dest.writeString(H5Url);
        // Timestamps go in as longs; the constructor's readLong calls must stay at these same
        // positions.
        dest.writeLong(PublishTime);
        dest.writeLong(addedAtMs);
        dest.writeString(jeTag);
        dest.writeString(customFileName);
        dest.writeInt(s3Origin);
        dest.writeString(s3OriginUrl);
        dest.writeInt(s3OriginLength);
        dest.writeInt(s3Mid);
        dest.writeString(s3MidUrl);
        dest.writeInt(s3MidLength);
        dest.writeInt(s3Min);
        dest.writeString(s3MinUrl);
        dest.writeInt(s3MinLength);
        dest.writeInt(s3Raw);
        dest.writeString(s3RawUrl);
        dest.writeInt(s3RawLength);
        dest.writeInt(s3Mod);
        dest.writeString(s3ModUrl);
        dest.writeInt(s3ModLength);
        dest.writeString(mimeType);
        dest.writeString(source);
        dest.writeString(sourceExt);
        dest.writeInt(selected);
        dest.writeInt(price);
        dest.writeInt(originDownloadOption);
        dest.writeInt(autoTagsCount);
        dest.writeString(autoTags);
        dest.writeInt(customTagsCount);
        // Final write, matching the final read in the Parcel constructor.
        dest.writeString(customTags);
    }

    /**
     * 0 means the contents hold no file descriptors that need special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
