/*
 * Opens one SQLite file, photoes.db, inside a directory the caller passes in, brings its schema to
 * version 31, and hands the shared handle to the rest of the app. The handle and the directory
 * live in static fields, so every instance works on the same connection, and a constructor call
 * with a different directory closes the old file and opens the new one. On open, the stored
 * user_version picks the path: a fresh file goes to onCreate, an older one runs onUpgrade's
 * numbered steps, and a newer one goes to onDowngrade, after which the version is stamped. exist()
 * looks tables up in sqlite_master so that every create is skipped when its table is already
 * there.
 */
package com.selvetro.joopic.manager.support;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;

import java.io.File;

public class DbPhotoHelper {

	private static MyLogger log = MyLogger.getLogger(DbPhotoHelper.class
			.getSimpleName());

	/**
	 * Table names are public so other code can query the same tables; the create statements below
	 * and the steps in onUpgrade all build their SQL from these constants.
	 */
	public static final String TABLE_PHOTOS = "pic_info";

	public static final String TABLE_PUBLISH_PHOTOS = "publish_pic_info";

	public static final String TABLE_VIDEOS = "video_info";

	public static final String TABLE_MAP_A2P = "map_table";

	public static final String TABLE_ADVERTISEMENT = "ad_info";

	public static final String TABLE_ALBUM = "album_table";

	public static final String TABLE_SHARE_PHOTOS = "share_pic_info";

	public static final String TABLE_SHARE_ALBUMS = "share_albums_info";

	public static final String TABLE_SHARE_MAP_A2P = "share_map_table";

	public static final String TABLE_DB = "db_info";

	public static final String TABLE_THIRD_PARTY = "third_party";

	public static final String TABLE_DEFAULT_ALBUM = "default_album";

	public static final String TABLE_CART = "cart_info";

	public static final String TABLE_USER_INFO = "user_info";

	public static final String TABLE_CLOUD_ALBUM = "cloud_album";

	public static final String TABLE_SHARE_MEMBER = "share_member";

	public static final String TABLE_BLOCK_UPLOAD_RECORD = "block_upload_record";

	public static final String TABLE_AWARD_LIST = "award_list";

	public static final String TABLE_RECENTLY_VIEWED_SHARE_ALBUMS = "recently_viewed_share_albums";

	public static final String TABLE_COMMENT_REQUEST = "comment_request";

	/**
	 * One connection shared by every instance. The constructor replaces it when given a different
	 * directory, and getDataBase reopens it if it has been closed.
	 */
	private static SQLiteDatabase sSQLiteDatabase = null;

	/**
	 * Directory holding the database file, null until a constructor call receives a non-null path;
	 * DB_NAME is appended to it whenever the file is opened.
	 */
	private static String databasePath = null;

	/**
	 * The leading slash lets the name be appended to a directory given without a trailing
	 * separator, so "dir" + "/photoes.db" gives "dir/photoes.db".
	 */
	private static final String DB_NAME = "/photoes.db";

	/**
	 * db_info holds one row per user_id, since user_id is the primary key; inited and version_id
	 * must be supplied on every insert.
	 */
	private static final String SQL_CREATE_DB_TABLE = "create table "
			+ TABLE_DB + "(user_id varchar(200) primary key not null,"
			+ "inited numeric not null," + "version_id numeric not null" + ");";

	/**
	 * SQLite does not enforce varchar lengths, so the sizes in these create statements document
	 * intent but do not truncate or reject longer text.
	 */
	private static final String SQL_CREATE_USER_INFO_TABLE = "create table "
			+ TABLE_USER_INFO + "(user_id varchar(100) primary key not null,"
			+ "reg_type varchar(20) not null," + "login_id varchar(30) not null,"
			+ "phone varchar(20)," + "phone_verify varchar(10)," + "nickname varchar(100)," + "gender varchar(10)," + "email varchar(100),"
			+ "email_verify varchar(10)," + "create_time varchar(20)," + "last_update varchar(20)," + "selvetro_token varchar(100)," + "head_url varchar(200)," + "homebg_url varchar(200)," + "wechat varchar(100)," + "qq varchar(30)," + "weibo varchar(200)," + "sync_time varchar(20)," + "login_time varchar(20)," + "sync_key varchar(1000));";

	/**
	 * pic_info is keyed by pic_name; year, month, day, edited and inited are not null, so each
	 * insert must set them. object_id, jetag and pic_source are also added by upgrade step 5, and
	 * latitude and longitude by step 12, so fresh and upgraded files end up with the same columns.
	 */
	private static final String SQL_CREATE_PIC_TABLE = "create table "
			+ TABLE_PHOTOS + "(pic_name varchar(200) primary key not null,"
			+ "pic_nor_name varchar(200)," + "pic_tmb_name varchar(200),"
			+ "orgi_name varchar(200)," + "year numeric not null,"
			+ "month numeric not null," + "day numeric not null,"
			+ "city varchar(20)," + "formatted_address varchar(60),"
			+ "edited numeric not null," + "inited numeric not null,"
			+ "del_time numeric," + "last_modified numeric,"
			//log加密,默认未加密为null
			+ "encrypt_album_id numeric," + "shot_time numeric,"
			+ "object_id varchar(200)," + "jetag varchar(50),"
			+ "pic_source integer," + "latitude varchar(50)," + "longitude varchar(50)" + ");";

