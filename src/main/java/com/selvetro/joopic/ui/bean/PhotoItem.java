package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.selvetro.joopic.manager.PhotoManager;

import java.io.File;

/**
 * Description 图片对象: 本机相册、相机、云相册里的一张图片(或视频).
 * 本地路径(photoOrgi/photoNor/photoThumb)以不带前缀的文件路径保存, 取出时加上 "file://".
 */
public class PhotoItem implements Parcelable {

    private static final String FILE_PREFIX = "file://";

    private String imageId; //图片id (本机相册里即文件名 pic_name)
    private String imagePath; //图片路径
    private String photoOrgi; //原图路径
    private String photoNor; //普通图路径
    private String photoThumb; //缩略图路径
    private String photoNet; //网络缩略图地址
    private String photoOrgiName; //原图文件名 (orgi_name)
    private String photoNorName; //普通图文件名 (pic_nor_name)
    private String photoTmbName; //缩略图文件名 (pic_tmb_name)

    private int year;
    private int month;
    private int day;
    private int hour;

    private boolean editStatus; //是否编辑过 (edited)
    private boolean modified; //图片已修改, 界面需要重新加载
    private boolean selected; //界面上是否选中
    private int selectedState; //是否被标记为精选 (selected 列): 1 精选
    private boolean localExist; //本地是否存在

    private int downloadStatus; //下载状态
    private boolean downLoaded; //是否已下载
    private String downloadUrl; //下载地址
    private String jpegUrl; //jpeg图片/视频url
    private String thumbUrl; //缩略图url
    private boolean hasRaw; //是否带raw
    private long flieSize; //文件大小
    private long shotTime; //拍摄时间
    private long lastModified; //文件修改时间
    private int type; //类型: 1/3 视频
    private String fileDir; //相机上的目录
    private long oid; //相机上的对象id

    private String jetag;
    private String objectId; //云端对象id
    private String description; //图片描述
    private String formattedAddress; //拍摄地址
    private int picSource; //图片来源
    private int reservedData; //保留数据 (系统相册里为 MediaStore _ID)
    private int index; //列表中的位置
    private int bottomNumber; //图片底部显示的数字

    private String rawUrl; //云端raw地址
    private long rawLength; //云端raw大小
    private int rawExist; //云端是否有raw: 1 有

    private String[] publishInfo; //发布信息: 发布地址, 发布评语, 原图下载选项, 价格

    /**
     * Public and read or written directly, unlike the other fields, yet still carried through the
     * Parcel as its last int.
     */
    public int progress; //下载进度

    public PhotoItem() {
    }

    /**
     * 0 原图, 1 普通图, 2 缩略图, 3 网络缩略图; 其它返回 null.
     */
    public String getPhoto(int index) {
        switch (index) {
            case 0:
                return getPhotoOrgi();
            case 1:
                return getPhotoNor();
            case 2:
                return getPhotoThumb();
            case 3:
                return getPhotoNet();
            default:
                return null;
        }
    }

    private static String toUri(String path) {
        return path == null ? null : FILE_PREFIX + path;
    }

    public String getPhotoOrgi() {
        return toUri(photoOrgi);
    }

    public void setPhotoOrgi(String photoOrgi) {
        this.photoOrgi = photoOrgi;
    }

    public String getPhotoNor() {
        return toUri(photoNor);
    }

    public void setPhotoNor(String photoNor) {
        this.photoNor = photoNor;
    }

    public String getPhotoThumb() {
        return toUri(photoThumb);
    }

    public void setPhotoThumb(String photoThumb) {
        this.photoThumb = photoThumb;
    }

    public String getPhotoNet() {
        // Returned without the prefix because it holds a network address, not a local path.
        return photoNet;
    }

    public void setPhotoNet(String photoNet) {
        this.photoNet = photoNet;
    }

    /**
     * raw文件与jpeg同名, 存在 raw 目录下.
     */
    public String getPhotoOrigiRaw() {
        // Points to the same file that isLocalExistRaw checks, but as a URI for loading; a null
        // imageId gives null rather than a URI naming the bare raw directory.
        return imageId == null ? null : toUri(PhotoManager.JOOPIC_ALBUM_DIR_RAW + imageId);
    }

    public boolean isLocalExistRaw() {
        // Uses the bare path because File needs a file system path, not a URI; with no imageId the
        // answer is false without touching the disk.
        return imageId != null && new File(PhotoManager.JOOPIC_ALBUM_DIR_RAW + imageId).exists();
    }

