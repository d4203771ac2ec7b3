/*
 * Builds a date-tagged catalogue of the app's saved photos, either directly or on a background
 * thread. getImagesBucket builds or reuses a PhotoBucketTotal. buildList lists the originals
 * directory and, for each file, records its thumbnail path, its name as id, and a year, month and
 * day taken from EXIF or else from the file's modified time. Run as an AsyncTask, doInBackground
 * builds the bucket and onPostExecute hands it to the callback set with setGetCallback.
 */
package com.selvetro.joopic.Util;

import android.media.ExifInterface;
import android.os.AsyncTask;

import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class PhotoYearHelper extends AsyncTask<Object, Object, Object> {

    private MyLogger log = MyLogger.getLogger("photo year helper");
    private PhotoBucketTotal photoBucket;
    /**
     * Set once buildList finishes, so later calls without refresh return the cached photoBucket.
     */
    private boolean builded = false;
    private GetBucketCallBack callback;

    private PhotoYearHelper() {
    }

    /**
     * Each call returns a fresh instance, which matters because an AsyncTask can be executed only
     * once.
     */
    public static PhotoYearHelper getHelper() {
        return new PhotoYearHelper();
    }

    /**
     * Appends the absolute path of every entry, subfolders included, and returns how many were
     * added; a missing or unreadable directory makes listFiles return null, leaving the list
     * unchanged and returning 0.
     */
    private int getFileList(String strPath, ArrayList<String> filelist) {
        File f = new File(strPath);
        File[] files = f.listFiles();
        if (files != null) {
            int count = files.length;
            for (File file : files) {
                filelist.add(file.getAbsolutePath());
            }
            return count;
        }
        return 0;
    }

    private void buildList() {
        ArrayList<String> images = new ArrayList<String>();
        photoBucket = new PhotoBucketTotal();
        getFileList(ImageUtil.JOOPIC_ALBUM_DIR_ORGI, images);
        for (String image : images) {
            // The text after the last slash serves as both the id and the key that pairs the
            // original with its same-named thumbnail.
            String imageName = image.substring(image.lastIndexOf('/') + 1);
            PhotoItem itemPhoto = new PhotoItem();
            itemPhoto.setImagePath(ImageUtil.JOOPIC_ALBUM_DIR_THUMB + imageName);
            itemPhoto.setImageId(imageName);
            try {
                String exifTime = new ExifInterface(image).getAttribute(ExifInterface.TAG_DATETIME);
                // EXIF DateTime has the form YYYY:MM:DD HH:MM:SS, so characters 0-4, 5-7 and 8-10
                // hold the year, month and day.
                if (exifTime != null) {
                    itemPhoto.setYear(Integer.parseInt(exifTime.substring(0, 4)));
                    itemPhoto.setMonth(Integer.parseInt(exifTime.substring(5, 7)));
                    itemPhoto.setDay(Integer.parseInt(exifTime.substring(8, 10)));
                } else {
                    Calendar cal = Calendar.getInstance();
                    // Without an EXIF date, the file's last-modified time in the default time zone
                    // is used.
                    cal.setTimeInMillis(new File(image).lastModified());
                    itemPhoto.setYear(cal.get(Calendar.YEAR));
                    // Calendar months are 0-based, EXIF months are 1-based
                    itemPhoto.setMonth(cal.get(Calendar.MONTH) + 1);
                    itemPhoto.setDay(cal.get(Calendar.DAY_OF_MONTH));
                }
            } catch (IOException e) {
                // An unreadable file is still added to the bucket, just without a date.
                e.printStackTrace();
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                // A blank or malformed EXIF date also leaves the item added without a full date.
                e.printStackTrace();
            }
            photoBucket.addItem(itemPhoto);
        }
        photoBucket.initDateList(0, 0);
        builded = true;
    }

    /**
     * 获得缩略图的buckets，refresh为true或尚未建立时重新建立列表
     */
    public PhotoBucketTotal getImagesBucket(Boolean refresh) {
        if (refresh || !builded) {
            buildList();
        }
        return photoBucket;
    }

    public void setGetCallback(GetBucketCallBack callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params[0] must be the Boolean refresh flag; this runs on the worker thread.
        return getImagesBucket((Boolean) params[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Runs on the UI thread, so setGetCallback must be called before execute.
        callback.getBucket((PhotoBucketTotal) o);
    }

    public interface GetBucketCallBack {
        void getBucket(PhotoBucketTotal bucketTotal);
    }
}
