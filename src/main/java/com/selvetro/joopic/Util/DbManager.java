/*
 * Shares one SQLite connection from DbHelper across the app through a reference count, and keeps
 * the picture table in step with the album directory. initPicTable, on a background thread,
 * compares the count of non-deleted rows with the files on disk and inserts a row per file when
 * the two differ, dating each row from EXIF when it can. getPicAddress, on another thread, reads
 * EXIF coordinates for rows whose address is not looked up yet, reverse-geocodes them over HTTP
 * and marks them inited. Every openDatabase call must be paired with exactly one closeDatabase,
 * because the connection closes when the count returns to zero.
 */
package com.selvetro.joopic.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.ExifInterface;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.clientNetWorks.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DbManager {
    /**
     * Matches the colon-separated date and time layout that EXIF DateTime uses.
     */
    private static SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.CHINA);
    private static MyLogger log = MyLogger.getLogger(DbManager.class.getSimpleName());
    /**
     * Number of openDatabase calls not yet matched by closeDatabase; mDatabase is fetched only
     * when the count goes from 0 to 1.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private static SQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    private static DbManager instance;
    /**
     * Picks the geocoder in getPicAddress: true calls getAddressViaGaode, false calls
     * getAddressViaBaidu.
     */
    public static final boolean useGaoDe = true;
    /**
     * Coordinates are appended to these prefixes: latitude first for BAIDU_API, longitude first
     * for GAODE_API.
     */
    public static final String BAIDU_API="http://api.map.baidu.com/geocoder?output=json&location=";
    public static final String GAODE_API="http://restapi.amap.com/v3/geocode/regeo?key=YOUR_AMAP_KEY&output=json&location=";
    /**
     * Literal text "null" stored in the address columns when a lookup yields nothing; it is not
     * SQL NULL.
     */
    private static final String NULL_STR="null";

    /**
     * AppContext.context must already be set, because the helper is built from it on the first
     * call.
     */
    public static synchronized void initializeInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                    mDatabaseHelper = DbHelper.getInstance(AppContext.context);
                }
            }
        }
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            initializeInstance();
        }
        return instance;
    }

    /**
     * Shot time starts as the file's modification time and is replaced by the EXIF DateTime only
     * when that tag exists and parses; a parse failure is caught and the modification time kept.
     * Because pic_name is the primary key, inserting a name that already exists makes insert
     * return -1 and leaves the row unchanged. The open/close pair here shares the caller's
     * connection when one is already open.
     */
    private static void updatePicDataBase(File file){
        long exifTime=file.lastModified();
        try {
            String tmp=(new ExifInterface(file.getAbsolutePath())).getAttribute(ExifInterface.TAG_DATETIME);
            if(tmp!=null){
                exifTime=dateFormat.parse(tmp).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Calendar cal=Calendar.getInstance();
        cal.setTimeInMillis(exifTime);

        SQLiteDatabase db=DbManager.getInstance().openDatabase();
        ContentValues cv=new ContentValues();

        cv.put("pic_name",file.getName());
        cv.put("pic_nor_name",file.getName());
        cv.put("pic_tmb_name",file.getName());
        cv.put("edited",0); //new pic init, not edited
        cv.put("year",cal.get(Calendar.YEAR));
        // Calendar months are zero-based, so a March shot gives 2 and is stored as 3.
        cv.put("month",cal.get(Calendar.MONTH)+1);
        cv.put("day",cal.get(Calendar.DATE));
        cv.put("inited",0); //address not looked up yet
        cv.put("del_time",0); //new pic, not del
        cv.put("last_modified",file.lastModified());
        cv.put("shot_time",exifTime);
        log.e(cv.toString());
        db.insert(DbHelper.PIC_TABLE,null,cv);
        DbManager.getInstance().closeDatabase();
    }

    /**
     * Warns when three or more opens are outstanding. Later callers share the connection fetched
     * by the first open.
     */
    public synchronized SQLiteDatabase openDatabase() {
        int cnt=mOpenCounter.get();
        if(cnt>2){
            log.e("open data base " + cnt + " times!! call closeDatabase() after used!");
        }
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * The count is read before decrementing, so closing with no open outstanding (cnt 0) logs the
     * mismatch; the count then goes to -1 and the connection is not closed. Example: one open and
     * one close take the count from 1 to 0, which closes mDatabase.
     */
    public synchronized void closeDatabase() {
        int cnt=mOpenCounter.get();
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();

        }
        if(cnt<=0){
            log.e("open close mismattch! close times is more than open times");
        }
    }

    /**
     * Only the counts are compared, so equal counts skip the sync even if the names differ. On a
     * mismatch every file is passed to updatePicDataBase, and names already in the table are
     * rejected by the primary key. For example, 10 files against 8 rows tries all 10 and adds the
     * 2 new ones.
     */
    public void initPicTable() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //add local album files to the pic table when the counts differ
                try {
                    int databasePicCnt=0;
                    File fPath = new File(ImageUtil.JOOPIC_ALBUM_DIR_ORGI);
                    File[] files = fPath.listFiles(ImageUtil.getFileFilter());
                    if(files==null){
                        log.e("serious error while initing pic tables! check file directory exists or permission granted?");
                        return;
                    }
                    // Held open across the loop, so the nested open/close in updatePicDataBase
                    // moves the count from 2 to 1 and back and never closes the connection in the
                    // middle of the transaction.
                    SQLiteDatabase db=openDatabase();
                    String countPicSql="select count(*) from "+DbHelper.PIC_TABLE +" where del_time=0";
                    Cursor cursor=db.rawQuery(countPicSql,null);
                    log.e("find "+files.length+" pics in files!");
                    if(cursor.moveToFirst()){
                        databasePicCnt=cursor.getInt(0);
                        log.e("find "+databasePicCnt+" pics in database!");
                    }
                    cursor.close();

                    if(databasePicCnt!=files.length){
                        // All inserts run on the same connection, so they commit together. An
                        // exception skips setTransactionSuccessful, and endTransaction then rolls
                        // back every insert.
                        db.beginTransaction();
                        try{
                            for(File f:files){
                                log.e("adding local file to database, file:"+f.getAbsolutePath());
                                DbManager.updatePicDataBase(f);
                            }
                            db.setTransactionSuccessful();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        db.endTransaction();
                    }
                    closeDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads result.formatted_address and result.addressComponent.city from the response. A missing
     * key throws JSONException to the caller, and an empty or missing value ends up as NULL_STR.
     */
    private void getAddressViaBaidu(float latitude,float longitude,AddressResult result) throws JSONException, IOException {
        String respond=HttpUtils.post(BAIDU_API+latitude+","+longitude);
        if(respond!=null){
            JSONTokener jsonParser = new JSONTokener(respond);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            JSONObject resultJO=person.getJSONObject("result");
            result.formatted_address=resultJO.getString("formatted_address");
            result.city=resultJO.getJSONObject("addressComponent").getString("city");
        }
        if(result.formatted_address==null||"".equals(result.formatted_address)){
            result.formatted_address=NULL_STR;
        }
        if(result.city==null||"".equals(result.city)){
            result.city=NULL_STR;
        }

    }

    /**
     * getLatLong leaves the array at zeros when the picture has no GPS tags, so a zero coordinate
     * gets a fixed message and a "null" city instead of a parsed address.
     */
    private void getAddressViaGaode(float latitude,float longitude,AddressResult result) throws JSONException, IOException{
        String respond=HttpUtils.post(GAODE_API+longitude+","+latitude);

        if(Float.compare(longitude,0)==0||Float.compare(latitude,0)==0){
            result.formatted_address="无有效位置信息";
            result.city=NULL_STR;
            return;
        }

        if(respond!=null){
            JSONTokener jsonParser = new JSONTokener(respond);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            JSONObject resultJO=person.getJSONObject("regeocode");
            result.formatted_address=resultJO.getString("formatted_address");
            JSONObject addressComponent=resultJO.getJSONObject("addressComponent");
            result.city=addressComponent.getString("city");
            // A city that reads as "[]" is replaced by the province from the same
            // addressComponent.
            if(result.city.equals("[]")){
                // no city given, fall back to the province
                result.city=addressComponent.getString("province");
            }
        }
        if(result.formatted_address==null||"".equals(result.formatted_address)){
            result.formatted_address=NULL_STR;
        }
        if(result.city==null||"".equals(result.city)){
            result.city=NULL_STR;
        }
    }

    /**
     * Each row that is not deleted and not inited, and whose file exists, is geocoded and then
     * updated with inited set to 1 even if the lookup failed, so such rows are tried once. Rows
     * whose file is missing keep inited 0 and are retried on the next call. Any other exception
     * ends the loop, closes the cursor and releases the connection.
     */
    public void getPicAddress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count=0;
                SQLiteDatabase db= DbManager.getInstance().openDatabase();
                Cursor cursor=null;
                try {
                    cursor = db.rawQuery("select * from " + DbHelper.PIC_TABLE + " where "
                            + "inited = 0 and "
                            + "del_time = 0", null);

                    if(cursor.moveToFirst()){
                        do{
                            String picName=cursor.getString(cursor.getColumnIndex("pic_name"));
                            File file=new File(ImageUtil.JOOPIC_ALBUM_DIR_ORGI+picName);
                            // The single shared result object is reset on every row so values from
                            // the previous picture do not carry over.
                            AddressResult result= AddressResult.getInstance();
                            result.formatted_address=NULL_STR;
                            result.city=NULL_STR;
                            log.i("getting another picture:" + picName + " file exist:" + file.exists());
                            if(file.exists()){
                                // getLatLong fills index 0 with latitude and index 1 with
                                // longitude.
                                float latLong[]=new float[2];
                                try {
                                    (new ExifInterface(file.getAbsolutePath())).getLatLong(latLong);
                                    if(useGaoDe){
                                        getAddressViaGaode(latLong[0], latLong[1], result);
                                    }else{
                                        getAddressViaBaidu(latLong[0], latLong[1], result);
                                    }
                                } catch (IOException | JSONException | ClassCastException e) {
                                    e.printStackTrace();
                                }
                                count++;
                                ContentValues cv=new ContentValues();
                                cv.put("formatted_address",result.formatted_address);
                                cv.put("city",result.city);
                                cv.put("inited",1);
                                log.i(cv.toString());
                                db.update(DbHelper.PIC_TABLE, cv, "pic_name=?", new String[]{picName});
                                // Spaces the HTTP requests at least 100 ms apart.
                                Thread.sleep(100);//throttle geocoding requests
                            }
                        }while(cursor.moveToNext());
                        log.i("album get picure finished. get " + count + "pic address.");
                    }
                    cursor.close();
                    DbManager.getInstance().closeDatabase();
                }catch (Exception e){
                    if(cursor!=null){
                        cursor.close();
                    }
                    if(db.isOpen()){
                        DbManager.getInstance().closeDatabase();
                    }
                }
            }
        }).start();
    }

    /**
     * Holds one mutable instance shared through getInstance, so concurrent users would overwrite
     * each other's fields; getPicAddress reuses it for every row.
     */
    public static class AddressResult{
        public String formatted_address;
        public String city;
        private static AddressResult result=new AddressResult();
        private AddressResult(){}
        public static  AddressResult getInstance(){
            return result;
        }
    }
}