    /**
     * 原图文件名的后缀, 含 ".", 如 ".CR2"; 没有后缀时为 null.
     */
    public String getPhotoOrigNameSuffix() {
        if (photoOrgiName == null) {
            return null;
        }
        // lastIndexOf keeps only the last extension: "a.b.jpg" gives ".jpg", "IMG_1.CR2" gives
        // ".CR2", "IMG" gives null, and a name ending in "." gives ".".
        int dot = photoOrgiName.lastIndexOf('.');
        return dot < 0 ? null : photoOrgiName.substring(dot);
    }

    public String getPhotoOrgiName() {
        return photoOrgiName;
    }

    public void setPhotoOrgiName(String photoOrgiName) {
        this.photoOrgiName = photoOrgiName;
    }

    public String getPhotoNorName() {
        return photoNorName;
    }

    public void setPhotoNorName(String photoNorName) {
        this.photoNorName = photoNorName;
    }

    public String getPhotoTmbName() {
        return photoTmbName;
    }

    public void setPhotoTmbName(String photoTmbName) {
        this.photoTmbName = photoTmbName;
    }

    /**
     * 记录编辑状态及编辑后的普通图、缩略图文件名.
     */
    public void setPhotoEditStatus(boolean edited, String norName, String tmbName) {
        // All three values are replaced together, so passing null names clears the stored ones;
        // the edited flag is set independently of whether names are given.
        this.editStatus = edited;
        this.photoNorName = norName;
        this.photoTmbName = tmbName;
    }

    /**
     * 把当前普通图和缩略图从图片缓存中清掉, 重新生成的同名文件才能显示出来.
     */
    public void clearThumbnail() {
        // The caches only exist once ImageLoader is initialised, so before that there is nothing
        // to clear and the method returns.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            return;
        }
        for (String uri : new String[]{getPhotoNor(), getPhotoThumb()}) {
            // A missing normal or thumbnail path is skipped rather than handed to the cache
            // utilities.
            if (uri != null) {
                MemoryCacheUtils.removeFromCache(uri, imageLoader.getMemoryCache());
                DiskCacheUtils.removeFromCache(uri, imageLoader.getDiskCache());
            }
        }
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public boolean getEditStatus() {
        return editStatus;
    }

    /**
     * 数据库里的 edited 列: 0 未编辑, 其它为已编辑.
     */
    public void setEditStatus(int editStatus) {
        // Maps the database column to a flag: 0 gives false, and any other value such as 1 or 2
        // gives true; getEditStatus returns only the boolean.
        this.editStatus = editStatus != 0;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Overloaded with setSelected(int): the boolean form sets the on-screen selection and the int
     * form sets selectedState, so the argument type decides which field changes.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns selectedState, the featured mark, not the on-screen flag that isSelected gives.
     */
    public int getSelected() {
        return selectedState;
    }

    public void setSelected(int selectedState) {
        this.selectedState = selectedState;
    }

    public boolean isLocalExist() {
        return localExist;
    }

    /**
     * 按 url 里的文件名加文件大小生成的本地名字, 看原图目录下是否有这个文件.
     */
    public boolean isLocalExist(String url) {
        // The name comes from PhotoManager.generateMD5Name over the url's file name and flieSize.
        // flieSize must therefore be set before this call, and the same url with a different size
        // names a different file.
        String name = PhotoManager.generateMD5Name(PhotoManager.getFileNameFromUrl(url), flieSize);
        // Checks only the original-image directory and never updates localExist; that flag changes
        // only through setLocalExist.
        return new File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + name).exists();
    }