	/**
	 * publish_id is unique, so a second row with the same non-null publish_id is rejected by
	 * SQLite. originDownloadOption and price match the columns added in upgrade step 21.
	 */
	private static final String SQL_CREATE_PUBLISH_PIC_TABLE = "create table "
			+ TABLE_PUBLISH_PHOTOS + "(pic_name varchar(200) primary key not null,"
			+ "pic_nor_name varchar(200)," + "pic_tmb_name varchar(200),"
			+ "orgi_name varchar(200)," + "pic_nor_url varchar(200),"
			+ "pic_tmb_url varchar(200)," + "orgi_url varchar(200),"
			+ "year numeric not null," + "month numeric not null,"
			+ "day numeric not null," + "city varchar(20)," + "formatted_address varchar(100),"
			+ "inited numeric not null," + "owner_id varchar(80)," + "praise_cnt numeric,"
			+ "praise_self numeric," + "browse_cnt numeric,"
			+ "browse_inc numeric," + "publish_url varchar(200),"
			+ "publish_comment varchar(300)," + "publish_id varchar(100) unique,"
			+ "publish_time varchar(100),"
			+ "last_modified numeric,"
			+ "encrypt_album_id numeric," + "shot_time numeric," + "latitude varchar(50)," + "longitude varchar(50)," + "originDownloadOption numeric,"
			+ "price numeric" + ");";

	/**
	 * video_info is keyed by video_name and shares the date and location columns of pic_info,
	 * without the edit or cloud columns.
	 */
	private static final String SQL_CREATE_VIDEO_TABLE = "create table "
			+ TABLE_VIDEOS + "(video_name varchar(200) primary key not null,"
			+ "pic_tmb_name varchar(200)," + "orgi_name varchar(200),"
			+ "year numeric not null," + "month numeric not null,"
			+ "day numeric not null," + "inited numeric not null,"
			+ "city varchar(20)," + "formatted_address varchar(60),"
			+ "del_time numeric," + "shot_time numeric" + ");";

	/**
	 * Each row links one pic_name to one album_id; record_index is the key, so a link can only be
	 * stored once under a given index.
	 */
	private static final String SQL_CREATE_MAP_TABLE = "create table "
			+ TABLE_MAP_A2P + "(record_index varchar(200) primary key not null,"
			+ "pic_name varchar(200) not null," + "album_id numeric not null"
			+ ");";

	/**
	 * Same layout as map_table, but used for the share tables instead of the local ones.
	 */
	private static final String SQL_CREATE_SHARE_MAP_TABLE = "create table "
			+ TABLE_SHARE_MAP_A2P + "(record_index varchar(200) primary key not null,"
			+ "pic_name varchar(200) not null," + "album_id numeric not null"
			+ ");";

	/**
	 * share_pic_info has grown through upgrade steps 8, 10, 12, 13, 15, 17 and 30; any column
	 * added here for new files needs a matching step in onUpgrade for files created before it.
	 */
	private static final String SQL_CREATE_SHARE_PIC_TABLE = "create table "
			+ TABLE_SHARE_PHOTOS
			+ "(pic_name varchar(200) primary key not null,"
			+ "pic_nor_name varchar(200)," + "pic_tmb_name varchar(200),"
			+ "orgi_name varchar(200)," + "pic_nor_url varchar(200),"
			+ "pic_tmb_url varchar(200)," + "orgi_url varchar(200),"
			+ "raw_url varchar(200)," + "raw_length varchar(100)," + "year numeric not null,"
			+ "month numeric not null," + "day numeric not null,"
			+ "city varchar(20)," + "formatted_address varchar(100),"
			+ "inited numeric not null," + "owner_id varchar(80),"
			+ "praise_cnt numeric," + "praise_self numeric,"
			+ "browse_cnt numeric," + "browse_inc numeric,"
			+ "publish_url varchar(200)," + "publish_comment varchar(300),"
			+ "publish_time varchar(100)," + "file_size varchar(100)," + "last_modified numeric,"
			+ "encrypt_album_id numeric," + "exist_in_server numeric,"
			+ "reserved numeric,"
			+ "shot_time numeric,"
			+ "pic_source integer," + "jetag varchar(50)," + "latitude varchar(50)," + "longitude varchar(50),"
			+ "raw_exist integer," + "origin_exist integer," + "mod_exist integer," + "mid_exist integer," + "min_exist integer," + "selected integer," + "source varchar(50)," + "sourceExt " +
			"varchar(50)," + "description varchar(300)," + "originDownloadOption numeric," + "price numeric"
			+ ");";

