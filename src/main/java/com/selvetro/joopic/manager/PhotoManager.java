/*
 * Keeps the current user's album folders and the photo database in step. The static folder paths
 * come from the user's id. Pictures from camera urls, DLNA, phone files or shared files are copied
 * into the original folder, scaled into normal-size and thumbnail copies under the same name, and
 * recorded in pic_info. Shared, published and cloud photos are cached under their object id in the
 * share folders and recorded in their own tables. Each database step opens the database through
 * DbPhotoManager and closes it in a finally block. Sync replies are written by applySyncGalleries,
 * applySyncCommentRequests and applyUserPosts. initDirectory must point the folders at a user
 * before that user's files or rows are used.
 */
package com.selvetro.joopic.manager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.jet.JETag;
import com.selvetro.joopic.db.DbUserConfigManager;
import com.selvetro.joopic.db.DbUserInfoManager;
import com.selvetro.joopic.db.beans.UserConfigBean;
import com.selvetro.joopic.db.beans.UserInfoBean;
import com.selvetro.joopic.model.ILiveViewModel;
import com.selvetro.joopic.presenter.impl.AlbumsPresenter;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.CommentRequestBean;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.PublishPhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.bean.ThirdUserInfo;
import com.selvetro.joopic.ui.bean.controller.DefGalleryIdBean;
import com.selvetro.joopic.uploadAndDownload.download.Constants;
import com.selvetro.joopic.uploadAndDownload.download.DownloadManagerImpl;
import com.selvetro.joopic.uploadAndDownload.download.Request;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Local photo manager. Owns the folders of the current user's Joopic album (originals, normal
 * size, thumbnails, raw, video and the shared-album caches) and every read and write of the photo
 * database (photoes.db, through DbPhotoManager): Joopic photos and videos, custom albums, shared
 * and published photos, the cloud album, shared-album members, and the user rows kept there.
 * A local photo is stored under one name (its pic_name) in the original, normal-size and
 * thumbnail folders.
 */
public class PhotoManager {

    private static MyLogger log = MyLogger.getLogger(PhotoManager.class.getSimpleName());

    /**
     * Root of all Joopic folders, ending with a separator. Per-user folders live below it.
     */
    public static String JOOPIC_ALBUM;
    /**
     * Folder of the current user, without a trailing separator; photoes.db lives here. Every
     * folder below ends with a separator, so a file name can be appended directly.
     */
    public static String JOOPIC_ALBUM_DIR;
    /**
     * Originals, stored under their local name (an MD5 name for camera and imported files). The
     * normal-size and thumbnail folders hold copies under that same name, or under the edited
     * names once a photo is edited.
     */
    public static String JOOPIC_ALBUM_DIR_ORGI;
    public static String JOOPIC_ALBUM_DIR_PIC;
    public static String JOOPIC_ALBUM_DIR_THUMB;
    /**
     * Raw files of camera pictures, named after their jpeg's local name by saveRawToJoopic, so
     * copyToShare can find the jpeg in the original folder by the raw file's name.
     */
    public static String JOOPIC_ALBUM_DIR_RAW;
    public static String JOOPIC_ALBUM_DIR_TMP;
    /**
     * Downloaded videos; the thumb folder holds each video's thumbnail under the same name, which
     * insertVideoInfo records as pic_tmb_name.
     */
    public static String JOOPIC_ALBUM_DIR_VIDEO;
    public static String JOOPIC_ALBUM_DIR_VIDEO_THUMB;
    public static String JOOPIC_ALBUM_DIR_RAW_SHARE_TMP;
    /**
     * Shared-album cache, without a trailing separator. Its sub folders mirror the local ones.
     */
    public static String JOOPIC_ALBUM_DIR_SHARE;
    /**
     * Shared, published and cloud photos are cached in these four folders under their object id,
     * or under their jetag or id before upload; the files are removed together by
     * deleteShareFiles.
     */
    public static String JOOPIC_ALBUM_DIR_SHARE_ORGI;
    public static String JOOPIC_ALBUM_DIR_SHARE_PIC;
    public static String JOOPIC_ALBUM_DIR_SHARE_THUMB;
    public static String JOOPIC_ALBUM_DIR_SHARE_RAW;

    /**
     * Tables of the photo database. TABLE_MAP_A2P and TABLE_SHARE_MAP_A2P link photos to custom
     * and shared albums through pic_name, album_id and a record_index built from both.
     */
    private static final String TABLE_PHOTOS = "pic_info";
    private static final String TABLE_PUBLISH_PHOTOS = "publish_pic_info";
    private static final String TABLE_VIDEOS = "video_info";
    private static final String TABLE_MAP_A2P = "map_table";
    private static final String TABLE_ALBUM = "album_table";
    private static final String TABLE_SHARE_PHOTOS = "share_pic_info";
    private static final String TABLE_SHARE_ALBUMS = "share_albums_info";
    private static final String TABLE_SHARE_MAP_A2P = "share_map_table";
    private static final String TABLE_DB = "db_info";
    private static final String TABLE_THIRD_PARTY = "third_party";
    private static final String TABLE_DEFAULT_ALBUM = "default_album";
    private static final String TABLE_USER_INFO = "user_info";
    private static final String TABLE_CLOUD_ALBUM = "cloud_album";
    private static final String TABLE_SHARE_MEMBER = "share_member";
    private static final String TABLE_RECENTLY_VIEWED_SHARE_ALBUMS = "recently_viewed_share_albums";
    private static final String TABLE_COMMENT_REQUEST = "comment_request";

    /**
     * Photos shown in the Joopic album: not in the bin and not locked in an encrypted album.
     */
    private static final String WHERE_VISIBLE = "del_time=0 and (encrypt_album_id is null or encrypt_album_id=0)";

    /**
     * Target longest side in pixels of the normal-size and thumbnail copies, used by
     * makeLocalCopies, makeShareCopies and generateThumbnail.
     */
    private static final int NORMAL_SIZE = 1080;
    private static final int THUMB_SIZE = 320;
    /**
     * Row limit of the two recent lists of getSelvetroAlbumPhotos.
     */
    private static final int RECENT_COUNT = 100;

    /**
     * Text stored or handed out for an unknown address or sync key; readers compare against it
     * with equalsIgnoreCase.
     */
    private static final String NULL_STR = "null";
    private static final String FILE_PREFIX = "file://";

    /**
     * Preferences file and key holding the last check of the phone's gallery, in seconds like
     * MediaStore's DATE_ADDED.
     */
    private static final String PREFS = "photo_manager";
    private static final String KEY_SYSTEM_ALBUM_CHECK = "system_album_check_time";

