/*
 * Defines the SQLite schema for the app's local database as SQL strings and provides one shared
 * helper that creates the tables on first open. The schema holds a connection table, a partner
 * parameters table seeded with one default row, user info, product binding and a picture table.
 * getInstance(Context) must run before the no-argument getInstance returns anything but null. The
 * constructor opens the database at once, so a fresh install runs onCreate during that first call.
 */
package com.selvetro.joopic.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper{


    private static final String DB_NAME="joopic.db";

    /**
     * Passed to SQLiteOpenHelper; raising it sends databases created at a lower version through
     * onUpgrade instead of onCreate.
     */
    private static final int version=3;

    /**
     * Table names are public so other classes such as DbManager build their queries against the
     * same names.
     */
    public static final String PIC_TABLE="pic_info";
    public static final String USER_INFO="user_info";
    public static final String PRODUCT_BIND_INFO="product_info";
    public static final String CONNECT_TABLE="connect_info";
    public static final String PARTNER_PARAMS="partner_params";

    /**
     * One row per product, keyed by product_sn, so a second insert with the same serial breaks the
     * primary key.
     */
    private static final String SQL_CREATE_CONNECT=
            "create table "+CONNECT_TABLE+"("
                    +"product_sn varchar(100) primary key not null," //产品单号
                    +"vercode integer,"
                    +"vername varchar(10),"
                    +"connecttime integer"
                    +");";



    /**
     * Only user_id, reg_type and login_id are required; every time column is stored as text, not
     * as a number.
     */
    private static final String SQL_CREATE_USER_INFO=
            "create table "+USER_INFO+"("
                    +"user_id varchar(100) primary key not null,"
                    +"reg_type varchar(20) not null,"
                    +"login_id varchar(30) not null,"// 登陆用ID
                    +"phone varchar(20),"
                    +"phone_verify varchar(10),"
                    +"nickname varchar(100),"
                    +"gender varchar(10),"
                    +"email varchar(100),"
                    +"email_verify varchar(10),"
                    +"create_time varchar(20),"
                    +"last_update varchar(20),"
                    +"selvetro_token varchar(100),"
                    +"head_url varchar(200),"
                    +"homebg_url varchar(200),"

                    +"wechat varchar(100),"
                    +"qq varchar(30),"
                    +"weibo varchar(200),"

                    +"sync_time varchar(20),"
                    +"login_time varchar(20),"
                    +"sync_key varchar(1000)"
                    +");";


    /**
     * Keyed by product serial; label, hardware_id and user_id must be supplied or the insert
     * fails.
     */
    private static final String SQL_CREATE_PRODUCT_BIND_INFO =
            "create table "+PRODUCT_BIND_INFO+"("
                    +"product_sn varchar(100) primary key not null," //产品单号
                    +"product_name varchar(100),"
                    +"product_label varchar(100) not null,"
                    +"hardware_id varchar(100) not null,"//产品硬件的ID
                    +"public_key varchar(1050),"
                    +"bind_time varchar(20)," //何时连接
                    +"user_id varchar(100) not null,"
                    +"owner varchar(10)"
                    +"); ";

    /**
     * Keyed by file name, so each album file has at most one row. edited, year, month, day and
     * inited are not null, so every insert must set them. DbManager treats del_time 0 as a present
     * picture and inited 0 as an address not yet looked up; shot_time holds milliseconds.
     */
    private static final String SQL_CREATE_PRODUCT_PIC_TABLE=
            "create table "+PIC_TABLE+"("
                    +"pic_name varchar(200) primary key not null,"
                    +"pic_nor_name varchar(200),"	// normal file name for show
                    +"pic_tmb_name varchar(200),"	// tmb file name for preview
                    +"edited numeric not null,"
                    +"year numeric not null,"
                    +"month numeric not null,"
                    +"day numeric not null,"
                    +"inited numeric not null,"
                    +"city varchar(20),"
                    +"del_time numeric,"
                    +"last_modified numeric,"
                    +"shot_time numeric,"	 // millslevel
                    +"formatted_address varchar(60)"
                    +");";
    private static final String SQL_CREATE_SHARE_PIC_TABLE=
            "  ";

    private static final String SQL_CREATE_ALBUM_TABLE=
            "  ";
    /**
     * _id autoincrements, so the seed row gets id 1 in a fresh table; timing delay and interval
     * are kept as text rather than numbers.
     */
    private static final String SQL_CREATE_PARTNER_PARAMS =
            "create table " + PARTNER_PARAMS + "("
            + "_id integer primary key autoincrement, "

            + "flicker_delay " + "integer, "
            + "flicker_sensibility " + "integer,"

            + "timing_delay " + "varchar(10), "
            + "timing_interval " + "varchar(10), "
            + "timing_count " + "integer, "

            + "liveview_supportline " + "varchar(20), "
            + "liveview_delay " + "integer, "
            + "liveview_photoback " + "integer, "

            + "sound_framemode " + "varchar(20), "
            + "sound_outputmode " + "varchar(20), "
            + "sound_delay " + "integer,"
            + "sound_sensibility " + "integer,"

            + "laser_framemode " + "varchar(20),"
            + "laser_outputmode " + "varchar(20),"
            + "laser_delay " + "integer"

            + ");";
    /**
     * Values are positional, so their order must match the column order of
     * SQL_CREATE_PARTNER_PARAMS: null lets SQLite assign _id, then flicker delay 0 and sensibility
     * 60, timing delay and interval '00:00:00' with count 1, and so on. Adding a column to the
     * table without adding a value here makes this insert fail.
     */
    private static final String SQL_INIT_PARTNER_PARAMS =
            "insert into " + PARTNER_PARAMS + " values ("
                + "null,"

                + "0,"
                + "60,"

                + "'00:00:00',"
                + "'00:00:00',"
                + "1,"

                + "'no_supportline',"
                + "0,"
                + "0,"

                + "'single',"
                + "'shutter',"
                + "0,"
                + "60,"

                + "'single',"
                + "'shutter',"
                + "0"

            + ");";
    private static DbHelper instance=null;

    /**
     * Opening here creates the file and runs onCreate when it does not exist yet. Write-ahead
     * logging lets reads run while a write is in progress.
     */
    private DbHelper(Context context) {
        super(context, DB_NAME, null, version);
        getWritableDatabase().enableWriteAheadLogging();
    }
    /**
     * Double-checked locking: only the first caller's context is used, and contexts passed later
     * are ignored.
     */
    public static DbHelper getInstance(Context context){
        if(instance==null){
            synchronized (DbHelper.class){
                if(instance==null){
                    instance=new DbHelper(context);
                }
            }
        }
        return instance;
    }
    public static DbHelper getInstance(){
        return instance;
    }
    /**
     * Runs only when the database file is new. The partner params table must be created before its
     * seed insert runs.
     */
    @Override
    public void onCreate(SQLiteDatabase db){
        db.execSQL(SQL_CREATE_CONNECT);
        db.execSQL(SQL_CREATE_PARTNER_PARAMS);
        db.execSQL(SQL_INIT_PARTNER_PARAMS);
        db.execSQL(SQL_CREATE_USER_INFO);
        db.execSQL(SQL_CREATE_PRODUCT_BIND_INFO);
        db.execSQL(SQL_CREATE_PRODUCT_PIC_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