	/**
	 * share_albums_info and recently_viewed_share_albums carry almost the same columns, so
	 * onUpgrade adds each new album column to both, usually in consecutive steps such as 24 and
	 * 25, 28 and 29, or 30 and 31.
	 */
	private static final String SQL_CREATE_SHARE_ALBUM_TABLE = "create table "
			+ TABLE_SHARE_ALBUMS + "(album_id numeric primary key not null,"
			+ "album_create_time numeric,"
			+ "album_name varchar(200)," + "album_type numeric not null,"
			+ "order_index numeric," + "encrypted numeric,"
			+ "album_manager_id varchar(80),"
			+ "album_publisher_id varchar(80),"
			+ "album_owner_id varchar(80),"
			+ "publishable_enabled numeric," + "published numeric,"
			+ "new_photo numeric," + "new_photo_notifiable numeric,"
			+ "member_cnt numeric," + "save_to_joopic numeric,"
			+ "publish_url varchar(200)," + "publish_comment varchar(300),"
			+ "last_add_pic_name varchar(100)," + "password varchar(20)," + "red_tag integer,"
			+ "download_origin_enabled integer," + "coverObjectId varchar(80)," + "memberCountLimitEnabled integer,"
			+ "memberCountLimit integer," + "objectCountLimitEnabled integer," + "objectCountLimit integer,"
			+ "uploadCountLimit integer," + "galleryState integer,"
			+ "startedAtMs numeric," + "endedAtMs numeric," + "albumExpenses numeric," + "totalExpenses numeric,"
			+ "affordablePrice " + "numeric," + "briefDesc varchar(200)," + "detailedDesc varchar(500),"
			+ "collectCount integer," + "awardCount integer," + "album_category integer," + "bannerObjectId numeric,"
			+ "watermarkObjectId numeric," + "watermarkText varchar(50)," + "watermarkPos varchar(50)," + "autoTagsCount integer,"
			+ "autoTags varchar(500)," + "joinMemberCountLimitEnabled integer,"
			+ "joinMemberCountLimit integer,"
			+ "joinMemberCount numeric,"
			+ "commentCount integer,"
			+ "likeCount integer,"
			+ "dislikeCount integer," + "tipCount integer," + "favoriteCount integer," + "shareCount integer," + "visitCount " +
			"integer,"
			+ "removeH5Ads integer,"
			+ "originDownloadOption numeric,"
			+ "commonPrice numeric,"
			+ "selectedPrice numeric"
			+ ");";

	/**
	 * album_table requires a name and the system_album flag for each album_id; password is stored
	 * as plain text in the column.
	 */
	private static final String SQL_CREATE_ALBUM_TABLE = "create table "
			+ TABLE_ALBUM + "(album_id numeric primary key not null,"
			+ "album_name varchar(200) not null,"
			+ "system_album numeric not null," + "order_index numeric,"
			+ "encrypted numeric,"
			+ "password varchar(20)" + ");";

	/**
	 * ad_info is keyed by ad_id; the add and expire times are numeric, while type, position,
	 * effective and state are text.
	 */
	private static final String SQL_CREATE_AD_TABLE = "create table "
			+ TABLE_ADVERTISEMENT + "(ad_id varchar(200) primary key not null,"
			+ "image_url varchar(200)," + "description varchar(200),"
			+ "link varchar(200)," + "ad_type varchar(50)," + "ad_show_pos varchar(50),"
			+ "ad_effective varchar(50)," + "ad_add_time numeric,"
			+ "ad_expire_time numeric," + "ad_state varchar(50)" + ");";

	/**
	 * cart_info stores price as text and purchase_cnt as a number, one row per id.
	 */
	private static final String SQL_CREATE_CART_TABLE = "create table "
			+ TABLE_CART + "(id varchar(200) primary key not null,"
			+ "name varchar(200)," + "price varchar(200)," + "saleState varchar(200)," + "reserved varchar(200)," + "reserved2 varchar(200)," + "purchase_cnt numeric," + "thumbnailImgUrl " +
			"varchar(200)" + ");";

	/**
	 * third_party holds at most one row per platform, because platform is the primary key.
	 */
	private static final String SQL_CREATE_THIRDPARTY_TABLE = "create table "
			+ TABLE_THIRD_PARTY
			+ "(platform varchar(200) primary key not null,"
			+ "access_token varchar(1000)," + "extra varchar(1000)," + "userid varchar(200)," + "username varchar(200)," + "gender numeric," + "email varchar(200)," + "phone varchar" +
			"(200)," + "bg_url varchar(200)," + "reserved1 varchar(200)," + "reserved2 varchar(200)," + "head_url varchar(200)" + ");";

	/**
	 * default_album maps each user_id to a single defgallery_id.
	 */
	private static final String SQL_CREATE_DEFAULT_ALBUM = "create table "
			+ TABLE_DEFAULT_ALBUM + "(user_id varchar(100) primary key not null," + "defgallery_id varchar(100)" + ");";

	/**
	 * block_upload_record is keyed by url, so each URL has one row of part_number and upload_id;
	 * auto_delete is also added by upgrade step 5.
	 */
	private static final String SQL_CREATE_BLOCK_UPLOAD_RECORD = "create table "
			+ TABLE_BLOCK_UPLOAD_RECORD
			+ "(url varchar(200) primary key not null," + "part_number varchar(200)," + "upload_id varchar(200)," + "original varchar(200)," + "gallery_id varchar(200)," + "auto_delete " +
			"integer" + ");";

