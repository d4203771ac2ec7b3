/*
 * Wraps app bookkeeping and update checks around one Context. init uses the SharedPreferences file
 * "analytics" to clear a first-install flag and, at most once per calendar day, starts two upload
 * tasks; their results come back to the two handlers and are only logged. Version checks run on a
 * new thread, store url and message in fields, and post a what code to mHandlerData, so toasts and
 * dialog work run on the handler's thread. The handlers are built in the constructor without a
 * Looper argument, so the object must be created on a thread that has one, such as the main
 * thread.
 */
package com.selvetro.joopic.analytics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selvetro.joopic.R;
import com.selvetro.joopic.shortcutHelper.util.ApkUtil;

import java.util.Date;
import java.util.Map;

public class Analytics {
    private static final String TAG = "UserUtils";
    /**
     * When true, an automatic check that finds no update still shows the no-update toast; it is
     * set through setAboutCheckUpdate.
     */
    private boolean isAboutCheckUpdate = false;

    public static final String PREF_FILE = "analytics";
    public static final String FIRST_INSTALL_KEY = "first_install";
    public static final String LAST_CHECK_TIME_KEY = "last_check_time";

    /**
     * what codes for mHandlerData; 1 is taken by upload results, so these start at 2.
     */
    private static final int VERSION_UPDATE = 2;
    private static final int NO_UPDATE = 3;
    private static final int NO_UPDATE_BY_HAND = 4;

    /**
     * Status strings carried in msg.obj with what == 1: the SHORTCUT pair marks the device-info
     * upload and the other pair the app-info upload, matching the handlers' log text.
     */
    static final String HTTP_SHORTCUT_DATA_STATUS_SUCCESS = "1";
    static final String HTTP_SHORTCUT_DATA_STATUS_FAILE = "2";
    static final String HTTP_DATA_STATUS_SUCCESS = "3";
    static final String HTTP_DATA_STATUS_FAILE = "4";

    private final Context mContext;
    private final String getAppsUriTitle = "https://apps.vendor.example/index.php/tools/apps.php?";
    private Handler mHandlerData;                    //检查升级、upload appinfo 用
    private Handler mHandlerApp;                    //upload devinfo 用
    AlertDialog mAlertDialog;
    /**
     * Written on the check thread when an update exists, and read later on the handler thread by
     * the update dialog code.
     */
    String url ;
    String message;

    public Analytics(Context c) {
        mContext = c;
        initHandler(c);
    }

    /**
     * Does nothing when no dialog was ever assigned or it is already hidden.
     */
    public void dimissAlert() {
        if (mAlertDialog != null
                && mAlertDialog.isShowing()) {
            {
                mAlertDialog.dismiss();
            }
        }
    }

