/*
 * Defines and migrates the app's local SQLite database through one shared SQLiteOpenHelper.
 * getInstance builds the helper once, and its constructor opens a writable connection at once, so
 * SQLiteOpenHelper runs onCreate for a new file, or onUpgrade for an older stored version, before
 * the first caller gets the object. onCreate builds every table from the SQL string constants and
 * seeds one default row each in the two partner parameter tables, the cooperation devices table
 * and the ramping segments table. onUpgrade carries a stored database from its old version up to
 * the version constant, reusing the same constants to rebuild, copy or reset tables.
 */
package com.selvetro.joopic.manager.support;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.AppContext;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper stores this as the database's user_version. Raising it makes the next open
     * call onUpgrade with the old number, so each raise needs a matching oldVersion < N step at
     * the end of onUpgrade, and onCreate must build the same final schema directly.
     */
    private static final int version = 34;
    private static final String DB_NAME = "joopic.db";
    /**
     * Table names are pasted unquoted into the SQL below and into the _tmp names used during
     * upgrades, so each must stay a plain SQLite identifier. Changing one only affects newly
     * created tables; existing databases keep the old name unless onUpgrade moves the data.
     */
    public static final String CONNECT_TABLE = "connect_info";
    public static final String PIC_TABLE = "pic_info";
    public static final String PARTNER_PARAMS = "partner_params";
    public static final String PARTNER_PARAMS_SECOND = "partner_params_second";
    public static final String USER_INFO = "user_info";
    public static final String PRODUCT_BIND_INFO = "product_info";
    public static final String LOCATION_TABLE = "location";
    public static final String USERCONFIG_TABLE = "user_config";
    public static final String HARDWAREUPDATE_TABLE = "hardware_update";
    public static final String LATESTHARDWARE_TABLE = "latest_hardware";
    public static final String DOWNLOAD_PHOTO_TABLE = "download_photos";
    public static final String COOPERATION_DEVICES = "cooperation_devices";
    public static final String NOTIFICATION_TABLE = "notification_table";
    public static final String RAMPING_SEGMENTS = "ramping_segments";
    public static final String GROUP_SETTING_DEVICE_LIST = "group_settings_device_list";
    public static final String CLOUD_DEVICES_TABLE = "cloud_devices_table";
    /**
     * Holds the single helper built by getInstance; it stays null until the first call.
     */
    private static DbHelper instance = null;

    /**
     * Connection records. connect_index is filled by autoincrement, so inserts pass null for it or
     * leave it out.
     */
    private static final String SQL_CREATE_CONNECT = "create table "
            + CONNECT_TABLE
            + "(connect_index integer primary key autoincrement"
            + ",cambuddy_name varchar(50),product_sn varchar(100),vercode integer,vername varchar(10),connecttime integer);";

    /**
     * The columns are in the same order as the values in SQL_INIT_PARTNER_PARAMS. That insert has
     * no column list, so it depends on this order and on the count of 19 columns including _id.
     */
    private static final String SQL_CREATE_PARTNER_PARAMS = "create table "
            + PARTNER_PARAMS
            + "(_id integer primary key autoincrement"
            + ", flicker_delay integer"
            + ", flicker_sensibility integer"
            + ",timing_delay varchar(10)"
            + ", timing_interval varchar(10)"
            + ", timing_count integer"
            + ", timing_shootingtime varchar(20)"
            + ",timing_shoot_mode integer"
            + ",liveview_supportline varchar(20)"
            + ", liveview_delay integer"
            + ", liveview_photoback integer"
            + ", sound_framemode varchar(20)"
            + ", sound_outputmode varchar(20)"
            + ", sound_delay integer"
            + ",sound_sensibility integer"
            + ",laser_framemode varchar(20)"
            + ",laser_outputmode varchar(20)"
            + ",laser_delay integer"
            + ",synctime integer"
            + ");";
    /**
     * Positional insert, traced: flicker_sensibility 60, timing_delay and timing_interval
     * '00:00:00', timing_count 1, timing_shootingtime '00:00', liveview_supportline
     * 'no_supportline', sound and laser framemode 'single' with outputmode 'shutter',
     * sound_sensibility 60, and every other column 0. A null _id lets autoincrement assign 1 in a
     * new table, and that is the row the upgrade copies target with where _id = 1.
     */
    private static final String SQL_INIT_PARTNER_PARAMS = "insert into "
            + PARTNER_PARAMS + " values (" + "null" + "," + "0" + ","
            + "60" + "," + "'00:00:00'" + "," + "'00:00:00'"
            + "," + "1" + "," + "'00:00'" + "," + "0" + ","
            + "'no_supportline'" + "," + "0" + "," + "0" + ","
            + "'single'" + "," + "'shutter'" + "," + "0" + ","
            + "60" + "," + "'single'" + "," + "'shutter'" + ","
            + "0" + "," + "0" + ");";

    /**
     * The table has 44 columns including _id, and the insert below supplies exactly 44 positional
     * values. A column added here needs a value at the same position there.
     */
    private static final String SQL_CREATE_PARTNER_PARAMS_SECOND = "create table "
            + PARTNER_PARAMS_SECOND
            + " ("
            + "_id integer primary key autoincrement"
            + ",lighting_sensibility integer"
            + ",lighting_delay integer"
            + ",lighting_mode integer"
            + ",laser_trigger_mode integer"
            + ",laser_delay integer"
            + ",interval_trigger_interval integer"
            + ",interval_trigger_manner integer"
            + ",interval_trigger_time integer"
            + ",interval_trigger_count integer"
            + ",interval_trigger_mode integer"
            + ",interval_trigger_delay integer"
            + ",interval_trigger_exposure_time varchar(20)"
            + ",interval_trigger_disable_front_indicator integer"
            + ",interval_shoot_interval integer"
            + ",interval_shoot_manner integer"
            + ",interval_shoot_time integer"
            + ",interval_shoot_count integer"
            + ",interval_shoot_mode integer"
            + ",interval_shoot_delay integer"
            + ",interval_shoot_bulb_time integer"
            + ",interval_shoot_exposure_time varchar(20)"
            + ",interval_shoot_is_gradual integer"
            + ",interval_shoot_gradual_interval integer"
            + ",interval_shoot_gradual_shoot_manner integer"
            + ",interval_shoot_gradual_shoot_time integer"
            + ",interval_shoot_gradual_shoot_count integer"
            + ",interval_shoot_gradual_shoot_mode integer"
            + ",interval_shoot_gradual_shutter_start float"
            + ",interval_shoot_gradual_shutter_end float"
            + ",interval_shoot_disable_front_indicator integer"
            + ",sound_output_mode integer"
            + ",sound_frame_mode integer"
            + ",sound_delay integer"
            + ",sound_sensibility integer"
            + ",liveview_supportline integer"
            + ",liveview_delay integer"
            + ",liveview_photoback integer"
            + ",radio_output_mode integer"
            + ",bulb_duration integer"
            + ",push_back integer"
            + ",sync_time integer"
            + ",radio_trigger_delay integer"
            + ",take_photo_trigger_radio integer"
            + ");";
    /**
     * Sets _id to 1 explicitly. By position: lighting_sensibility 100; interval_trigger interval
     * 10, manner 1, time 30, count 10, exposure_time '1', disable_front_indicator 1;
     * interval_shoot interval 10, manner 1, time 30, count 10, mode 3, exposure_time '1'; gradual
     * shoot manner 1, time 60, count 5, shutter start 0.2 and end 5.0;
     * interval_shoot_disable_front_indicator 1, sound_frame_mode 1, sound_sensibility 100,
     * bulb_duration 30; every remaining column 0.
     */
    private static final String SQL_INIT_PARTNER_PARAMS_SECOND = "insert into "
            + PARTNER_PARAMS_SECOND + " values("
            + "1," + "100" + ", " + "0" + ", " + "0" + ","
            + "0" + ", " + "0" + ","
            + "10" + ", " + "1" + ", " + "30" + ", " + "10" + ", " + "0" + ", " + "0" + ","
            + "'1'" + "," + "1" + ","
            + "10" + ", " + "1" + ", " + "30" + ", " + "10" + ", " + "3" + ", " + "0" + ", " + "0" + ", " + "'1'" + ","
            + "0" + ", " + "0" + ", " + "1" + ", " + "60" + ", " + "5" + ", " + "0" + ", " + "0.2" + ", " + "5.0" + ","
            + "1" + "," + "0" + "," + "1" + "," + "0" + "," + "100" + ","
            + "0" + ", " + "0" + ", "
            + "0"
            + ","
            + "0"
            + ","
            + "30"
            + ","
            + "0"
            + ","
            + "0"
            + ","
            + "0"
            + ","
            + "0"
            + ");";

    /**
     * Because of IF NOT EXISTS, running this against a database that already has the table does
     * nothing instead of throwing. Both onCreate and the version 15 step run it.
     */
    private static final String SQL_CREATE_TABLE_COOPERATION_DEVICES = "create table IF NOT EXISTS "
            + COOPERATION_DEVICES
            + "(_id integer primary key autoincrement"
            + ",sequential integer"
            + ",delay integer"
            + ",last_delay integer"
            + ");";
    /**
     * Default row: a null _id for autoincrement, then sequential, delay and last_delay all 0. It
     * runs separately from the create, so a table created by the version 15 step stays empty until
     * the version 17 step adds this row.
     */
    private static final String SQL_INIT_TABLE_COOPERATION_DEVICES = "insert into "
            + COOPERATION_DEVICES + " values (" + "null" + "," + "0" + ","
            + "0" + "," + "0" + ");";

    /**
     * bulbStartTime and bulbEndTime are varchar columns, so SQLite's text affinity stores the
     * numbers written into them by the default row as text.
     */
    private static final String SQL_CREATE_TABLE_RAMPING_SEGMENT = "create table "
            + RAMPING_SEGMENTS
            + "(_id integer primary key autoincrement"
            + ",custom_index integer"
            + ",count integer"
            + ",segment_name varchar(100)"
            + ",rampingType varchar(20)"
            + ",bulbStartTime varchar(10)"
            + ",bulbEndTime varchar(10)"
            + ");";
    /**
     * Default segment: custom_index 0, count 10, no segment_name, rampingType 'linear', bulb start
     * 0.2 and end 5.0.
     */
    private static final String SQL_INIT_TABLE_RAMPING_SEGMENT = "insert into "
            + RAMPING_SEGMENTS + " values (" + "null" + "," + "0" + ","
            + "10" + "," + "null" + "," + "'linear'" + "," + "0.2" + ","
            + "5.0" + ");";

    /**
     * This create has no IF NOT EXISTS, so it throws when the table is already present. That is
     * why the version 31 step drops the table before running it.
     */
    private static final String SQL_CREATE_NOTIFICATION_TABLE = "create table " + NOTIFICATION_TABLE +
            "(_id integer primary key autoincrement" +
            ",notificationId varchar(20)" +
            ",user_id text" +
            ",title text" +
            ",subtitle text" +
            ",content text" +
            ",link text" +
            ",type integer" +
            ",stickOnTop integer" +
            ",createdAt varchar(20)" +
            ",expiredAt varchar(20)" +
            ",readed integer" +
            ",statsUri text" +
            ");";

    /**
     * device_list is a blob column; this class neither reads nor writes its bytes. IF NOT EXISTS
     * lets the version 30 step run even when the table is already present.
     */
    private static final String SQL_CREATE_GROUP_SETTING_DEVICE_LIST = "create table IF NOT EXISTS "
            + GROUP_SETTING_DEVICE_LIST
            + "(_id integer primary key autoincrement"
            + ",user_id text"
            + ",wifi_name text"
            + ",device_list blob"
            + ");";

    /**
     * There is no primary key or unique constraint, so the same user_id and device_id pair can be
     * stored more than once. The create has no IF NOT EXISTS, so the version 32 step checks
     * DbHelperUtil.tableIsExist before running it.
     */
    private static final String SQL_CREATE_TABLE_CLOUD_DEVICES_TABLE = "create table " + CLOUD_DEVICES_TABLE +
            " (user_id varchar(100) ,device_id varchar(100));";

    /**
     * Double-checked locking. The outer null test skips the lock once instance is set, and the
     * inner test stops a thread that waited on the lock from building a second helper. The first
     * caller also bears the cost of opening the database and any onCreate or onUpgrade work,
     * because the constructor opens it.
     */
    public static DbHelper getInstance() {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper();
                }
            }
        }
        // Every later call returns the same object.
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a helper.
     */
    private DbHelper() {
        // The null cursor factory selects SQLite's default cursors; AppContext.context supplies
        // the Context used to locate the file.
        super(AppContext.context, DB_NAME, null, version);
        // getWritableDatabase creates or opens the file here and runs onCreate or onUpgrade, so
        // schema errors surface during getInstance. enableWriteAheadLogging then lets reads go on
        // while a write is in progress.
        getWritableDatabase().enableWriteAheadLogging();
    }

    /**
     * Runs once for a file with no stored version, inside a transaction opened by
     * SQLiteOpenHelper. Each seed insert must follow its own create, because it writes into the
     * table just made.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_CONNECT);
        db.execSQL(SQL_CREATE_PARTNER_PARAMS);
        // Seeds the single settings row, which gets _id 1 in this new autoincrement table.
        db.execSQL(SQL_INIT_PARTNER_PARAMS);
        db.execSQL(SQL_CREATE_USER_INFO);
        db.execSQL(SQL_CREATE_PRODUCT_BIND_INFO);
        db.execSQL(SQL_CREATE_PRODUCT_PIC_TABLE);
        db.execSQL(SQL_CREATE_TABLE_LOCATION);
        db.execSQL(SQL_CREATE_TABLE_USER_CONFIG);
        db.execSQL(SQL_CREATE_TABLE_UPDATE_TABLE);
        db.execSQL(SQL_CREATE_TABLE_LATEST_HARDWARE);
        db.execSQL(SQL_CREATE_TABLE_DOWNLOAD_PHOTOS);
        db.execSQL(SQL_CREATE_PARTNER_PARAMS_SECOND);
        // Seeds the second settings row with its explicit _id of 1.
        db.execSQL(SQL_INIT_PARTNER_PARAMS_SECOND);
        db.execSQL(SQL_CREATE_TABLE_COOPERATION_DEVICES);
        db.execSQL(SQL_INIT_TABLE_COOPERATION_DEVICES);
        db.execSQL(SQL_CREATE_TABLE_RAMPING_SEGMENT);
        db.execSQL(SQL_INIT_TABLE_RAMPING_SEGMENT);
        db.execSQL(SQL_CREATE_NOTIFICATION_TABLE);
        db.execSQL(SQL_CREATE_GROUP_SETTING_DEVICE_LIST);
        db.execSQL(SQL_CREATE_TABLE_CLOUD_DEVICES_TABLE);
    }

    /**
     * Two upgrade styles meet here. Blocks for versions 3 to 25 test for an exact version and then
     * set oldVersion to the next one, so a single call runs each later block in turn. From 27 on,
     * blocks test oldVersion < N, so every one of them runs for any older version. Any exception
     * rolls back the whole upgrade inside the SQLiteOpenHelper transaction and leaves the stored
     * version unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps 3 to 5 rebuild partner_params in the same way: rename the old table to _tmp,
        // create the new layout with its default row, copy fifteen settings from the old row _id
        // 1, then drop _tmp. If _tmp has no row 1, each subselect yields NULL and those columns
        // become NULL. timing_shootingtime, timing_shoot_mode and synctime are not copied and keep
        // the seed values.
        if (oldVersion == 3) {
            // The renames must come before the creates, because the create statements have no IF
            // NOT EXISTS and would fail while the old tables still hold the names.
            db.execSQL("alter table " + PARTNER_PARAMS + " rename to " + PARTNER_PARAMS + "_tmp" + ";");
            db.execSQL("alter table " + CONNECT_TABLE + " rename to " + CONNECT_TABLE + "_tmp" + ";");
            db.execSQL(SQL_CREATE_CONNECT);
            db.execSQL(SQL_CREATE_PARTNER_PARAMS);
            db.execSQL(SQL_INIT_PARTNER_PARAMS);
            // One update, with one scalar subselect per column. The outer where _id = 1 relies on
            // the default row just inserted getting id 1 in the fresh table.
            db.execSQL("update " + PARTNER_PARAMS + " set " +
                    "flicker_delay = (select flicker_delay from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "flicker_sensibility = (select flicker_sensibility from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "timing_delay = (select timing_delay from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "timing_interval = (select timing_interval from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "timing_count = (select timing_count from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "liveview_supportline = (select liveview_supportline from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "liveview_delay = (select liveview_delay from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "liveview_photoback = (select liveview_photoback from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "sound_framemode = (select sound_framemode from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "sound_outputmode = (select sound_outputmode from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "sound_delay = (select sound_delay from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "sound_sensibility = (select sound_sensibility from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "laser_framemode = (select laser_framemode from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "laser_outputmode = (select laser_outputmode from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "laser_delay = (select laser_delay from "
                    + PARTNER_PARAMS + "_tmp" + " where _id = 1) where _id = 1;");

            // Copies every connection row except cambuddy_name, which stays null. connect_index is
            // left out, so each copied row gets a new autoincrement value.
            db.execSQL("insert into " + CONNECT_TABLE
                    + " (product_sn, vercode, vername, connecttime) select product_sn, vercode, vername, connecttime from "
                    + CONNECT_TABLE + "_tmp" + ";");
            // The temp tables are dropped only after the copies, because the copies read from
            // them.
            db.execSQL("drop table " + PARTNER_PARAMS + "_tmp" + ";");
            db.execSQL("drop table " + CONNECT_TABLE + "_tmp" + ";");
            // Setting oldVersion to the next number lets the version 4 step below run in the same
            // call, and so on up the chain.
            oldVersion = 4;
        }

        if (oldVersion == 4) {
            db.execSQL("alter table " + PARTNER_PARAMS + " rename to " + PARTNER_PARAMS + "_tmp" + ";");
            // In this step the connection table is dropped without copying, so stored connection
            // records are discarded.
            db.execSQL("drop table " + CONNECT_TABLE);
            db.execSQL(SQL_CREATE_CONNECT);
            db.execSQL(SQL_CREATE_PARTNER_PARAMS);
            db.execSQL(SQL_INIT_PARTNER_PARAMS);
            db.execSQL("update " + PARTNER_PARAMS + " set " +
                    "flicker_delay = (select flicker_delay from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "flicker_sensibility = (select flicker_sensibility from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "timing_delay = (select timing_delay from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "timing_interval = (select timing_interval from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "timing_count = (select timing_count from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "liveview_supportline = (select liveview_supportline from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "liveview_delay = (select liveview_delay from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "liveview_photoback = (select liveview_photoback from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "sound_framemode = (select sound_framemode from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "sound_outputmode = (select sound_outputmode from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "sound_delay = (select sound_delay from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "sound_sensibility = (select sound_sensibility from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "laser_framemode = (select laser_framemode from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "laser_outputmode = (select laser_outputmode from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "laser_delay = (select laser_delay from "
                    + PARTNER_PARAMS + "_tmp" + " where _id = 1) where _id = 1;");

            db.execSQL("drop table " + PARTNER_PARAMS + "_tmp" + ";");
            oldVersion = 5;
        }

        // The same partner_params rebuild as above, but the connection table is left alone.
        if (oldVersion == 5) {
            db.execSQL("alter table " + PARTNER_PARAMS + " rename to " + PARTNER_PARAMS + "_tmp" + ";");
            db.execSQL(SQL_CREATE_PARTNER_PARAMS);
            db.execSQL(SQL_INIT_PARTNER_PARAMS);
            db.execSQL("update " + PARTNER_PARAMS + " set " +
                    "flicker_delay = (select flicker_delay from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "flicker_sensibility = (select flicker_sensibility from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "timing_delay = (select timing_delay from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "timing_interval = (select timing_interval from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "timing_count = (select timing_count from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "liveview_supportline = (select liveview_supportline from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "liveview_delay = (select liveview_delay from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "liveview_photoback = (select liveview_photoback from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "sound_framemode = (select sound_framemode from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "sound_outputmode = (select sound_outputmode from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "sound_delay = (select sound_delay from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "sound_sensibility = (select sound_sensibility from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "laser_framemode = (select laser_framemode from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "laser_outputmode = (select laser_outputmode from "
                    + PARTNER_PARAMS + "_tmp"
                    + " where _id = 1),"
                    + "laser_delay = (select laser_delay from "
                    + PARTNER_PARAMS + "_tmp" + " where _id = 1) where _id = 1;");

            db.execSQL("drop table " + PARTNER_PARAMS + "_tmp" + ";");
            oldVersion = 6;
        }

        if (oldVersion == 6) {
            // Connection records are discarded again, and the location and user_config tables are
            // created.
            db.execSQL("drop table " + CONNECT_TABLE);
            db.execSQL(SQL_CREATE_CONNECT);
            db.execSQL(SQL_CREATE_TABLE_LOCATION);
            db.execSQL(SQL_CREATE_TABLE_USER_CONFIG);
            // Seeds user_config by position: add_location 1, use_mobile 1, save_to_system 0,
            // user_id null, save_original 0, the same values as SQL_INIT_USER_CONFIG.
            db.execSQL("insert into " + USERCONFIG_TABLE + " values(null,1,1,0,null,0);");
            oldVersion = 7;
        }

        if (oldVersion == 7) {
            db.execSQL(SQL_CREATE_TABLE_UPDATE_TABLE);
            oldVersion = 8;
        }

        if (oldVersion == 8) {
            db.execSQL(SQL_CREATE_TABLE_LATEST_HARDWARE);
            // user_config is rebuilt with a fresh default row, then four settings are pulled from
            // the old table. The subselects have no where clause, so each takes its value from
            // whichever row SQLite returns first, or NULL if the old table is empty. user_id stays
            // null.
            db.execSQL("alter table " + USERCONFIG_TABLE + " rename to " + USERCONFIG_TABLE + "_tmp" + ";");
            db.execSQL(SQL_CREATE_TABLE_USER_CONFIG);
            db.execSQL("insert into user_config values(null,1,1,0,null,0);");
            db.execSQL("update " + USERCONFIG_TABLE +
                    " set add_location =(select add_location from user_config_tmp),use_mobile =(select use_mobile from user_config_tmp),save_to_system=(select save_to_system from user_config_tmp),save_original = (select save_original from user_config_tmp);");
            db.execSQL("drop table " + USERCONFIG_TABLE + "_tmp" + ";");
            db.execSQL("alter table " + PRODUCT_BIND_INFO + " rename to " + PRODUCT_BIND_INFO + "_tmp" + ";");
            db.execSQL(SQL_CREATE_PRODUCT_BIND_INFO);
            // select count(*) always returns exactly one row, even for an empty table, so the loop
            // bound is the row count of the old table.
            Cursor head = db.rawQuery("select count(*) from " + PRODUCT_BIND_INFO + "_tmp", null);
            if (head.moveToNext()) {
                int count = head.getInt(0);
                if (count > 0) {

                    // Each pass copies the row with the largest product_sn and then deletes it
                    // from _tmp, so the next pass finds the next largest. With distinct keys A, B
                    // and C, the passes move C, then B, then A. vercode and vername are not copied
                    // and stay null.
                    for (int i = 0; i < count; i++) {
                        db.execSQL("insert into " + PRODUCT_BIND_INFO + "" +
                                "(product_sn,product_name,product_label,hardware_id,public_key,bind_time,user_id,owner) " +
                                "select product_sn,product_name,product_label,hardware_id,public_key,bind_time,user_id,owner" +
                                " from " + PRODUCT_BIND_INFO + "_tmp where product_sn = (select max(product_sn) from " + PRODUCT_BIND_INFO + "_tmp);");
                        db.execSQL("delete from " + PRODUCT_BIND_INFO + "_tmp where product_sn = (select max(product_sn) from " + PRODUCT_BIND_INFO + "_tmp);");
                    }
                }
            }
            // The cursor is closed before its source table is dropped.
            head.close();
            db.execSQL("drop table " + PRODUCT_BIND_INFO + "_tmp" + ";");
            oldVersion = 9;
        }

        if (oldVersion == 9) {
            // Rebuilds location, carrying over starttime, endtime and location. _id is renumbered,
            // and latitude and longitude start as null.
            db.execSQL("alter table " + LOCATION_TABLE + " rename to " + LOCATION_TABLE + "_tmp" + ";");
            db.execSQL(SQL_CREATE_TABLE_LOCATION);
            db.execSQL("insert into " + LOCATION_TABLE +
                    " (starttime,endtime,location) select starttime,endtime,location from location_tmp;");
            db.execSQL("drop table " + LOCATION_TABLE + "_tmp" + ";");
            oldVersion = 10;
        }

        if (oldVersion == 10) {
            // Moves latest_hardware rows one vercode value at a time, largest first. The delete
            // removes every row sharing that vercode, so with vercodes 7, 7 and 5 the first pass
            // moves both 7 rows, the second moves the 5 row, and the third finds max NULL and
            // inserts nothing. product_name, chipurl, chipmd5 and installtime are not copied.
            db.execSQL("alter table " + LATESTHARDWARE_TABLE + " rename to " + LATESTHARDWARE_TABLE + "_tmp" + ";");
            db.execSQL(SQL_CREATE_TABLE_LATEST_HARDWARE);
            Cursor head = db.rawQuery("select count(*) from " + LATESTHARDWARE_TABLE + "_tmp", null);
            if (head.moveToNext()) {
                int count = head.getInt(0);

                for (int i = 0; i < count; i++) {
                    db.execSQL("insert into " + LATESTHARDWARE_TABLE + " (vercode,vername,verdesc,url,size,md5,releasetime,appvercode,appvername,joopiccambuddyrequired) select vercode,vername,verdesc,url,size,md5,releasetime,appvercode,appvername,joopiccambuddyrequired from " + LATESTHARDWARE_TABLE + "_tmp where vercode = (select max(vercode) from " + LATESTHARDWARE_TABLE + "_tmp);");
                    db.execSQL("delete from " + LATESTHARDWARE_TABLE + "_tmp where vercode = (select max(vercode) from " + LATESTHARDWARE_TABLE + "_tmp);");
                }
            }
            head.close();
            db.execSQL("drop table " + LATESTHARDWARE_TABLE + "_tmp" + ";");
            oldVersion = 11;
        }

        if (oldVersion == 11) {
            // Creates the download photos table, empty.
            db.execSQL(SQL_CREATE_TABLE_DOWNLOAD_PHOTOS);
            oldVersion = 12;
        }

        if (oldVersion == 12) {
            // Drop and create with no seed insert afterwards, so user_config ends this step with
            // no rows.
            db.execSQL("drop table " + USERCONFIG_TABLE + ";");
            db.execSQL(SQL_CREATE_TABLE_USER_CONFIG);
            oldVersion = 13;
        }

        if (oldVersion == 13) {
            // Creates the second partner table for the first time, with its default row.
            db.execSQL(SQL_CREATE_PARTNER_PARAMS_SECOND);
            db.execSQL(SQL_INIT_PARTNER_PARAMS_SECOND);
            oldVersion = 14;
        }

        if (oldVersion == 14) {
            // The steps at 14, 16, 20, 21 and 25 each rebuild partner_params_second from scratch,
            // so any stored settings return to the seed values.
            db.execSQL("drop table " + PARTNER_PARAMS_SECOND + ";");
            db.execSQL(SQL_CREATE_PARTNER_PARAMS_SECOND);
            db.execSQL(SQL_INIT_PARTNER_PARAMS_SECOND);
            oldVersion = 15;
        }

        if (oldVersion == 15) {
            // Created empty here; the version 17 step adds the default row.
            db.execSQL(SQL_CREATE_TABLE_COOPERATION_DEVICES);
            oldVersion = 16;
        }

        if (oldVersion == 16) {
            db.execSQL("drop table " + PARTNER_PARAMS_SECOND + ";");
            db.execSQL(SQL_CREATE_PARTNER_PARAMS_SECOND);
            db.execSQL(SQL_INIT_PARTNER_PARAMS_SECOND);
            oldVersion = 17;
        }

        if (oldVersion == 17) {
            db.execSQL(SQL_INIT_TABLE_COOPERATION_DEVICES);
            oldVersion = 18;
        }

        if (oldVersion == 18) {
            // The download table is recreated empty, so queued downloads are discarded.
            db.execSQL("drop table " + DOWNLOAD_PHOTO_TABLE + ";");
            db.execSQL(SQL_CREATE_TABLE_DOWNLOAD_PHOTOS);
            oldVersion = 19;
        }

        if (oldVersion == 19) {
            // Like the version 10 rebuild but without the loop: only the rows sharing the largest
            // vercode are copied, and all other rows vanish when _tmp is dropped. On an empty
            // _tmp, count(*) still yields a row and the insert copies nothing.
            db.execSQL("alter table " + LATESTHARDWARE_TABLE + " rename to " + LATESTHARDWARE_TABLE + "_tmp" + ";");
            db.execSQL(SQL_CREATE_TABLE_LATEST_HARDWARE);
            Cursor head = db.rawQuery("select count(*) from " + LATESTHARDWARE_TABLE + "_tmp", null);
            if (head.moveToNext()) {
                db.execSQL("insert into " + LATESTHARDWARE_TABLE + " (vercode,vername,verdesc,url,size,md5,releasetime,appvercode,appvername,joopiccambuddyrequired) select vercode,vername,verdesc,url,size,md5,releasetime,appvercode,appvername,joopiccambuddyrequired from " + LATESTHARDWARE_TABLE + "_tmp where vercode = (select max(vercode) from " + LATESTHARDWARE_TABLE + "_tmp);");
                db.execSQL("delete from " + LATESTHARDWARE_TABLE + "_tmp where vercode = (select max(vercode) from " + LATESTHARDWARE_TABLE + "_tmp);");
            }
            head.close();
            db.execSQL("drop table " + LATESTHARDWARE_TABLE + "_tmp" + ";");
            oldVersion = 20;
        }

        if (oldVersion == 20) {
            db.execSQL("drop table " + PARTNER_PARAMS_SECOND + ";");
            db.execSQL(SQL_CREATE_PARTNER_PARAMS_SECOND);
            db.execSQL(SQL_INIT_PARTNER_PARAMS_SECOND);
            oldVersion = 21;
        }

        if (oldVersion == 21) {
            // With if exists here and in the later steps, a table that is not there does not make
            // the step throw.
            db.execSQL("drop table if exists " + PARTNER_PARAMS_SECOND + ";");
            db.execSQL(SQL_CREATE_PARTNER_PARAMS_SECOND);
            db.execSQL(SQL_INIT_PARTNER_PARAMS_SECOND);
            oldVersion = 22;
        }

        if (oldVersion == 22) {
            // The steps at 22 and 23 both leave latest_hardware empty.
            db.execSQL("drop table if exists "+LATESTHARDWARE_TABLE+";");
            db.execSQL(SQL_CREATE_TABLE_LATEST_HARDWARE);
            oldVersion = 23;
        }

        if (oldVersion == 23) {
            db.execSQL("drop table if exists "+LATESTHARDWARE_TABLE+";");
            db.execSQL(SQL_CREATE_TABLE_LATEST_HARDWARE);
            oldVersion = 24;
        }

        if (oldVersion == 24) {
            // Resets the cooperation table to its single default row. The drop has to come first,
            // because IF NOT EXISTS in the create would otherwise keep the old table and its rows.
            db.execSQL("drop table if exists "+COOPERATION_DEVICES+";");
            db.execSQL(SQL_CREATE_TABLE_COOPERATION_DEVICES);
            db.execSQL(SQL_INIT_TABLE_COOPERATION_DEVICES);
            oldVersion = 25;
        }

        if (oldVersion == 25){
            db.execSQL("drop table " + PARTNER_PARAMS_SECOND + ";");
            db.execSQL(SQL_CREATE_PARTNER_PARAMS_SECOND);
            db.execSQL(SQL_INIT_PARTNER_PARAMS_SECOND);
            // Nothing tests for exactly 26. Setting 26 hands control to the range checks below,
            // which a database stored at 26 enters directly.
            oldVersion = 26;
        }

        // From here on, each step runs for every older version, so a database at 3 passes through
        // all of them after the chain above. The notification table created here is replaced again
        // by the version 31 step for the same databases.
        if (oldVersion < 27){
            db.execSQL(SQL_CREATE_TABLE_RAMPING_SEGMENT);
            db.execSQL(SQL_INIT_TABLE_RAMPING_SEGMENT);
            db.execSQL(SQL_CREATE_NOTIFICATION_TABLE);
        }

        if (oldVersion < 28){
            // DbHelperUtil.alterColumn is given the table, the column name and its SQL type. The
            // update then sets take_photo_trigger_radio to 0 on every row, the same value the seed
            // row carries.
            DbHelperUtil.alterColumn(db,PARTNER_PARAMS_SECOND,"take_photo_trigger_radio","integer");
            db.execSQL("update " + PARTNER_PARAMS_SECOND + " set take_photo_trigger_radio=0;");
        }

        if (oldVersion < 30) {
            // There is no step for version 29, so a database stored at 29 only runs this step and
            // the ones after it.
            db.execSQL(SQL_CREATE_GROUP_SETTING_DEVICE_LIST);
        }

        if (oldVersion < 31) {
            // Drop, then create, so notification rows stored earlier are discarded and the table
            // takes the current layout.
            db.execSQL("drop table if exists " + NOTIFICATION_TABLE + ";");
            db.execSQL(SQL_CREATE_NOTIFICATION_TABLE);
        }

        if (oldVersion < 32) {
            // The table is created only when absent, because its create statement has no IF NOT
            // EXISTS.
            if (!DbHelperUtil.tableIsExist(db, CLOUD_DEVICES_TABLE)) {
                db.execSQL(SQL_CREATE_TABLE_CLOUD_DEVICES_TABLE);
            }
        }

        if (oldVersion < 33) {
            DbHelperUtil.alterColumn(db, PARTNER_PARAMS_SECOND, "interval_trigger_disable_front_indicator", "integer");
            DbHelperUtil.alterColumn(db, PARTNER_PARAMS_SECOND, "interval_shoot_disable_front_indicator", "integer");
            // Both front indicator columns are set to 1 on every row once added, matching the seed
            // row.
            db.execSQL("update " + PARTNER_PARAMS_SECOND + " set interval_trigger_disable_front_indicator=1;");
            db.execSQL("update " + PARTNER_PARAMS_SECOND + " set interval_shoot_disable_front_indicator=1;");
        }

        if (oldVersion < 34) {
            // Adds subtitle to notification tables built before it existed. Databases that also
            // ran the version 31 step already have subtitle, because that step recreated the
            // table.
            DbHelperUtil.alterColumn(db, NOTIFICATION_TABLE, "subtitle", "text");
        }
    }

    /**
     * This string and the create strings after it are compile-time constant expressions, so
     * onCreate sees their full values even though they are written after the methods. user_id is
     * the primary key and reg_type and login_id are NOT NULL, so an insert lacking any of them
     * fails. SQLite does not enforce the varchar lengths.
     */
    private static final String SQL_CREATE_USER_INFO = "create table " + USER_INFO +
            "(user_id varchar(100) primary key not null" +
            ",reg_type varchar(20) not null" +
            ",login_id varchar(30) not null" +
            ",phone varchar(20)" +
            ",phone_verify varchar(10)" +
            ",nickname varchar(100)" +
            ",gender varchar(10)" +
            ",email varchar(100)" +
            ",email_verify varchar(10)" +
            ",create_time varchar(20)" +
            ",last_update varchar(20)" +
            ",selvetro_token varchar(100)" +
            ",head_url varchar(200)" +
            ",homebg_url varchar(200)" +
            ",wechat varchar(100)" +
            ",qq varchar(30)" +
            ",weibo varchar(200)" +
            ",sync_time varchar(20)" +
            ",login_time varchar(20)" +
            ",sync_key varchar(1000)" +
            ");";

    /**
     * One row per product_sn; product_label, hardware_id and user_id must be non-null. vercode and
     * vername are left null by the version 8 copy.
     */
    private static final String SQL_CREATE_PRODUCT_BIND_INFO = "create table " + PRODUCT_BIND_INFO +
            "(product_sn varchar(100) primary key not null" +
            ",product_name varchar(100)" +
            ",product_label varchar(100) not null" +
            ",hardware_id varchar(100) not null" +
            ",public_key varchar(1050)" +
            ",bind_time varchar(20)" +
            ",user_id varchar(100) not null" +
            ",owner varchar(10)" +
            ",vercode integer" +
            ",vername varchar(20)" +
            "); ";


    /**
     * pic_name is the primary key. edited, year, month, day and inited are NOT NULL with no
     * default, so every insert must supply them.
     */
    private static final String SQL_CREATE_PRODUCT_PIC_TABLE = "create table " + PIC_TABLE +
            "(pic_name varchar(200) primary key not null" +
            ",pic_nor_name varchar(200)" +
            ",pic_tmb_name varchar(200)" +
            ",edited numeric not null" +
            ",year numeric not null" +
            ",month numeric not null" +
            ",day numeric not null" +
            ",inited numeric not null" +
            ",city varchar(20)" +
            ",del_time numeric" +
            ",last_modified numeric" +
            ",shot_time numeric" +
            ",formatted_address varchar(60)" +
            ");";

    /**
     * endtime takes 999999999999 when an insert leaves it out. The version 9 copy supplies endtime
     * explicitly, so copied rows keep their old value.
     */
    private static final String SQL_CREATE_TABLE_LOCATION = "create table " + LOCATION_TABLE + " (_id integer primary key autoincrement"
            + ",starttime bigint"
            + ",endtime bigint default 999999999999"
            + ",latitude varchar(20)"
            + ",longitude varchar(20)"
            + ",location varchar(100));";
    /**
     * download_url is the primary key, so a plain insert of a second row with the same URL is
     * rejected.
     */
    private static final String SQL_CREATE_TABLE_DOWNLOAD_PHOTOS = "create table " + DOWNLOAD_PHOTO_TABLE + " (download_url varchar(100) primary key"
            + ",session_id varchar(100)"
            + ",jpeg_url varchar(100)"
            + ",thumb_url varchar(100)"
            + ",download_raw integer"
            + ",has_raw integer"
            + ",file_size integer"
            + ",folder_name varchar(50)"
            + ",folder_path varchar(50)"
            + ",cambuddy_name varchar(50));";
    /**
     * add_location defaults to 1 when an insert omits it; the other settings have no default and
     * come out null.
     */
    private static final String SQL_CREATE_TABLE_USER_CONFIG = "create table " + USERCONFIG_TABLE + " (_id integer primary key autoincrement"
            + ",add_location integer default 1"
            + ",use_mobile integer"
            + ",save_to_system integer"
            + ",user_id varchar(50)"
            + ",save_original integer);";

    /**
     * Positional seed: a null _id for autoincrement, add_location 1, use_mobile 1, save_to_system
     * 0, user_id null, save_original 0.
     */
    private static final String SQL_INIT_USER_CONFIG = "insert into " + USERCONFIG_TABLE + " values("
            + "null"
            + "," + "1"
            + "," + "1"
            + "," + "0"
            + "," + "null"
            + "," + "0" + ");";

    /**
     * The composite key (vercode, product_name) lets the same version number appear once per
     * product name. Because it is not an integer primary key, the table has no autoincrement id.
     */
    private static final String SQL_CREATE_TABLE_LATEST_HARDWARE = "create table " + LATESTHARDWARE_TABLE + " (vercode integer"
            + ",product_name varchar(50)"
            + ",vername varchar(20)"
            + ",verdesc varchar(200)"
            + ",url varchar(100)"
            + ",size integer"
            + ",md5 varchar(100)"
            + ",chipurl varchar(100)"
            + ",chipmd5 varchar(100)"
            + ",releasetime integer"
            + ",appvercode integer"
            + ",appvername varchar(20)"
            + ",joopiccambuddyrequired varchar(100)"
            + ",installtime integer"
            + ",PRIMARY KEY(vercode, product_name));";
    /**
     * download_url is the primary key, so each download URL has at most one progress row.
     */
    private static final String SQL_CREATE_TABLE_UPDATE_TABLE = "create table " + HARDWAREUPDATE_TABLE + " (download_url varchar(100) "
            + " primary key "
            + ",chip_url varchar(100)" + ",filepath varchar(100)"
            + ",download_progress integer "
            + ",download_finished integer "
            + ");";
}
