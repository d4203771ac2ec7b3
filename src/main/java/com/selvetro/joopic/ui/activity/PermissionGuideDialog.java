/*
 * Shows a full-screen permission guide as its own Activity and reports the user's choice through a
 * callback. The static open methods store the image, title, subtitle and callback in static
 * fields, set the static open flag and start this Activity for a result; onCreate then reads those
 * fields into its views. Every way of closing (close icon, "open now" button, cancelable back
 * press, the timeout timer) ends in closePermissionDlg, which clears the open flag and posts a
 * message to the Activity's handler so that finish() runs on the main looper. Only one guide can
 * be pending at a time.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 权限引导页面
 */
public class PermissionGuideDialog extends Activity
        implements Handler.Callback, View.OnClickListener {
    /**
     * Request code passed to startActivityForResult, so the launching Activity can recognise this
     * screen's result.
     */
    public static final int REQUEST_CODE = 0xffa1;

    /**
     * handleMessage finishes the screen on this value, the same as on the close message 0x401.
     */
    public static final int CMD_CANCEL = 0xffa0;

    public static final int DEF_TIMEOUT_TIME = 600; // 默认等待时间 600秒

    /**
     * Set in onCreate and cleared in onDestroy, so it is true only while an instance of this
     * screen exists.
     */
    private static boolean inited = false;

    private static int mImageResourceId; // 要显示的图片资源ID

    private static int mTitleResourceId; // 要显示的标题

    private static int mSubTitleResourceId; // 要显示的副标题

    private static PermissionGuideDialogCallBack mPermissionGuideDialogCallBack;

    private ImageView mIvClose, mIvGuide; // 关闭按钮、引导图片

    private TextView mTvTitle, mTvSubTitle, mTvSetNow; // 标题，副标题，一键开启

    /**
     * Shared by all callers: set when a guide is launched and cleared by closePermissionDlg; while
     * true, any further open request returns without effect.
     */
    private static boolean openState = false; // 弹出状态

    private static boolean cancelable = true; // 是否返回可以关闭

    private static MyLogger log = MyLogger.getLogger(PermissionGuideDialog.class.getSimpleName());

    private static int sTimeOut = 10000; // 等待超时时间 单位为秒

    /**
     * Start point of the timeout, in milliseconds; it is reset on open, on close and by
     * setTimeOut.
     */
    private static long mothodTime;// 用于计算超时

    private Timer timer;

    /**
     * Static because closePermissionDlg is static and has no instance; it stays null until
     * onCreate runs and again after the close message is handled.
     */
    private static Handler mHandler;

    // 权限引导界面回调
    public interface PermissionGuideDialogCallBack {

        /**
         * 一键开启按钮被点击
         */
        void onOpenNowBtnClick();

        /**
         * 界面取消
         */
        void onCancel();
    }

    /**
     * 是否初始化完成
     *
     * @return
     */
    public static boolean isInited() {
        return inited;
    }

    /**
     * 打开存储权限引导
     */
    public static void openStoragePermissionDlg(Activity activity,
                                                PermissionGuideDialogCallBack callBack) {
        openPermissionDlg(activity, 0, R.string.joopic_string_title_permission_guide_storage, R.string.joopic_string_subtitle_permission_guide_storage, callBack);
    }

    /**
     * 打开相机权限引导
     */
    public static void openCameraPermissionDlg(Activity activity,
                                               PermissionGuideDialogCallBack callBack) {
        openPermissionDlg(activity, 0, R.string.joopic_string_title_permission_guide_camera, R.string.joopic_string_subtitle_permission_guide_camera, callBack);
    }

    /**
     * 打开位置权限引导
     */
    public static void openLocationPermissionDlg(Activity activity,
                                                 PermissionGuideDialogCallBack callBack) {
        openPermissionDlg(activity, 0, R.string.joopic_string_title_permission_guide_location, R.string.joopic_string_subtitle_permission_guide_location, callBack);

    }

    public static void openBluetoothPermissionDlg(Activity activity,
                                                  PermissionGuideDialogCallBack callBack) {
        openPermissionDlg(activity, 0, R.string.joopic_string_title_permission_guide_bluetooth, R.string.joopic_string_subtitle_permission_guide_bluetooth, callBack);

    }

    /**
     * 打开权限引导界面
     */
    public static void openPermissionDlg(Activity activity, int imageResourceId,
                                         int titleResourceId, int subTitleResourceId, PermissionGuideDialogCallBack callBack) {
        // Static fields carry the content to the new Activity instance. While a guide screen is
        // open a further request is ignored whole, so the shown screen keeps its texts and callback.
        if (openState) {
            return;
        }
        mImageResourceId = imageResourceId;
        mTitleResourceId = titleResourceId;
        mSubTitleResourceId = subTitleResourceId;
        mPermissionGuideDialogCallBack = callBack;
        // Launches with the default of 600 seconds, which the timer compares as 600 × 1000 =
        // 600000 ms.
        openPermissionDlg(activity, DEF_TIMEOUT_TIME);
    }

    /**
     * 打开权限引导界面
     *
     * @param activity    父界面上下文
     * @param sTimeOutInSecond 超时时间 时间单位为秒
     */
    private static void openPermissionDlg(Activity activity, int sTimeOutInSecond) {
        if (!openState) {// 避免多次调用
            openState = true;
            mothodTime = System.currentTimeMillis();
            // This runs before the Activity exists, so the timer that starts later in onCreate
            // measures from this launch time.
            setTimeOut(sTimeOutInSecond);

            Intent intent = new Intent(activity, PermissionGuideDialog.class);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * 关闭权限引导界面
     */
    public static void closePermissionDlg() {
        // The flag is cleared first, so a new guide can be opened even if no handler is present to
        // finish this one.
        openState = false;
        mothodTime = System.currentTimeMillis();
        Handler handler = mHandler;
        if (handler != null) {
            // The message is sent to the handler created on the Activity's looper, which lets the
            // timer thread close the screen as well.
            Message msg = handler.obtainMessage();
            msg.what = 0x401;
            msg.sendToTarget();
        }
    }

    /**
     * 是否可以被外部方式取消弹窗
     *
     * @param flag
     */
    public static void setCancelable(boolean flag) {
        cancelable = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_guide);
        initView();
        initTimer();
        inited = true;
        // Covers a close that happens before the handler exists: no message could be posted, so
        // the new instance finishes itself here.
        if (!openState) {
            finish();
        }
    }

    /**
     * 布局
     */
    private void initView() {
        mIvClose = (ImageView) findViewById(R.id.iv_title_bar_close);
        mIvGuide = (ImageView) findViewById(R.id.iv_guide);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvSubTitle = (TextView) findViewById(R.id.tv_subtitle);
        mTvSetNow = (TextView) findViewById(R.id.tv_set_now);

        // All four values come from the static fields written by openPermissionDlg just before the
        // launch.
        mIvGuide.setImageResource(mImageResourceId);
        mTvTitle.setText(ResourceUtil.getString(mTitleResourceId));
        mTvSubTitle.setText(ResourceUtil.getString(mSubTitleResourceId));
        mIvClose.setOnClickListener(this);
        mTvSetNow.setOnClickListener(this);

        // Bound to the looper of the thread running onCreate, which is the main thread, so
        // finish() in handleMessage runs there.
        mHandler = new Handler(Looper.myLooper(), this);
        setFinishOnTouchOutside(false);
    }

    /**
     * 定时器 用于计算超时
     */
    private void initTimer() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                // 超时计算
                if ((System.currentTimeMillis() - mothodTime) > (sTimeOut * 1000)) {
                    closePermissionDlg();
                    log.e("PermissionGuideDialog超时...");
                }
            }
        };
        // The first check runs after 3 s and then every 300 ms on the Timer's own thread.
        timer.schedule(timerTask, 3000, 300);
    }

    /**
     * 设置超时时间
     *
     * @param timeOut
     */
    public static void setTimeOut(int timeOut) {
        // Resetting the start time makes the new limit count from this call, not from the original
        // open.
        mothodTime = System.currentTimeMillis();
        sTimeOut = timeOut;
    }

    /**
     * 返回按钮
     */
    @Override
    public void onBackPressed() {
        // When not cancelable, back presses are ignored and neither the callback nor the close
        // runs.
        if (cancelable) {
            if (mPermissionGuideDialogCallBack != null) {
                mPermissionGuideDialogCallBack.onCancel();
            }

            closePermissionDlg();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background checks, so a destroyed instance can no longer post closes.
        timer.cancel();
        inited = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Clearing mHandler afterwards stops later close calls from posting to a finished
        // Activity.
        if (msg.what == CMD_CANCEL || msg.what == 0x401) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            mHandler = null;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_close:
                // 关闭
                if (mPermissionGuideDialogCallBack != null) {
                    mPermissionGuideDialogCallBack.onCancel();
                }
                // The callback runs before the close, so it fires while the open flag is still
                // set.
                closePermissionDlg();
                break;
            case R.id.tv_set_now:
                // 一键开启
                if (mPermissionGuideDialogCallBack != null) {
                    mPermissionGuideDialogCallBack.onOpenNowBtnClick();
                }
                closePermissionDlg();
                break;
            default:
                break;
        }
    }
}