	/**
	 * cloud_album is keyed by object_id and stores lengths and times as text; the five *_exist
	 * flags are filled with 1 for older rows by upgrade step 15.
	 */
	private static final String SQL_CREATE_CLOUD_ALBUM = "create table "
			+ TABLE_CLOUD_ALBUM + "(object_id varchar(100) primary key not null,"
			+ "user_id varchar(200)," + "created_at varchar(200)," + "jetag varchar(200)," + "mime_type varchar(200)," + "raw_url varchar(200)," + "raw_length varchar(200)," + "mod_url " +
			"varchar(200)," + "mod_length varchar(200)," + "mid_url varchar(200)," + "mid_length varchar(200)," + "min_url " +
			"varchar(200)," + "min_length varchar(200)," + "shot_at varchar(200)," + "origin_url varchar(200)," + "origin_length varchar(200)," + "shot_time varchar(200)," + "exist_in_server " +
			"numeric," + "pic_source integer," + "formatted_address varchar(100)," + "latitude varchar(50)," + "longitude varchar(50)," + "raw_exist " +
			"integer," + "origin_exist " +
			"integer," + "mod_exist " +
			"integer," + "mid_exist " +
			"integer," + "min_exist " +
			"integer" +
			");";

	/**
	 * share_member rows need user_id and album_id; the permission_* columns match the ones upgrade
	 * step 23 adds.
	 */
	private static final String SQL_CREATE_SHARE_MEMBER_TABLE = "create table " + TABLE_SHARE_MEMBER + "(record_index varchar(200) primary key not null,"
			+ "user_id "
			+
			"varchar(200) not null," + "album_id numeric not null," + "nickname varchar(100)," + "join_time numeric," + "avatar varchar(200)," + "type integer," +
			"Face2FaceAddTime numeric," +
			"objectCount integer," +
			"permission_upload_pic integer," +
			"permission_remove_pic integer," +
			"permission_down_original_pic integer," +
			"permission_mark_as_select integer," +
			"permission_edit_desc integer," +
			"permission_review_comment integer," +
			"permission_edit_price integer" +
			");";

	/**
	 * award_list has no primary key or unique column, so repeated inserts for the same galleryId
	 * and awardId are all kept as separate rows.
	 */
	private static final String SQL_CREATE_AWARD_LIST_TABLE = "create table " + TABLE_AWARD_LIST + "(galleryId varchar(100)," + "awardId varchar(100)," + "award_title varchar(100)," + "award_desc " +
			"varchar(100)," + "type integer," + "count integer," + "price " +
			"numeric," + "productName varchar(100)," + "productDesc varchar(100)," + "productObjectCount integer," + "productObjectList " +
			"varchar(400)" +
			");";

	/**
	 * Copies the share album columns and adds album_recently_view_time and object_count; album_id
	 * is the key, so each album appears once in the recently viewed list.
	 */
	private static final String SQL_CREATE_TABLE_RECENTLY_VIEWED_SHARE_ALBUMS = "create table "
			+ TABLE_RECENTLY_VIEWED_SHARE_ALBUMS + "(album_id numeric primary key not null,"
			+ "album_create_time numeric,"
			+ "album_name varchar(200)," + "album_type numeric not null,"
			+ "order_index numeric," + "encrypted numeric,"
			+ "album_manager_id varchar(80),"
			+ "album_publisher_id varchar(80),"
			+ "album_owner_id varchar(80),"
			+ "publishable_enabled numeric," + "published numeric,"
			+ "new_photo numeric," + "new_photo_notifiable numeric,"
			+ "member_cnt numeric," + "save_to_joopic numeric,"
			+ "publish_url varchar(200)," + "publish_comment varchar(300)," + "last_add_pic_name varchar(100)," + "password varchar(20)," + "red_tag integer," + "download_origin_enabled " +
			"integer," + "coverObjectId varchar(80)," + "memberCountLimitEnabled integer," + "memberCountLimit integer," + "objectCountLimitEnabled integer," + "objectCountLimit integer," +
			"uploadCountLimit " +
			"integer," + "galleryState integer," + "startedAtMs numeric," + "endedAtMs numeric," + "albumExpenses numeric," + "totalExpenses numeric," + "affordablePrice numeric," + "briefDesc " +
			"varchar(200)," + "detailedDesc " +
			"varchar(500)," + "collectCount integer," + "awardCount integer," + "album_category integer," + "bannerObjectId numeric," + "watermarkObjectId numeric," + "watermarkText " +
			"varchar(50)," + "watermarkPos " +
			"varchar(50)," + "album_recently_view_time numeric," + "autoTagsCount integer," + "autoTags varchar(500)," +
			"joinMemberCountLimitEnabled integer," +
			"joinMemberCountLimit integer," +
			"joinMemberCount numeric," +
			"commentCount integer," +
			"likeCount integer," +
			"dislikeCount integer," +
			"tipCount integer," +
			"favoriteCount integer," +
			"shareCount integer," +
			"visitCount integer," +
			"object_count integer," +
			"removeH5Ads integer," +
			"originDownloadOption numeric," +
			"commonPrice numeric," +
			"selectedPrice numeric" +
			");";

