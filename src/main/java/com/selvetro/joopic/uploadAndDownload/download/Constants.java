/*
 * Shared constants for the download and upload code: broadcast action names, the extra keys those
 * broadcasts carry, task type codes, thread modes, task status codes, stop reasons and a record
 * cap. The status numbers are the values stored in the status columns that DbDownloadHelper
 * creates. The download table defaults status to 4 (STATUS_WAITING) and the upload table defaults
 * it to 0 (STATUS_DEFAULT). The thread modes are passed as the mode argument of
 * DownloadDispatcher.execute.
 */
package com.selvetro.joopic.uploadAndDownload.download;

public interface Constants {

	/**
	 * 下载被暂停
	 */
	String ACTION_TASK_STOP = "com.selvetro.joopic.TaskError";

	/**
	 * 下载任务开始
	 */
	String ACTION_TASK_START = "com.selvetro.joopic.DownloadStart";
	/**
	 * 下载进度
	 */
	String ACTION_PROGRESS = "com.selvetro.joopic.DownloadProgress";

	/**
	 * 下载成功
	 */
	String ACTION_TASK_SUCCESS = "com.selvetro.joopic.TaskSuccess";
	/**
	 * 上传进度
	 */
	String ACTION_UPLOAD_PROGRESS = "com.selvetro.joopic.UploadProgress";

	/**
	 * 上传失败
	 */
	String ACTION_UPLOAD_ERROR = "com.selvetro.joopic.UploadError";

	/*
	廣播所須攜帶的參數keys:
	*/

    String EXTRA_OBJECTID = "extra_objectid";

	/**
	 * Keys for the values put on the broadcasts above; sender and receiver must use the same key
	 * string for a value to be found.
	 */
	String EXTRA_TYPE = "type";
	String EXTRA_URL = "extra_url";
	String EXTRA_ERROR_MSG = "error_message";
	String EXTRA_ERROR_CODE = "error_code";
	String EXTRA_JETAG = "extra_jetag";
	String EXTRA_PROGRESS = "extra_progress";

	/*下載任務類型*/
	/** 默认类型*/
	int TYPE_DEFAULT = -1;

	/** 相机照片*/
	int TYPE_CAMERA_PHOTOS = 2;

	/** 硬件*/
	int TYPE_HARDWARE = 3;

	/** 分享相册缩略图*/
	int TYPE_SHARE_ALBUM_THUMB = 4;

	/** 分享相册普通大图*/
	int TYPE_SHARE_ALBUM_NOR = 5;

	/** 分享相册原始大图*/
	int TYPE_SHARE_ALBUM_ORIGIN = 6;
	/** 上载图片代表任务*/
	int TYPE_UPLOAD_PIC = 7;
	/** 云端上载图片代表任务 */
	int TYPE_CLOUD_UPLOAD_PIC = 8;

	/** 本地相册发布上载图片的下載任務類型 */
	int TYPE_LOCAL_ALBUM_PUBLISH_UPLOAD_PIC = 9;

	/**
	 * These two type codes are declared out of numeric order. Every type code must stay unique
	 * because DownloadDispatcher keys its worker and stop-flag maps by type.
	 */
	int TYPE_SHARE_ALBUM_ORIGIN_RAW = 11;
	int TYPE_SHARE_ALBUM_ORIGIN_CLOUND_RAW = 10;

	/** 分享相册横幅*/
	int TYPE_SHARE_ALBUM_BANNER = 12;

	/** 分享相册获奖作品*/
	int TYPE_SHARE_ALBUM_AWARED_PRODUCT = 13;

	/** 原始大小图*/
	int TYPE_SHARE_ALBUM_ORIGIN_FOR_DISCOVER = 14;
	/**
	 * 多线程
	 */
	int MULTI_THREAD = 2;

	/**
	 * 单线程
	 */
	int SINGLE_THREAD = 1;

	/**
	 * 独占任务
	 */
	int SINGLE_TASK = 3;


	// 下载状态

	/** task 初始状态*/
	int STATUS_DEFAULT = 0;

	/**
	 * 下载完成
	 */
	int STATUS_SUCCESS = 1;
	/**
	 * 下载暂停
	 */
	int STATUS_PAUSE = 2;

	/**
	 * 下载中
	 */
	int STATUS_RUNNING = 3;

	/**
	 * 任务状态-等待
	 */
	int STATUS_WAITING = 4;
	/** 已分派 */
	int STATUS_DISPATCHED = 5;
	/** data transmit error*/
	int STATUS_ERROR = 6;

	/**
	 * 停止下载因为流量
	 */
	int STOP_MOBILE_NET = 101;
	/**
	 * 取消任务
	 */
	int STOP_CANCEL = 103;
	/**
	 * 暫停
	 */
	int STOP_PAUSE = 104;
	/**
	 * 停止下载因为超时
	 */
	int STOP_TIME_OUT = 105;
	/**
	 * 发现远程文件不存在
	 */
	int STOP_FILE_NOT_FOUND = 106;
	/**
	 * 非捕获到的异常
	 */
	int STOP_UNCAUGHT_ERROR = 107;
	/**
	 * 默认无错误
	 */
	int STOP_REASON_DEFAULT = 0;

	/**
	 * 最大DB容量
	 */
	int DB_MAX_RECORDS = 2000;


}
