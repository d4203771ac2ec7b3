/*
 * Gives lazily created singleton access to a table of addresses in a per-user SQLite file on
 * external storage, copying that file from the app assets when it is missing. Every query first
 * calls openDatabase, which caches the open handle in mDatabase, so the file chosen for the user
 * signed in at that first call is reused afterwards. Queries select all columns of table_address
 * filtered by level, upid, name or id and read them by position: column 1 for names alone, columns
 * 0 to 5 for a full AddressBean.
 */
package com.selvetro.joopic.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.MyLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AddressDbManager {

    private static AddressDbManager instance = null;
    private SQLiteDatabase mDatabase = null;

    /**
     * Both this static synchronized method and the inner block lock AddressDbManager.class, so
     * concurrent callers create only one instance; later calls do nothing.
     */
    public static synchronized void initializeInstance() {
        if (instance == null) {

            synchronized (AddressDbManager.class){
                if(instance == null){
                    instance = new AddressDbManager();
                }
            }
        }
    }

    /**
     * Creates the instance on demand, so callers need not call initializeInstance first.
     */
    public static synchronized AddressDbManager getInstance() {
        if (instance == null) {
            initializeInstance();
        }
        return instance;
    }

    /**
     * Returns the cached handle when present; otherwise it needs a signed-in user, whose id names
     * a folder under the app's external files directory, and opens selvetro_address.db there,
     * copying it from assets first if absent. A failed copy returns null.
     */
    public synchronized SQLiteDatabase openDatabase(Context context) {
        if(mDatabase != null) {
            return mDatabase;
        }
        else {
            String uid = UserInfoManager.getmUserInfo().getmUserId();
            File fPath = context.getExternalFilesDir(uid);
            String fullPath = fPath.getAbsoluteFile().getAbsolutePath();
            File jhPath = new File(fullPath+"/selvetro_address.db");
            //查看数据库文件是否存在
            if(jhPath.exists()) {
                //存在则直接返回打开的数据库

                MyLog.i("ljp","\u5b58\u5728\u6570\u636e\u5e93");

                mDatabase =  SQLiteDatabase.openOrCreateDatabase(jhPath, null);
                return mDatabase;
            } else {
                //不存在先创建文件夹
                File path = new File(fullPath);
                // getExternalFilesDir normally creates the folder already, so mkdir returning
                // false is only logged and the copy still goes ahead.
                if (path.mkdir()) {
                    MyLog.i("ljp", "\u521b\u5efa\u6210\u529f");
                } else {
                    MyLog.i("ljp", "\u521b\u5efa\u5931\u8d25");
                }
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    //得到资源
                    AssetManager am = context.getAssets();

                    is = am.open("selvetro_address.db");
                    //用输出流写到外部存储上面
                    fos = new FileOutputStream(jhPath);
                    //创建byte数组  用于1KB写一次
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    // read returns -1 at end of stream, ending the loop, and writing only count
                    // bytes keeps the last partial chunk unpadded: a 2500-byte asset is written as
                    // 1024, 1024 and 452 bytes.
                    while((count = is.read(buffer)) > 0 ) {
                        fos.write(buffer, 0, count);
                    }
                    //最后关闭就可以了
                    fos.flush();
                    fos.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    closeQuietly(fos);
                    closeQuietly(is);
                    // Deleting the partly written file means the next call copies again instead of
                    // finding the file and opening a truncated database.
                    jhPath.delete();
                    return null;
                } finally {
                    // The streams may already be closed here; closeQuietly swallows any
                    // IOException from closing them again.
                    closeQuietly(fos);
                    closeQuietly(is);
                }
                //数据库文件已经复制到外部存储上了，再执行一次这个方法就可以返回数据库了
                return openDatabase(context);
            }

        }
    }

    /**
     * Null-safe close that ignores IOException, so cleanup in catch and finally cannot replace the
     * method's own result with a close failure.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 根据级别获取地址名称
     *
     * @param level
     */
    public ArrayList<String> getAddressesNameByLevel(String level) {
        ArrayList<String> data = new ArrayList<String>();

        SQLiteDatabase db = openDatabase(AppContext.context);
        db.enableWriteAheadLogging();

        String sql = "select * from table_address where level = ?;";
        Cursor cursor = db.rawQuery(sql, new String[]{level});
        // Column 1 is the name column, matching the second AddressBean field; an unmatched level
        // gives an empty list.
        while (cursor.moveToNext()) {
            MyLog.i("ljp",cursor.getString(1));
            data.add(cursor.getString(1));
        }
        cursor.close();

        return data;
    }

    /**
     * 根据父ID获取地址名称，没有结果时返回null
     *
     * @param id
     */
    public ArrayList<String> getAddressesNameById(String id) {
        // Created only on the first row, so an unmatched id yields null where
        // getAddressesNameByLevel yields an empty list.
        ArrayList<String> data = null;

        SQLiteDatabase db = openDatabase(AppContext.context);
        db.enableWriteAheadLogging();

        String sql = "select * from table_address where upid = ?;";
        Cursor cursor = db.rawQuery(sql, new String[]{id});
        while (cursor.moveToNext()) {
            if(data == null){
                data = new ArrayList<String>();
            }
            data.add(cursor.getString(1));
        }
        cursor.close();

        return data;
    }

    /**
     * 根据级别获取地址
     *
     * @param level
     */
    public ArrayList<AddressBean> getAddressesByLevel(String level) {
        ArrayList<AddressBean> data = new ArrayList<AddressBean>();

        SQLiteDatabase db = openDatabase(AppContext.context);
        db.enableWriteAheadLogging();

        String sql = "select * from table_address where level = ?;";
        Cursor cursor = db.rawQuery(sql, new String[]{level});
        while (cursor.moveToNext()) {
            // Maps columns 0 to 5 by position to id, name, level, usetype, upid and displayorder,
            // so this relies on the table's column order; rows arrive in no fixed order, as the
            // query has no ORDER BY.
            AddressBean bean = new AddressBean(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5));
            data.add(bean);

        }
        cursor.close();

        return data;
    }

    /**
     * 根据名称获取地址
     * @param name
     * @return
     */
    public AddressBean getAddressByName(String name) {
        AddressBean address = null;

        SQLiteDatabase db = openDatabase(AppContext.context);
        db.enableWriteAheadLogging();

        String sql = "select * from table_address where name = ?;";
        MyLog.i("ljp",sql);
        Cursor cursor = db.rawQuery(sql, new String[]{name});
        // Only the first matching row is read; other rows with the same name are ignored, and
        // which one comes first is not fixed without ORDER BY.
        if(cursor.moveToNext()){
            address = new AddressBean(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5));
            cursor.close();
            return address;
        }else{
            cursor.close();
            return null;
        }
    }

    /**
     * 根据父ID获取地址
     * @param upid
     * @return
     */
    public ArrayList<AddressBean> getAddressesByUpid(String upid) {
        ArrayList<AddressBean> data = new ArrayList<AddressBean>();

        SQLiteDatabase db = openDatabase(AppContext.context);
        db.enableWriteAheadLogging();

        String sql = "select * from table_address where upid = ?;";
        Cursor cursor = db.rawQuery(sql, new String[]{upid});
        // An unknown upid gives an empty list, not null.
        while (cursor.moveToNext()) {
            AddressBean bean = new AddressBean(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5));
            data.add(bean);
        }
        cursor.close();

        return data;
    }

    /**
     * 根据地址ID获取地址
     * @param addressID
     * @return
     */
    public AddressBean getAddressById(String addressID) {
        AddressBean address = null;

        SQLiteDatabase db = openDatabase(AppContext.context);
        db.enableWriteAheadLogging();

        String sql = "select * from table_address where id = ?;";
        Cursor cursor = db.rawQuery(sql, new String[]{addressID});
        if(cursor.moveToNext()){
            address = new AddressBean(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5));
            cursor.close();
            return address;
        }else{
            cursor.close();
            return null;
        }
    }

}
