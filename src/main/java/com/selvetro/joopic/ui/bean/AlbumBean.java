/*
 * Holds one album's metadata and photo list and carries it between Android components as a
 * Parcelable. The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so any added or reordered field must change in both. setAlbumName normalizes display names,
 * setImageList keeps cnt in step with the list, and getImageListByAutoTag filters photos by a tag
 * string. Photos selected for sharing are fetched from PhotoManager by album ID rather than taken
 * from the stored list.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.PhotoManager;

import java.util.ArrayList;
import java.util.List;

public class AlbumBean implements Parcelable {


    /**
     * Rebuilds instances from a parcel through the protected constructor, as the Parcelable
     * contract requires.
     */
    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            return new AlbumBean(in);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };
    /**
     * Album kind codes. The kind itself is kept in systemAlbum and read back through getAlbumType.
     */
    public static int ALBUM_DEFAULT = 0;
    public static int ALBUM_SYSTEM = 1;
    public static int ALBUM_CUSTOM = 2;

    public static int ALBUM_SHARE = 3;

    public static int ALBUM_VIDEO = 4;//视频

    public static int ALBUM_CLOUD = 5;

    public static int ALBUM_PUBLISH = 6;

    public static int ALBUM_RECENTLY = 7;

    public static int ALBUM_CREATE_NEW_ALBUM = 8;
    private PhotoItem photoItem;
    private String albumName;
    private int cnt;
    private int orderIndex;
    private List<PhotoItem> imageList;
    private long albumID;
    /**
     * Holds the album kind, whatever the value; it is set through setSystemAlbumType.
     */
    private int systemAlbum;

    private boolean encrypted;
    private String password;

    private List<StorageListBean> storageListBeen;

    public AlbumBean() {
    }

    protected AlbumBean(Parcel in) {
        photoItem = in.readParcelable(PhotoItem.class.getClassLoader());
        albumName = in.readString();
        cnt = in.readInt();
        orderIndex = in.readInt();
        imageList = in.createTypedArrayList(PhotoItem.CREATOR);
        albumID = in.readLong();
        systemAlbum = in.readInt();
        // The flag travels as a single byte, 1 for true and 0 for false, matching writeToParcel.
        encrypted = in.readByte() != 0;
        password = in.readString();
        storageListBeen = in.createTypedArrayList(StorageListBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(photoItem, flags);
        dest.writeString(albumName);
        dest.writeInt(cnt);
        dest.writeInt(orderIndex);
        dest.writeTypedList(imageList);
        dest.writeLong(albumID);
        dest.writeInt(systemAlbum);
        dest.writeByte((byte) (encrypted ? 1 : 0));
        dest.writeString(password);
        dest.writeTypedList(storageListBeen);
    }

    public PhotoItem getPhotoItem() {
        return photoItem;
    }

    public void setPhotoItem(PhotoItem photoItem) {
        this.photoItem = photoItem;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
        // A null or empty name is replaced with the localized unnamed-album label before trimming.
        if (TextUtils.isEmpty(albumName)) {
            this.albumName = ResourceUtil.getString(R.string.joopic_string_common_unnamed_album);
        }
        this.albumName = this.albumName.trim();
        // Names longer than 25 characters keep their first 24 and gain "...", so a 30-character
        // name becomes 27 characters. A name of exactly 25 stays whole.
        if (this.albumName.length() > 25) {
            this.albumName = this.albumName.substring(0, 24) + "...";
        }

    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public List<PhotoItem> getImageList() {
        return imageList;
    }

    public List<PhotoItem> getImageListByAutoTag(String tag) {
        List<PhotoItem> photoItems = new ArrayList<>();
        // With no stored list, the result is a new empty list.
        if (imageList != null) {
            // An empty tag, or the localized "all" title, returns the stored list itself rather
            // than a copy, so changes to the result affect the album.
            if (TextUtils.isEmpty(tag)) {
                photoItems = imageList;
            } else if (TextUtils.equals(ResourceUtil.getString(R.string.joopic_string_title_selected), tag)) {
                for (PhotoItem photoItem : imageList) {
                    if (!TextUtils.isEmpty(photoItem.getDescription()) && photoItem.getSelected() == 1) {
                        photoItems.add(photoItem);
                    }
                }
            } else if (TextUtils.equals(ResourceUtil.getString(R.string.joopic_string_title_all), tag)) {
                photoItems = imageList;
            } else {
                // Any other tag is a case-insensitive substring search in each photo's
                // description; photos without a description never match.
                for (PhotoItem photoItem : imageList) {
                    if (!TextUtils.isEmpty(photoItem.getDescription()) && photoItem.getDescription().toLowerCase().contains(tag.toLowerCase())) {
                        photoItems.add(photoItem);
                    }
                }
            }
        }
        return photoItems;
    }

    /**
     * 获取选中的分享相册的图片
     */
    public List<PhotoItem> getSelectedList() {
        return PhotoManager.getShareAlbumSelectedPhotos(this.albumID);
    }

    public void setImageList(List<PhotoItem> imageList) {
        this.imageList = imageList;
        // A null list leaves cnt at its previous value.
        if (imageList != null) {
            this.cnt = this.imageList.size();
        }
    }


    public long getAlbumID() {
        return albumID;
    }

    public void setAlbumID(long albumID) {
        this.albumID = albumID;
    }

    public int getAlbumType() {
        return systemAlbum;
    }

    public void setSystemAlbumType(int systemAlbum) {
        this.systemAlbum = systemAlbum;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<StorageListBean> getStorageListBeen() {
        return storageListBeen;
    }

    public void setStorageListBeen(List<StorageListBean> storageListBeen) {
        this.storageListBeen = storageListBeen;
    }
}
