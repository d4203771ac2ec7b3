/*
 * Shows a blocking spinner screen whose lifetime is driven through static calls. openWaitingDlg
 * records the open state and timeout and launches the activity. The progress setters post messages
 * to a Handler the activity creates on its own looper, and closeWaitingDlg posts the message that
 * finishes it. Because all this state is static, a close that arrives before onCreate is caught
 * there by the openState check. A Timer polls every 300 ms and closes the screen once mothodTime
 * has gone unrefreshed for sTimeOut seconds.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 等待进度条
 */

public class WaitingDialog extends Activity implements Handler.Callback {

	private static MyLogger log = MyLogger.getLogger(WaitingDialog.class.getSimpleName());

	private static boolean mIsMall = false;

	public static final int REQUEST_CODE = 0xfff;

	public static final int RESULT_CODE_USER_CANCEL = 0xfff1;

	private static final int CMD_PROGRESS = 0xf02;

	public static final int CMD_CANCEL = 0xfff;

	public static final int DEF_TIMEOUT_TIME = 600; //second

	/**
	 * 更新进度的Msg
	 */
	public static final int CMD_UPDATE_PROGRESS = 0xf01;

	private static String resText = "";

	private static Handler mHandler;

	private static boolean openState;

	private static boolean cancelable = false;

	private static boolean inited;

	public static boolean isInited() {
		return inited;
	}

	/**
	 * Time of the last signal in ms, from which the timer measures the timeout. Open, close,
	 * setTimeOut and the progress setters reset it, and setProgress2 moves it ahead.
	 */
	private static long mothodTime;

	private static int sTimeOut = 10000;


	private Animation mOperatingAction;

	private TextView tvImportProgress;

	private Timer timer;

	private AlphaAnimation mShowAction;

	private AlphaAnimation mHiddenAction;

	public static void openWaitingDlg(Activity activity) {
		openWaitingDlg(activity, DEF_TIMEOUT_TIME);

	}

	/**
	 * This and the boolean overload skip when already open. The three-argument form always
	 * starts another instance.
	 */
	public static void openWaitingDlg(Activity activity, int sTimeOutInSecond) {
		if (!openState) {
			openWaitingDlg(activity, sTimeOutInSecond, false);
		}
	}

	public static void openWaitingDlg(Activity activity, boolean isMall) {
		if (!openState) {
			openWaitingDlg(activity, DEF_TIMEOUT_TIME, isMall);
		}

	}

	/**
	 * @param sTimeOutInSecond 超时间隔  单位：秒
	 */
	public static void openWaitingDlg(Activity activity, int sTimeOutInSecond, boolean isMall) {

		// Marks the screen open before launching so the new instance's onCreate does not finish
		// itself. Cancelling is disabled again for each opening.
		openState = true;
		cancelable = false;
		mIsMall = isMall;
		mothodTime = System.currentTimeMillis();
		setTimeOut(sTimeOutInSecond);
		Intent intent = new Intent(activity, WaitingDialog.class);
		activity.startActivityForResult(intent, REQUEST_CODE);

	}