    public void setLocalExist(boolean localExist) {
        this.localExist = localExist;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean isDownLoaded() {
        return downLoaded;
    }

    public void setDownLoaded(boolean downLoaded) {
        this.downLoaded = downLoaded;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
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

    public boolean isHasRaw() {
        return hasRaw;
    }

    public void setHasRaw(boolean hasRaw) {
        this.hasRaw = hasRaw;
    }

    public long getFlieSize() {
        return flieSize;
    }

    public void setFlieSize(long flieSize) {
        this.flieSize = flieSize;
    }

    public long getShotTime() {
        return shotTime;
    }

    public void setShotTime(long shotTime) {
        this.shotTime = shotTime;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public String getJetag() {
        return jetag;
    }

    public void setJetag(String jetag) {
        this.jetag = jetag;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public int getPicSource() {
        return picSource;
    }

    public void setPicSource(int picSource) {
        this.picSource = picSource;
    }

    public int getReservedData() {
        return reservedData;
    }

    public void setReservedData(int reservedData) {
        this.reservedData = reservedData;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getBottomNumber() {
        return bottomNumber;
    }

    public void setBottomNumber(int bottomNumber) {
        this.bottomNumber = bottomNumber;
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

    public int getRawExist() {
        return rawExist;
    }

    public void setRawExist(int rawExist) {
        this.rawExist = rawExist;
    }

    public String[] getPublishInfo() {
        return publishInfo;
    }

    public void setPublishInfo(String[] publishInfo) {
        this.publishInfo = publishInfo;
    }

    /**
     * 同一个 imageId 即同一张图片.
     */
    @Override
    public boolean equals(Object o) {
        // Two items whose imageId is null count as equal. All other fields, including paths and
        // selection, are ignored, so separate objects for the same id collapse into one entry in a
        // set.
        if (this == o) return true;
        if (!(o instanceof PhotoItem)) return false;
        PhotoItem that = (PhotoItem) o;
        return imageId != null ? imageId.equals(that.imageId) : that.imageId == null;
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing imageId alone, with null giving 0. Changing imageId while
        // the item is in a HashSet, or is a HashMap key, leaves it in the wrong bucket.
        return imageId != null ? imageId.hashCode() : 0;
    }

    //////////////////// PARCELABLE SERIAL ///////////////////////

    protected PhotoItem(Parcel in) {
        // 读的顺序必须和 writeToParcel 写的顺序一致
        imageId = in.readString();
        imagePath = in.readString();
        photoOrgi = in.readString();
        photoNor = in.readString();
        photoThumb = in.readString();
        photoNet = in.readString();
        photoOrgiName = in.readString();
        photoNorName = in.readString();
        photoTmbName = in.readString();
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        // Booleans travel as one byte, 1 or 0, as writeToParcel writes them; any nonzero byte
        // reads as true.
        editStatus = in.readByte() != 0;
        modified = in.readByte() != 0;
        selected = in.readByte() != 0;
        selectedState = in.readInt();
        localExist = in.readByte() != 0;
        downloadStatus = in.readInt();
        downLoaded = in.readByte() != 0;
        downloadUrl = in.readString();
        jpegUrl = in.readString();
        thumbUrl = in.readString();
        hasRaw = in.readByte() != 0;
        flieSize = in.readLong();
        shotTime = in.readLong();
        lastModified = in.readLong();
        type = in.readInt();
        fileDir = in.readString();
        oid = in.readLong();
        jetag = in.readString();
        objectId = in.readString();
        description = in.readString();
        formattedAddress = in.readString();
        picSource = in.readInt();
        reservedData = in.readInt();
        index = in.readInt();
        bottomNumber = in.readInt();
        rawUrl = in.readString();
        rawLength = in.readLong();
        rawExist = in.readInt();
        // Pairs with writeStringArray, which also carries a null array, so a null publishInfo
        // comes back as null rather than as an empty array.
        publishInfo = in.createStringArray();
        // Read last because writeToParcel writes it last.
        progress = in.readInt();
    }

    /**
     * A new field must be written here at the same position where the Parcel constructor reads it.
     * A Parcel holds no field names, so one shift puts every later value into the wrong field or
     * type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageId);
        dest.writeString(imagePath);
        dest.writeString(photoOrgi);
        dest.writeString(photoNor);
        dest.writeString(photoThumb);
        dest.writeString(photoNet);
        dest.writeString(photoOrgiName);
        dest.writeString(photoNorName);
        dest.writeString(photoTmbName);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(hour);
        // true is written as 1 and false as 0, each in a single byte.
        dest.writeByte((byte) (editStatus ? 1 : 0));
        dest.writeByte((byte) (modified ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(selectedState);
        dest.writeByte((byte) (localExist ? 1 : 0));
        dest.writeInt(downloadStatus);
        dest.writeByte((byte) (downLoaded ? 1 : 0));
        dest.writeString(downloadUrl);
        dest.writeString(jpegUrl);
        dest.writeString(thumbUrl);
        dest.writeByte((byte) (hasRaw ? 1 : 0));
        dest.writeLong(flieSize);
        dest.writeLong(shotTime);
        dest.writeLong(lastModified);
        dest.writeInt(type);
        dest.writeString(fileDir);
        dest.writeLong(oid);
        dest.writeString(jetag);
        dest.writeString(objectId);
        dest.writeString(description);
        dest.writeString(formattedAddress);
        dest.writeInt(picSource);
        dest.writeInt(reservedData);
        dest.writeInt(index);
        dest.writeInt(bottomNumber);
        dest.writeString(rawUrl);
        dest.writeLong(rawLength);
        dest.writeInt(rawExist);
        // A null array may be written here; the reading side then gets null back.
        dest.writeStringArray(publishInfo);
        dest.writeInt(progress);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks for a static field named CREATOR to rebuild PhotoItem objects from a Parcel,
     * so renaming it breaks unparceling.
     */
    public static final Parcelable.Creator<PhotoItem> CREATOR = new Parcelable.Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            // Every element of the new array starts as null.
            return new PhotoItem[size];
        }
    };
}
