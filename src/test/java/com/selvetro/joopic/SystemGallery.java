/*
 * Stands in for the phone's MediaStore in tests. install() builds a provider over an in-memory
 * SQLite database and registers it with Robolectric's content resolver, so the app's MediaStore
 * calls reach it. shoot() draws a small coloured bitmap and passes it to addImage(), which writes
 * a JPEG under DCIM/Camera and inserts a matching images row. Provider calls choose a table from
 * the URI path, and URIs matching no table get null or 0.
 */
package com.selvetro.joopic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * The phone's system gallery for the tests: a MediaStore provider ("media") over an in-memory
 * table of images and videos, and real small JPEG files under DCIM/Camera that the tests take as
 * "photos shot with the phone's camera".
 */
public final class SystemGallery extends ContentProvider {

    /**
     * Created with a null path, the database lives only in memory, so every gallery starts empty
     * and nothing outlives the object.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);
    private final File dir;

    private SystemGallery() {
        // Column names follow MediaStore's own, so the app's projections, selections and sort
        // orders work unchanged against these tables.
        db.execSQL("create table images (_id integer primary key autoincrement, _data text, _display_name text,"
                + " mime_type text, _size integer, date_added integer, date_modified integer, datetaken integer,"
                + " width integer, height integer, bucket_display_name text, orientation integer default 0)");
        db.execSQL("create table video (_id integer primary key autoincrement, _data text, _display_name text,"
                + " mime_type text, _size integer, date_added integer, date_modified integer, duration integer)");
        // The folder is made here, so addImage can write into it without checking first.
        dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
    }

    /**
     * Installs a new, empty system gallery.
     */
    public static SystemGallery install() {
        SystemGallery gallery = new SystemGallery();
        // After this, queries on the MediaStore authority go to this provider instead of returning
        // nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        return gallery;
    }

    /**
     * Shoots a photo: a width x height JPEG of one colour (with a bar, so no two are alike) in
     * DCIM/Camera, added to the gallery now. Returns the file.
     */
    public File shoot(String name, int color) throws IOException {
        // The bitmap is 64x48 whatever the name or colour.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The bar's width is 8 plus the low five bits of the name's hash, so 8 to 39 pixels; a
        // hash ending in 5 gives a 13-pixel bar.
        canvas.drawRect(0, 0, 8 + (name.hashCode() & 31), 6, paint);
        return addImage(name, bitmap);
    }

    /**
     * Saves bitmap as a JPEG in DCIM/Camera and adds it to the gallery.
     */
    public File addImage(String name, Bitmap bitmap) throws IOException {
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // date_added and date_modified are in seconds but datetaken is in milliseconds, so a now
        // of 1000 stores 1000000 as datetaken.
        long now = System.currentTimeMillis() / 1000;
        ContentValues cv = new ContentValues();
        cv.put("_data", file.getAbsolutePath());
        cv.put("_display_name", name);
        cv.put("mime_type", "image/jpeg");
        // The length is read after the stream has closed, so it counts every byte written.
        cv.put("_size", file.length());
        cv.put("date_added", now);
        cv.put("date_modified", now);
        cv.put("datetaken", now * 1000);
        cv.put("width", bitmap.getWidth());
        cv.put("height", bitmap.getHeight());
        cv.put("bucket_display_name", "Camera");
        db.insert("images", null, cv);
        return file;
    }

    private String table(Uri uri) {
        // A null path becomes empty and matches no table. Video is tested first, so a path with
        // "/video/" goes to video even if it also contains "/images/media".
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.contains("/video/")) {
            return "video";
        }
        if (path.contains("/images/media")) {
            return "images";
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table == null) {
            // thumbnails and the rest: none
            return null;
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        long id = db.insert(table, null, values);
        // The new row id is appended to the caller's URI, giving the form the app expects back
        // from an insert.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        // URIs matching no table report zero rows affected.
        return table == null ? 0 : db.delete(table, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        return table == null ? 0 : db.update(table, values, selection, selectionArgs);
    }
}