	public static void closeWaitingDlg() {
		openState = false;
		mothodTime = System.currentTimeMillis();
		// Read into a local because handleMessage may set mHandler to null meanwhile. If the
		// activity has not yet made its handler, only openState changes, and the check in onCreate
		// ends the activity when it starts.
		Handler handler = mHandler;
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 1025;
			msg.sendToTarget();
		}
	}

	public static void setCancelable(boolean flag) {
		cancelable = flag;
	}

	// 设置加载进度条文字
	public static void setText(String text) {
		resText = text;
	}

	/**
	 * 此方法会更新超时的时间
	 *
	 * @param progress 当前下载的索引
	 * @param all 需要下载的总数
	 */
	public static void setProcess(int progress, int all) {
		mothodTime = System.currentTimeMillis();

		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = CMD_UPDATE_PROGRESS;
			msg.arg1 = progress;
			msg.arg2 = all;
			msg.sendToTarget();
		}
	}

	public static void setProgress2(int progress, int all) {
		//设置一个超长时间
		mothodTime = System.currentTimeMillis() + 30000 * 1000;
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = CMD_UPDATE_PROGRESS;
			msg.arg1 = progress;
			msg.arg2 = all;
			msg.sendToTarget();
		}
	}

	public static void setProgress1(int progress) {
		mothodTime = System.currentTimeMillis();
		if (mHandler != null) {
			Message message = mHandler.obtainMessage();
			message.what = CMD_PROGRESS;
			message.arg1 = progress;
			message.sendToTarget();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.waiting_dialog);
		initAnimation();
		initView();
		initTimer();
		inited = true;

		// A close issued between openWaitingDlg and this point had no handler to post to, so the
		// flag is checked here and the activity ends at once.
		if (!openState) {
			mHandler = null;
			finish();
		}

	}

	/**
	 * initView
	 */
	private void initView() {
		ImageView ivRotate = (ImageView) findViewById(R.id.iv_rotate);
		ViewGroup.LayoutParams ivlp = ivRotate.getLayoutParams();
		if (mIsMall){
			ivRotate.setImageResource(R.drawable.mark_loading);
			ivlp.height = getResources().getDimensionPixelSize(R.dimen.mall_loading_view_heigh);
			ivlp.width = getResources().getDimensionPixelSize(R.dimen.mall_loading_view_heigh);
			ivRotate.setLayoutParams(ivlp);
			ivRotate.setImageResource(R.drawable.mark_loading);
		} else {
			ivRotate.setImageResource(R.drawable.rotate);
		}
		tvImportProgress = (TextView) findViewById(R.id.tv_import_progress);
		if (resText != null) {
			tvImportProgress.setText(resText);
		}
		ivRotate.startAnimation(mOperatingAction);
		// Bound to this activity's looper, so messages posted from the Timer thread or any caller
		// are handled on the UI thread where the views live.
		mHandler = new Handler(Looper.myLooper(), this);
		setFinishOnTouchOutside(false);
	}

	/**
	 * initTimer
	 */
	private void initTimer() {

		timer = new Timer();

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {

				// Runs on the Timer's own thread. With sTimeOut 600, it fires once 600,000 ms have
				// passed since mothodTime, and closeWaitingDlg hands the finish to the UI thread.
				if (System.currentTimeMillis() - mothodTime > sTimeOut * 1000) {
					closeWaitingDlg();
					log.e("waitingdialog超时...");
				}
			}
		};

		// First check after 3 s, then every 300 ms, until onDestroy cancels the timer.
		timer.schedule(timerTask, 3000, 300);

	}

	public static void setTimeOut(int timeOut) {
		mothodTime = System.currentTimeMillis();
		sTimeOut = timeOut;
	}

	/**
	 * initAnimation
	 */
	private void initAnimation() {

		if (mIsMall) {
			mShowAction = new AlphaAnimation(0.0f, 1.0f);
			mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
			mShowAction.setDuration(500);
			mHiddenAction.setDuration(500);
		}

		mOperatingAction = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		mOperatingAction.setInterpolator(lin);

	}

	@Override
	public void onBackPressed() {
		// Back does nothing unless setCancelable(true) was called. In that case the caller
		// receives RESULT_CODE_USER_CANCEL in its activity result.
		if (cancelable) {
			setResult(RESULT_CODE_USER_CANCEL);
			closeWaitingDlg();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		timer.cancel();
		inited = false;
	}

	@Override
	public boolean handleMessage(Message msg) {

		// 1025 is the code closeWaitingDlg posts. Either it or CMD_CANCEL finishes with a fade,
		// and clearing mHandler stops later setters from posting here.
		if (msg.what == CMD_CANCEL || msg.what == 1025) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			mHandler = null;
		}

		if (msg.what == CMD_UPDATE_PROGRESS) {
			// Count pairs show as "3/8", while CMD_PROGRESS below shows a single value as "45%".
			String text = Integer.toString(msg.arg1) + "/" + msg.arg2;
			tvImportProgress.setText(text);
		}

		if (msg.what == CMD_PROGRESS) {
			int progress = msg.arg1;
			tvImportProgress.setText(progress + "%");
		}

		return false;
	}
}