    /**
     * EXIF date layout, shared by all callers; readShotTime parses under a lock on it because
     * SimpleDateFormat is not safe for concurrent use.
     */
    private static SimpleDateFormat sExifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);

    static {
        // JOOPIC_ALBUM ends with a separator, so initDirectory's JOOPIC_ALBUM + userId is a sub
        // folder; cutting the last character yields the root folder itself.
        JOOPIC_ALBUM = Environment.getExternalStorageDirectory().getAbsolutePath() + ImageUtil.DIRNAME_JOOPIC;
        // Until a user is known the album lives in the root folder itself.
        setDirectories(JOOPIC_ALBUM.substring(0, JOOPIC_ALBUM.length() - 1));
        // Runs when the class is loaded, so the folders exist before any method of this class
        // writes into them.
        makeDirectories();
    }

    /**
     * Derives every folder from dir; the share caches sit below dir/share. For dir ending in
     * "/42", the originals go to ".../42/original/" and the shared thumbnails to
     * ".../42/share/thumbnails/".
     */
    private static void setDirectories(String dir) {
        JOOPIC_ALBUM_DIR = dir;
        JOOPIC_ALBUM_DIR_ORGI = dir + "/original/";
        JOOPIC_ALBUM_DIR_PIC = dir + "/Pictures/";
        JOOPIC_ALBUM_DIR_THUMB = dir + "/thumbnails/";
        JOOPIC_ALBUM_DIR_RAW = dir + "/raw/";
        JOOPIC_ALBUM_DIR_TMP = dir + "/tmp/";
        JOOPIC_ALBUM_DIR_VIDEO = dir + "/video/";
        JOOPIC_ALBUM_DIR_VIDEO_THUMB = dir + "/video/thumb/";
        JOOPIC_ALBUM_DIR_RAW_SHARE_TMP = dir + "/raw_share_tmp/";
        JOOPIC_ALBUM_DIR_SHARE = dir + "/share";
        JOOPIC_ALBUM_DIR_SHARE_ORGI = JOOPIC_ALBUM_DIR_SHARE + "/original/";
        JOOPIC_ALBUM_DIR_SHARE_PIC = JOOPIC_ALBUM_DIR_SHARE + "/Pictures/";
        JOOPIC_ALBUM_DIR_SHARE_THUMB = JOOPIC_ALBUM_DIR_SHARE + "/thumbnails/";
        JOOPIC_ALBUM_DIR_SHARE_RAW = JOOPIC_ALBUM_DIR_SHARE + "/raw/";
    }

    /**
     * Creates only missing folders. A failure is just logged; makeParent tries again for a file's
     * folder when a file is written later.
     */
    private static void makeDirectories() {
        String[] dirs = {JOOPIC_ALBUM_DIR_ORGI, JOOPIC_ALBUM_DIR_PIC, JOOPIC_ALBUM_DIR_THUMB, JOOPIC_ALBUM_DIR_RAW,
                JOOPIC_ALBUM_DIR_TMP, JOOPIC_ALBUM_DIR_VIDEO, JOOPIC_ALBUM_DIR_VIDEO_THUMB, JOOPIC_ALBUM_DIR_RAW_SHARE_TMP,
                JOOPIC_ALBUM_DIR_SHARE_ORGI, JOOPIC_ALBUM_DIR_SHARE_PIC, JOOPIC_ALBUM_DIR_SHARE_THUMB, JOOPIC_ALBUM_DIR_SHARE_RAW};
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists() && !file.mkdirs()) {
                log.e("create directory failed:" + dir);
            }
        }
    }

    /**
     * Points every folder at the user's own folder and creates them. The photo database is
     * reopened when the folder changed.
     */
    public static synchronized void initDirectory(Context context, String userId) {
        // changed is taken before setDirectories overwrites JOOPIC_ALBUM_DIR, so the database is
        // reopened only on a real switch of user; a repeated call for the same user only recreates
        // missing folders.
        String dir = JOOPIC_ALBUM + userId;
        boolean changed = !TextUtils.equals(dir, JOOPIC_ALBUM_DIR);
        setDirectories(dir);
        makeDirectories();
        if (changed) {
            log.i("album directory of user " + userId + ":" + dir);
            // photoes.db lives in the user's folder, so reopening makes later reads and writes go
            // to this user's database.
            DbPhotoManager.getInstance().reInit();
        }
    }

    // ---------------------------------------------------------------- helpers

    private static SQLiteDatabase openDb() {
        // Every caller pairs this with closeDb in a finally block, so each query or write runs
        // between its own open and close.
        return DbPhotoManager.getInstance().openDatabase();
    }

    private static void closeDb() {
        DbPhotoManager.getInstance().closeDatabase();
    }

    private static String currentUserId() {
        // Assumes a signed-in user; its id scopes user_config, db_info, user_info, owner_id and
        // the cloud album rows.
        return UserInfoManager.getmUserInfo().getmUserId();
    }

    /**
     * A path as the beans hand it out ("file:///..." or a File made from it) back to a plain path.
     */
    private static String toPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith(FILE_PREFIX)) {
            return path.substring(FILE_PREFIX.length());
        }
        if (path.startsWith("file:")) {
            return path.substring("file:".length());
        }
        return path;
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text: each of the 16 digest bytes becomes two hex digits, 32
     * characters in all; the & 0xff keeps negative bytes from printing as eight digits.
     */
    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always present on Android.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Extension with its dot, or empty. "IMG_1.JPG" gives ".JPG"; "a.b/c" gives "" because its
     * only dot belongs to a folder; null and names without a dot give "".
     */
    private static String getSuffix(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return (dot < 0 || name.lastIndexOf('/') > dot) ? "" : name.substring(dot);
    }

    /**
     * These cursor readers return null or 0 for a missing column or an SQL NULL instead of
     * throwing, so one reader serves tables that lack some of the columns.
     */
    private static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    private static int getInt(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0 : c.getInt(index);
    }

    /**
     * Also falls back to 0 when getLong throws for the stored value.
     */
    private static long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        if (index < 0 || c.isNull(index)) {
            return 0;
        }
        try {
            return c.getLong(index);
        } catch (Exception e) {
            return 0;
        }
    }

    private static double getDouble(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0 : c.getDouble(index);
    }

    /**
     * Long stored as text (raw_length, file_size, shot_time of the cloud table).
     */
    private static long parseLong(String value) {
        // Null, empty or non-numeric text gives 0, and spaces are trimmed, so " 42 " gives 42 and
        // "abc" gives 0; the text columns of the share and cloud tables go through here.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns the first column of the first row as a long, or 0 when there is no row. Besides
     * count(*), it is used for single values such as edited, inited or max(order_index)+1. The
     * cursor is closed in every case.
     */
    private static long queryCount(SQLiteDatabase db, String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Null paths and missing files are ignored; a failed delete is only logged, so callers go on
     * and remove the rows anyway.
     */
    private static void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                log.e("delete file failed:" + path);
            }
        }
    }

    /**
     * The folders may not exist yet when storage access was granted after they were set up.
     */
    private static void makeParent(File file) {
        // getParentFile is null for a bare name, in which case nothing is created; a failure to
        // create the folder is only logged, and the write that follows then fails on its own.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            log.e("create directory failed:" + parent);
        }
    }

    /**
     * Wraps the commons-io copy: true on success, false with a log line on IOException, so each
     * caller chooses whether a failed copy stops it.
     */
    private static boolean copyFile(File src, File dest) {
        try {
            FileUtils.copyFile(src, dest);
            return true;
        } catch (IOException e) {
            log.e("copy " + src + " to " + dest + " failed:" + e.getMessage());
            return false;
        }
    }

    /**
     * Shot time from the EXIF date of the picture, else the file's last-modified time.
     */
    private static long readShotTime(File file) {
        // Starts from lastModified, so a missing, unreadable or unparsable EXIF date still yields
        // a time. The EXIF text carries no zone and is read in the device's default time zone.
        long time = file.lastModified();
        try {
            String date = new ExifInterface(file.getAbsolutePath()).getAttribute(ExifInterface.TAG_DATETIME);
            if (date != null) {
                synchronized (sExifDateFormat) {
                    time = sExifDateFormat.parse(date).getTime();
                }
            }
        } catch (Exception e) {
            // no readable EXIF date
        }
        return time;
    }

    /**
     * Latitude and longitude in degrees, negative for south and west as ExifInterface returns
     * them; null when the file has no GPS tags or cannot be read.
     */
    private static float[] readLatLong(File file) {
        try {
            float[] latLong = new float[2];
            if (new ExifInterface(file.getAbsolutePath()).getLatLong(latLong)) {
                return latLong;
            }
        } catch (IOException e) {
            // no readable EXIF
        }
        return null;
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees for ImageUtil.ImageRotate. Normal,
     * mirrored and unknown orientations, and unreadable files, give 0.
     */
    private static int readRotation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The file's JETag (a JPEG's without its metadata segments), or null when it cannot be read. */
    public static String calcJetag(String path) {
        // Any exception, not only an IO error, gives null, so storing a picture goes on without a
        // jetag instead of failing.
        try {
            return JETag.isJPEG(path) ? JETag.calcJETagForJpg(path) : JETag.calcJETag(path);
        } catch (Exception e) {
            log.e("jetag of " + path + " failed:" + e.getMessage());
            return null;
        }
    }

    /**
     * Creates the folder first; a write failure is only logged, so the caller is not told of it.
     */
    private static void saveBitmap(Bitmap bitmap, String path) {
        makeParent(new File(path));
        try {
            ImageUtil.saveBitmapToFile(bitmap, path, ImageUtil.IMAGE_QUALITY);
        } catch (IOException e) {
            log.e("save bitmap " + path + " failed:" + e.getMessage());
        }
    }

    /**
     * Writes a scaled, upright copy of the picture (longest side about maxSize). Files the
     * platform cannot decode, such as raw files, get no copy.
     */
    private static boolean makeScaledCopy(File src, String destPath, int maxSize) {
        // Decodes a reduced bitmap bounded by maxSize in both directions; null means the platform
        // could not decode the file, and no copy is written.
        Bitmap bitmap = ImageUtil.decodeSampledBitmapFromFile(src.getAbsolutePath(), maxSize, maxSize);
        if (bitmap == null) {
            return false;
        }
        // BitmapFactory decoding ignores the EXIF orientation, so the rotation is applied to the
        // pixels; the saved copy then shows upright without relying on EXIF.
        int rotation = readRotation(src);
        if (rotation != 0) {
            bitmap = ImageUtil.ImageRotate(bitmap, rotation);
        }
        saveBitmap(bitmap, destPath);
        // The decoded (or rotated) bitmap belongs to this method and is recycled once written.
        ImageUtil.recycleBitmap(bitmap);
        return true;
    }

    /**
     * Normal-size and thumbnail copies of an original, stored under the same name.
     */
    private static void makeLocalCopies(File orgi, String name) {
        // Existing copies are kept, so storing the same original again does not decode it a second
        // time, and edited copies saved under the same name are not overwritten.
        if (!new File(JOOPIC_ALBUM_DIR_PIC + name).exists()) {
            makeScaledCopy(orgi, JOOPIC_ALBUM_DIR_PIC + name, NORMAL_SIZE);
        }
        if (!new File(JOOPIC_ALBUM_DIR_THUMB + name).exists()) {
            makeScaledCopy(orgi, JOOPIC_ALBUM_DIR_THUMB + name, THUMB_SIZE);
        }
    }

    /**
     * Unlike makeLocalCopies, both copies are always rewritten, so a shared picture saved again
     * under the same id gets fresh copies.
     */
    private static void makeShareCopies(File orgi, String name) {
        makeScaledCopy(orgi, JOOPIC_ALBUM_DIR_SHARE_PIC + name, NORMAL_SIZE);
        makeScaledCopy(orgi, JOOPIC_ALBUM_DIR_SHARE_THUMB + name, THUMB_SIZE);
    }

    /**
     * Copies the stream of an open connection into dest, reporting progress in percent. A
     * failure removes the partial file and is reported through onLoadFailure.
     */
    private static boolean download(URLConnection connection, String url, File dest, long fileSize,
                                    ILiveViewModel.LoadDataCallback callback) {
        InputStream is = null;
        OutputStream os = null;
        try {
            // Thirty-second connect and read timeouts; a stalled read then ends in a
            // SocketTimeoutException, an IOException, and is handled like any other failure.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            // getContentLength is -1 when the server sends no length; the caller's fileSize is
            // used then, and with both unknown no progress is reported.
            long total = connection.getContentLength();
            if (total <= 0) {
                total = fileSize;
            }
            is = connection.getInputStream();
            makeParent(dest);
            os = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            long current = 0;
            int lastProgress = -1;
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
                current += len;
                if (total > 0 && callback != null) {
                    // Percent of bytes so far: 4096 of 8192 gives 50. A callback is made only when
                    // this whole percent changes, and it is capped at 100 for streams longer than
                    // total.
                    int progress = (int) (current * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callback.onProgress(url, Math.min(progress, 100));
                    }
                }
            }
            os.flush();
            return true;
        } catch (IOException e) {
            log.e("download " + url + " failed:" + e.getMessage());
            deleteFile(dest.getAbsolutePath());
            if (callback != null) {
                callback.onLoadFailure(e.getMessage());
            }
            return false;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    /**
     * A malformed url is an IOException too, so it is logged and reported through onLoadFailure
     * the same way as a failed transfer, and nothing is created.
     */
    private static boolean download(String url, File dest, long fileSize, ILiveViewModel.LoadDataCallback callback) {
        try {
            return download(new URL(url).openConnection(), url, dest, fileSize, callback);
        } catch (IOException e) {
            log.e("open " + url + " failed:" + e.getMessage());
            if (callback != null) {
                callback.onLoadFailure(e.getMessage());
            }
            return false;
        }
    }

    /**
     * First user_config row of the current user, or null. Callers read the save-to-system and
     * mobile-data settings from it and treat null as both switched off.
     */
    private static UserConfigBean getUserConfig() {
        List<UserConfigBean> list = DbUserConfigManager.INSTANCE.get("user_id=?", new String[]{currentUserId()});
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Splits a millisecond time into calendar fields in the device's time zone, with month 1 to 12
     * (Calendar counts from 0). Zero or negative times leave the item unchanged.
     */
    private static void setDate(PhotoItem item, long time) {
        if (time > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            item.setYear(cal.get(Calendar.YEAR));
            item.setMonth(cal.get(Calendar.MONTH) + 1);
            item.setDay(cal.get(Calendar.DATE));
            item.setHour(cal.get(Calendar.HOUR_OF_DAY));
        }
    }

    /**
     * Writes year, month (1 to 12), day and shot_time in milliseconds for any time, zero included.
     * insertVideoInfo afterwards overwrites shot_time with seconds.
     */
    private static void putDate(ContentValues cv, long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cv.put("year", cal.get(Calendar.YEAR));
        cv.put("month", cal.get(Calendar.MONTH) + 1);
        cv.put("day", cal.get(Calendar.DATE));
        cv.put("shot_time", time);
    }

    // ---------------------------------------------------------------- names

    /**
     * File name in a url: the text after the last '/', without the query.
     * "http://h/DCIM/IMG_1.JPG?filesize=20" gives "IMG_1.JPG".
     */
    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // lastIndexOf gives -1 when there is no '/', so a bare name comes back whole.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Local name of a camera file: MD5 of its name and size, keeping the extension, so the same
     * file always maps to the same local name.
     */
    public static String generateMD5Name(String fileName, long fileSize) {
        // The size is appended as text before hashing, so "IMG_1.JPG" of size 20 hashes
        // "IMG_1.JPG20". The same camera file therefore always lands on the same original path,
        // which saveToJoopic uses to skip a repeated download.
        return md5(fileName + fileSize) + getSuffix(fileName);
    }

    /**
     * Name of the edited copies of a picture, derived from its original name.
     */
    public static String generateMD5Name(String fileName) {
        // String.valueOf turns null into "null" before hashing, and getSuffix(null) is empty, so a
        // null name gives a name without extension.
        return md5(String.valueOf(fileName)) + getSuffix(fileName);
    }

    /**
     * Source code of a photo as the server names it. 0 system import, 1 camera import, 2 camera
     * push, 3 cloud upload, 4 cloud push, 5 share import.
     */
    public static String getPicSource(int picSource) {
        // Unknown codes, 0 included, map to "system-import".
        switch (picSource) {
            case 1:
                return "camera-import";
            case 2:
                return "camera-push";
            case 3:
                return "cloud-upload";
            case 4:
                return "cloud-push";
            case 5:
                return "share-import";
            default:
                return "system-import";
        }
    }

    public static boolean isVideoExist(String name) {
        return new File(JOOPIC_ALBUM_DIR_VIDEO + name).exists();
    }

    // ---------------------------------------------------------------- Joopic photos

    /**
     * Fills a photo from a pic_info row. Paths point at the original, normal and thumbnail
     * folders; the last two use the edited names when the photo was edited.
     */
    public static void fillPhotoItem(PhotoItem item, Cursor cursor) {
        // Column values are read by name through the null-safe readers, so a row missing an
        // optional column still fills the item.
        String name = getString(cursor, "pic_name");
        String norName = getString(cursor, "pic_nor_name");
        String tmbName = getString(cursor, "pic_tmb_name");
        item.setImageId(name);
        item.setPhotoOrgiName(getString(cursor, "orgi_name"));
        item.setPhotoNorName(norName);
        item.setPhotoTmbName(tmbName);
        item.setPhotoOrgi(JOOPIC_ALBUM_DIR_ORGI + name);
        // An empty pic_nor_name or pic_tmb_name falls back to pic_name; rows added by
        // insertPicInfo start with both equal to pic_name.
        item.setPhotoNor(JOOPIC_ALBUM_DIR_PIC + (TextUtils.isEmpty(norName) ? name : norName));
        item.setPhotoThumb(JOOPIC_ALBUM_DIR_THUMB + (TextUtils.isEmpty(tmbName) ? name : tmbName));
        item.setEditStatus(getInt(cursor, "edited"));
        // Both the edit status and the modified flag come from the edited column, so they never
        // disagree.
        item.setModified(getInt(cursor, "edited") != 0);
        long shotTime = getLong(cursor, "shot_time");
        item.setShotTime(shotTime);
        // setDate also sets the hour from shot_time; the stored year, month and day columns then
        // replace its date fields, so they win when they differ.
        setDate(item, shotTime);
        item.setYear(getInt(cursor, "year"));
        item.setMonth(getInt(cursor, "month"));
        item.setDay(getInt(cursor, "day"));
        item.setLastModified(getLong(cursor, "last_modified"));
        String address = getString(cursor, "formatted_address");
        // An unknown place is the text "null", as AlbumAddressPicAdapter groups and reads it.
        item.setFormattedAddress(TextUtils.isEmpty(address) ? NULL_STR : address);
        item.setObjectId(getString(cursor, "object_id"));
        item.setJetag(getString(cursor, "jetag"));
        item.setPicSource(getInt(cursor, "pic_source"));
        // Rows of pic_info describe files in the album folders, so the item is marked present and
        // downloaded without checking the disk.
        item.setLocalExist(true);
        item.setDownLoaded(true);
    }

    /**
     * Runs one query on pic_info and fills one PhotoItem per row; a null limit means no limit, and
     * the list is empty, never null, when nothing matches.
     */
    private static ArrayList<PhotoItem> queryPhotos(String where, String[] args, String orderBy, String limit) {
        ArrayList<PhotoItem> list = new ArrayList<>();
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            c = db.query(TABLE_PHOTOS, null, where, args, null, null, orderBy, limit);
            while (c.moveToNext()) {
                PhotoItem item = new PhotoItem();
                fillPhotoItem(item, c);
                list.add(item);
            }
        } finally {
            if (c != null) c.close();
            closeDb();
        }
        return list;
    }

    /**
     * 0 all photos, 1 the last RECENT_COUNT imported, 2 the last RECENT_COUNT taken, 3 the bin.
     * Photos of encrypted albums are left out of all but the bin.
     */
    public static ArrayList<PhotoItem> getSelvetroAlbumPhotos(int type) {
        // Case 1 orders by last_modified, which insertPicInfo sets at each store, and case 2 by
        // the taken time. A photo taken years ago but imported now heads list 1 but not list 2.
        // The bin orders by del_time, the moment deleteJoopicPhotos moved it.
        switch (type) {
            case 1:
                return queryPhotos(WHERE_VISIBLE, null, "last_modified desc", String.valueOf(RECENT_COUNT));
            case 2:
                return queryPhotos(WHERE_VISIBLE, null, "shot_time desc", String.valueOf(RECENT_COUNT));
            case 3:
                return queryPhotos("del_time!=0", null, "del_time desc", null);
            default:
                return queryPhotos(WHERE_VISIBLE, null, "shot_time desc", null);
        }
    }

    /**
     * All Joopic photos grouped by year, month and day.
     */
    public static PhotoBucketTotal getTotalBucket() {
        // Reads all visible photos, newest taken first, and lets PhotoBucketTotal.addItem do the
        // grouping.
        PhotoBucketTotal bucket = new PhotoBucketTotal();
        for (PhotoItem item : getSelvetroAlbumPhotos(0)) {
            bucket.addItem(item);
        }
        return bucket;
    }

    public static PhotoItem getSelvetroPhotoitemViaName(String name) {
        // First row with that pic_name, or null when there is none.
        ArrayList<PhotoItem> list = queryPhotos("pic_name=?", new String[]{name}, null, null);
        return list.size() > 0 ? list.get(0) : null;
    }

    public static boolean getPhotoEditStatus(String name) {
        SQLiteDatabase db = openDb();
        try {
            // Here queryCount returns the edited value of the first row, not a count; a missing
            // photo gives 0, hence false.
            return queryCount(db, "select edited from " + TABLE_PHOTOS + " where pic_name=?", new String[]{name}) != 0;
        } finally {
            closeDb();
        }
    }

    /**
     * Points the normal and thumbnail paths of a downloaded camera photo at the stored copies,
     * which differ from the original's name once the photo was edited.
     */
    public static void getPhotoLocalPath(PhotoItem item) {
        String orgi = toPath(item.getPhotoOrgi());
        if (orgi == null) {
            return;
        }
        PhotoItem stored = getSelvetroPhotoitemViaName(new File(orgi).getName());
        // Only a stored row changes the item; otherwise it keeps its paths. setEditStatus takes an
        // int, so the stored flag is turned back into 1 or 0.
        if (stored != null) {
            item.setPhotoNor(toPath(stored.getPhotoNor()));
            item.setPhotoThumb(toPath(stored.getPhotoThumb()));
            item.setEditStatus(stored.getEditStatus() ? 1 : 0);
            item.setModified(stored.getEditStatus());
        }
    }

    /**
     * Up to three cities of the photos taken in that year, month (0 for the whole year) and day
     * (0 for the whole month), the most frequent first. Empty when none is known.
     */
    public static String getTimeAddress(int year, int month, int day) {
        // The clause and its args are built in step, one arg per '?'. The last arg is the "null"
        // text, so cities stored as NULL, empty or "null" are all left out. Month 5 with day 0
        // gives "year=? and month=? and del_time=0 and city is not null and city!='' and city!=?"
        // with three args.
        StringBuilder where = new StringBuilder("year=?");
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(year));
        if (month > 0) {
            where.append(" and month=?");
            args.add(String.valueOf(month));
        }
        if (day > 0) {
            where.append(" and day=?");
            args.add(String.valueOf(day));
        }
        where.append(" and del_time=0 and city is not null and city!='' and city!=?");
        args.add(NULL_STR);
        StringBuilder result = new StringBuilder();
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            // Counts rows per city and keeps the three largest groups, joined as "A, B, C"; an
            // empty string means no city matched.
            c = db.rawQuery("select city, count(*) as cnt from " + TABLE_PHOTOS + " where " + where
                    + " group by city order by cnt desc limit 3", args.toArray(new String[0]));
            while (c.moveToNext()) {
                if (result.length() > 0) {
                    result.append(", ");
                }
                result.append(c.getString(0));
            }
        } finally {
            if (c != null) c.close();
            closeDb();
        }
        return result.toString();
    }

    /**
     * Address, latitude and longitude stored for the photo, from the table its kind lives in. The
     * address is the "unknown" text when none is stored; the coordinates are null then.
     */
    public static String[] getPicAddress(PhotoItem item) {
        // The table is chosen by kind. Published items are tested first, since a PublishPhotoItem
        // is also a SharePhotoItem. Cloud items (type 5) come next, because getCloudPhotos builds
        // them as SharePhotoItems and looks them up by object_id. Then come shared ones; anything
        // else is a Joopic photo looked up by pic_name.
        String table = TABLE_PHOTOS;
        String key = "pic_name";
        if (item instanceof PublishPhotoItem || item.getType() == 6) {
            table = TABLE_PUBLISH_PHOTOS;
        } else if (item.getType() == 5) {
            table = TABLE_CLOUD_ALBUM;
            key = "object_id";
        } else if (item instanceof SharePhotoItem || item.getType() == 8) {
            table = TABLE_SHARE_PHOTOS;
        }
        String[] result = new String[3];
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            c = db.query(table, new String[]{"formatted_address", "latitude", "longitude"}, key + "=?",
                    new String[]{String.valueOf(item.getImageId())}, null, null, null);
            if (c.moveToFirst()) {
                result[0] = c.getString(0);
                result[1] = c.getString(1);
                result[2] = c.getString(2);
            }
        } finally {
            if (c != null) c.close();
            closeDb();
        }
        // An empty or "null" address, or no row at all, becomes the localized unknown text; the
        // coordinates are returned as stored, possibly null.
        if (TextUtils.isEmpty(result[0]) || NULL_STR.equalsIgnoreCase(result[0])) {
            result[0] = ResourceUtil.getString(R.string.joopic_string_common_unkown);
        }
        return result;
    }

    /**
     * pic_name of the Joopic photo carrying this jetag, or null.
     */
    public static String queryALLAlbumRedTag(String jetag) {
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            // Limit 1, so when several photos share a jetag, any one of them is returned;
            // saveToJoopic(File, true) relies on this to avoid storing a picture twice.
            c = db.query(TABLE_PHOTOS, new String[]{"pic_name"}, "jetag=?", new String[]{jetag}, null, null, null, "1");
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) c.close();
            closeDb();
        }
    }

    // ---------------------------------------------------------------- saving into the Joopic album

    /**
     * Adds the row of a picture stored as JOOPIC_ALBUM_DIR_ORGI + name. Its address is looked up
     * later by DbPhotoManager.getPicAddress (inited 0).
     */
    private static void insertPicInfo(String name, File orgi, String orgiName, String jetag, int picSource) {
        // The shot time and coordinates come from the EXIF data of the stored original, not from
        // the source file.
        long shotTime = readShotTime(orgi);
        ContentValues cv = new ContentValues();
        cv.put("pic_name", name);
        cv.put("orgi_name", orgiName);
        putDate(cv, shotTime);
        cv.put("inited", 0);
        cv.put("last_modified", System.currentTimeMillis());
        cv.put("jetag", jetag);
        cv.put("pic_source", picSource);
        float[] latLong = readLatLong(orgi);
        if (latLong != null) {
            cv.put("latitude", String.valueOf(latLong[0]));
            cv.put("longitude", String.valueOf(latLong[1]));
        }
        SQLiteDatabase db = openDb();
        try {
            // Update first and insert only when no row has this name. A stored picture stored
            // again gets fresh metadata but keeps its edited names, edit flag and bin state, which
            // only the insert sets.
            if (db.update(TABLE_PHOTOS, cv, "pic_name=?", new String[]{name}) == 0) {
                cv.put("pic_nor_name", name);
                cv.put("pic_tmb_name", name);
                cv.put("edited", 0);
                cv.put("del_time", 0);
                db.insert(TABLE_PHOTOS, null, cv);
            }
        } finally {
            closeDb();
        }
    }

    /**
     * Stores a picture file under name: copies it into the original folder (unless it is there
     * already), makes the normal and thumbnail copies and adds the row.
     */
    private static String storePicture(File src, String name, String orgiName, String jetag, int picSource) {
        // When the source already is the target, as with importPrevAlbums' files, nothing is
        // copied. A failed copy returns null and adds no row.
        File orgi = new File(JOOPIC_ALBUM_DIR_ORGI + name);
        if (!orgi.getAbsolutePath().equals(src.getAbsolutePath()) && !copyFile(src, orgi)) {
            return null;
        }
        makeLocalCopies(orgi, name);
        // Without a jetag from the caller it is computed from the stored original; if that fails,
        // the row is written with a null jetag.
        if (jetag == null) {
            jetag = calcJetag(orgi.getAbsolutePath());
        }
        insertPicInfo(name, orgi, orgiName, jetag, picSource);
        // The name is returned even when no scaled copies could be made, for example for raw files
        // the platform cannot decode.
        return name;
    }

    /**
     * Downloads a camera picture into the original folder and adds it to the album. With the
     * user's "save to system album" setting the file is also copied to DCIM/Camera. Returns the
     * local name, or null when the download failed.
     */
    public static String saveToJoopic(String url, long fileSize, ILiveViewModel.LoadDataCallback callback, int picSource) {
        // The local name depends only on the url's file name and fileSize, so a second call for
        // the same camera file finds the same original path.
        String fileName = getFileNameFromUrl(url);
        String name = generateMD5Name(fileName, fileSize);
        File orgi = new File(JOOPIC_ALBUM_DIR_ORGI + name);
        // The file is downloaded again unless it exists and its length equals a known fileSize;
        // with fileSize 0 it is always downloaded.
        if (!(orgi.exists() && fileSize > 0 && orgi.length() == fileSize)) {
            if (!download(url, orgi, fileSize, callback)) {
                return null;
            }
        }
        // storePicture's result is ignored: the file already sits at its final path, so
        // storePicture makes no copy that could fail.
        storePicture(orgi, name, fileName, null, picSource);
        // The copy in the phone's gallery keeps the camera's file name, not the MD5 name.
        UserConfigBean config = getUserConfig();
        if (config != null && config.getSaveToSystem() == 1) {
            saveToSystemGallery(orgi, fileName);
        }
        return name;
    }

    public static String saveToJoopic(String url, long fileSize, int picSource) {
        return saveToJoopic(url, fileSize, null, picSource);
    }

    /**
     * Downloads over an already opened connection; the camera download result is recorded in
     * DownloadManager.
     */
    public static String saveToJoopic(HttpURLConnection connection, String url, long fileSize,
                                      ILiveViewModel.LoadDataCallback callback, int picSource) {
        // Unlike the url variant, this always downloads, even when the original exists. It records
        // success or failure for the url with DownloadManager before anything else is done.
        String fileName = getFileNameFromUrl(url);
        String name = generateMD5Name(fileName, fileSize);
        File orgi = new File(JOOPIC_ALBUM_DIR_ORGI + name);
        boolean success = download(connection, url, orgi, fileSize, callback);
        DownloadManager.setDownloadResult(url, success);
        if (!success) {
            return null;
        }
        storePicture(orgi, name, fileName, null, picSource);
        UserConfigBean config = getUserConfig();
        if (config != null && config.getSaveToSystem() == 1) {
            saveToSystemGallery(orgi, fileName);
        }
        return name;
    }

    /**
     * Imports a picture from the phone (a path, "file://" allowed). Returns its local name.
     */
    public static String saveToJoopic(String path, int picSource) {
        // The MD5 name hashes the phone file's name and size, so importing the same file twice
        // reuses one original and one row.
        File src = new File(toPath(path));
        if (!src.exists()) {
            log.e("import file not found:" + path);
            return null;
        }
        return storePicture(src, generateMD5Name(src.getName(), src.length()), src.getName(), null, picSource);
    }

    /**
     * Stores without the jetag duplicate check.
     */
    public static String saveToJoopic(File file, int picSource) {
        return saveToJoopic(file, false, picSource);
    }

    /**
     * Copies a file (e.g. a shared-album picture) into the album. With checkExist, a picture
     * already in the album with the same jetag is not added again and its name is returned.
     */
    public static String saveToJoopic(File file, boolean checkExist, int picSource) {
        if (!file.exists()) {
            return null;
        }
        // The jetag is computed once, from the source, and passed to storePicture, which then
        // skips computing it again.
        String jetag = calcJetag(file.getAbsolutePath());
        // Without a jetag the duplicate check cannot run, and the picture is stored.
        if (checkExist && jetag != null) {
            String picName = queryALLAlbumRedTag(jetag);
            if (!TextUtils.isEmpty(picName)) {
                return picName;
            }
        }
        return storePicture(file, generateMD5Name(file.getName(), file.length()), file.getName(), jetag, picSource);
    }

    /**
     * Adds a downloaded file under the item's id and jetag.
     */
    public static String saveToJoopic(File file, PhotoItem item, int picSource) {
        if (!file.exists()) {
            return null;
        }
        // The item's id, when set, becomes the local name and so the pic_name; otherwise the MD5
        // name of the file's name and size is used. The same fallback applies to the original
        // name.
        String name = TextUtils.isEmpty(item.getImageId()) ? generateMD5Name(file.getName(), file.length()) : item.getImageId();
        String orgiName = TextUtils.isEmpty(item.getPhotoOrgiName()) ? file.getName() : item.getPhotoOrgiName();
        return storePicture(file, name, orgiName, item.getJetag(), picSource);
    }

    /**
     * Stores the raw file of a camera picture next to its jpeg: JOOPIC_ALBUM_DIR_RAW + the jpeg's
     * local name (the url's file name when there is none).
     */
    public static String saveRawToJoopic(HttpURLConnection connection, String url, String jpegName,
                                         ILiveViewModel.LoadDataCallback callback) {
        // The raw file takes its jpeg's name, so copyToShare can later find the jpeg under that
        // name. fileSize 0 means progress is reported only if the server sends a length.
        String name = TextUtils.isEmpty(jpegName) ? getFileNameFromUrl(url) : jpegName;
        boolean success = download(connection, url, new File(JOOPIC_ALBUM_DIR_RAW + name), 0, callback);
        DownloadManager.setDownloadResult(url, success);
        return success ? name : null;
    }

    /**
     * Adds a downloaded video (already in the video folder as name) to video_info. shotTime is in
     * milliseconds; shot_time holds seconds, as the viewer (AlbumPagerActivity.initTitleBar) reads it.
     */
    private static void insertVideoInfo(String name, String orgiName, long shotTime) {
        // pic_tmb_name is the video's own name, matching the thumbnail saved under that name in
        // the video thumb folder.
        ContentValues cv = new ContentValues();
        cv.put("video_name", name);
        cv.put("pic_tmb_name", name);
        cv.put("orgi_name", orgiName);
        putDate(cv, shotTime);
        // Overwrites the milliseconds putDate stored under shot_time; the year, month and day were
        // still derived from the millisecond time.
        cv.put("shot_time", shotTime / 1000);
        cv.put("inited", 0);
        cv.put("del_time", 0);
        SQLiteDatabase db = openDb();
        try {
            // Insert-or-replace: a row that conflicts on a unique column of video_info is replaced
            // instead of failing.
            db.replace(TABLE_VIDEOS, null, cv);
        } finally {
            closeDb();
        }
    }

    public static String saveVideoToJoopic(HttpURLConnection connection, String url, long fileSize,
                                           ILiveViewModel.LoadDataCallback callback, long shotTime) {
        // Named like pictures: MD5 of the url's file name and size, keeping the extension. The
        // download result is recorded before the row is written. A camera shot time of 1500 s
        // becomes 1500000 ms; 0 or less falls back to the time of saving.
        String fileName = getFileNameFromUrl(url);
        String name = generateMD5Name(fileName, fileSize);
        boolean success = download(connection, url, new File(JOOPIC_ALBUM_DIR_VIDEO + name), fileSize, callback);
        DownloadManager.setDownloadResult(url, success);
        if (!success) {
            return null;
        }
        // The camera's shot time (mtime) is in seconds.
        insertVideoInfo(name, fileName, shotTime > 0 ? shotTime * 1000 : System.currentTimeMillis());
        return name;
    }

    /**
     * Saves a picture received over DLNA into the album.
     */
    public static String saveToJoopicDlan(String uri, long fileSize, ILiveViewModel.LoadDataCallback callback) {
        // Always downloads, even if the original exists, then stores the file with pic_source 5.
        String fileName = getFileNameFromUrl(uri);
        String name = generateMD5Name(fileName, fileSize);
        File orgi = new File(JOOPIC_ALBUM_DIR_ORGI + name);
        if (!download(uri, orgi, fileSize, callback)) {
            return null;
        }
        return storePicture(orgi, name, fileName, null, 5);
    }

    /**
     * Saves a video received over DLNA, with its thumbnail, into the video folders.
     */
    public static String saveToJoopicDlanVideo(String uri, String thumbUri, long fileSize,
                                               ILiveViewModel.LoadDataCallback callback) {
        // The thumbnail is optional: its download result is ignored and it reports to no callback,
        // so the row is written even without it. The saving time serves as shot time.
        String fileName = getFileNameFromUrl(uri);
        String name = generateMD5Name(fileName, fileSize);
        if (!download(uri, new File(JOOPIC_ALBUM_DIR_VIDEO + name), fileSize, callback)) {
            return null;
        }
        if (!TextUtils.isEmpty(thumbUri)) {
            download(thumbUri, new File(JOOPIC_ALBUM_DIR_VIDEO_THUMB + name), 0, null);
        }
        insertVideoInfo(name, fileName, System.currentTimeMillis());
        return name;
    }

    /**
     * Writes an edited picture as normal-size (norName) and thumbnail (tmbName) copies. The
     * bitmap stays with the caller.
     */
    public static void generateThumbnail(Bitmap bitmap, String norName, String tmbName) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The scale is capped at 1, so small pictures are never enlarged. 4000x3000 gives scale
        // 0.27 and a 1080x810 normal copy, and 320x240 for the thumbnail; 800x600 stays 800x600 as
        // the normal copy. Math.max keeps each side at least one pixel.
        float scale = Math.min(1f, (float) NORMAL_SIZE / Math.max(width, height));
        Bitmap nor = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true);
        saveBitmap(nor, JOOPIC_ALBUM_DIR_PIC + norName);
        scale = Math.min(1f, (float) THUMB_SIZE / Math.max(width, height));
        // extractThumbnail centre-crops to the target size; since the target has the source's
        // aspect ratio, this amounts to scaling.
        Bitmap tmb = ThumbnailUtils.extractThumbnail(bitmap, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)));
        saveBitmap(tmb, JOOPIC_ALBUM_DIR_THUMB + tmbName);
        // Either result can be the caller's bitmap itself (createScaledBitmap returns the source
        // when the size is unchanged), and that one must not be recycled here.
        if (nor != bitmap) nor.recycle();
        if (tmb != bitmap) tmb.recycle();
    }

    /**
     * First start of a user's album: pictures already lying in the original folder (from an
     * earlier install) are added to the database once, then the album list is reloaded.
     */
    public static void importPrevAlbums(Activity activity, final AlbumsPresenter presenter) {
        final String userId = currentUserId();
        SQLiteDatabase db = openDb();
        try {
            // queryCount returns the inited value of the user's db_info row, not a count; a
            // non-zero value means the import already ran for this user.
            if (queryCount(db, "select inited from " + TABLE_DB + " where user_id=?", new String[]{userId}) != 0) {
                return;
            }
        } finally {
            closeDb();
        }
        // The folder scan and the stores run on a new thread, so the caller returns at once and
        // the work happens in the background.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                File[] files = new File(JOOPIC_ALBUM_DIR_ORGI).listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Each file keeps its own file name as pic_name, which lets storePicture
                        // skip copying; files that already have a row are skipped.
                        if (file.isFile() && getSelvetroPhotoitemViaName(file.getName()) == null) {
                            storePicture(file, file.getName(), file.getName(), null, 0);
                            count++;
                        }
                    }
                }
                // The flag is written even when nothing was found, so later starts skip the scan
                // for this user.
                ContentValues cv = new ContentValues();
                cv.put("user_id", userId);
                cv.put("inited", 1);
                cv.put("version_id", 1);
                SQLiteDatabase db = openDb();
                try {
                    db.replace(TABLE_DB, null, cv);
                } finally {
                    closeDb();
                }
                log.i("import " + count + " previous pictures");
                // The presenter is called from the worker thread, and only when something was
                // added.
                if (count > 0 && presenter != null) {
                    presenter.initAlbumsList();
                }
            }
        }).start();
    }

    /**
     * Pictures added to the phone's gallery since the last call (the last day on the first call).
     */
    public static ArrayList<PhotoItem> getSystemTheNewAlbum(Context context) {
        ArrayList<PhotoItem> list = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // DATE_ADDED is in seconds, so the check time is kept in seconds as well; the first call
        // looks back 86400 seconds, one day.
        long now = System.currentTimeMillis() / 1000;
        long since = prefs.getLong(KEY_SYSTEM_ALBUM_CHECK, now - 24 * 3600);
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                MediaStore.Images.Media.DATE_ADDED + ">?", new String[]{String.valueOf(since)},
                MediaStore.Images.Media.DATE_ADDED + " desc");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    String path = c.getString(1);
                    // Skips rows without a path, files inside the Joopic folders, and files
                    // deleted since the media scan.
                    if (path == null || path.contains(ImageUtil.DIRNAME_JOOPIC) || !new File(path).exists()) {
                        continue;
                    }
                    PhotoItem item = new PhotoItem();
                    // The id is the file name, the MediaStore _ID goes into the reserved data, and
                    // the same path serves as original, normal and thumbnail.
                    item.setImageId(path.substring(path.lastIndexOf('/') + 1));
                    item.setReservedData(c.getInt(0));
                    item.setPhotoOrgi(path);
                    item.setPhotoNor(path);
                    item.setPhotoThumb(path);
                    item.setLocalExist(true);
                    list.add(item);
                }
            } finally {
                c.close();
            }
        }
        // now was taken before the query, so anything added after that moment is still newer than
        // the stored time on the next call.
        prefs.edit().putLong(KEY_SYSTEM_ALBUM_CHECK, now).apply();
        return list;
    }

    // ---------------------------------------------------------------- bin and videos

    /**
     * Moves the photo to the bin.
     */
    public static void deleteJoopicPhotos(String imageId) {
        ContentValues cv = new ContentValues();
        // A non-zero del_time is what puts a photo in the bin (WHERE_VISIBLE and case 3 of
        // getSelvetroAlbumPhotos), and its value orders the bin.
        cv.put("del_time", System.currentTimeMillis());
        SQLiteDatabase db = openDb();
        try {
            db.update(TABLE_PHOTOS, cv, "pic_name=?", new String[]{imageId});
        } finally {
            closeDb();
        }
    }

    public static void recoverJoopicPhotoFromDel(String imageId) {
        ContentValues cv = new ContentValues();
        // Zero brings the photo back; its custom-album links were kept while it was in the bin, so
        // it reappears in those albums too.
        cv.put("del_time", 0);
        SQLiteDatabase db = openDb();
        try {
            db.update(TABLE_PHOTOS, cv, "pic_name=?", new String[]{imageId});
        } finally {
            closeDb();
        }
    }

    /**
     * Deletes the photo for good: its files, its row and its places in custom albums.
     */
    public static void deleteJoopicPhotoFromDel(PhotoItem item) {
        String name = item.getImageId();
        // The original, the copies and the raw file all share the pic_name.
        deleteFile(JOOPIC_ALBUM_DIR_ORGI + name);
        deleteFile(JOOPIC_ALBUM_DIR_PIC + name);
        deleteFile(JOOPIC_ALBUM_DIR_THUMB + name);
        deleteFile(JOOPIC_ALBUM_DIR_RAW + name);
        // the edited copies
        if (!TextUtils.isEmpty(item.getPhotoNorName())) {
            deleteFile(JOOPIC_ALBUM_DIR_PIC + item.getPhotoNorName());
        }
        if (!TextUtils.isEmpty(item.getPhotoTmbName())) {
            deleteFile(JOOPIC_ALBUM_DIR_THUMB + item.getPhotoTmbName());
        }
        SQLiteDatabase db = openDb();
        try {
            // Removes the row and every custom-album link; the shared-album tables are separate
            // and not touched.
            db.delete(TABLE_PHOTOS, "pic_name=?", new String[]{name});
            db.delete(TABLE_MAP_A2P, "pic_name=?", new String[]{name});
        } finally {
            closeDb();
        }
    }

    public static ArrayList<PhotoItem> getSelvetroAlbumVideos() {
        ArrayList<PhotoItem> list = new ArrayList<>();
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            // Rows with a NULL del_time count as present too.
            c = db.query(TABLE_VIDEOS, null, "del_time is null or del_time=0", null, null, null, "shot_time desc");
            while (c.moveToNext()) {
                String name = getString(c, "video_name");
                String tmbName = getString(c, "pic_tmb_name");
                PhotoItem item = new PhotoItem();
                item.setType(1);
                item.setImageId(name);
                item.setPhotoOrgiName(getString(c, "orgi_name"));
                item.setPhotoOrgi(JOOPIC_ALBUM_DIR_VIDEO + name);
                item.setPhotoThumb(JOOPIC_ALBUM_DIR_VIDEO_THUMB + (TextUtils.isEmpty(tmbName) ? name : tmbName));
                // The normal-size path also points at the thumbnail, so any view that shows a
                // normal-size picture shows the video's thumbnail.
                item.setPhotoNor(JOOPIC_ALBUM_DIR_VIDEO_THUMB + (TextUtils.isEmpty(tmbName) ? name : tmbName));
                item.setShotTime(getLong(c, "shot_time"));
                // Video shot times are stored in seconds by insertVideoInfo, hence the factor 1000
                // for the calendar fields.
                setDate(item, item.getShotTime() * 1000);
                item.setLocalExist(true);
                list.add(item);
            }
        } finally {
            if (c != null) c.close();
            closeDb();
        }
        return list;
    }

    public static void deleteJoopicVideo(PhotoItem item) {
        String name = item.getImageId();
        // The video and its thumbnail share the name; there is no bin for videos, so the row goes
        // at once.
        deleteFile(JOOPIC_ALBUM_DIR_VIDEO + name);
        deleteFile(JOOPIC_ALBUM_DIR_VIDEO_THUMB + name);
        SQLiteDatabase db = openDb();
        try {
            db.delete(TABLE_VIDEOS, "video_name=?", new String[]{name});
        } finally {
            closeDb();
        }
    }

    // ---------------------------------------------------------------- albums

    /**
     * Appends one of the fixed albums: 0 all photos, 1 recently imported, 3 the bin, 4 videos,
     * 5 the cloud album, 6 published photos.
     */
    public static void getDefaultAlbums(ArrayList<AlbumBean> list, int type) {
        // Each fixed album gets the id -(type + 1): type 0 gives -1, type 6 gives -7. Type 2 and
        // unknown types append nothing.
        AlbumBean bean = new AlbumBean();
        List<PhotoItem> items;
        switch (type) {
            case 0:
                bean.setSystemAlbumType(AlbumBean.ALBUM_DEFAULT);
                bean.setAlbumName(ResourceUtil.getString(R.string.joopic_string_common_all_photos));
                items = getSelvetroAlbumPhotos(0);
                break;
            case 1:
                bean.setSystemAlbumType(AlbumBean.ALBUM_RECENTLY);
                bean.setAlbumName(ResourceUtil.getString(R.string.joopic_android_string_recent_import));
                items = getSelvetroAlbumPhotos(1);
                break;
            case 3:
                bean.setSystemAlbumType(AlbumBean.ALBUM_SYSTEM);
                bean.setAlbumName(ResourceUtil.getString(R.string.joopic_string_album_recently_deleted));
                items = getSelvetroAlbumPhotos(3);
                break;
            case 4:
                bean.setSystemAlbumType(AlbumBean.ALBUM_VIDEO);
                bean.setAlbumName(ResourceUtil.getString(R.string.joopic_string_album_videos));
                items = getSelvetroAlbumVideos();
                break;
            case 5:
                bean.setSystemAlbumType(AlbumBean.ALBUM_CLOUD);
                bean.setAlbumName(ResourceUtil.getString(R.string.joopic_string_my_cloud_storage));
                items = getCloudPhotos();
                break;
            case 6:
                bean.setSystemAlbumType(AlbumBean.ALBUM_PUBLISH);
                bean.setAlbumName(ResourceUtil.getString(R.string.joopic_string_common_published));
                items = getSelvetroAlbumPublishPhotoList();
                break;
            default:
                return;
        }
        // Fixed albums get negative ids so they never meet a custom album's id.
        bean.setAlbumID(-(type + 1));
        bean.setImageList(items);
        // The cover is the first item in the list's own order, newest first for most lists; an
        // empty album has a null cover.
        bean.setPhotoItem(items.size() > 0 ? items.get(0) : null);
        list.add(bean);
    }

    /**
     * Appends the built-in (system) or the user's own albums of album_table, in their order.
     */
    public static void getAlbums(ArrayList<AlbumBean> list, boolean system) {
        ArrayList<AlbumBean> albums = new ArrayList<>();
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            // system_album 1 or 0 selects built-in or user albums, ordered by the order_index that
            // setAlbumOrderIndex stores.
            c = db.query(TABLE_ALBUM, null, "system_album=?", new String[]{system ? "1" : "0"}, null, null, "order_index");
            while (c.moveToNext()) {
                AlbumBean bean = new AlbumBean();
                bean.setAlbumID(getLong(c, "album_id"));
                bean.setAlbumName(getString(c, "album_name"));
                bean.setSystemAlbumType(system ? AlbumBean.ALBUM_SYSTEM : AlbumBean.ALBUM_CUSTOM);
                bean.setOrderIndex(getInt(c, "order_index"));
                bean.setEncrypted(getInt(c, "encrypted") != 0);
                bean.setPassword(getString(c, "password"));
                albums.add(bean);
            }
        } finally {
            if (c != null) c.close();
            closeDb();
        }
        // Photos are read after the album cursor is closed, since each getCustomAlbumPhotos call
        // opens and closes the database itself.
        for (AlbumBean bean : albums) {
            List<PhotoItem> items = getCustomAlbumPhotos(bean.getAlbumID());
            bean.setImageList(items);
            bean.setPhotoItem(items.size() > 0 ? items.get(0) : null);
            list.add(bean);
        }
    }

    public static ArrayList<PhotoItem> getCustomAlbumPhotos(long albumId) {
        ArrayList<PhotoItem> list = new ArrayList<>();
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            // Joins pic_info with map_table on pic_name. Photos in the bin are left out, but
            // encrypted ones are kept, so an encrypted album still lists its own photos.
            c = db.rawQuery("select p.* from " + TABLE_PHOTOS + " p, " + TABLE_MAP_A2P + " m where p.pic_name=m.pic_name"
                    + " and m.album_id=? and p.del_time=0 order by p.shot_time desc", new String[]{String.valueOf(albumId)});
            while (c.moveToNext()) {
                PhotoItem item = new PhotoItem();
                fillPhotoItem(item, c);
                list.add(item);
            }
        } finally {
            if (c != null) c.close();
            closeDb();
        }
        return list;
    }

    /**
     * Creates an empty album of the user, placed after the others. Its order index is its place in
     * the album list, as AlbumsFragment.drop numbers the rows: the five built-in rows come first
     * (AlbumsPresenter.initAlbumsList), so the first album is 5.
     */
    public static AlbumBean createCustomAlbum(String albumName) {
        AlbumBean bean = new AlbumBean();
        bean.setAlbumName(albumName);
        // The creation time in milliseconds serves as the album id; it is also the value
        // addToCustomAlbum and the encrypt lock store.
        bean.setAlbumID(System.currentTimeMillis());
        bean.setSystemAlbumType(AlbumBean.ALBUM_CUSTOM);
        bean.setImageList(new ArrayList<PhotoItem>());
        SQLiteDatabase db = openDb();
        try {
            // ifnull(max(order_index),4)+1 runs over all rows, built-in ones included: an empty
            // table gives 5, and a highest index of 7 gives 8.
            bean.setOrderIndex((int) queryCount(db, "select ifnull(max(order_index),4)+1 from " + TABLE_ALBUM, null));
            ContentValues cv = new ContentValues();
            cv.put("album_id", bean.getAlbumID());
            cv.put("album_name", bean.getAlbumName());
            cv.put("system_album", 0);
            cv.put("order_index", bean.getOrderIndex());
            cv.put("encrypted", 0);
            db.insert(TABLE_ALBUM, null, cv);
        } finally {
            closeDb();
        }
        return bean;
    }

    /**
     * Removes the album. Its photos stay in the Joopic album and are no longer locked by it.
     */
    public static void deleteCustomAlbum(long albumId) {
        // Unlocks the album's photos first, then drops the links and the album row; the photos'
        // files and pic_info rows stay.
        String[] args = {String.valueOf(albumId)};
        ContentValues cv = new ContentValues();
        cv.put("encrypt_album_id", 0);
        SQLiteDatabase db = openDb();
        try {
            db.update(TABLE_PHOTOS, cv, "encrypt_album_id=?", args);
            db.delete(TABLE_MAP_A2P, "album_id=?", args);
            db.delete(TABLE_ALBUM, "album_id=?", args);
        } finally {
            closeDb();
        }
    }

    /**
     * Empty ids are ignored. record_index is the album id, '_' and the pic_name, e.g. album 1700
     * with "a.jpg" gives "1700_a.jpg", so adding the same pair again produces the same key.
     */
    public static void addToCustomAlbum(String imageId, long albumId) {
        if (TextUtils.isEmpty(imageId)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("record_index", albumId + "_" + imageId);
        cv.put("pic_name", imageId);
        cv.put("album_id", albumId);
        SQLiteDatabase db = openDb();
        try {
            db.replace(TABLE_MAP_A2P, null, cv);
        } finally {
            closeDb();
        }
    }

    public static void removeFromCustomAlbum(String imageId, long albumId) {
        SQLiteDatabase db = openDb();
        try {
            // Two steps, each with its own open and close. The link goes first; then the lock is
            // cleared only when this very album held it, so a lock held by another album stays.
            db.delete(TABLE_MAP_A2P, "pic_name=? and album_id=?", new String[]{imageId, String.valueOf(albumId)});
        } finally {
            closeDb();
        }
        // A photo leaving an encrypted album is no longer locked by it.
        ContentValues cv = new ContentValues();
        cv.put("encrypt_album_id", 0);
        db = openDb();
        try {
            db.update(TABLE_PHOTOS, cv, "pic_name=? and encrypt_album_id=?", new String[]{imageId, String.valueOf(albumId)});
        } finally {
            closeDb();
        }
    }

    private static void updateAlbum(long albumId, ContentValues cv) {
        SQLiteDatabase db = openDb();
        try {
            db.update(TABLE_ALBUM, cv, "album_id=?", new String[]{String.valueOf(albumId)});
        } finally {
            closeDb();
        }
    }

    public static void setAlbumName(AlbumBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("album_name", bean.getAlbumName());
        updateAlbum(bean.getAlbumID(), cv);
    }

    public static void setAlbumOrderIndex(AlbumBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("order_index", bean.getOrderIndex());
        updateAlbum(bean.getAlbumID(), cv);
    }

    /**
     * Stores the flag and password as the bean holds them; the photos' locks are set separately by
     * setPhotoEncrypted.
     */
    public static void setAlbumPwd(AlbumBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("encrypted", bean.isEncrypted() ? 1 : 0);
        cv.put("password", bean.getPassword());
        updateAlbum(bean.getAlbumID(), cv);
    }

    /**
     * Locks the photo in the encrypted album (0 unlocks it), which hides it from the Joopic album.
     */
    public static void setPhotoEncrypted(String imageId, long albumId) {
        ContentValues cv = new ContentValues();
        // Any non-zero id hides the photo from WHERE_VISIBLE lists, while getCustomAlbumPhotos
        // still lists it in its album.
        cv.put("encrypt_album_id", albumId);
        SQLiteDatabase db = openDb();
        try {
            db.update(TABLE_PHOTOS, cv, "pic_name=?", new String[]{imageId});
        } finally {
            closeDb();
        }
    }

    // ---------------------------------------------------------------- system gallery

    private static File systemGalleryDir() {
        // DCIM/Camera on external storage, created when missing; a failure is only logged, and the
        // copy into it then fails.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        if (!dir.exists() && !dir.mkdirs()) {
            log.e("create directory failed:" + dir);
        }
        return dir;
    }

    /**
     * Copies the file into the phone's gallery (DCIM/Camera) under name and lets the media
     * scanner index it.
     */
    public static boolean saveToSystemGallery(File file, String name) {
        File src = new File(toPath(file.getPath()));
        if (!src.exists()) {
            log.e("file to save to system album not found:" + src);
            return false;
        }
        File dest = new File(systemGalleryDir(), name);
        if (!copyFile(src, dest)) {
            return false;
        }
        // The media scan runs asynchronously with no callback; true only means the copy succeeded.
        MediaScannerConnection.scanFile(AppContext.context, new String[]{dest.getAbsolutePath()}, null, null);
        return true;
    }

    /**
     * Saves the picture as shown: the edited copy when it was edited, otherwise the original.
     */
    public static boolean saveToSystemGallery(PhotoItem item) {
        // An edited photo is saved from its normal-size path, which holds the edited copy;
        // otherwise the original is used. When that path is missing, the normal-size path is used
        // without checking it.
        String path = toPath(item.getEditStatus() ? item.getPhotoNor() : item.getPhotoOrgi());
        if (path == null || !new File(path).exists()) {
            path = toPath(item.getPhotoNor());
        }
        if (path == null) {
            return false;
        }
        String name = item.getPhotoOrgiName();
        // A missing or "null" original name falls back to the file's own name, and ".jpg" is added
        // when the name has no extension, so "IMG_1" becomes "IMG_1.jpg".
        if (TextUtils.isEmpty(name) || NULL_STR.equalsIgnoreCase(name)) {
            name = new File(path).getName();
        }
        if (TextUtils.isEmpty(getSuffix(name))) {
            name = name + ".jpg";
        }
        return saveToSystemGallery(new File(path), name);
    }

    public static boolean saveVideoToSystemGallery(PhotoItem item) {
        // Videos keep their original name as is; no extension is added.
        String path = toPath(item.getPhotoOrgi());
        if (path == null) {
            return false;
        }
        String name = item.getPhotoOrgiName();
        if (TextUtils.isEmpty(name)) {
            name = new File(path).getName();
        }
        return saveToSystemGallery(new File(path), name);
    }

    /**
     * Writes latitude and longitude into the EXIF GPS tags as degrees/minutes/seconds rationals.
     * The caller saves the attributes.
     */
    public static void convertFloatToRationalLatLon(ExifInterface exif, float[] latLon) {
        // The sign becomes the N/S or E/W reference and the absolute value the rational: latitude
        // -33.25 gives "S" and "33/1,15/1,0/1000".
        float lat = latLon[0];
        float lon = latLon[1];
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toDmsRational(Math.abs(lat)));
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat >= 0 ? "N" : "S");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toDmsRational(Math.abs(lon)));
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lon >= 0 ? "E" : "W");
    }

    /**
     * 31.5 gives "31/1,30/1,0/1000".
     */
    private static String toDmsRational(double value) {
        // Whole degrees and whole minutes are truncated; the seconds are rounded to thousandths
        // and written over 1000.
        int degrees = (int) value;
        double minutesValue = (value - degrees) * 60;
        int minutes = (int) minutesValue;
        long seconds = Math.round((minutesValue - minutes) * 60 * 1000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }

    // ---------------------------------------------------------------- shared-album photos

    /**
     * Fills the shared-photo fields of a share_pic_info or publish_pic_info row. The files are
     * cached in the shared folders under the photo's id.
     */
    private static void fillSharePhotoItem(SharePhotoItem item, Cursor c) {
        String name = getString(c, "pic_name");
        // pic_name is the server's object id, so it serves as image id, object id and the name of
        // the cached files.
        item.setImageId(name);
        item.setObjectId(name);
        item.setPhotoNorName(getString(c, "pic_nor_name"));
        item.setPhotoTmbName(getString(c, "pic_tmb_name"));
        item.setPhotoOrgiName(getString(c, "orgi_name"));
        item.setPhotoNorURL(getString(c, "pic_nor_url"));
        item.setPhotoThumbURL(getString(c, "pic_tmb_url"));
        item.setPhotoOrgiURL(getString(c, "orgi_url"));
        item.setPhotoNet(getString(c, "pic_tmb_url"));
        item.setPhotoOrgi(JOOPIC_ALBUM_DIR_SHARE_ORGI + name);
        item.setPhotoNor(JOOPIC_ALBUM_DIR_SHARE_PIC + name);
        item.setPhotoThumb(JOOPIC_ALBUM_DIR_SHARE_THUMB + name);
        // Counts as local when the normal-size copy is cached; the original may still be missing.
        item.setLocalExist(new File(JOOPIC_ALBUM_DIR_SHARE_PIC + name).exists());
        item.setYear(getInt(c, "year"));
        item.setMonth(getInt(c, "month"));
        item.setDay(getInt(c, "day"));
        item.setShotTime(getLong(c, "shot_time"));
        item.setLastModified(getLong(c, "last_modified"));
        String address = getString(c, "formatted_address");
        // Here the "null" text becomes a real null, unlike fillPhotoItem, which keeps "null" for
        // unknown places.
        item.setFormattedAddress(NULL_STR.equalsIgnoreCase(address) ? null : address);
        item.setOwnerId(getString(c, "owner_id"));
        item.setPraiseCnt(getInt(c, "praise_cnt"));
        item.setPraiseSelf(getInt(c, "praise_self") != 0);
        item.setBrowseCnt(getInt(c, "browse_cnt"));
        item.setBrowseInc(getInt(c, "browse_inc"));
        item.setPublishURL(getString(c, "publish_url"));
        item.setPublishComment(getString(c, "publish_comment"));
        // publish_time, file_size and raw_length are text columns; parseLong turns empty or
        // non-numeric text into 0.
        item.setPublishTime(parseLong(getString(c, "publish_time")));
        item.setOriginDownloadOption(getInt(c, "originDownloadOption"));
        item.setPrice(getLong(c, "price"));
        item.setFlieSize(parseLong(getString(c, "file_size")));
        item.setExistInServer(getInt(c, "exist_in_server"));
        item.setPicSource(getInt(c, "pic_source"));
        item.setJetag(getString(c, "jetag"));
        String rawUrl = getString(c, "raw_url");
        item.setRawUrl(rawUrl);
        item.setRawLength(parseLong(getString(c, "raw_length")));
        item.setRawExist(getInt(c, "raw_exist"));
        // hasRaw only says that a raw url is stored; whether the raw file is local comes from
        // raw_exist.
        item.setHasRaw(!TextUtils.isEmpty(rawUrl));
        item.setSelected(getInt(c, "selected"));
        item.setDescription(getString(c, "description"));
        // The same publish fields as an array: url, comment, download option and price, the last
        // two as text.
        item.setPublishInfo(new String[]{item.getPublishURL(), item.getPublishComment(),
                String.valueOf(item.getOriginDownloadOption()), String.valueOf(item.getPrice())});
    }

    /**
     * extraWhere is pasted into the SQL as is, so it must be empty or start with " and"; the two
     * callers below pass fixed strings only.
     */
    private static ArrayList<PhotoItem> queryShareAlbumPhotos(long albumId, String extraWhere) {
        ArrayList<PhotoItem> list = new ArrayList<>();
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            c = db.rawQuery("select p.* from " + TABLE_SHARE_PHOTOS + " p, " + TABLE_SHARE_MAP_A2P + " m where p.pic_name=m.pic_name"
                    + " and m.album_id=?" + extraWhere + " order by p.shot_time desc", new String[]{String.valueOf(albumId)});
            while (c.moveToNext()) {
                SharePhotoItem item = new SharePhotoItem();
                fillSharePhotoItem(item, c);
                // Type 8 marks shared photos; getPicAddress uses it to pick share_pic_info.
                item.setType(8);
                item.setAlbumId(String.valueOf(albumId));
                list.add(item);
            }
        } finally {
            if (c != null) c.close();
            closeDb();
        }
        return list;
    }

    public static ArrayList<PhotoItem> getShareAlbumPhotos(long albumId) {
        return queryShareAlbumPhotos(albumId, "");
    }

    /**
     * Photos of the shared album marked as selected.
     */
    public static ArrayList<PhotoItem> getShareAlbumSelectedPhotos(long albumId) {
        return queryShareAlbumPhotos(albumId, " and p.selected=1");
    }

    /**
     * Columns common to shared and published rows. pic_name is only the where key and is never
     * written. publish_time is stored as text, to match parseLong on reading.
     */
    private static ContentValues sharePhotoValues(SharePhotoItem item) {
        ContentValues cv = new ContentValues();
        cv.put("pic_nor_name", item.getPhotoNorName());
        cv.put("pic_tmb_name", item.getPhotoTmbName());
        cv.put("orgi_name", item.getPhotoOrgiName());
        cv.put("pic_nor_url", item.getPhotoNorURL());
        cv.put("pic_tmb_url", item.getPhotoThumbURL());
        cv.put("orgi_url", item.getPhotoOrgiURL());
        cv.put("owner_id", item.getOwnerId());
        cv.put("praise_cnt", item.getPraiseCnt());
        cv.put("praise_self", item.isPraiseSelf() ? 1 : 0);
        cv.put("browse_cnt", item.getBrowseCnt());
        cv.put("browse_inc", item.getBrowseInc());
        cv.put("publish_url", item.getPublishURL());
        cv.put("publish_comment", item.getPublishComment());
        cv.put("publish_time", String.valueOf(item.getPublishTime()));
        cv.put("originDownloadOption", item.getOriginDownloadOption());
        cv.put("price", item.getPrice());
        return cv;
    }

    /**
     * Writes the changed fields of a shared photo (names of the cached files, praise,
     * description, selection, price) back to its row.
     */
    public static void updateSharePicDataBase(SharePhotoItem item) {
        // Adds the columns only share_pic_info has on top of the common ones; a photo without a
        // row is not created, the update just changes nothing.
        ContentValues cv = sharePhotoValues(item);
        cv.put("exist_in_server", item.getExistInServerState());
        cv.put("selected", item.getSelected());
        cv.put("description", item.getDescription());
        SQLiteDatabase db = openDb();
        try {
            db.update(TABLE_SHARE_PHOTOS, cv, "pic_name=?", new String[]{item.getImageId()});
        } finally {
            closeDb();
        }
    }

    /**
     * Page 8 shows published photos, every other page shared ones.
     */
    public static void updatePicOriginDownloadOptionsAndPrice(int pageIndex, SharePhotoItem item) {
        ContentValues cv = new ContentValues();
        cv.put("originDownloadOption", item.getOriginDownloadOption());
        cv.put("price", item.getPrice());
        SQLiteDatabase db = openDb();
        try {
            db.update(pageIndex == 8 ? TABLE_PUBLISH_PHOTOS : TABLE_SHARE_PHOTOS, cv, "pic_name=?", new String[]{item.getImageId()});
        } finally {
            closeDb();
        }
    }

    public static void setSharePicServerState(String objectId, int state) {
        ContentValues cv = new ContentValues();
        cv.put("exist_in_server", state);
        SQLiteDatabase db = openDb();
        try {
            db.update(TABLE_SHARE_PHOTOS, cv, "pic_name=?", new String[]{objectId});
        } finally {
            closeDb();
        }
    }

    /**
     * Copies a picture into the shared folders as id (original, normal size and thumbnail; a raw
     * file goes to the shared raw folder and its jpeg, found by name in the original folder, is
     * used for the pictures). Returns the jpeg file used, or null.
     */
    private static File copyToShare(String id, String path, boolean isRaw) {
        File src = new File(toPath(path));
        if (!src.exists()) {
            log.e("file to share not found:" + path);
            return null;
        }
        File jpeg = src;
        // A raw file is recognised by the caller's flag, by a raw type name, or by lying in the
        // raw folder. It is cached as is, and the pictures come from the jpeg of the same name in
        // the original folder, since saveRawToJoopic names raw files after their jpeg.
        if (isRaw || ImageUtil.isRawPic(src.getName()) || src.getAbsolutePath().startsWith(new File(JOOPIC_ALBUM_DIR_RAW).getAbsolutePath())) {
            copyFile(src, new File(JOOPIC_ALBUM_DIR_SHARE_RAW + id));
            jpeg = new File(JOOPIC_ALBUM_DIR_ORGI + src.getName());
            if (!jpeg.exists()) {
                // Without that jpeg the result is null, even though the raw file was already
                // copied.
                return null;
            }
        }
        File orgi = new File(JOOPIC_ALBUM_DIR_SHARE_ORGI + id);
        // No copy is made when the picture already is the shared original, i.e. it is being saved
        // again under the same id.
        if (!jpeg.getAbsolutePath().equals(orgi.getAbsolutePath())) {
            copyFile(jpeg, orgi);
        }
        makeShareCopies(orgi, id);
        return orgi;
    }

    private static String insertSharePhoto(String id, String path, long albumId, boolean isRaw, String rawUrl, long rawLength) {
        // With no picture (orgi null) a row is still written: the shot time is now, the jetag is
        // the id, and the file size and coordinates are left out.
        File orgi = copyToShare(id, path, isRaw);
        long shotTime = orgi != null ? readShotTime(orgi) : System.currentTimeMillis();
        String jetag = orgi != null ? calcJetag(orgi.getAbsolutePath()) : null;
        ContentValues cv = new ContentValues();
        cv.put("pic_name", id);
        cv.put("pic_nor_name", id);
        cv.put("pic_tmb_name", id);
        cv.put("orgi_name", id);
        putDate(cv, shotTime);
        cv.put("inited", 0);
        cv.put("owner_id", currentUserId());
        cv.put("last_modified", System.currentTimeMillis());
        // READY marks the photo as waiting for upload, unlike rows from applySyncGalleries, which
        // are written as DONE.
        cv.put("exist_in_server", SharePhotoItem.SERVER_STATE_READY);
        cv.put("jetag", jetag == null ? id : jetag);
        cv.put("origin_exist", 1);
        // raw_exist is set for a local raw file and also for a raw file that stays on the server
        // (rawUrl given).
        cv.put("raw_exist", isRaw || rawUrl != null ? 1 : 0);
        if (orgi != null) {
            cv.put("file_size", String.valueOf(orgi.length()));
            float[] latLong = readLatLong(orgi);
            if (latLong != null) {
                cv.put("latitude", String.valueOf(latLong[0]));
                cv.put("longitude", String.valueOf(latLong[1]));
            }
        }
        if (rawUrl != null) {
            cv.put("raw_url", rawUrl);
            cv.put("raw_length", String.valueOf(rawLength));
        }
        SQLiteDatabase db = openDb();
        try {
            // Insert-or-replace writes the whole row, so a photo saved again under the same id
            // loses its earlier values; the album link is written afterwards.
            db.replace(TABLE_SHARE_PHOTOS, null, cv);
        } finally {
            closeDb();
        }
        updateShareMapDataBase(id, albumId);
        return id;
    }

    /**
     * Adds a picture to a shared album before its upload: the files are cached under id and the
     * photo is recorded as waiting for the server. Returns id.
     */
    public static String saveToShare(String id, String path, long albumId) {
        return insertSharePhoto(id, path, albumId, false, null, 0);
    }

    public static String saveToShare(String id, String path, long albumId, int isRaw) {
        return insertSharePhoto(id, path, albumId, isRaw == 1, null, 0);
    }

    /**
     * Same as saveToShare for a cloud photo whose raw file stays on the server.
     */
    public static String saveToShareHasRaw(String id, String path, long albumId, String rawUrl, long rawLength) {
        return insertSharePhoto(id, path, albumId, false, rawUrl, rawLength);
    }

    /**
     * record_index is "albumId_objectId", e.g. "1700_99", so linking the same photo and album
     * again produces the same key.
     */
    public static void updateShareMapDataBase(String objectId, long albumId) {
        ContentValues cv = new ContentValues();
        cv.put("record_index", albumId + "_" + objectId);
        cv.put("pic_name", objectId);
        cv.put("album_id", albumId);
        SQLiteDatabase db = openDb();
        try {
            db.replace(TABLE_SHARE_MAP_A2P, null, cv);
        } finally {
            closeDb();
        }
    }

    /**
     * Number of shared albums holding the photo.
     */
    public static int queryShareAlbum(String objectId) {
        SQLiteDatabase db = openDb();
        try {
            // Counts the photo's links in the share map, i.e. how many shared albums hold it.
            return (int) queryCount(db, "select count(*) from " + TABLE_SHARE_MAP_A2P + " where pic_name=?", new String[]{objectId});
        } finally {
            closeDb();
        }
    }

    /**
     * Takes the photo out of one shared album only.
     */
    public static void deleteShareAlbum(String objectId, String albumId) {
        SQLiteDatabase db = openDb();
        try {
            db.delete(TABLE_SHARE_MAP_A2P, "pic_name=? and album_id=?", new String[]{objectId, albumId});
        } finally {
            closeDb();
        }
    }

    /**
     * Removes the photo's records from every shared album.
     */
    public static void deleteSharePicFromDataBase(String objectId) {
        SQLiteDatabase db = openDb();
        try {
            db.delete(TABLE_SHARE_PHOTOS, "pic_name=?", new String[]{objectId});
            db.delete(TABLE_SHARE_MAP_A2P, "pic_name=?", new String[]{objectId});
        } finally {
            closeDb();
        }
    }

    /**
     * Cached files share the id in all four shared folders.
     */
    private static void deleteShareFiles(String id) {
        deleteFile(JOOPIC_ALBUM_DIR_SHARE_ORGI + id);
        deleteFile(JOOPIC_ALBUM_DIR_SHARE_PIC + id);
        deleteFile(JOOPIC_ALBUM_DIR_SHARE_THUMB + id);
        deleteFile(JOOPIC_ALBUM_DIR_SHARE_RAW + id);
    }

    /**
     * Removes a shared photo that never reached the server: its cached files and its records.
     */
    public static void deleteSharePhotoAndDataBase(PhotoItem item) {
        deleteShareFiles(item.getImageId());
        deleteSharePicFromDataBase(item.getImageId());
    }

    /**
     * Removes the photos of a shared album being left. A photo that another shared album still
     * holds keeps its files and record.
     */
    public static void deleteShareAlbumPhotos(List<PhotoItem> items) {
        // Must run before the album's links are removed. A count of 1 means only the album being
        // left holds the photo, so its files and record go; a photo also held by another album
        // counts at least 2 and stays. With the links already gone, that photo would count 1 and
        // be deleted.
        if (items == null) {
            return;
        }
        for (PhotoItem item : items) {
            if (queryShareAlbum(item.getImageId()) <= 1) {
                deleteSharePhotoAndDataBase(item);
            }
        }
    }

    /**
     * Photo id kept for a shared photo whose original is already in the Joopic album: the Joopic
     * original is copied as the shared original and the record notes it.
     */
    public static void updateSelveTroAlbumAllAlbum(String imageId, String picName) {
        File shareOrgi = new File(JOOPIC_ALBUM_DIR_SHARE_ORGI + imageId);
        File orgi = new File(JOOPIC_ALBUM_DIR_ORGI + picName);
        // Copies only when the shared original is missing; a failed copy is only logged and the
        // row is updated anyway.
        if (!shareOrgi.exists() && orgi.exists()) {
            copyFile(orgi, shareOrgi);
        }
        ContentValues cv = new ContentValues();
        cv.put("orgi_name", imageId);
        cv.put("origin_exist", 1);
        SQLiteDatabase db = openDb();
        try {
            db.update(TABLE_SHARE_PHOTOS, cv, "pic_name=?", new String[]{imageId});
        } finally {
            closeDb();
        }
    }

    /**
     * Queues the download of a shared picture into its shared folder, named id. type: 1
     * thumbnail, 2 normal size, 3 original, 4 raw of a cloud photo, 5 raw of a shared photo,
     * 6 album banner, 8 original kept in the Joopic album. Higher priorities download first.
     */
    public static void saveShareToJoopic(String url, String id, int type, int priority) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(id)) {
            return;
        }
        int taskType;
        // Single thread by default; only thumbnails and normal-size pictures (types 1 and 2)
        // download on several threads.
        int strategy = Constants.SINGLE_THREAD;
        String dir;
        switch (type) {
            case 1:
                taskType = Constants.TYPE_SHARE_ALBUM_THUMB;
                strategy = Constants.MULTI_THREAD;
                dir = JOOPIC_ALBUM_DIR_SHARE_THUMB;
                break;
            case 2:
                taskType = Constants.TYPE_SHARE_ALBUM_NOR;
                strategy = Constants.MULTI_THREAD;
                dir = JOOPIC_ALBUM_DIR_SHARE_PIC;
                break;
            case 3:
                taskType = Constants.TYPE_SHARE_ALBUM_ORIGIN;
                dir = JOOPIC_ALBUM_DIR_SHARE_ORGI;
                break;
            case 4:
                // Cloud raw files go to the Joopic raw folder, not the shared one. Type 8 likewise
                // saves into the Joopic original folder. Type 7 and any other value are logged and
                // nothing is queued.
                taskType = Constants.TYPE_SHARE_ALBUM_ORIGIN_CLOUND_RAW;
                dir = JOOPIC_ALBUM_DIR_RAW;
                break;
            case 5:
                taskType = Constants.TYPE_SHARE_ALBUM_ORIGIN_RAW;
                dir = JOOPIC_ALBUM_DIR_SHARE_RAW;
                break;
            case 6:
                taskType = Constants.TYPE_SHARE_ALBUM_BANNER;
                dir = JOOPIC_ALBUM_DIR_SHARE_ORGI;
                break;
            case 8:
                taskType = Constants.TYPE_SHARE_ALBUM_ORIGIN_FOR_DISCOVER;
                dir = JOOPIC_ALBUM_DIR_ORGI;
                break;
            default:
                log.e("unknown share download type:" + type);
                return;
        }
        UserConfigBean config = getUserConfig();
        // The file is saved as dir + id with resuming enabled; mobile data is allowed only when
        // the user's config allows it, and not when there is no config.
        Request request = new Request(url, strategy, taskType)
                .setDesFilepath(dir)
                .setFileName(id)
                .setBreakPoint(true)
                .setAllowMobile(config != null && config.getUseMobile() == 1)
                .setPriority(priority);
        DownloadManagerImpl.getInstance().enqueue(request);
    }

    // ---------------------------------------------------------------- shared albums

    private static ContentValues shareAlbumValues(ShareAlbumBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("album_id", bean.getAlbumID());
        cv.put("album_create_time", bean.getAlbumCreateTime());
        cv.put("album_name", bean.getAlbumName());
        cv.put("album_type", bean.getShareAlbumType());
        cv.put("order_index", bean.getOrderIndex());
        cv.put("encrypted", bean.isEncrypted() ? 1 : 0);
        cv.put("album_manager_id", bean.getAlbumManagerId());
        cv.put("album_publisher_id", bean.getAlbumPublisherId());
        cv.put("album_owner_id", bean.getAlbumOwnerId());
        cv.put("publishable_enabled", bean.isAlbumPublishable() ? 1 : 0);
        cv.put("published", bean.isAlbumPublished() ? 1 : 0);
        cv.put("new_photo", bean.getNewPhotoCnt());
        cv.put("new_photo_notifiable", bean.isNewPhotoNotifiable() ? 1 : 0);
        cv.put("member_cnt", bean.getMemberCount());
        cv.put("save_to_joopic", bean.isAutoSaveToJoopic() ? 1 : 0);
        cv.put("publish_url", bean.getPublishedURL());
        cv.put("publish_comment", bean.getPublishedComment());
        cv.put("last_add_pic_name", bean.getLastImageId());
        cv.put("password", bean.getPassword());
        cv.put("red_tag", bean.getRedTag());
        cv.put("download_origin_enabled", bean.getDownloadOriginEnabled() ? 1 : 0);
        // coverObjectId is stored as text, and readShareAlbum reads it back with parseLong.
        cv.put("coverObjectId", String.valueOf(bean.getCoverObjectId()));
        cv.put("memberCountLimitEnabled", bean.getMemberCountLimitEnabled());
        cv.put("memberCountLimit", bean.getMemberCountLimit());
        cv.put("objectCountLimitEnabled", bean.getObjectCountLimitEnabled());
        cv.put("objectCountLimit", bean.getObjectCountLimit());
        cv.put("uploadCountLimit", bean.getUploadCountLimit());
        cv.put("galleryState", bean.getGalleryState());
        cv.put("startedAtMs", bean.getStartedAtMs());
        cv.put("endedAtMs", bean.getEndedAtMs());
        cv.put("albumExpenses", bean.getAlbumExpenses());
        cv.put("totalExpenses", bean.getTotalExpenses());
        cv.put("affordablePrice", bean.getAffordablePrice());
        cv.put("briefDesc", bean.getBriefDesc());
        cv.put("detailedDesc", bean.getDetailedDesc());
        cv.put("collectCount", bean.getCollectCount());
        cv.put("awardCount", bean.getAwardCount());
        cv.put("album_category", bean.getShareAlbumCategory());
        cv.put("bannerObjectId", bean.getBannerObjectId());
        cv.put("watermarkObjectId", bean.getWatermarkObjectId());
        cv.put("watermarkText", bean.getWatermarkText());
        cv.put("watermarkPos", bean.getWatermarkPos());
        cv.put("autoTagsCount", bean.getAutoTagsCount());
        // Tags are joined with ',' here and split on ',' by readShareAlbum; null stays NULL.
        cv.put("autoTags", bean.getAutoTags() == null ? null : TextUtils.join(",", bean.getAutoTags()));
        cv.put("joinMemberCountLimitEnabled", bean.getJoinMemberCountLimitEnabled());
        cv.put("joinMemberCountLimit", bean.getJoinMemberCountLimit());
        cv.put("joinMemberCount", bean.getJoinMemberCount());
        cv.put("commentCount", bean.getCommentCount());
        cv.put("likeCount", bean.getLikeCount());
        cv.put("dislikeCount", bean.getDislikeCount());
        cv.put("tipCount", bean.getTipCount());
        cv.put("favoriteCount", bean.getFavoriteCount());
        cv.put("shareCount", bean.getShareCount());
        cv.put("visitCount", bean.getVisitCount());
        cv.put("removeH5Ads", bean.getRemoveH5Ads());
        cv.put("originDownloadOption", bean.getOriginDownloadOption());
        cv.put("commonPrice", bean.getCommonPrice());
        cv.put("selectedPrice", bean.getSelectedPrice());
        return cv;
    }

    /**
     * Reverses shareAlbumValues column by column; the recently viewed columns are read separately
     * by queryShareAlbums.
     */
    private static ShareAlbumBean readShareAlbum(Cursor c) {
        ShareAlbumBean bean = new ShareAlbumBean();
        bean.setSystemAlbumType(AlbumBean.ALBUM_SHARE);
        bean.setAlbumID(getLong(c, "album_id"));
        bean.setAlbumCreateTime(getLong(c, "album_create_time"));
        bean.setAlbumName(getString(c, "album_name"));
        bean.setShareAlbumType(getInt(c, "album_type"));
        bean.setOrderIndex(getInt(c, "order_index"));
        bean.setEncrypted(getInt(c, "encrypted") != 0);
        bean.setAlbumManagerId(getString(c, "album_manager_id"));
        bean.setAlbumPublisherId(getString(c, "album_publisher_id"));
        bean.setAlbumOwnerId(getString(c, "album_owner_id"));
        bean.setAlbumPublishable(getInt(c, "publishable_enabled") != 0);
        bean.setAlbumPublished(getInt(c, "published") != 0);
        bean.setNewPhotoCnt(getInt(c, "new_photo"));
        bean.setNewPhotoNotifiable(getInt(c, "new_photo_notifiable") != 0);
        bean.setMemberCount(getInt(c, "member_cnt"));
        bean.setSaveToJoopic(getInt(c, "save_to_joopic") != 0);
        bean.setPublishedURL(getString(c, "publish_url"));
        bean.setPublishedComment(getString(c, "publish_comment"));
        bean.setLastImageId(getString(c, "last_add_pic_name"));
        bean.setPassword(getString(c, "password"));
        bean.setRedTag(getInt(c, "red_tag"));
        bean.setDownloadOriginEnabled(getInt(c, "download_origin_enabled"));
        bean.setCoverObjectId(parseLong(getString(c, "coverObjectId")));
        bean.setMemberCountLimitEnabled(getInt(c, "memberCountLimitEnabled"));
        bean.setMemberCountLimit(getInt(c, "memberCountLimit"));
        bean.setObjectCountLimitEnabled(getInt(c, "objectCountLimitEnabled"));
        bean.setObjectCountLimit(getInt(c, "objectCountLimit"));
        bean.setUploadCountLimit(getInt(c, "uploadCountLimit"));
        bean.setGalleryState(getInt(c, "galleryState"));
        bean.setStartedAtMs(getLong(c, "startedAtMs"));
        bean.setEndedAtMs(getLong(c, "endedAtMs"));
        bean.setAlbumExpenses(getDouble(c, "albumExpenses"));
        bean.setTotalExpenses(getDouble(c, "totalExpenses"));
        bean.setAffordablePrice(getDouble(c, "affordablePrice"));
        bean.setBriefDesc(getString(c, "briefDesc"));
        bean.setDetailedDesc(getString(c, "detailedDesc"));
        bean.setCollectCount(getInt(c, "collectCount"));
        bean.setAwardCount(getInt(c, "awardCount"));
        bean.setShareAlbumCategory(getInt(c, "album_category"));
        bean.setBannerObjectId(getLong(c, "bannerObjectId"));
        bean.setWatermarkObjectId(getLong(c, "watermarkObjectId"));
        bean.setWatermarkText(getString(c, "watermarkText"));
        bean.setWatermarkPos(getString(c, "watermarkPos"));
        bean.setAutoTagsCount(getInt(c, "autoTagsCount"));
        String autoTags = getString(c, "autoTags");
        // Empty text gives null tags, not an array holding one empty tag.
        bean.setAutoTags(TextUtils.isEmpty(autoTags) ? null : autoTags.split(","));
        bean.setJoinMemberCountLimitEnabled(getInt(c, "joinMemberCountLimitEnabled"));
        bean.setJoinMemberCountLimit(getInt(c, "joinMemberCountLimit"));
        bean.setJoinMemberCount(getLong(c, "joinMemberCount"));
        bean.setCommentCount(getInt(c, "commentCount"));
        bean.setLikeCount(getInt(c, "likeCount"));
        bean.setDislikeCount(getInt(c, "dislikeCount"));
        bean.setTipCount(getInt(c, "tipCount"));
        bean.setFavoriteCount(getInt(c, "favoriteCount"));
        bean.setShareCount(getInt(c, "shareCount"));
        bean.setVisitCount(getInt(c, "visitCount"));
        bean.setRemoveH5Ads(getInt(c, "removeH5Ads"));
        bean.setOriginDownloadOption(getInt(c, "originDownloadOption"));
        bean.setCommonPrice(getLong(c, "commonPrice"));
        bean.setSelectedPrice(getLong(c, "selectedPrice"));
        return bean;
    }

    /**
     * Adds the album's photos (the cover one first as its picture) and members.
     */
    private static void fillShareAlbumContent(ShareAlbumBean bean) {
        List<PhotoItem> photos = getShareAlbumPhotos(bean.getAlbumID());
        bean.setImageList(photos);
        // The cover defaults to the newest photo, since the list is ordered by shot time, and is
        // replaced by the photo whose id equals coverObjectId as text.
        PhotoItem cover = photos.size() > 0 ? photos.get(0) : null;
        String coverId = String.valueOf(bean.getCoverObjectId());
        for (PhotoItem item : photos) {
            if (coverId.equals(item.getImageId())) {
                cover = item;
                break;
            }
        }
        bean.setPhotoItem(cover);
        ArrayList<ShareMemberBean> members = getShareMembers(bean.getAlbumID());
        // Members are set only when some are stored, so an empty result leaves the bean's member
        // list as it was.
        if (members.size() > 0) {
            bean.setMemberList(members);
        }
    }

    private static ArrayList<ShareAlbumBean> queryShareAlbums(String table, String where, String[] args, String orderBy) {
        ArrayList<ShareAlbumBean> list = new ArrayList<>();
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            c = db.query(table, null, where, args, null, null, orderBy);
            while (c.moveToNext()) {
                ShareAlbumBean bean = readShareAlbum(c);
                // Rows of the recently viewed table carry three extra columns and are always put
                // in the recently viewed category, whatever category they were saved with.
                if (TABLE_RECENTLY_VIEWED_SHARE_ALBUMS.equals(table)) {
                    bean.setRecentlyViewTime(getLong(c, "album_recently_view_time"));
                    bean.setShareAlbumCategory(ShareAlbumBean.SHARE_ALBUM_CATEGORY_RECENTLY_VIEWED);
                    bean.setCnt(getInt(c, "object_count"));
                }
                list.add(bean);
            }
        } finally {
            if (c != null) c.close();
            closeDb();
        }
        // The content is filled after the cursor is closed, each fill opening the database on its
        // own. The count read before filling, such as object_count, is put back when the bean's
        // count reads 0 afterwards.
        for (ShareAlbumBean bean : list) {
            int cnt = bean.getCnt();
            fillShareAlbumContent(bean);
            if (bean.getCnt() == 0) {
                bean.setCnt(cnt);
            }
        }
        return list;
    }

    /**
     * Appends every shared album the user belongs to, the newest first.
     */
    public static void getShareAlbums(ArrayList<ShareAlbumBean> list) {
        list.addAll(queryShareAlbums(TABLE_SHARE_ALBUMS, null, null, "album_create_time desc"));
    }

    /**
     * Appends the shared albums of one category (1 joined, 2 followed).
     */
    public static void getShareAlbums(ArrayList<ShareAlbumBean> list, int category) {
        list.addAll(queryShareAlbums(TABLE_SHARE_ALBUMS, "album_category=?", new String[]{String.valueOf(category)},
                "album_create_time desc"));
    }

    public static ShareAlbumBean getShareAlbum(long albumId) {
        // Loads the album with its photos and members; null when the album is not stored.
        ArrayList<ShareAlbumBean> list = queryShareAlbums(TABLE_SHARE_ALBUMS, "album_id=?", new String[]{String.valueOf(albumId)}, null);
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Tests existence only, without loading photos or members.
     */
    public static boolean queryTableShareAlbum(long albumId) {
        SQLiteDatabase db = openDb();
        try {
            return queryCount(db, "select count(*) from " + TABLE_SHARE_ALBUMS + " where album_id=?",
                    new String[]{String.valueOf(albumId)}) > 0;
        } finally {
            closeDb();
        }
    }

    /**
     * Whether any shared album has new content (red tag).
     */
    public static boolean queryShareAlbumRedTag() {
        SQLiteDatabase db = openDb();
        try {
            return queryCount(db, "select count(*) from " + TABLE_SHARE_ALBUMS + " where red_tag=1", null) > 0;
        } finally {
            closeDb();
        }
    }

    /**
     * Sets the red tag of a shared album.
     */
    public static void updateShareAlbum(long albumId, int redTag) {
        ContentValues cv = new ContentValues();
        cv.put("red_tag", redTag);
        updateShareAlbumRow(albumId, cv);
    }

    private static void updateShareAlbumRow(long albumId, ContentValues cv) {
        SQLiteDatabase db = openDb();
        try {
            db.update(TABLE_SHARE_ALBUMS, cv, "album_id=?", new String[]{String.valueOf(albumId)});
        } finally {
            closeDb();
        }
    }

    public static void updateShareAlbumDataBase(ShareAlbumBean bean) {
        updateShareAlbumDataBase(bean, true);
    }

    /**
     * Stores the album's settings; with withPhotos its photos' records are written too.
     */
    public static void updateShareAlbumDataBase(ShareAlbumBean bean, boolean withPhotos) {
        SQLiteDatabase db = openDb();
        try {
            // Insert-or-replace writes every column from the bean, so a field the bean holds empty
            // also replaces the stored value.
            db.replace(TABLE_SHARE_ALBUMS, null, shareAlbumValues(bean));
        } finally {
            closeDb();
        }
        // Only SharePhotoItems are written, each as an update, so photos without a row are not
        // added here.
        if (withPhotos && bean.getImageList() != null) {
            for (PhotoItem item : bean.getImageList()) {
                if (item instanceof SharePhotoItem) {
                    updateSharePicDataBase((SharePhotoItem) item);
                }
            }
        }
    }

    public static void updateShareAlbumCoverObjctId(long albumId, long coverObjectId) {
        ContentValues cv = new ContentValues();
        cv.put("coverObjectId", String.valueOf(coverObjectId));
        updateShareAlbumRow(albumId, cv);
    }

    public static void updateShareAlbumBannerObjctId(long albumId, long bannerObjectId) {
        ContentValues cv = new ContentValues();
        cv.put("bannerObjectId", bannerObjectId);
        updateShareAlbumRow(albumId, cv);
    }

    /**
     * Removes a shared album the user left, with its photo links and members.
     */
    public static void deleteShareAlbumFromDataBase(long albumId) {
        // Removes the album row, its photo links and its members; the photos' rows and cached
        // files stay, for deleteShareAlbumPhotos to handle before this call.
        String[] args = {String.valueOf(albumId)};
        SQLiteDatabase db = openDb();
        try {
            db.delete(TABLE_SHARE_ALBUMS, "album_id=?", args);
            db.delete(TABLE_SHARE_MAP_A2P, "album_id=?", args);
            db.delete(TABLE_SHARE_MEMBER, "album_id=?", args);
        } finally {
            closeDb();
        }
    }

    /**
     * Stores userId's default shared album (defGalleryId of the v3 profile; -1 or 0 for none).
     */
    public static void setShareGalleryIdAlbum(String userId, long defGalleryId) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        // The id is stored as text, and getShareGalleryIdAlbums hands it back as text.
        cv.put("defgallery_id", String.valueOf(defGalleryId));
        SQLiteDatabase db = openDb();
        try {
            db.replace(TABLE_DEFAULT_ALBUM, null, cv);
        } finally {
            closeDb();
        }
    }

    public static ArrayList<DefGalleryIdBean> getShareGalleryIdAlbums() {
        ArrayList<DefGalleryIdBean> list = new ArrayList<>();
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            c = db.query(TABLE_DEFAULT_ALBUM, new String[]{"user_id", "defgallery_id"}, null, null, null, null, null);
            while (c.moveToNext()) {
                DefGalleryIdBean bean = new DefGalleryIdBean();
                bean.setUserId(c.getString(0));
                bean.setDefGalleryId(c.getString(1));
                list.add(bean);
            }
        } finally {
            if (c != null) c.close();
            closeDb();
        }
        return list;
    }

    // ---------------------------------------------------------------- recently viewed

    public static void saveRecentlyViewShareAlbum(ShareAlbumBean bean) {
        if (bean == null) {
            return;
        }
        // The same columns as a shared album, plus the view time used for ordering and
        // object_count, which queryShareAlbums puts back as the photo count.
        ContentValues cv = shareAlbumValues(bean);
        cv.put("album_recently_view_time", System.currentTimeMillis());
        cv.put("object_count", bean.getCnt());
        SQLiteDatabase db = openDb();
        try {
            db.replace(TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, null, cv);
        } finally {
            closeDb();
        }
    }

    public static void getRecentlyViewsShareAlbums(ArrayList<ShareAlbumBean> list) {
        list.addAll(queryShareAlbums(TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, null, null, "album_recently_view_time desc"));
    }

    public static ShareAlbumBean getRecentLyViewsShareAlbum(long albumId) {
        ArrayList<ShareAlbumBean> list = queryShareAlbums(TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "album_id=?",
                new String[]{String.valueOf(albumId)}, null);
        return list.size() > 0 ? list.get(0) : null;
    }

    // ---------------------------------------------------------------- members

    private static ShareMemberBean readMember(Cursor c) {
        ShareMemberBean bean = new ShareMemberBean();
        bean.setUserId(getString(c, "user_id"));
        bean.setGalleryId(getLong(c, "album_id"));
        bean.setNickname(getString(c, "nickname"));
        bean.setAvator(getString(c, "avatar"));
        bean.setType(getInt(c, "type"));
        bean.setUpload(getInt(c, "permission_upload_pic"));
        bean.setRemove(getInt(c, "permission_remove_pic"));
        bean.setDownloadOriginal(getInt(c, "permission_down_original_pic"));
        bean.setMarkAsSelected(getInt(c, "permission_mark_as_select"));
        bean.setEditDesc(getInt(c, "permission_edit_desc"));
        bean.setReviewComment(getInt(c, "permission_review_comment"));
        bean.setEditPrice(getInt(c, "permission_edit_price"));
        return bean;
    }

    private static ArrayList<ShareMemberBean> queryMembers(String where, String[] args) {
        ArrayList<ShareMemberBean> list = new ArrayList<>();
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            // Ordered by join_time, the time updateShareMemberPermission first stored the member.
            c = db.query(TABLE_SHARE_MEMBER, null, where, args, null, null, "join_time");
            while (c.moveToNext()) {
                list.add(readMember(c));
            }
        } finally {
            if (c != null) c.close();
            closeDb();
        }
        return list;
    }

    private static ArrayList<ShareMemberBean> getShareMembers(long albumId) {
        return queryMembers("album_id=?", new String[]{String.valueOf(albumId)});
    }

    public static ShareMemberBean getShareMemberBean(String userId, String albumId) {
        ArrayList<ShareMemberBean> list = queryMembers("user_id=? and album_id=?", new String[]{userId, albumId});
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Stores the member's permissions, adding the member when not yet known.
     */
    public static void updateShareMemberPermission(ShareMemberBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("permission_upload_pic", bean.getUpload());
        cv.put("permission_remove_pic", bean.getRemove());
        cv.put("permission_down_original_pic", bean.getDownloadOriginal());
        cv.put("permission_mark_as_select", bean.getMarkAsSelected());
        cv.put("permission_edit_desc", bean.getEditDesc());
        cv.put("permission_review_comment", bean.getReviewComment());
        cv.put("permission_edit_price", bean.getEditPrice());
        String[] args = {bean.getUserId(), String.valueOf(bean.getGalleryId())};
        SQLiteDatabase db = openDb();
        try {
            // Update first; only when no row exists is the member inserted with identity, name,
            // avatar, type and join time, so an existing member keeps its join time and name.
            // record_index is "galleryId_userId", e.g. "1700_42".
            if (db.update(TABLE_SHARE_MEMBER, cv, "user_id=? and album_id=?", args) == 0) {
                cv.put("record_index", bean.getGalleryId() + "_" + bean.getUserId());
                cv.put("user_id", bean.getUserId());
                cv.put("album_id", bean.getGalleryId());
                cv.put("nickname", bean.getNickname());
                cv.put("avatar", bean.getAvator());
                cv.put("type", bean.getType());
                cv.put("join_time", System.currentTimeMillis());
                db.insert(TABLE_SHARE_MEMBER, null, cv);
            }
        } finally {
            closeDb();
        }
    }

    public static void deleteShareMemberFromDataBase(String userId, long albumId) {
        SQLiteDatabase db = openDb();
        try {
            db.delete(TABLE_SHARE_MEMBER, "user_id=? and album_id=?", new String[]{userId, String.valueOf(albumId)});
        } finally {
            closeDb();
        }
    }

    // ---------------------------------------------------------------- published photos

    public static ArrayList<PhotoItem> getSelvetroAlbumPublishPhotoList() {
        ArrayList<PhotoItem> list = new ArrayList<>();
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            c = db.query(TABLE_PUBLISH_PHOTOS, null, null, null, null, null, "publish_time desc");
            while (c.moveToNext()) {
                PublishPhotoItem item = new PublishPhotoItem();
                fillSharePhotoItem(item, c);
                item.setPublishId(getString(c, "publish_id"));
                item.setType(6);
                // Its rows are the server's posts (applyUserPosts); publish_pic_info keeps no
                // exist_in_server of its own.
                item.setExistInServer(SharePhotoItem.SERVER_STATE_DONE);
                list.add(item);
            }
        } finally {
            if (c != null) c.close();
            closeDb();
        }
        return list;
    }

    /**
     * Stores the praise and view counts of a published photo.
     */
    public static void updatePublishDataBase(SharePhotoItem item) {
        // Writes the common columns only; publish_id is left as stored.
        SQLiteDatabase db = openDb();
        try {
            db.update(TABLE_PUBLISH_PHOTOS, sharePhotoValues(item), "pic_name=?", new String[]{item.getImageId()});
        } finally {
            closeDb();
        }
    }

    public static void updatePublishPicDataBase(PublishPhotoItem item) {
        ContentValues cv = sharePhotoValues(item);
        cv.put("publish_id", item.getPublishId());
        SQLiteDatabase db = openDb();
        try {
            db.update(TABLE_PUBLISH_PHOTOS, cv, "pic_name=?", new String[]{item.getImageId()});
        } finally {
            closeDb();
        }
    }

    public static void deletePublishPicDataBase(String imageId) {
        SQLiteDatabase db = openDb();
        try {
            db.delete(TABLE_PUBLISH_PHOTOS, "pic_name=?", new String[]{imageId});
        } finally {
            closeDb();
        }
    }

    /**
     * Stores the user's photo posts of a "v2/joopic/users/{userId}/posts/" reply (ObjectList, the
     * GetGalleryObject keys) as the published album: each post's row is written, and the rows of
     * posts no longer listed are removed.
     */
    public static void applyUserPosts(org.json.JSONArray posts) {
        ArrayList<String> names = new ArrayList<>();
        SQLiteDatabase db = openDb();
        try {
            for (int i = 0; posts != null && i < posts.length(); i++) {
                org.json.JSONObject o = posts.optJSONObject(i);
                String objectId = o.optString("ObjectId");
                String galleryId = o.optString("GalleryId");
                ContentValues cv = new ContentValues();
                cv.put("pic_name", objectId);
                // The taken time falls back to CreatedTime when ExifShootTime is missing; putDate
                // derives year, month and day from it.
                putDate(cv, o.optLong("ExifShootTime", o.optLong("CreatedTime")));
                cv.put("inited", 0);
                cv.put("owner_id", o.optString("UserId"));
                cv.put("praise_cnt", o.optInt("LikeCount"));
                cv.put("browse_cnt", o.optInt("ShowCount"));
                cv.put("publish_url", o.optString("H5Url"));
                cv.put("publish_comment", o.optString("Comment"));
                cv.put("publish_id", o.optString("PublishId"));
                cv.put("publish_time", String.valueOf(o.optLong("PublishTime")));
                cv.put("last_modified", System.currentTimeMillis());
                // Remote urls of the thumbnail (2), normal size (1) and original (0), built from
                // each post's own gallery and object id.
                cv.put("pic_tmb_url", com.selvetro.joopic.controller.impl.ClientController.gerObjRemoteUrl(galleryId, objectId, 2));
                cv.put("pic_nor_url", com.selvetro.joopic.controller.impl.ClientController.gerObjRemoteUrl(galleryId, objectId, 1));
                cv.put("orgi_url", com.selvetro.joopic.controller.impl.ClientController.gerObjRemoteUrl(galleryId, objectId, 0));
                cv.put("price", o.optLong("price"));
                cv.put("originDownloadOption", o.optInt("originDownloadOption"));
                // Update or insert, so columns not written here, such as cached file names,
                // survive a later reply.
                if (db.update(TABLE_PUBLISH_PHOTOS, cv, "pic_name=?", new String[]{objectId}) == 0) {
                    db.insert(TABLE_PUBLISH_PHOTOS, null, cv);
                }
                names.add(objectId);
            }
            // One '?' per listed post: three posts give "pic_name not in (?,?,?)". Every row whose
            // pic_name the reply did not list is removed, all within the same open database.
            db.delete(TABLE_PUBLISH_PHOTOS, "pic_name not in (" + TextUtils.join(",", java.util.Collections.nCopies(names.size(), "?")) + ")",
                    names.toArray(new String[0]));
        } finally {
            closeDb();
        }
    }

    // ---------------------------------------------------------------- cloud album

    private static ArrayList<PhotoItem> getCloudPhotos() {
        ArrayList<PhotoItem> list = new ArrayList<>();
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            // Rows without a user_id count as the current user's too. shot_time is text, so it is
            // cast to a number for sorting; as text, "9" would sort above "10".
            c = db.query(TABLE_CLOUD_ALBUM, null, "user_id=? or user_id is null", new String[]{currentUserId()},
                    null, null, "cast(shot_time as integer) desc");
            while (c.moveToNext()) {
                String id = getString(c, "object_id");
                SharePhotoItem item = new SharePhotoItem();
                item.setType(5);
                item.setImageId(id);
                item.setObjectId(id);
                item.setJetag(getString(c, "jetag"));
                item.setPhotoThumbURL(getString(c, "min_url"));
                item.setPhotoNorURL(getString(c, "mid_url"));
                item.setPhotoOrgiURL(getString(c, "origin_url"));
                item.setPhotoNet(getString(c, "min_url"));
                item.setPhotoOrgi(JOOPIC_ALBUM_DIR_SHARE_ORGI + id);
                item.setPhotoNor(JOOPIC_ALBUM_DIR_SHARE_PIC + id);
                item.setPhotoThumb(JOOPIC_ALBUM_DIR_SHARE_THUMB + id);
                item.setLocalExist(new File(JOOPIC_ALBUM_DIR_SHARE_PIC + id).exists());
                String rawUrl = getString(c, "raw_url");
                item.setRawUrl(rawUrl);
                item.setRawLength(parseLong(getString(c, "raw_length")));
                item.setRawExist(getInt(c, "raw_exist"));
                item.setHasRaw(!TextUtils.isEmpty(rawUrl));
                item.setFlieSize(parseLong(getString(c, "origin_length")));
                item.setExistInServer(getInt(c, "exist_in_server"));
                item.setPicSource(getInt(c, "pic_source"));
                String address = getString(c, "formatted_address");
                item.setFormattedAddress(NULL_STR.equalsIgnoreCase(address) ? null : address);
                // Falls back to created_at when shot_time is missing or not numeric.
                long shotTime = parseLong(getString(c, "shot_time"));
                if (shotTime <= 0) {
                    shotTime = parseLong(getString(c, "created_at"));
                }
                item.setShotTime(shotTime);
                setDate(item, shotTime);
                // The viewer shows it as the publish time, in seconds.
                item.setPublishTime(shotTime / 1000);
                list.add(item);
            }
        } finally {
            if (c != null) c.close();
            closeDb();
        }
        return list;
    }

    /**
     * The user's cloud album grouped by year, month and day.
     */
    public static PhotoBucketTotal getCloudTotalBucket() {
        PhotoBucketTotal bucket = new PhotoBucketTotal();
        for (PhotoItem item : getCloudPhotos()) {
            bucket.addItem(item);
        }
        return bucket;
    }

    /**
     * Records a picture put into the cloud album before its upload; the files are cached in the
     * shared folders under jetag.
     */
    public static void saveToCloudShare(String jetag, String path, int isRaw) {
        // Before upload the jetag serves as object id and as the cached file name;
        // setCloudPicServerState later changes the state by that id.
        File orgi = copyToShare(jetag, path, isRaw == 1);
        long shotTime = orgi != null ? readShotTime(orgi) : System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.put("object_id", jetag);
        cv.put("user_id", currentUserId());
        // Times are kept as text in milliseconds, which getCloudPhotos parses with parseLong.
        cv.put("created_at", String.valueOf(System.currentTimeMillis()));
        cv.put("jetag", jetag);
        cv.put("mime_type", isRaw == 1 ? "raw" : "image/jpeg");
        cv.put("shot_time", String.valueOf(shotTime));
        cv.put("exist_in_server", SharePhotoItem.SERVER_STATE_READY);
        cv.put("origin_exist", 1);
        cv.put("raw_exist", isRaw == 1 ? 1 : 0);
        if (orgi != null) {
            cv.put("origin_length", String.valueOf(orgi.length()));
            float[] latLong = readLatLong(orgi);
            if (latLong != null) {
                cv.put("latitude", String.valueOf(latLong[0]));
                cv.put("longitude", String.valueOf(latLong[1]));
            }
        }
        SQLiteDatabase db = openDb();
        try {
            db.replace(TABLE_CLOUD_ALBUM, null, cv);
        } finally {
            closeDb();
        }
    }

    public static void setCloudPicServerState(String objectId, int state) {
        ContentValues cv = new ContentValues();
        cv.put("exist_in_server", state);
        SQLiteDatabase db = openDb();
        try {
            db.update(TABLE_CLOUD_ALBUM, cv, "object_id=?", new String[]{objectId});
        } finally {
            closeDb();
        }
    }

    /**
     * Removes a photo from the cloud album.
     */
    public static void setCloudPhotoDelete(String objectId) {
        SQLiteDatabase db = openDb();
        try {
            db.delete(TABLE_CLOUD_ALBUM, "object_id=?", new String[]{objectId});
        } finally {
            closeDb();
        }
    }

    public static String queryCloudAlbumJeTag(String objectId) {
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            c = db.query(TABLE_CLOUD_ALBUM, new String[]{"jetag"}, "object_id=?", new String[]{objectId}, null, null, null);
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) c.close();
            closeDb();
        }
    }

    // ---------------------------------------------------------------- user rows

    /**
     * Copies the signed-in user's row, with the current sync key, into the photo database.
     */
    public static void updateUserInfoDataBase() {
        // Nothing is written when no user row is stored. The sync key held in memory is copied
        // onto the stored bean before it is written.
        UserInfoBean bean = DbUserInfoManager.INSTANCE.get();
        if (bean == null) {
            return;
        }
        bean.setSyncKey(UserInfoManager.getmUserInfo().getmSyncKey());
        SQLiteDatabase db = openDb();
        try {
            db.replace(TABLE_USER_INFO, null, UserInfoBean.parseBeanToValues(bean));
        } finally {
            closeDb();
        }
    }

    /**
     * Sync key stored for the signed-in user, or "null".
     */
    public static String getmSyncKey() {
        // Looks up the current user's row; both a missing row and an empty key give the text
        // "null".
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            c = db.query(TABLE_USER_INFO, new String[]{"sync_key"}, "user_id=?", new String[]{currentUserId()}, null, null, null);
            String key = c.moveToFirst() ? c.getString(0) : null;
            return TextUtils.isEmpty(key) ? NULL_STR : key;
        } finally {
            if (c != null) c.close();
            closeDb();
        }
    }

    public static ArrayList<ThirdUserInfo> getThirdPartyInfo() {
        ArrayList<ThirdUserInfo> list = new ArrayList<>();
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            c = db.query(TABLE_THIRD_PARTY, null, null, null, null, null, null);
            while (c.moveToNext()) {
                ThirdUserInfo info = new ThirdUserInfo();
                info.platForm = getString(c, "platform");
                info.accessToken = getString(c, "access_token");
                info.extraInfo = getString(c, "extra");
                info.Uid = getString(c, "userid");
                info.nickName = getString(c, "username");
                info.gender = getInt(c, "gender");
                info.headImageUrl = getString(c, "head_url");
                list.add(info);
            }
        } finally {
            if (c != null) c.close();
            closeDb();
        }
        return list;
    }

    /**
     * Replaces the stored third-party accounts with the given list.
     */
    public static void updateUserThirdPartyTable(ArrayList<ThirdUserInfo> list) {
        SQLiteDatabase db = openDb();
        try {
            // The table is cleared first, so a null or empty list leaves no accounts stored.
            db.delete(TABLE_THIRD_PARTY, null, null);
            if (list != null) {
                for (ThirdUserInfo info : list) {
                    ContentValues cv = new ContentValues();
                    cv.put("platform", info.platForm);
                    cv.put("access_token", info.accessToken);
                    cv.put("extra", info.extraInfo);
                    cv.put("userid", info.Uid);
                    cv.put("username", info.nickName);
                    cv.put("gender", info.gender);
                    cv.put("head_url", info.headImageUrl);
                    db.replace(TABLE_THIRD_PARTY, null, cv);
                }
            }
        } finally {
            closeDb();
        }
    }

    /**
     * Boxed readers: a missing column or NULL gives null instead of 0, so a comment request can
     * tell "not set" apart from 0.
     */
    private static Long getLongObject(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getLong(index);
    }

    private static Integer getIntObject(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getInt(index);
    }

    /**
     * Comment requests kept from the last sync, the newest first; deleted ones are left out.
     */
    public static ArrayList<CommentRequestBean> getCommentRequestList() {
        ArrayList<CommentRequestBean> list = new ArrayList<>();
        SQLiteDatabase db = openDb();
        Cursor c = null;
        try {
            // A NULL in deleted counts as not deleted.
            c = db.query(TABLE_COMMENT_REQUEST, null, "deleted is null or deleted=0", null, null, null, "createdAtMs desc");
            while (c.moveToNext()) {
                CommentRequestBean bean = new CommentRequestBean();
                bean.setRequestId(getString(c, "requestId"));
                bean.setUserId(getLongObject(c, "userId"));
                bean.setDestId(getString(c, "destId"));
                bean.setGalleryId(getLongObject(c, "galleryId"));
                bean.setObjectId(getString(c, "objectId"));
                bean.setPrice(getLongObject(c, "price"));
                bean.setCreatedAtMs(getLongObject(c, "createdAtMs"));
                bean.setUpdatedAtMs(getLongObject(c, "updatedAtMs"));
                bean.setExpiredAtMs(getLongObject(c, "expiredAtMs"));
                bean.setRequestUserId(getLongObject(c, "requestUserId"));
                bean.setRequestStatus(getIntObject(c, "requestStatus"));
                bean.setRefusedAtMs(getLongObject(c, "refusedAtMs"));
                bean.setDelete(getIntObject(c, "deleted"));
                bean.setDeleteAtMs(getLongObject(c, "deleteAtMs"));
                bean.setComment(getString(c, "comment"));
                bean.setCommentAtMs(getLongObject(c, "commentAtMs"));
                bean.setSelvetroOrderId(getString(c, "selvetroOrderId"));
                bean.setCommission(getLongObject(c, "commission"));
                list.add(bean);
            }
        } finally {
            if (c != null) c.close();
            closeDb();
        }
        return list;
    }

    /**
     * Stores the comment requests of a "v2/joopic/sync" reply (AddCommentRequestList, entries with
     * the CommentRequestBean keys) into comment_request, each replacing the stored request of its
     * requestId.
     */
    public static void applySyncCommentRequests(org.json.JSONObject sync) {
        // A reply without the list changes nothing.
        org.json.JSONArray list = sync.optJSONArray("AddCommentRequestList");
        if (list == null) {
            return;
        }
        SQLiteDatabase db = openDb();
        try {
            for (int i = 0; i < list.length(); i++) {
                org.json.JSONObject r = list.optJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put("requestId", r.optString("requestId"));
                // optLong and optInt give 0 for missing keys, so absent fields are stored as 0,
                // not NULL, and come back from getCommentRequestList as 0.
                cv.put("userId", r.optLong("userId"));
                cv.put("destId", r.optString("destId"));
                cv.put("galleryId", r.optLong("galleryId"));
                cv.put("objectId", r.optString("objectId"));
                cv.put("price", r.optLong("price"));
                cv.put("createdAtMs", r.optLong("createdAtMs"));
                cv.put("updatedAtMs", r.optLong("updatedAtMs"));
                cv.put("expiredAtMs", r.optLong("expiredAtMs"));
                cv.put("requestUserId", r.optLong("requestUserId"));
                cv.put("requestStatus", r.optInt("requestStatus"));
                cv.put("refusedAtMs", r.optLong("refusedAtMs"));
                // The reply's "delete" key goes into the deleted column.
                cv.put("deleted", r.optInt("delete"));
                cv.put("deleteAtMs", r.optLong("deleteAtMs"));
                cv.put("comment", r.optString("comment"));
                cv.put("commentAtMs", r.optLong("commentAtMs"));
                cv.put("selvetroOrderId", r.optString("selvetroOrderId"));
                cv.put("commission", r.optLong("commission"));
                db.replace(TABLE_COMMENT_REQUEST, null, cv);
            }
        } finally {
            closeDb();
        }
    }

    // ---------------------------------------------------------------- shared albums from sync

    /**
     * Applies the shared albums of a "v2/joopic/sync" reply: every AddGalleryList entry (the
     * SyncGalleryBean keys, with its MemberList and ObjectList) is stored as a shared album with
     * its members and photos, replacing what was stored; every album in DelGalleryList is
     * removed. Albums the user created or of type 2000 are "joined", other campaign albums
     * "attended".
     */
    public static void applySyncGalleries(org.json.JSONObject sync) {
        String me = currentUserId();
        org.json.JSONArray added = sync.optJSONArray("AddGalleryList");
        for (int i = 0; added != null && i < added.length(); i++) {
            org.json.JSONObject g = added.optJSONObject(i);
            if (g == null) {
                continue;
            }
            long albumId = g.optLong("GalleryId");
            // Starting from the stored album keeps the columns the reply does not carry, such as
            // order index, red tag and new-photo count, because updateShareAlbumDataBase rewrites
            // the whole row.
            ShareAlbumBean bean = getShareAlbum(albumId);
            if (bean == null) {
                bean = new ShareAlbumBean();
                bean.setAlbumID(albumId);
            }
            bean.setSystemAlbumType(AlbumBean.ALBUM_SHARE);
            bean.setAlbumName(g.optString("GalleryName"));
            // A missing GalleryType counts as 2000.
            bean.setShareAlbumType(g.optInt("GalleryType", 2000));
            bean.setPassword(g.optString("Password"));
            bean.setAlbumCreateTime(g.optLong("CreateTime"));
            bean.setAlbumManagerId(g.optString("ManagerId"));
            // creatorId is read as a number and kept as text: 42 gives "42", and a missing value
            // gives "0".
            bean.setAlbumOwnerId(String.valueOf(g.optLong("creatorId")));
            bean.setAlbumPublisherId(g.optString("PublishId"));
            bean.setPublishedURL(g.optString("H5Url"));
            // An album counts as published when it has an H5Url.
            bean.setAlbumPublished(!TextUtils.isEmpty(g.optString("H5Url")));
            bean.setLastImageId(g.optString("LastObjectId"));
            bean.setNewPhotoNotifiable(g.optInt("NotificationEnabled") != 0);
            bean.setSaveToJoopic(g.optInt("AutoSaveToJoopicGallery") != 0);
            bean.setAlbumPublishable(g.optInt("PublishEnabled") != 0);
            bean.setDownloadOriginEnabled(g.optInt("DownloadOriginEnabled"));
            bean.setCoverObjectId(g.optLong("coverObjectId"));
            bean.setBannerObjectId(g.optLong("bannerObjectId"));
            bean.setWatermarkObjectId(g.optLong("watermarkObjectId"));
            bean.setWatermarkText(g.optString("watermarkText"));
            bean.setWatermarkPos(g.optString("watermarkPos"));
            bean.setGalleryState(g.optInt("galleryState"));
            bean.setStartedAtMs(g.optLong("startedAtMs"));
            bean.setEndedAtMs(g.optLong("endedAtMs"));
            bean.setAlbumExpenses(g.optDouble("albumExpenses", 0));
            bean.setTotalExpenses(g.optDouble("totalExpenses", 0));
            bean.setAffordablePrice(g.optDouble("affordablePrice", 0));
            bean.setBriefDesc(g.optString("briefDesc"));
            bean.setDetailedDesc(g.optString("detailedDesc"));
            bean.setCollectCount(g.optInt("collectCount"));
            bean.setOriginDownloadOption(g.optInt("originDownloadOption", ShareAlbumBean.JSF_ORIGIN_DOWNLOAD_OPTION_NOT_SET));
            bean.setCommonPrice(g.optLong("commonPrice"));
            bean.setSelectedPrice(g.optLong("selectedPrice"));
            bean.setRemoveH5Ads(g.optInt("removeH5Ads"));
            bean.setMemberCount(g.optInt("MemberCount"));
            bean.setCnt(g.optInt("ObjectCount"));
            bean.setObjectCountLimitEnabled(g.optInt("objectCountLimitEnabled"));
            bean.setObjectCountLimit(g.optInt("objectCountLimit"));
            // An album of type 3000 created by user 42 is joined for user 42 and attended for
            // anyone else; type 2000 is always joined.
            bean.setShareAlbumCategory(bean.getShareAlbumType() == 2000 || TextUtils.equals(me, bean.getAlbumOwnerId())
                    ? ShareAlbumBean.SHARE_ALBUM_CATEGORY_JOINED : ShareAlbumBean.SHARE_ALBUM_CATEGORY_ATTENDED);
            // Written without photos; the photo rows are written from the reply below.
            updateShareAlbumDataBase(bean, false);

            // The album's members and photo links are cleared first, so the reply's lists replace
            // them; the photo rows themselves stay.
            SQLiteDatabase db = openDb();
            try {
                String[] args = {String.valueOf(albumId)};
                db.delete(TABLE_SHARE_MEMBER, "album_id=?", args);
                db.delete(TABLE_SHARE_MAP_A2P, "album_id=?", args);
            } finally {
                closeDb();
            }
            org.json.JSONArray members = g.optJSONArray("MemberList");
            for (int j = 0; members != null && j < members.length(); j++) {
                org.json.JSONObject m = members.optJSONObject(j);
                ShareMemberBean member = new ShareMemberBean();
                member.setGalleryId(albumId);
                member.setUserId(String.valueOf(m.optLong("userId")));
                member.setNickname(m.optString("nickname"));
                member.setAvator(m.optString("avator"));
                member.setType(m.optInt("memberType"));
                member.setUpload(m.optInt("upload"));
                member.setRemove(m.optInt("remove"));
                member.setDownloadOriginal(m.optInt("downloadOriginal"));
                member.setMarkAsSelected(m.optInt("markAsSelected"));
                member.setEditDesc(m.optInt("editDesc"));
                member.setEditPrice(m.optInt("editPrice"));
                member.setReviewComment(m.optInt("reviewComment"));
                // Since the member rows were just deleted, each member takes the insert path of
                // updateShareMemberPermission, which is the path that stores nickname, avatar and
                // type.
                updateShareMemberPermission(member);
            }
            org.json.JSONArray objects = g.optJSONArray("ObjectList");
            for (int j = 0; objects != null && j < objects.length(); j++) {
                org.json.JSONObject o = objects.optJSONObject(j);
                String objectId = o.optString("ObjectId");
                ContentValues cv = new ContentValues();
                cv.put("pic_name", objectId);
                // The taken time (EXIF) or else the upload; publish_time (s) is the upload time.
                putDate(cv, o.optLong("ExifShootTime", o.optLong("CreatedTime")));
                // addedAtMs 1500 gives "1".
                cv.put("publish_time", String.valueOf(o.optLong("addedAtMs") / 1000));
                cv.put("inited", 0);
                cv.put("owner_id", String.valueOf(o.optLong("UserId")));
                cv.put("last_modified", System.currentTimeMillis());
                // DONE: these photos are on the server, unlike those saved by insertSharePhoto.
                cv.put("exist_in_server", SharePhotoItem.SERVER_STATE_DONE);
                cv.put("jetag", o.optString("jeTag"));
                cv.put("file_size", String.valueOf(o.optLong("ExifFileSize")));
                // Urls are built from this album's id, unlike applyUserPosts, which uses each
                // post's GalleryId.
                cv.put("pic_tmb_url", com.selvetro.joopic.controller.impl.ClientController.gerObjRemoteUrl("" + albumId, objectId, 2));
                cv.put("pic_nor_url", com.selvetro.joopic.controller.impl.ClientController.gerObjRemoteUrl("" + albumId, objectId, 1));
                cv.put("orgi_url", com.selvetro.joopic.controller.impl.ClientController.gerObjRemoteUrl("" + albumId, objectId, 0));
                cv.put("description", o.optString("Comment"));
                cv.put("selected", o.optInt("selected"));
                cv.put("price", o.optLong("price"));
                cv.put("originDownloadOption", o.optInt("originDownloadOption"));
                db = openDb();
                try {
                    // Update or insert, so columns a previous save wrote and the reply lacks, such
                    // as the cached file names, stay.
                    if (db.update(TABLE_SHARE_PHOTOS, cv, "pic_name=?", new String[]{objectId}) == 0) {
                        db.insert(TABLE_SHARE_PHOTOS, null, cv);
                    }
                } finally {
                    closeDb();
                }
                // Relinks the photo, whose link was cleared above.
                updateShareMapDataBase(objectId, albumId);
            }
        }
        // Removals run after all additions, so an album listed in both lists ends up removed.
        org.json.JSONArray removed = sync.optJSONArray("DelGalleryList");
        for (int i = 0; removed != null && i < removed.length(); i++) {
            // Only the album row, its links and its members go; share_pic_info rows and cached
            // files stay.
            deleteShareAlbumFromDataBase(removed.optLong(i));
        }
    }
}