	/**
	 * comment_request is keyed by requestId; the times are stored as numeric *AtMs values and
	 * requestStatus as an integer.
	 */
	private static final String SQL_CREATE_COMMENT_REQUEST_TABLE = "create table " + TABLE_COMMENT_REQUEST + "(requestId varchar(100) primary key not null,"
			+ "userId numeric,"
			+ "destId varchar(100),"
			+ "galleryId numeric,"
			+ "objectId varchar(100),"
			+ "price numeric," +
			"createdAtMs numeric," + "updatedAtMs numeric," + "expiredAtMs numeric," + "requestUserId numeric,"
			+ "requestStatus integer," + "refusedAtMs numeric," + "deleted integer," + "deleteAtMs numeric," + "comment" +
			" " +
			"varchar(100)," + "commentAtMs numeric," + "selvetroOrderId varchar(100)," + "commission numeric" +
			");";

	/**
	 * Schema version written to the file after create or upgrade. onUpgrade's last step is guarded
	 * by oldVersion < 31, so the highest step number tracks this value.
	 */
	private final int mNewVersion = 31;

	/**
	 * Opens or switches the shared connection and brings the file up to mNewVersion before
	 * returning; after it runs, getDataBase and exist work against the opened file.
	 */
	public DbPhotoHelper(String path) {
		// A null path only logs; the static handle and path stay as they were, so an earlier
		// connection stays in use.
		if (null == path) {
			log.e("fatal error, invalid database path!!!");
		} else {
			// The comparison ignores case, so paths that differ only in letter case count as the
			// same database and reuse the current connection.
			if (!path.equalsIgnoreCase(databasePath)) {
				// The previous file's connection is closed before the path is replaced, so only
				// one photoes.db is open through this class at a time.
				if (null != sSQLiteDatabase && sSQLiteDatabase.isOpen()) {
					sSQLiteDatabase.close();
				}
				databasePath = path;
			} else {
				// Same directory as before: the method returns without reopening or checking the
				// version, even if the handle was closed; getDataBase reopens it in that case.
				return;
			}
			// openOrCreateDatabase creates the file when it is absent; a new file reports version
			// 0, which drives the onCreate branch below.
			sSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
					new File(databasePath + DB_NAME), null);
			// Write-ahead logging is turned on for each connection this class opens, both here and
			// in getDataBase.
			sSQLiteDatabase.enableWriteAheadLogging();
			// getVersion reads SQLite's user_version, which setVersion below writes.
			int currentVersion = sSQLiteDatabase.getVersion();
			if (mNewVersion != currentVersion) {
				// Version 0 alone does not mean a new file: version 0 with pic_info already
				// present goes to onUpgrade(0, 31) and runs every step. For example, a fresh file
				// gives version 0 and no pic_info, so onCreate builds all tables.
				if (0 == currentVersion && !exist(TABLE_PHOTOS)) {
					onCreate(sSQLiteDatabase);
				} else if (currentVersion > mNewVersion) {
					onDowngrade(sSQLiteDatabase, currentVersion, mNewVersion);
				} else {
					onUpgrade(sSQLiteDatabase, currentVersion, mNewVersion);
				}
				// Stamped only after create, upgrade or downgrade has returned; if any of them
				// throws, the stored version is left unchanged.
				sSQLiteDatabase.setVersion(mNewVersion);
			}else {
				/** has been init before */
				if(0 == currentVersion) {
					onCreate(sSQLiteDatabase);
				}
			}
		}
	}

	/**
	 * Creates each table that is not already present, so running it on a partly built file only
	 * adds the missing ones. exist() checks the static connection, not db, so the two must be the
	 * same handle, as they are in the constructor.
	 */
	public void onCreate(SQLiteDatabase db) {
		MyLog.i("ljp", "  onCreate!!!!!!!!");
		if (!exist(TABLE_DB)) {
			db.execSQL(SQL_CREATE_DB_TABLE);
		}
		// The jetag index is created only together with pic_info; for files that had pic_info
		// before, upgrade step 9 creates it.
		if (!exist(TABLE_PHOTOS)) {
			db.execSQL(SQL_CREATE_PIC_TABLE);
			String createIndexSql = "create index index_jetag on "
					+ TABLE_PHOTOS + "(jetag)";
			db.execSQL(createIndexSql);
		}
		if (!exist(TABLE_VIDEOS)) {
			db.execSQL(SQL_CREATE_VIDEO_TABLE);
		}
		if (!exist(TABLE_ALBUM)) {
			db.execSQL(SQL_CREATE_ALBUM_TABLE);
		}
		if (!exist(TABLE_USER_INFO)) {
			db.execSQL(SQL_CREATE_USER_INFO_TABLE);
		}
		if (!exist(TABLE_MAP_A2P)) {
			db.execSQL(SQL_CREATE_MAP_TABLE);
		}
		if (!exist(TABLE_SHARE_PHOTOS)) {
			db.execSQL(SQL_CREATE_SHARE_PIC_TABLE);
		}
		if (!exist(TABLE_SHARE_ALBUMS)) {
			db.execSQL(SQL_CREATE_SHARE_ALBUM_TABLE);
		}
		if (!exist(TABLE_SHARE_MAP_A2P)) {
			db.execSQL(SQL_CREATE_SHARE_MAP_TABLE);
		}
		if (!exist(TABLE_PUBLISH_PHOTOS)) {
			db.execSQL(SQL_CREATE_PUBLISH_PIC_TABLE);
		}
		if (!exist(TABLE_SHARE_MEMBER)) {
			db.execSQL(SQL_CREATE_SHARE_MEMBER_TABLE);
		}
		if (!exist(TABLE_ADVERTISEMENT)) {
			db.execSQL(SQL_CREATE_AD_TABLE);
		}
		if (!exist(TABLE_CART)) {
			db.execSQL(SQL_CREATE_CART_TABLE);
		}
		if (!exist(TABLE_THIRD_PARTY)) {
			db.execSQL(SQL_CREATE_THIRDPARTY_TABLE);
		}
		if (!exist(TABLE_DEFAULT_ALBUM)) {
			db.execSQL(SQL_CREATE_DEFAULT_ALBUM);
		}
		if (!exist(TABLE_CLOUD_ALBUM)) {
			db.execSQL(SQL_CREATE_CLOUD_ALBUM);
		}
		if (!exist(TABLE_BLOCK_UPLOAD_RECORD)) {
			db.execSQL(SQL_CREATE_BLOCK_UPLOAD_RECORD);
		}
		if (!exist(TABLE_AWARD_LIST)) {
			db.execSQL(SQL_CREATE_AWARD_LIST_TABLE);
		}
		if (!exist(TABLE_RECENTLY_VIEWED_SHARE_ALBUMS)) {
			db.execSQL(SQL_CREATE_TABLE_RECENTLY_VIEWED_SHARE_ALBUMS);
		}
		if (!exist(TABLE_COMMENT_REQUEST)) {
			db.execSQL(SQL_CREATE_COMMENT_REQUEST_TABLE);
		}
	}

	/**
	 * Left empty: a newer file keeps its schema, and the constructor still stamps version 31 on
	 * it.
	 */
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Runs every step numbered above oldVersion in ascending order, so steps build on one another;
	 * from version 28, for example, steps 29, 30 and 31 run and steps 1 to 28 are skipped.
	 * newVersion is only logged. New columns go through DbHelperUtil.alterColumn with the table,
	 * column name and SQL type.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MyLog.i("ljp", "  onUpgrade:"+oldVersion+"   newVersion:"+newVersion);
		// Steps that create whole tables check exist first, so they add nothing when the table was
		// made earlier by onCreate.
		if (oldVersion < 1) {
			if (!exist(TABLE_DEFAULT_ALBUM)) {
				db.execSQL(SQL_CREATE_DEFAULT_ALBUM);
			}
			if (!exist(TABLE_CLOUD_ALBUM)) {
				db.execSQL(SQL_CREATE_CLOUD_ALBUM);
			}
		}
		if (oldVersion < 2) {
			DbHelperUtil.alterColumn(db, TABLE_CLOUD_ALBUM, "shot_at", "varchar(200)");
		}
		if (oldVersion < 3) {
			DbHelperUtil.alterColumn(db, TABLE_CLOUD_ALBUM, "origin_url", "varchar(200)");
			DbHelperUtil.alterColumn(db, TABLE_CLOUD_ALBUM, "origin_length", "varchar(200)");
			DbHelperUtil.alterColumn(db, TABLE_CLOUD_ALBUM, "shot_time", "varchar(200)");
		}
		if (oldVersion < 4) {
			if (!exist(TABLE_BLOCK_UPLOAD_RECORD)) {
				db.execSQL(SQL_CREATE_BLOCK_UPLOAD_RECORD);
			}
		}
		if (oldVersion < 5) {
			DbHelperUtil.alterColumn(db, TABLE_PHOTOS, "object_id", "varchar(200)");
			DbHelperUtil.alterColumn(db, TABLE_PHOTOS, "jetag", "varchar(50)");
			DbHelperUtil.alterColumn(db, TABLE_PHOTOS, "pic_source", "integer");
			DbHelperUtil.alterColumn(db, TABLE_BLOCK_UPLOAD_RECORD, "auto_delete", "integer");

			// Fills pic_source with 0 on every existing pic_info row, so rows stored before this
			// step carry a value instead of leaving the new column empty.
			String query = "update " + TABLE_PHOTOS + " set " + "pic_source=0;";
			db.execSQL(query);
		}
		if (oldVersion < 6) {
			DbHelperUtil.alterColumn(db, TABLE_CLOUD_ALBUM, "exist_in_server", "numeric");
		}

		if (oldVersion < 7) {
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "red_tag", "integer");

			// Sets red_tag to 0 on every share album stored before this step.
			String query = "update " + TABLE_SHARE_ALBUMS + " set " + "red_tag=0;";
			db.execSQL(query);
		}

		if (oldVersion < 8) {
			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "jetag", "varchar(50)");
		}
		if (oldVersion < 9) {
			// create index has no IF NOT EXISTS, so it throws when index_jetag already exists, for
			// example when pic_info was built by onCreate; the empty catch lets the remaining
			// steps run.
			try {
				String createIndexSql = "create index index_jetag on "
						+ TABLE_PHOTOS + "(jetag)";
				db.execSQL(createIndexSql);
			} catch (Exception e) {
			}
		}
		if (oldVersion < 10) {
			DbHelperUtil.alterColumn(db, TABLE_CLOUD_ALBUM, "pic_source", "integer");
			// Gives existing cloud rows pic_source 0 and min_length 0; the same pic_source
			// backfill is then applied to share_pic_info.
			String query = "update " + TABLE_CLOUD_ALBUM + " set " + "pic_source=0;";
			db.execSQL(query);

			query = "update " + TABLE_CLOUD_ALBUM + " set " + "min_length=0;";
			db.execSQL(query);

			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "pic_source", "integer");
			query = "update " + TABLE_SHARE_PHOTOS + " set " + "pic_source=0;";
			db.execSQL(query);
		}

		if (oldVersion < 11) {
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "download_origin_enabled", "integer");

			// Existing share albums get download_origin_enabled set to 1 for every row.
			String query = "update " + TABLE_SHARE_ALBUMS + " set " + "download_origin_enabled=1;";
			db.execSQL(query);
		}

		if (oldVersion < 12) {
			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "raw_url", "varchar(200)");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "raw_length", "varchar(100)");
			DbHelperUtil.alterColumn(db, TABLE_PHOTOS, "latitude", "varchar(50)");
			DbHelperUtil.alterColumn(db, TABLE_PHOTOS, "longitude", "varchar(50)");
		}
		if (oldVersion < 13) {
			DbHelperUtil.alterColumn(db, TABLE_CLOUD_ALBUM, "latitude", "varchar(50)");
			DbHelperUtil.alterColumn(db, TABLE_CLOUD_ALBUM, "longitude", "varchar(50)");
			DbHelperUtil.alterColumn(db, TABLE_CLOUD_ALBUM, "formatted_address", "varchar(100)");

			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "latitude", "varchar(50)");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "longitude", "varchar(50)");

			DbHelperUtil.alterColumn(db, TABLE_PUBLISH_PHOTOS, "latitude", "varchar(50)");
			DbHelperUtil.alterColumn(db, TABLE_PUBLISH_PHOTOS, "longitude", "varchar(50)");
		}

		if (oldVersion < 14) {
			// Declared varchar(200) here but varchar(80) in the create statement; SQLite gives
			// both TEXT affinity and ignores the length.
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "coverObjectId", "varchar(200)");
		}

		if (oldVersion < 15) {
			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "raw_exist", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "origin_exist", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "mod_exist", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "mid_exist", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "min_exist", "integer");
			// Marks all five size variants as present for every share photo already stored;
			// cloud_album gets the same update just after its columns are added.
			String update = "update " + TABLE_SHARE_PHOTOS + " set " + "raw_exist=1,origin_exist=1,mod_exist=1,mid_exist=1,min_exist=1;";
			db.execSQL(update);

			DbHelperUtil.alterColumn(db, TABLE_CLOUD_ALBUM, "raw_exist", "integer");
			DbHelperUtil.alterColumn(db, TABLE_CLOUD_ALBUM, "origin_exist", "integer");
			DbHelperUtil.alterColumn(db, TABLE_CLOUD_ALBUM, "mod_exist", "integer");
			DbHelperUtil.alterColumn(db, TABLE_CLOUD_ALBUM, "mid_exist", "integer");
			DbHelperUtil.alterColumn(db, TABLE_CLOUD_ALBUM, "min_exist", "integer");
			update = "update " + TABLE_CLOUD_ALBUM + " set " + "raw_exist=1,origin_exist=1,mod_exist=1,mid_exist=1,min_exist=1;";
			db.execSQL(update);
		}

		if (oldVersion < 16) {
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "objectCountLimit", "integer");
		}

		if (oldVersion < 17) {
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "memberCountLimitEnabled", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "memberCountLimit", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "objectCountLimitEnabled", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "uploadCountLimit", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "galleryState", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "startedAtMs", "numeric");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "endedAtMs", "numeric");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "albumExpenses", "numeric");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "totalExpenses", "numeric");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "affordablePrice", "numeric");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "briefDesc", "varchar(200)");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "detailedDesc", "varchar(500)");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "collectCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "awardCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "album_category", "integer");

			// Every share album stored before this step gets album_category 1.
			String update = "update " + TABLE_SHARE_ALBUMS + " set " + "album_category=1;";
			db.execSQL(update);

			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "bannerObjectId", "numeric");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "selected", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "source", "varchar(50)");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "sourceExt", "varchar(50)");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "description", "varchar(300)");
		}

		if (oldVersion < 18) {
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "watermarkObjectId", "numeric");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "watermarkText", "varchar(50)");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "watermarkPos", "varchar(50)");
		}

		if (oldVersion < 19) {
			// award_list, recently_viewed_share_albums and comment_request appear here only as
			// whole-table creates, in steps 19, 20 and 22.
			if (!exist(TABLE_AWARD_LIST)) {
				db.execSQL(SQL_CREATE_AWARD_LIST_TABLE);
			}
		}

		if (oldVersion < 20) {
			if (!exist(TABLE_RECENTLY_VIEWED_SHARE_ALBUMS)) {
				db.execSQL(SQL_CREATE_TABLE_RECENTLY_VIEWED_SHARE_ALBUMS);
			}
		}

		if (oldVersion < 21) {
			DbHelperUtil.alterColumn(db, TABLE_PUBLISH_PHOTOS, "originDownloadOption", "numeric");
			DbHelperUtil.alterColumn(db, TABLE_PUBLISH_PHOTOS, "price", "numeric");
		}

		if (oldVersion < 22) {
			if (!exist(TABLE_COMMENT_REQUEST)) {
				db.execSQL(SQL_CREATE_COMMENT_REQUEST_TABLE);
			}
		}

		if (oldVersion < 23) {
			// Face2FaceAddTime is added as integer here while the create statement uses numeric;
			// in SQLite an integer column has INTEGER affinity and a numeric one NUMERIC, and both
			// store whole numbers as integers.
			DbHelperUtil.alterColumn(db, TABLE_SHARE_MEMBER, "objectCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_MEMBER, "type", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_MEMBER, "Face2FaceAddTime", "integer");

			DbHelperUtil.alterColumn(db, TABLE_SHARE_MEMBER, "permission_upload_pic", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_MEMBER, "permission_remove_pic", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_MEMBER, "permission_down_original_pic", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_MEMBER, "permission_mark_as_select", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_MEMBER, "permission_edit_desc", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_MEMBER, "permission_review_comment", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_MEMBER, "permission_edit_price", "integer");
		}

		if (oldVersion < 24) {

			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "autoTagsCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "autoTags", "varchar(500)");
		}
		if (oldVersion < 25) {

			// Mirrors step 24 for the recently viewed copy of the album columns.
			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "autoTagsCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "autoTags", "varchar(500)");
		}
		if (oldVersion < 26) {

			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "joinMemberCountLimitEnabled", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "joinMemberCountLimit", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "joinMemberCount", "numeric");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "commentCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "likeCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "dislikeCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "tipCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "favoriteCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "shareCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "visitCount", "integer");

			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "joinMemberCountLimitEnabled", "integer");
			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "joinMemberCountLimit", "integer");
			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "joinMemberCount", "numeric");
			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "commentCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "likeCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "dislikeCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "tipCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "favoriteCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "shareCount", "integer");
			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "visitCount", "integer");
		}

		if (oldVersion < 27) {
			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "object_count", "integer");
		}

		if (oldVersion < 28) {
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "removeH5Ads", "integer");
		}

		if (oldVersion < 29) {
			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "removeH5Ads", "integer");
		}
		if (oldVersion < 30) {
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "originDownloadOption", "numeric");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "commonPrice", "numeric");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_ALBUMS, "selectedPrice", "numeric");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "originDownloadOption", "numeric");
			DbHelperUtil.alterColumn(db, TABLE_SHARE_PHOTOS, "price", "numeric");
		}

		// Last step; it mirrors step 30's album price columns on recently_viewed_share_albums and
		// matches mNewVersion 31.
		if (oldVersion < 31) {
			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "originDownloadOption", "numeric");
			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "commonPrice", "numeric");
			DbHelperUtil.alterColumn(db, TABLE_RECENTLY_VIEWED_SHARE_ALBUMS, "selectedPrice", "numeric");
		}
	}

	/**
	 * Returns true when sqlite_master has any entry with this name. It uses the static connection,
	 * so it needs a constructor call with a non-null path first; with a null handle the call
	 * throws a NullPointerException.
	 */
	public boolean exist(String table) {
		boolean isExist = false;
		Cursor cursor = sSQLiteDatabase
				.rawQuery(
						"select * from sqlite_master where name=?",
						new String[] { table });
		// Any matching row counts, so an index with the same name as the table would also report
		// true; the names used here are all distinct.
		if (0 != cursor.getCount()) {
			isExist = true;
			log.i("database table " + table + " checked!");
		} else {
			log.e("database table " + table + " do not exit, create later!");
		}
		// The cursor is closed before returning, on both the found and not-found paths.
		cursor.close();
		return isExist;
	}

	/**
	 * Returns the shared connection, reopening it with write-ahead logging when it is null or
	 * closed. Reopening here skips the version check and onCreate, so it depends on a constructor
	 * call having already set databasePath and built the schema.
	 */
	public SQLiteDatabase getDataBase() {
		if (null == sSQLiteDatabase || !sSQLiteDatabase.isOpen()) {
			sSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(new File(
					databasePath + DB_NAME), null);
			sSQLiteDatabase.enableWriteAheadLogging();
		}
		return sSQLiteDatabase;

	}
}
