/*
 * SQLite helper for one database holding a download task table and an upload task table. The
 * constructor opens the database at once and turns on write-ahead logging, so reads can run while
 * a write is in progress. onCreate builds both tables in their current form. onUpgrade runs every
 * `oldVersion < N` block in order, so a database at version 2 passes through the blocks for 3, 4,
 * 5, 6 and 7. DbDownloadManager creates the single instance.
 */
package com.selvetro.joopic.uploadAndDownload.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.manager.support.DbHelperUtil;

public class DbDownloadHelper extends SQLiteOpenHelper {
	public static final String TABLE_DOWNLOAD_TASKS = "download_tasks";
	public static final String TABLE_UPLOAD_TASKS = "upload_tasks";
	private static final String DB_NAME = "download_info.db";
	/**
	 * Raising this runs onUpgrade on existing installs. A new column must be added both to the
	 * create SQL and to a new `oldVersion < N` block.
	 */
	private static final int VERSION= 7;
	/**
	 * The default status 4 is Constants.STATUS_WAITING, so a download row inserted without a
	 * status starts out waiting.
	 */
	private static final String SQL_CREATE_TABLE_DOWNLOAD_INFO = "create table "
			+ TABLE_DOWNLOAD_TASKS
			+ " (_id integer primary key autoincrement," 
			+ "url varchar(100), "
			+ "allow_mobile integer default 0, "
			+ "total_size integer,"
			+ "status integer default 4, "
			+ "stop_reason integer,"
			+ "priority integer, "
			+ "task_type integer, "
			+ "break_point integer,"
			+ "description varchar(100),"
			+ "des_file_path varchar(100),"
			+ "des_file_name varchar(100),"
			+ "keep_record integer default 0,"
			+ "thread_strategy integer,"
			+ "last_modify bigint);";
	
	/**
	 * ori_file_name is not null, so any upload insert without it is rejected by SQLite.
	 */
	private static final String SQL_CREATE_TABLE_UPLOAD_INFO = "create table "
			+ TABLE_UPLOAD_TASKS
			+ " (_id integer primary key autoincrement," 
			+ "url varchar(100),"
			+ "allow_mobile integer,"
			+ "ori_file_name varchar(100) not null,"
			+ "headers varchar(500),"
			+ "status integer default 0,"
			+ "delete_switch integer,"
			+ "task_type integer,"
			+ "object_id varchar(100),"
			+ "gallery_id varchar(100),"
			+ "jetag varchar(100),"
			+ "pic_source integer);";


	public DbDownloadHelper() {
		// AppContext.context must already be set when this runs.
		super(AppContext.context, DB_NAME, null, VERSION);
		// enable wal mode for multithread syn
		SQLiteDatabase db = this.getReadableDatabase();
		db.enableWriteAheadLogging();


	}

	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE_DOWNLOAD_INFO);	
		db.execSQL(SQL_CREATE_TABLE_UPLOAD_INFO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version 1 database has no upload table. That table is created in its current form,
		// then the download table is renamed and rebuilt with the current columns.
		if(oldVersion == 1) {
			// 建立上传表
			db.execSQL(SQL_CREATE_TABLE_UPLOAD_INFO);
			
			
			db.execSQL("alter table download_tasks rename to download_tasks_tmp;");
			// 重新创建下载表并迁移旧数据
			db.execSQL(SQL_CREATE_TABLE_DOWNLOAD_INFO);
			// Each distinct url drives one insert-select, which copies every row with that url
			// from the temporary table into the new table.
			String sql = "select distinct url from download_tasks_tmp";
			Cursor cursor = db.rawQuery(sql, null);
			try {
			if(null != cursor && cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
					sql = "insert into download_tasks (url,allow_mobile,total_size,status,stop_reason,priority,"
							+ "task_type,break_point,description,des_file_path,des_file_name,keep_record,thread_strategy,last_modify) select url,allow_mobile,total_size, status,"
							+ "stop_reason,priority,task_type,break_point,description,des_file_path,des_file_name,keep_record,thread_strategy,last_modify"
							+ " from download_tasks_tmp where url = ?;";
					db.execSQL(sql, new Object[]{url});
				}
			}
			} finally {
				if(null != cursor) {
					cursor.close();
				}
			}
			// The temporary table is dropped only after all rows are copied, so a failure part way
			// leaves the old data in download_tasks_tmp.
			db.execSQL("drop table download_tasks_tmp;");
		}
		
		if(oldVersion< 3) {
			DbHelperUtil.alterColumn(db, TABLE_UPLOAD_TASKS, "delete_switch", "integer");
			// Existing upload rows get delete_switch 2 at this step.
			db.execSQL("update "+ TABLE_UPLOAD_TASKS +" set delete_switch=2;");
		}
		if(oldVersion < 4) {
			DbHelperUtil.alterColumn(db, TABLE_UPLOAD_TASKS, "task_type", "integer");
			// This step sets delete_switch to 0 on every row. A database coming from version 2
			// therefore ends with 0, not the 2 set just above.
			db.execSQL("update " + TABLE_UPLOAD_TASKS + " set delete_switch=0;");
		}
		if(oldVersion < 5) {
			DbHelperUtil.alterColumn(db, TABLE_UPLOAD_TASKS, "object_id", "varchar(100)");
		}

		if(oldVersion < 6) {
			DbHelperUtil.alterColumn(db, TABLE_UPLOAD_TASKS, "gallery_id", "varchar(100)");
			DbHelperUtil.alterColumn(db, TABLE_UPLOAD_TASKS, "jetag", "varchar(100)");
		}

		if(oldVersion < 7) {
			DbHelperUtil.alterColumn(db, TABLE_UPLOAD_TASKS, "pic_source", "integer");
		}


	}

}
