/*
 * Shared constants with no behavior: broadcast action names, album source indices, intent extra
 * keys and notification targets, activity request and result codes, Handler message codes, and the
 * number of seconds in a day. Request codes sit above REQUEST_CODE_BASE 256, custom result codes
 * above RESULT_CODE_BASE 512, and message codes above MSG_WHAT_BASE 1024.
 */
package com.selvetro.joopic.Util;

import android.app.Activity;

public class Macro {

	/**
	 * 下载相机内原始图片的广播
	 */
	public static final String ACTION_DOWNLOADPIC = "com.selvetro.joopic.downloadpic";

    /**
     * 设置界面-》复位相机，显示下载硬件弹出框
     */
    public static final String ACTION_DOWNLOAD_HARDWARE = "com.selvetro.joopic.download_hardware";
	/**
	 * 显示弹出框的广播
	 */
	public static final String ACTION_SHOW_DIALOG = "com.selvetro.joopic.showdialog";

	/**
	 * Album source indices 0 to 2; they are not final, so any code can reassign them at runtime.
	 */
	public static int ALBUM_JOOPIC = 0;
	public static int ALBUM_SYSTEM = 1;
	public static int ALBUM_CLOUND = 2;


	/**
	 * 上传进度的extra
	 */
	public static final String EXTRA_PROGRESS = "progress";

	/**
	 * 上传进度的url
	 */
	public static final String EXTRA_URL = "url";

	/**
	 * Notification extras use 0 for none and mostly steps of 100 for targets, with 801 placed just
	 * after 800.
	 */
	public static final int EXTRA_NOTIFICATION_NONE = 0;

	/**
	 * 通知
	 */
	public static final int EXTRA_NOTIFICATION_1 = 100;

	/**
	 * 通知
	 */
	public static final int EXTRA_NOTIFICATION_2 = 200;

	public static final int EXTRA_TO_DISCOVER = 300;

	public static final int EXTRA_TO_SHARE_ALBUM = 400;

	public static final int EXTRA_TO_INDEX_PARTNER = 500;

	public static final int EXTRA_TO_INDEX_ALBUM = 600;

	public static final int EXTRA_TO_INDEX_ALBUM_ALL = 700;

	public static final int EXTRA_TO_INDEX_ALBUM_ALL2 = 800;

	public static final int EXTRA_TO_INDEX_CLOUD_ALBUM = 801;

	/*
	 * 请求码
	 */
	public static final int REQUEST_CODE_BASE = 256;

	/**
	 * Request codes count up from REQUEST_CODE_BASE, but the values 272 to 278 further down are
	 * declared out of numeric order, so check by value for clashes before adding a new code.
	 */
	public static final int REQUEST_CODE_USER_LOGIN_REG = 257;

	public static final int REQUEST_CODE_PHOTO_EDIT_PAGE = 258;

	public static final int REQUEST_CODE_ALBUM_CONFIG = 259;

	public static final int REQUEST_CODE_ALBUM_EDIT_NAME = 260;

	public static final int REQUEST_CODE_ADDRESS = 261;

	public static final int REQUEST_CODE_PUSH = 262;

	public static final int REQUEST_CODE_PHOTO_SELECT = 263;

	public static final int REQUEST_CODE_ALBUM_EDIT_PWD = 264;

	public static final int REQUEST_CODE_PHOTO_SHARE = 265;

	/*
	 * 跳转到JooPicPhotoPagerActivity
	 */
	public static final int REQUEST_CODE_PAGER_ACTIVITY = 273;
	/**
	 * 跳转到设置页面
	 */
	public static final int REQUEST_CODE_CONFIG = 276;
	/**
	 * 跳转到微信支付页面
	 */
	public static final int REQUEST_CODE_WECHAT_PAY = 274;

	/**
	 * 跳转到相册列表页面
	 */
	public static final int REQUEST_CODE_SHARE_ALBUM = 275;

	public final static int REQUEST_CODE_PHOTO_UPLOAD = 272;
	public static final int REQUEST_CODE_ALBUM_PUBLISH = 278;
	public static final int REQUEST_CODE_INTERVAL_SHOOT = 277;

	/*
	 * 结果码
	 */
	public static final int RESULT_CODE_OK = Activity.RESULT_OK;
	/**
	 * Platform values, -1 for RESULT_OK and 0 for RESULT_CANCELED; the custom result codes start
	 * at 513, clear of both.
	 */
	public static final int RESULT_CODE_CANCEL = Activity.RESULT_CANCELED;

	public static final int RESULT_CODE_BASE = 512;

	public static final int RESULT_CODE_FINISH = 513;

	/**
	 * 在查看大图片时删除了图片
	 */
	public static final int RESULT_CODE_DELETE = 514;

	/**
	 * 在查看大图片时退出
	 */
	public static final int RESULT_CODE_QUIT = 515;

	public static final int RESULT_CODE_PHOTO_CHANGED = 516;
	/**
	 * Has the same value, 516, as RESULT_CODE_PHOTO_CHANGED, which stays unambiguous only while
	 * this one is compared with request codes and that one with result codes.
	 */
	public static final int REQUEST_CODE_CREATE_ORDER_FORM = 516;

	/*
	 * 消息码
	 */
	public static final int COMMAND_ERROR_NETWORK = -1;

	public static final int COMMAND_ERROR_BASE = -1;

	/**
	 * Sits just below MSG_WHAT_BASE, so the error code stays outside the 1025 to 1040 range of the
	 * other message codes.
	 */
	public static final int MSG_WHAT_ERR = 1023;

	public static final int MSG_WHAT_BASE = 1024;

	/**
	 * Each message code is MSG_WHAT_BASE plus an offset, from 1025 for CLOSE_WAITING up to 1040
	 * for BIND_CBPLUS.
	 */
	public static final int MSG_WHAT_CLOSE_WAITING = MSG_WHAT_BASE + 1;

	public static final int MSG_WHAT_SYNC_SUCCESS = MSG_WHAT_BASE + 2;

	public static final int MSG_WHAT_REG_SUCCESS = MSG_WHAT_BASE + 3;

	public static final int MSG_WHAT_INVITATION_CODE_ERR = MSG_WHAT_BASE + 4;

	public static final int MSG_WHAT_PHONE_VERIFY = MSG_WHAT_BASE + 5;

	public static final int MSG_WHAT_FACE2FACE = MSG_WHAT_BASE + 6;

	public static final int MSG_WHAT_GALLERY_JOIN = MSG_WHAT_BASE + 7;

	public static final int MSG_WHAT_GALLERY_PROFILE = MSG_WHAT_BASE + 8;

	public static final int MSG_WHAT_AVATAR = MSG_WHAT_BASE + 9;

	public static final int MSG_WHAT_HOME_BG = MSG_WHAT_BASE + 10;

	public static final int MSG_WHAT_PAY_ALI_PREPARE = MSG_WHAT_BASE + 11;

	public static final int MSG_WHAT_PAY_ALI_NOTIFY = MSG_WHAT_BASE + 12;

	public static final int MSG_WHAT_PAY_WECHAT_NOTIFY = MSG_WHAT_BASE + 13;

	public static final int MSG_WHAT_PAY_WECHAT_PREPARE = MSG_WHAT_BASE + 14;

	public static final int MSG_WHAT_SYNC_FAIL = MSG_WHAT_BASE + 15;

	public static final int MSG_WHAT_BIND_CBPLUS = MSG_WHAT_BASE + 16;

	/**
	 * 24 * 60 * 60 = 86400 seconds.
	 */
	public final static int SEC_PER_DAY = 24 * 60 * 60;
}
