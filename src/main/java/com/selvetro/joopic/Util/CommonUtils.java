/*
 * Gathers static helpers used across the app: network and foreground checks, size and time
 * formatting, a shell ping parsed into a Bundle, hex conversion, layout tweaks, and builders for
 * help and notice dialogs. Work that touches windows is posted to the main looper through the
 * shared handlers, and several helpers read the global AppContext.context, so that context must be
 * set before they run. The help dialogs share one pattern: a list of picture items goes to a
 * dialog whose button opens WebViewActivity with type 4 and a source tag. Two static Dialog fields
 * keep the most recently built dialog of their kind.
 */
package com.selvetro.joopic.Util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.JsonParser;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.manager.LanguageManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.GuideDialog;
import com.selvetro.joopic.ui.activity.JoopicHelpDialog;
import com.selvetro.joopic.ui.activity.WebViewActivity;
import com.selvetro.joopic.ui.bean.DialogItemBean;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.tencent.open.utils.Global;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class CommonUtils {
    static final boolean DEBUG = false;
    /**
     * Bound to the main looper, so runOnUiThread(Runnable) delivers work to the UI thread whatever
     * thread calls it.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * Return codes of getNetworkType; an active network that is neither mobile nor Wi-Fi also maps
     * to NET_NONE.
     */
    public static final int NET_NONE = 0;
    public static final int NET_MOBILE = 1;
    public static final int NET_WIFI = 2;

    /**
     * Shared parser used by isGoodJson only to test whether text parses; the parsed tree is
     * discarded.
     */
    private static JsonParser sParser = new JsonParser();

    /**
     * Holds the dialog last built by showIsCamWifiDialog; each call replaces it with a new one.
     */
    private static Dialog mIsCamWifiDialog;

    /**
     * Enables or disables the view and greys its background with a SRC_IN filter of #888888 when
     * disabled, while passing true clears the filter. A null view is ignored, but a non-null view
     * must have a background drawable.
     */
    public static void isEnabled(View view, boolean isStart) {
        if (view != null) {
            view.setEnabled(isStart);
            view.getBackground().setColorFilter(isStart ?
                    null : new PorterDuffColorFilter(Color.parseColor("#888888"), PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * Finds this app's process by package name among the running processes; 100 is the foreground
     * importance level, so any other importance counts as background. If the process is not in the
     * list the result is false.
     */
    public static boolean isBackground(Context context) {

        boolean isBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = tasks.iterator();

        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo taskInfo = iterator.next();
            if (taskInfo.processName.equals(context.getPackageName())) {
                if (taskInfo.importance != 100) {
                    isBackground = true;
                }
                break;
            }
        }

        return isBackground;
    }

    /**
     * Reads only the active network through the global AppContext.context; with no active network,
     * or any other network type, the result is NET_NONE.
     */
    public static int getNetworkType() {

        int netType = NET_NONE;
        ConnectivityManager connManager = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                netType = NET_MOBILE;
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = NET_WIFI;
            }
        }
        return netType;
    }

    /**
     * Posts even when already on the main thread, so the runnable runs later rather than inline;
     * the null check rebuilds the handler if it was cleared.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (sHandler == null){
            sHandler = new Handler(Looper.getMainLooper());
        }
        sHandler.post(runnable);
    }

    public static String getFormatSize(double fileSize) {
        return getFormatSize(fileSize, 2);
    }

    /**
     * Divides by 1024 step by step and stops at the first unit whose value is below 1, rounding
     * half up to the given decimals. For 1536 the kilobyte value is 1.5 and the megabyte value is
     * under 1, giving "1.50KB" with two decimals. Values under 1024 skip rounding and print the
     * raw double, so 500 gives "500.0B". Anything of 1024 TB or more stays in TB.
     */
    public static String getFormatSize(double fileSize, int decimals) {
        double kiloByte = fileSize / 1024;
        String result = null;
        if (kiloByte < 1) {
            result = fileSize + "B";
            return result;
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString is passed to BigDecimal so rounding works on the shortest decimal
            // form of the value rather than its exact binary expansion.
            BigDecimal kiloByteDecimal = new BigDecimal(Double.toString(kiloByte));
            result = kiloByteDecimal.setScale(decimals, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";

            return result;
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal megaByteDecimal = new BigDecimal(Double.toString(megaByte));
            result = megaByteDecimal.setScale(decimals, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
            return result;
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal gigaByteDecimal = new BigDecimal(Double.toString(gigaByte));
            result = gigaByteDecimal.setScale(decimals, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
            return result;
        }
        BigDecimal teraByteDecimal = new BigDecimal(Double.toString(teraBytes));
        result = teraByteDecimal.setScale(decimals, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
        return result;
    }

    /**
     * Runs the system ping command count times and blocks until its output ends, returning a
     * Bundle with "delay", "lost" and "hasnet". Each key is set only when its text is found; on an
     * IOException none is set, so hasnet is absent rather than false.
     */
    public static Bundle ping(String url, int count) {
        String str = "";
        Bundle bundle = new Bundle();
        Process p = null;
        BufferedReader buf = null;
        try {
            String lost = "";
            // Arguments are passed as an array, so the host text stays one argument and is not
            // split by a shell.
            p = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(count), url});
            buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            StringBuilder sb = new StringBuilder();

            /*
             *                         100 packets transmitted, 0 received, 100% packet loss, time 2359ms
                1 packets transmitted, 1 received, +1 errors, 0% packet loss, time 0ms
                rtt min/avg/max/mdev = 0.619/0.619/0.619/0.000 ms
             *
             * */
            while ((str = buf.readLine()) != null) {
                sb.append(str);
                // The slash search starts at index 20, past the slashes in "rtt min/avg/max/mdev",
                // so i lands after the min value and j at the next dot. For "rtt min/avg/max/mdev
                // = 0.619/0.619/0.619/0.000 ms" that gives delay "0", the whole-millisecond part
                // of the average.
                if (str.contains("avg")) {
                    int i = str.indexOf("/", 20);
                    int j = str.indexOf(".", i);
                    String delay = str.substring(i + 1, j);
                    bundle.putString("delay", delay);
                }
            }

            // Lines were appended without separators, but the loss figure and its preceding comma
            // sit on one line, so the search below still works.
            str = sb.toString();
            if (str.contains("packet loss")) {
                int i = str.indexOf("packet loss");
                // Taking the last comma before "packet loss" skips optional fields such as "+1
                // errors": "+1 errors, 0% packet loss" yields "0%", and "0 received, 100% packet
                // loss" yields "100%".
                int j = str.lastIndexOf(",", i);
                lost = str.substring(j + 1, i);
                lost = lost.trim();
                bundle.putString("lost", lost);
            }
            // The network counts as present only when a loss figure was parsed and it is not
            // exactly "100%".
            bundle.putBoolean("hasnet", !(TextUtils.isEmpty(lost) || TextUtils.equals("100%", lost)));

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed and the process destroyed on every path, including when
            // readLine throws.
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }

        return bundle;
    }

    /**
     * Returns the release name string, not the numeric API level.
     */
    public static String getSdkVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneName() {
        return Build.MODEL;
    }

    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();
    }

    /**
     * Posts a v2/devices request with a null device token and protocol version 2 to the client
     * handler of the current user info, which must already exist; sendToTarget hands the message
     * to that handler.
     */
    public static void unregisterJPush() {
        Message msg = UserInfoManager.getmUserInfo().getmClientHandler().obtainMessage();
        Bundle data = new Bundle();
        data.putString("joopic_cmd", "v2/devices");
        data.putString("SdkDeviceToken", null);
        data.putInt("Protocol Version", 2);
        msg.setData(data);
        msg.sendToTarget();

    }

    /**
     * Multiplies seconds by 1000 for Date and formats in GMT, so the text shows UTC wall time
     * whatever the device zone; a new SimpleDateFormat per call avoids sharing one formatter.
     */
    public static String utc2Local(long utcTimeInSeconds, String dateFormat) {
        long utcTimeInMilis = utcTimeInSeconds * 1000l;
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date(utcTimeInMilis));

    }

    /**
     * Formats the free byte count from getExternalStorageInLong into a localized size string.
     */
    public static String getExternalStorageInString() {
        return Formatter.formatFileSize(AppContext.context, getExternalStorageInLong());
    }

    /**
     * Free space is available blocks times block size, counting only blocks usable by the app; the
     * long getters avoid int overflow on large volumes.
     */
    public static long getExternalStorageInLong() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());

        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();

        return availableBlocks * blockSize;
    }


    /**
     * 字节数组转16进制字符串
     *
     * @param src 字节数组
     * @return 16进制字符串
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns negative bytes into 0 to 255, and single hex digits get a
            // leading zero, so each byte yields two lowercase characters: {0x0A, (byte) 0xFF}
            // gives "0aff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Holds the dialog last built by userHelp; each call builds and shows a fresh one.
     */
    private static Dialog mUserHelpDialog;

    /**
     * Shows a two-button dialog whose right button opens the dialer with a fixed number prefilled
     * rather than placing the call; NEW_TASK is required because it starts from the application
     * context.
     */
    public static void userHelp(Context paramContext) {
        if(mUserHelpDialog != null){
            mUserHelpDialog = null;
        }
        mUserHelpDialog = new MDialogBuilder()
                .setBtnType(1)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_call), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100123"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.context.startActivity(intent);
                    }
                })
                .setTitle(ResourceUtil.getString(R.string.joopic_string_mall_logistics_message_phone_tips))
                .setSubTitleVisible(false)
                .setCanceledOnTouchOutside(true)
                .build(paramContext);
        mUserHelpDialog.show();
    }

    /**
     * Timestamp.valueOf needs the form yyyy-mm-dd hh:mm:ss with optional fractional seconds and
     * throws IllegalArgumentException otherwise; the text is read in the device zone and the
     * result is truncated to whole seconds.
     */
    public static long parseStringToUtc(String mDeliveryTime) {
        java.sql.Timestamp timestamp =
                java.sql.Timestamp.valueOf(mDeliveryTime);
        return timestamp.getTime() / 1000;
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED, not only the
     * active one; no connectivity service or no networks gives false.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** 判断微信是否存在 */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pushes the view down by the status bar height through a top margin, falling back to 25dp
     * when the height lookup returns -1. The other three margins are reset to 0, and layout params
     * that are not Linear, Relative or Frame params are left unchanged.
     */
    public static void initTitleBarHeight(View title) {
        int statusBarHeight = ResourceUtil.getStatusBarHeight();
        if (statusBarHeight == -1) {
            statusBarHeight = ResourceUtil.dp2px(25);
        }

        ViewGroup.LayoutParams ps = title.getLayoutParams();
        LinearLayout.LayoutParams linearParams;
        RelativeLayout.LayoutParams relativeParams;
        FrameLayout.LayoutParams frameParams;

        if (ps instanceof LinearLayout.LayoutParams) {
            linearParams = (LinearLayout.LayoutParams) ps;
            linearParams.setMargins(0, statusBarHeight, 0, 0);
            title.setLayoutParams(linearParams);
        }

        if (ps instanceof RelativeLayout.LayoutParams) {
            relativeParams = (RelativeLayout.LayoutParams) ps;
            relativeParams.setMargins(0, statusBarHeight, 0, 0);
            title.setLayoutParams(relativeParams);
        }

        if (ps instanceof FrameLayout.LayoutParams) {
            frameParams = (FrameLayout.LayoutParams) ps;
            frameParams.setMargins(0, statusBarHeight, 0, 0);
            title.setLayoutParams(frameParams);
        }
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON from the main thread; the change takes effect only once
     * the posted runnable runs.
     */
    public static void keepScreenOn(final Window window, final boolean on) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (on) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    //跳转到APP的设置界面
    public static void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    /**
     * Shows a notice with one button, to which the given listener is attached.
     */
    public static void showLocationDialog(Activity context, View.OnClickListener listener) {
        MDialogBuilder mDialogBuilder = new MDialogBuilder();
        mDialogBuilder.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_ble_no_location_permission_title))
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_ble_no_location_permission_content))
                .setBtnType(0)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), listener)
                .build(context)
                .show();
    }

    /**
     * Uses AppContext.mHandler rather than sHandler and waits the given delay in milliseconds
     * before running.
     */
    public static void runOnUiThread(Runnable runnable, long time){
        AppContext.mHandler.postDelayed(runnable, time);
    }

    /**
     * Builds the picture items shown in the help dialog in list order; the button listener opens
     * WebViewActivity with type 4 and a source tag naming this case, from the application context,
     * hence NEW_TASK. The help dialogs below repeat this with other pictures, titles and tags.
     */
    public static void openBleMatchDialog(Activity context) {
        ArrayList<DialogItemBean> been = new ArrayList<>();
        DialogItemBean bean1 = new DialogItemBean();
        bean1.picResId = R.drawable.light_anim;
        been.add(bean1);
        DialogItemBean bean2 = new DialogItemBean();
        bean2.picResId = R.drawable.wait_behind;
        been.add(bean2);
        JoopicHelpDialog.openMyDialog(context, been, ResourceUtil.getString(R.string.joopic_string_cambuddy_quick_help_title_scanFailure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppContext.context, WebViewActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("source", "CBProScanFailure");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.context.startActivity(intent);
            }
        });
    }

    /**
     * Same two pictures as the scan-failure dialog, tagged "ModeFailure" for the help page.
     */
    public static void openSetWorkModeFailedDialog(Activity context) {
        ArrayList<DialogItemBean> been = new ArrayList<>();
        DialogItemBean bean1 = new DialogItemBean();
        bean1.picResId = R.drawable.light_anim;
        been.add(bean1);
        DialogItemBean bean2 = new DialogItemBean();
        bean2.picResId = R.drawable.wait_behind;
        been.add(bean2);
        JoopicHelpDialog.openMyDialog(context, been, ResourceUtil.getString(R.string.joopic_string_cambuddy_quick_help_title_ModeFailure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppContext.context, WebViewActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("source", "ModeFailure");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.context.startActivity(intent);
            }
        });
    }

    /**
     * One picture, source tag "CBProScanSuccess".
     */
    public static void openMatchMoreDialog(Activity context) {
        ArrayList<DialogItemBean> been = new ArrayList<>();
        DialogItemBean bean1 = new DialogItemBean();
        bean1.picResId = R.drawable.light_anim;
        been.add(bean1);
        JoopicHelpDialog.openMyDialog(context, been, ResourceUtil.getString(R.string.joopic_string_cambuddy_quick_help_title_scanSuccess), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppContext.context, WebViewActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("source", "CBProScanSuccess");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.context.startActivity(intent);
            }
        });
    }

    /**
     * One picture, source tag "ConnectionStandalone".
     */
    public static void openConnectSingleFailedDialog(Activity context) {
        ArrayList<DialogItemBean> been = new ArrayList<>();
        DialogItemBean bean1 = new DialogItemBean();
        bean1.picResId = R.drawable.wait_open_blue;
        been.add(bean1);
        JoopicHelpDialog.openMyDialog(context, been, ResourceUtil.getString(R.string.joopic_string_cambuddy_quick_help_title_ConnectionStandalone), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppContext.context, WebViewActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("source", "ConnectionStandalone");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.context.startActivity(intent);
            }
        });
    }

    /**
     * Same picture as the standalone case, tagged "ConnectionNetworking".
     */
    public static void openConnectGroupModeFailedDialog(Activity context) {
        ArrayList<DialogItemBean> been = new ArrayList<>();
        DialogItemBean bean1 = new DialogItemBean();
        bean1.picResId = R.drawable.wait_open_blue;
        been.add(bean1);
        JoopicHelpDialog.openMyDialog(context, been, ResourceUtil.getString(R.string.joopic_string_cambuddy_quick_help_title_ConnectionNetworking), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppContext.context, WebViewActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("source", "ConnectionNetworking");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.context.startActivity(intent);
            }
        });
    }

    /**
     * Uses GuideDialog instead, with one item of type 1 whose title joins two tip strings on
     * separate lines, and no help-page button.
     */
    public static void openMatchNeedNetDialog(Activity context) {
        ArrayList<DialogItemBean> been = new ArrayList<>();
        DialogItemBean bean1 = new DialogItemBean();
        bean1.type = 1;
        bean1.picResId = R.drawable.match_need_net;
        bean1.title = ResourceUtil.getString(R.string.joopic_string_cambuddy_help_tips_6) +"\n" + ResourceUtil.getString(R.string.joopic_string_cambuddy_help_tips_7);
        been.add(bean1);
        GuideDialog.openMyDialog(context, been);
    }

    /**
     * Source tag "Pair"; the failure variant below differs only in its title and tag.
     */
    public static void openMatchingBlueHelpDialog(Activity context) {
        ArrayList<DialogItemBean> been = new ArrayList<>();
        DialogItemBean bean1 = new DialogItemBean();
        bean1.picResId = R.drawable.postpone;
        been.add(bean1);
        JoopicHelpDialog.openMyDialog(context, been, ResourceUtil.getString(R.string.joopic_string_cambuddy_quick_help_title_Pair), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppContext.context, WebViewActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("source", "Pair");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.context.startActivity(intent);
            }
        });
    }

    public static void openMatchBlueFailedHelpDialog(Activity context) {
        ArrayList<DialogItemBean> been = new ArrayList<>();
        DialogItemBean bean1 = new DialogItemBean();
        bean1.picResId = R.drawable.postpone;
        been.add(bean1);
        JoopicHelpDialog.openMyDialog(context, been, ResourceUtil.getString(R.string.joopic_string_cambuddy_quick_help_title_PairFailure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppContext.context, WebViewActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("source", "PairFailure");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.context.startActivity(intent);
            }
        });
    }

    /**
     * The brace pre-check rejects arrays, empty text and text with surrounding whitespace before
     * parsing, so " {}" returns false; parse errors are logged with the text and also give false.
     */
    public static boolean isGoodJson(String json) {
        if (!TextUtils.isEmpty(json) && json.startsWith("{") && json.endsWith("}")) {
            try {
                sParser.parse(json);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "bad json: " + json + ";" + e.toString());
            }
        }
        return false;
    }

    /**
     * Notice with a null listener on its only button.
     */
    public static void showIsCamWifiDialog(Context paramContext){
        if(mIsCamWifiDialog != null){
            mIsCamWifiDialog = null;
        }
        mIsCamWifiDialog = new MDialogBuilder()
                .setTitle(ResourceUtil.getString(R.string.joopic_string_is_cambuddy_wifi_dialog_title))
                .setBtnType(0)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), null)
                .build(paramContext);
        mIsCamWifiDialog.show();
    }
    /**
     * Selects how isOverSeasVersion decides: from the channel meta-data when true, from the app
     * language when false.
     */
    public static boolean useChannelJudgment = false;
    /**
     * In the channel branch only an exact match on the overseas channel value returns true.
     */
    public static boolean isOverSeasVersion(Context context){
        if(useChannelJudgment){
            String channelName = "selvetro";
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(Global.getPackageName(),PackageManager.GET_META_DATA);
                // If the package lookup fails the channel stays "selvetro", so the result is false.
                channelName = appInfo.metaData.getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return TextUtils.equals("selvetro_overseas", channelName);
        } else {

            // 按应用语言区分版本：中文为国内版，其余为海外版
            if(LanguageManager.getCurrentLang() == 1){
                return false;
            }

            return true;
        }
    }

    /**
     * Reads the channel meta-data regardless of useChannelJudgment; true only on an exact match,
     * so a missing key or a failed lookup gives false.
     */
    public static boolean isOverSeasOnUmenConfig(Context context){
        String channelName = "selvetro";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(Global.getPackageName(),PackageManager.GET_META_DATA);
            channelName = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return TextUtils.equals("selvetro_overseas", channelName);

    }
}
