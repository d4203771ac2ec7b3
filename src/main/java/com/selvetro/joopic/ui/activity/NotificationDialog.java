/*
 * Shows a modal screen with a title, subtitle and either one centre button or a left/right pair.
 * All of its settings live in static fields, which the static setters fill before openWaitingDlg
 * starts the activity. openWaitingDlg records the open flag, listener and start time; onCreate
 * reads the static texts once, builds a main-thread Handler and starts a polling Timer.
 * closeWaitingDlg is called by other code or by the timer; it clears the open flag and posts
 * message 1025, which handleMessage turns into finish(). Because the state is static, one dialog
 * is tracked at a time and settings carry over into the next opening.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;

import java.util.Timer;
import java.util.TimerTask;

//提示对话框,带有一个或两个按钮,超时后自动关闭
public class NotificationDialog extends Activity implements Handler.Callback, View.OnClickListener {
	public static final int REQUEST_CODE = 0xfff;
	public static final int DEF_TIMEOUT_TIME = 1800000;

	public final static int CMD_CANCEL = 0xfff;
	public final static int RESULT_CODE_USER_CANCEL = 0xfff1;

	public final static int NOTIFICATION_DIALOG_TYPE_ONE_BTN = 0;
	public final static int NOTIFICATION_DIALOG_TYPE_TOW_BTN = 1;

	/**
	 * Chooses the button layout in initView; a value other than the two type constants leaves all
	 * three buttons as the layout defines them.
	 */
	private static int sDialogType = NOTIFICATION_DIALOG_TYPE_ONE_BTN;
	private static boolean cancelable = false;
	/**
	 * Set in initView and cleared once the close message is handled; while it is null,
	 * closeWaitingDlg only updates the flags, so a close before onCreate relies on openState
	 * instead.
	 */
	private static Handler mHandler;
	private static MyLogger log = MyLogger.getLogger(NotificationDialog.class.getSimpleName());
	/**
	 * True from openWaitingDlg until closeWaitingDlg; onCreate finishes at once if a close already
	 * happened before the activity was created.
	 */
	private static boolean openState;

	/**
	 * The timer multiplies this by 1000 and compares milliseconds, so setTimeOut(30) closes the
	 * dialog once more than 30000 ms have passed since mothodTime.
	 */
	private static int sTimeOut = 10 * 1000;// 超时的时间,单位秒
	/**
	 * Start of the current timeout window; reset by openWaitingDlg, setTimeOut and
	 * closeWaitingDlg.
	 */
	private static long mothodTime;

	private static String sLeftBtnText;// 左边的按钮
	private static String sRightBtnText;// 右边边的按钮
	private static String sCenterBtnText;// 居中的按钮
	private static String sTitle;
	private static String sSubTitle;
	private static NotificationDialogListener sNotificationDialogListener;

	public static interface NotificationDialogListener {
		public void onConfirm();

		public void onCancel();
	}

	private TextView mTvTitle;
	private TextView mTvSubTitle;
	private TextView mTvBtnCenter;
	private TextView mTvBtnLeft;
	private TextView mTvBtnRight;
	private Timer timer;
	private AlphaAnimation mShowAction;
	private AlphaAnimation mHiddenAction;

	public static void openWaitingDlg(Context context) {
		openWaitingDlg(context, DEF_TIMEOUT_TIME, null);
	}

	public static void openWaitingDlg(Context context, NotificationDialogListener notificationDialogListener) {
		openWaitingDlg(context, DEF_TIMEOUT_TIME, notificationDialogListener);
	}

	public static void openWaitingDlg(Context context, int sTimeOutInSecond, NotificationDialogListener notificationDialogListener) {
		openState = true;
		// Resets cancelable on every opening, so setCancelable(true) only takes effect if called
		// after this method.
		cancelable = false;
		sNotificationDialogListener = notificationDialogListener;
		mothodTime = System.currentTimeMillis();
		setTimeOut(sTimeOutInSecond);
		Intent intent = new Intent(context, NotificationDialog.class);
		// NEW_TASK lets a context that is not an activity start the screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void closeWaitingDlg() {
		openState = false;
		mothodTime = System.currentTimeMillis();
		// Copied to a local so the null check and the send use the same handler even if
		// handleMessage clears the field in between.
		Handler handler = mHandler;
		if (handler != null) {
			// Sending a message moves finish() onto the handler's looper, which matters because
			// the timer calls this method from its own thread.
			Message msg = handler.obtainMessage();
			// 关闭对话框的消息
			msg.what = 1025;
			msg.sendToTarget();
		}
	}

	public static void setCancelable(boolean flag) {
		cancelable = flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout);
		initAnimation();
		initView();
		initTimer();
		// 这一段对话框并没有打开!
		if (!openState) {
			finish();
		}
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title_dialog);
		mTvSubTitle = (TextView) findViewById(R.id.tv_subtitle_dialog);
		mTvBtnCenter = (TextView) findViewById(R.id.tv_dialog_btn);
		mTvBtnRight = (TextView) findViewById(R.id.login);
		mTvBtnLeft = (TextView) findViewById(R.id.register);

		// Bound to the looper of the thread running onCreate, so close messages posted from any
		// thread are handled there.
		mHandler = new Handler(Looper.myLooper(), this);
		setFinishOnTouchOutside(false);

		switch (sDialogType) {
			case NOTIFICATION_DIALOG_TYPE_ONE_BTN:
				mTvBtnCenter.setVisibility(View.VISIBLE);
				mTvBtnLeft.setVisibility(View.GONE);
				mTvBtnRight.setVisibility(View.GONE);
				mTvBtnCenter.setOnClickListener(this);
				mTvBtnCenter.setText(sCenterBtnText);
				break;
			case NOTIFICATION_DIALOG_TYPE_TOW_BTN:
				mTvBtnCenter.setVisibility(View.GONE);
				mTvBtnLeft.setVisibility(View.VISIBLE);
				mTvBtnRight.setVisibility(View.VISIBLE);
				mTvBtnLeft.setOnClickListener(this);
				mTvBtnRight.setOnClickListener(this);
				mTvBtnLeft.setText(sLeftBtnText);
				mTvBtnRight.setText(sRightBtnText);
				break;
		}

		mTvTitle.setText(sTitle);
		mTvSubTitle.setText(sSubTitle);
	}

	private void initTimer() {
		timer = new Timer();

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// With DEF_TIMEOUT_TIME the product is 1,800,000,000, which still fits in an int.
				if ((System.currentTimeMillis() - mothodTime) > sTimeOut * 1000) {
					closeWaitingDlg();
					log.e("waitingdialog超时...");
				}
			}
		};

		// First check after 3 s, then every 300 ms; the task keeps running after a close until
		// onDestroy cancels the timer, and later closes do nothing to the activity once mHandler
		// is null.
		timer.schedule(timerTask, 3000, 300);
	}

	public static void setTimeOut(int timeOut) {
		// Resetting the start time means any call restarts the countdown from now.
		mothodTime = System.currentTimeMillis();
		sTimeOut = timeOut;
	}

	private void initAnimation() {
		mShowAction = new AlphaAnimation(0, 1);
		mHiddenAction = new AlphaAnimation(1, 0);
		mShowAction.setDuration(500);
		mHiddenAction.setDuration(500);
	}

	@Override
	public void onBackPressed() {
		// Since super.onBackPressed is not called, the back key is swallowed whenever cancelable
		// is false.
		if (cancelable) {
			setResult(RESULT_CODE_USER_CANCEL);
			closeWaitingDlg();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}


	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		switch (msg.what) {
			case 1025:
				finish();
				sNotificationDialogListener = null;
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// Drops any duplicate close messages still queued before the handler is released.
				mHandler.removeCallbacksAndMessages(null);
				mHandler = null;
				break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The buttons only notify the listener and never close the screen themselves; the caller
		// closes it with closeWaitingDlg. The centre and right (id login) buttons confirm, and the
		// left (id register) button cancels.
		switch (v.getId()) {
			case R.id.tv_dialog_btn:
				if (sNotificationDialogListener != null) {
					sNotificationDialogListener.onConfirm();
				}
				break;
			case R.id.login:
				if (sNotificationDialogListener != null) {
					sNotificationDialogListener.onConfirm();
				}
				break;
			case R.id.register:
				if (sNotificationDialogListener != null) {
					sNotificationDialogListener.onCancel();
				}
				break;
		}
	}

	/**
	 * These text setters must run before the activity's onCreate, because initView reads the
	 * values only once.
	 */
	public static void setLeftBtnText(String sLeftBtnText) {
		NotificationDialog.sLeftBtnText = sLeftBtnText;
	}

	public static void setRightBtnText(String sRightBtnText) {
		NotificationDialog.sRightBtnText = sRightBtnText;
	}

	public static void setCenterBtnText(String sCenterBtnText) {
		NotificationDialog.sCenterBtnText = sCenterBtnText;
	}

	public static void setDialogType(int dialogType) {
		NotificationDialog.sDialogType = dialogType;
	}

	public static void setTitle(String title) {
		NotificationDialog.sTitle = title;
	}

	public static void setSubTitle(String subTitle) {
		NotificationDialog.sSubTitle = subTitle;
	}
}
