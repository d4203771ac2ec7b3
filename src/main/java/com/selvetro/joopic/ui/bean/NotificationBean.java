/*
 * Holds one notification and moves it three ways: built from a database row by parseCursorToBean,
 * copied between components through a Parcel, and asked for the parts of its link. The link
 * getters parse link again on each call and return null when it is null or empty.
 * parseCursorToBean matches columns by name, so a query that selects only some columns leaves the
 * other fields at their defaults. Parcel writing and reading share one field order.
 */
package com.selvetro.joopic.ui.bean;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One notification, from the sync reply (AddNotificationList) or a JPush extra: type 1 is shown
 * as a dialog, 0 as a notification, 3 belongs to the experts list; link is the URI opened on tap
 * (scheme, host and path are read from it); statsUri is hit when it is opened. readed is kept
 * by the app. Rows of notification_table store the times in seconds (createdAt, expiredAt), and
 * parseCursorToBean hands them back unchanged.
 */
public class NotificationBean implements Parcelable {

    private String id;
    private String title;
    private String content;
    private String link;
    private int type;
    private int stickOnTop;
    private long createdAtMs;
    private long expiredAtMs;
    private String statsUri;
    /**
     * Stored in the table as an int column, where nonzero reads as true.
     */
    private boolean readed;

    public NotificationBean() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public int getType() {
        return type;
    }

    public int getStickOnTop() {
        return stickOnTop;
    }

    public long getCreatedAtMs() {
        return createdAtMs;
    }

    public long getExpiredAtMs() {
        return expiredAtMs;
    }

    public String getStatsUri() {
        return statsUri;
    }

    public boolean hasReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    private Uri linkUri() {
        return TextUtils.isEmpty(link) ? null : Uri.parse(link);
    }

    public String getLinkURIScheme() {
        Uri uri = linkUri();
        return uri == null ? null : uri.getScheme();
    }

    public String getLinkURIHost() {
        Uri uri = linkUri();
        return uri == null ? null : uri.getHost();
    }

    public String getLinkURIPath() {
        Uri uri = linkUri();
        return uri == null ? null : uri.getPath();
    }

    /**
     * 根据查询的数据库返回的数据填充bean
     */
    public static NotificationBean parseCursorToBean(Cursor cursor) {
        NotificationBean bean = new NotificationBean();
        String[] names = cursor.getColumnNames();
        // A cursor with no columns returns a bean with every field at its default.
        if (names != null && names.length > 0) {
            for (String name : names) {
                // The index comes from the cursor's own column names, so it always exists and the
                // query's column order does not matter.
                int index = cursor.getColumnIndexOrThrow(name);
                switch (name) {
                    // The table column is notificationId, while the field is id.
                    case "notificationId":
                        bean.id = cursor.getString(index);
                        break;
                    case "title":
                        bean.title = cursor.getString(index);
                        break;
                    case "content":
                        bean.content = cursor.getString(index);
                        break;
                    case "link":
                        bean.link = cursor.getString(index);
                        break;
                    case "type":
                        bean.type = cursor.getInt(index);
                        break;
                    case "stickOnTop":
                        bean.stickOnTop = cursor.getInt(index);
                        break;
                    case "createdAt":
                        // Copied as stored, with no unit conversion; expiredAt is handled the same
                        // way.
                        bean.createdAtMs = cursor.getLong(index);
                        break;
                    case "expiredAt":
                        bean.expiredAtMs = cursor.getLong(index);
                        break;
                    case "readed":
                        // SQLite has no boolean type, so any nonzero value counts as read.
                        bean.readed = cursor.getInt(index) != 0;
                        break;
                    case "statsUri":
                        bean.statsUri = cursor.getString(index);
                        break;
                    // Other columns, such as a row _id, are ignored.
                    default:
                        break;
                }
            }
        }
        return bean;
    }

    protected NotificationBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        link = in.readString();
        type = in.readInt();
        stickOnTop = in.readInt();
        createdAtMs = in.readLong();
        expiredAtMs = in.readLong();
        statsUri = in.readString();
        // Read as a byte, where nonzero is true, matching the 1 or 0 that writeToParcel writes.
        readed = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(link);
        dest.writeInt(type);
        dest.writeInt(stickOnTop);
        dest.writeLong(createdAtMs);
        dest.writeLong(expiredAtMs);
        dest.writeString(statsUri);
        // This is the last field, and the constructor reads it last.
        dest.writeByte((byte) (readed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<NotificationBean> CREATOR = new Creator<NotificationBean>() {
        @Override
        public NotificationBean createFromParcel(Parcel in) {
            return new NotificationBean(in);
        }

        @Override
        public NotificationBean[] newArray(int size) {
            return new NotificationBean[size];
        }
    };

    @Override
    public String toString() {
        // stickOnTop and statsUri are left out of this text.
        return "id:" + id + "  type:" + type + "  title:" + title + "  content:" + content + "  link:" + link
                + "  createdAtMs:" + createdAtMs + "  expiredAtMs:" + expiredAtMs + "  readed:" + readed;
    }
}