    private void initHandler(final Context context) {
        mHandlerData = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Upload results arrive as what == 1 with a String status in msg.obj; any code not
                // listed below is ignored.
                switch (msg.what) {
                    case 1: // 上传结果，msg.obj 为状态码
                        String statusCode = (String) msg.obj;
                        if (HTTP_DATA_STATUS_SUCCESS.equals(statusCode)) {
                            Log.i(TAG, "upload appinfo  successful" + statusCode);
                        } else if (HTTP_SHORTCUT_DATA_STATUS_SUCCESS.equals(statusCode)) {
                            Log.i(TAG, "upload devinfo  successful" + statusCode);
                        } else if (HTTP_SHORTCUT_DATA_STATUS_FAILE.equals(statusCode)) {
                            Log.i(TAG, "upload devinfo  failed" + statusCode);
                        } else if (HTTP_DATA_STATUS_FAILE.equals(statusCode)) {
                            Log.i(TAG, "upload appinfo  failed" + statusCode);
                        } else {
                            Log.i(TAG, "Other causes of failed" + statusCode);
                        }
                        if (mAlertDialog != null
                                && mAlertDialog.isShowing()) {
                            {
                            }
                        }
                        break;
                    case VERSION_UPDATE:
                        showUpdateDialog(context);
                        break;
                    // An automatic check tells the user there is nothing new only when
                    // isAboutCheckUpdate is set; a manual check posts NO_UPDATE_BY_HAND, which
                    // always shows the toast.
                    case NO_UPDATE:
                        if (isAboutCheckUpdate) {
                            showToastNoUpdate();
                        }
                        break;
                    case NO_UPDATE_BY_HAND:
                        showToastNoUpdate();
                        break;
                }

                // Returning false lets the Handler's own handleMessage run as well after this
                // callback.
                return false;
            }
        });

        // App
        mHandlerApp = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Handles only upload results, here from the device-info task; update codes sent
                // to this handler fall through unhandled.
                switch (msg.what) {
                    case 1: // 上传结果，msg.obj 为状态码
                        String statusCode = (String) msg.obj;
                        if (HTTP_DATA_STATUS_SUCCESS.equals(statusCode)) {
                            Log.i(TAG, "upload appinfo  successful" + statusCode);
                        } else if (HTTP_SHORTCUT_DATA_STATUS_SUCCESS.equals(statusCode)) {
                            Log.i(TAG, "upload devinfo  successful" + statusCode);
                        } else if (HTTP_SHORTCUT_DATA_STATUS_FAILE.equals(statusCode)) {
                            Log.i(TAG, "upload devinfo  failed" + statusCode);
                        } else if (HTTP_DATA_STATUS_FAILE.equals(statusCode)) {
                            Log.i(TAG, "upload appinfo  failed" + statusCode);
                        } else {
                            Log.i(TAG, "Other causes of failed" + statusCode);
                        }
                        if (mAlertDialog != null
                                && mAlertDialog.isShowing()) {
                            {
                            }
                        }
                        break;
                }

                return false;
            }
        });

    }

    private void showUpdateDialog(Context context) {
        message.replaceAll("&lt;br/&gt;", "");
        String name = getAppName(context);
        // The title comes from R.string.title_update; when the package label is found it is
        // appended in parentheses, so a label X gives the title followed by " (X)".
        String title = context.getResources().getString(R.string.title_update);
        if (name != null) {
            title = title + " (" + name + ")";
        }
    }

    public void showEspierMobilePortal() {
        // Opens the URI built by ApkUtil with a VIEW intent, then dismisses mAlertDialog, which
        // must already be set when this runs.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( ApkUtil.getEspierHomeUrl(mContext,"N/A test",""))  );
        mContext.startActivity(intent);
        mAlertDialog.dismiss();
    }
    private void showToastNoUpdate() {
        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_update), Toast.LENGTH_SHORT).show();

    }
    private void showUpadte(final Context context) {
    }

    /**
     * Looks up this package's label through mContext, not pContext, and returns null when the
     * package manager cannot find the package.
     */
    private String getAppName(Context pContext) {
        ApplicationInfo ai = null;
        PackageManager pm = null;
        try {
            pm = mContext.getApplicationContext().getPackageManager();
            ai = pm.getApplicationInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName = null;
        if (ai != null) {
            applicationName = pm.getApplicationLabel(ai).toString();
        }
        return applicationName;
    }

    private String getChannelId() {
        return ApkUtil.getEspierChannelId(mContext);
    }

    public void createSystemShortCut() {
        Utils.createSystemShortCut(mContext);
    }

    private void collectionDataInfo() {
        // The app-info upload reports to mHandlerData and the device-info upload below to
        // mHandlerApp; both only log the status.
        Utils.collectionDataInfo(mContext, mHandlerData, getChannelId());
    }

    private void collectionDevInfo() {
        Utils.collectionDevInfo(mContext, mHandlerApp, getChannelId());
    }

    public boolean checkInstalled() {
        // Utils.checkInstalled returns false only on the first call for this channel and records
        // that call, so later calls return true.
        return Utils.checkInstalled(mContext, getChannelId());
    }

    /**
     * 首次安装时记录标记，每天上传一次统计信息
     * <p>
     * - Analytics 类内只需要调用这个就可以了
     */
    public void init() {

		// The flag reads true when missing and is cleared at once, so this branch runs once per
		// fresh preferences file.
		if (isFirstInstall()) {
			Log.i(TAG, "first install create short cut");
			setFirstInstall(false);
		}
        // Both uploads start only if the stored check day is before today. The new day is written
        // right after the tasks start, not after they succeed, so a failed upload is not retried
        // the same day.
        if (needCheck()) {
            Log.i(TAG, "today need check");
			collectionDataInfo();
			collectionDevInfo();
			updateLastCheckTime();
		}
    }

    /**
     * 进入如果安装参与论坛市场
     */
    public void gotoEspierCommunity() {
        Utils.gotoEspierCommunity(mContext, mContext.getPackageName());
    }

    /**
     * 通知用户主动检查更新
     *
     */
    public void checkVersionUpdate() {
        // The update query runs off the caller's thread, and its outcome goes back through
        // mHandlerData.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> mapInfo = Utils.checkVersionUpdate(mContext, getChannelId());
                // Only "1" means an update exists; "0", any other value or a missing key all end
                // as NO_UPDATE.
                if ("1".equals(mapInfo.get("isUpdateFlag"))) {
                    // url and message are set before the message is sent, so the handler sees them
                    // when it runs.
                    url = mapInfo.get("apk_url");
                    message = mapInfo.get("ver_change");
                    Message msg = new Message();
                    msg.what = VERSION_UPDATE;
                    mHandlerData.sendMessage(msg);
                } else if ("0".equals(mapInfo.get("isUpdateFlag"))) {
                    Message msg = new Message();
                    msg.what = NO_UPDATE;
                    mHandlerData.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = NO_UPDATE;
                    mHandlerData.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 用户手动检查更新
     */
    public void handCheckVersionUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> mapInfo = Utils.checkVersionUpdate(mContext, getChannelId());
                if ("1".equals(mapInfo.get("isUpdateFlag"))) {
                    url = mapInfo.get("apk_url");
                    message = mapInfo.get("ver_change");
                    Message msg = new Message();
                    msg.what = VERSION_UPDATE;
                    mHandlerData.sendMessage(msg);
                } else if ("0".equals(mapInfo.get("isUpdateFlag"))) {
                    Message msg = new Message();
                    // This is the only difference from checkVersionUpdate: a manual check with no
                    // update always shows the toast.
                    msg.what = NO_UPDATE_BY_HAND;
                    mHandlerData.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = NO_UPDATE_BY_HAND;
                    mHandlerData.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 返回 Espier 网站移动版的网址
     *
     */
    public String getEspierHomeUrl() {
        return Utils.getEspierHomeUrl(mContext, getChannelId());
    }

    /**
     * 获取下载启动器的地址
     *
     * @param context   上下文
     * @param channelID 渠道id
     * @return Map<String, String>
     */

    public Map<String, String> getDownloadLuncher(Context context,
                                                  String channelID) {
        return ApkUtil.getDowloadLuncherUri(context, channelID);
    }

    /**
     * 创建快捷方式
     * 调用一下方法，在activity页面
     *
     * @param packageName 包名
     * @param className   类名
     * @param appName     名称
     * @param iconId      图片
     */

    public void createShortCut(Context context, String packageName,
                               String className, String appName, int iconId) {
        // Utils creates the shortcut only when none with appName is present yet.
        Utils.createShortCut(context, packageName, className, appName, iconId);
    }

    public boolean isFirstInstall() {
        // The literals "analytics" and "first_install" equal PREF_FILE and FIRST_INSTALL_KEY, so
        // this reads the entry setFirstInstall writes; a missing key reads as true.
        SharedPreferences sp = mContext.getSharedPreferences("analytics",
                Context.MODE_PRIVATE);

        return sp.getBoolean("first_install", true);
    }

    public void setFirstInstall(boolean value) {

        SharedPreferences sp = mContext.getSharedPreferences("analytics",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(FIRST_INSTALL_KEY, value);
        // commit writes synchronously, so the flag is stored before init moves on.
        editor.commit();
    }

    public Date getLastCheckTime() {
        SharedPreferences sp = mContext.getSharedPreferences("analytics",
                Context.MODE_PRIVATE);
        // A missing time reads as 0, the epoch, so needCheck is true on first run.
        long t = sp.getLong(LAST_CHECK_TIME_KEY, 0);

        return new Date(t);
    }

    public Date getToday() {
        Date d = new Date(System.currentTimeMillis());
        // The deprecated Date(year, month, day) gives local midnight: a call at 14:30 returns
        // 00:00 of that same day, so every call within one day yields the same value.
        return new Date(d.getYear(), d.getMonth(), d.getDate());
    }

    public void updateLastCheckTime() {
        SharedPreferences sp = mContext.getSharedPreferences("analytics",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Midnight is stored, not the current time, so needCheck compares whole days.
        editor.putLong(LAST_CHECK_TIME_KEY, getToday().getTime());
        editor.commit();
    }

    /**
	 * 一天只做一次检查
	 * 
	 * @return
	 */
	public boolean needCheck() {
		Date last = getLastCheckTime();
		Date today = getToday();

        Log.i(TAG, "last = " + last);
        Log.i(TAG,"today = " + today);

		// after is strict. With last stored as midnight of day D, a call at 23:00 on D gets today
		// equal to last and returns false; the first call on D+1 returns true.
		return today.after(last);
	}

    public void getMoreEspierApps() {
        String clientId = "clientID=" + ApkUtil.getClientID(mContext);
        String channelId = "channelID=" + getChannelId();
        // The locale parameter is always the literal text null.
        String local = "locale=" + "null";

        // The query parts are joined with & and appended directly to getAppsUriTitle.
        String uri = getAppsUriTitle + clientId + "&" + channelId + "&" + local;
        Log.i("AboutUsActivity", "uri=" + uri);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(uri);
        intent.setData(content_url);
        // startActivity throws when nothing can handle the VIEW intent; the exception is only
        // printed.
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setAboutCheckUpdate(boolean status) {
        isAboutCheckUpdate = status;
    }
    public boolean isNewVersionInstall() {
        SharedPreferences sp = mContext.getSharedPreferences("analytics",
                Context.MODE_PRIVATE);

        // Keyed by the current version name, so each version reads true until
        // setNewVersionInstall(false) is stored for it; entries for older versions stay in the
        // file.
        return sp.getBoolean(ApkUtil.getVersionName(mContext), true);
    }

    public void setNewVersionInstall(boolean value) {

        SharedPreferences sp = mContext.getSharedPreferences("analytics",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(ApkUtil.getVersionName(mContext), value);
        editor.commit();

    }
}
