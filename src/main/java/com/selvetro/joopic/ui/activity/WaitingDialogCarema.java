/*
 * A dimmed waiting screen driven by static calls, like WaitingDialog, but with a 10 s default
 * timeout and a round progress bar. openWaitingDlg launches it only once, and while it is open
 * further calls just push the timeout forward. Progress messages switch the view between the
 * spinning image and the round bar. A Timer closes the screen when mothodTime goes unrefreshed for
 * sTimeOut seconds.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.widget.RoundProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 等待进度条Cambuddy
 */

public class WaitingDialogCarema extends Activity implements Handler.Callback {

	private static MyLogger log = MyLogger.getLogger(WaitingDialogCarema.class.getSimpleName());

	public static final int REQUEST_CODE = 0xfff;

	public static final int RESULT_CODE_USER_CANCEL = 0xfff1;

	private static final int CMD_PROGRESS = 0xf02;

	public static final int CMD_CANCEL = 0xfff;

	public static final int DEF_TIMEOUT_TIME = 10; //second

	/**
	 * 更新进度的Msg
	 */
	public static final int CMD_UPDATE_PROGRESS = 0xf01;

	private static String resText;

	private static Handler mHandler;

	private static boolean openState;

	private static boolean cancelable = false;

	private static boolean inited;

	public static boolean isInited() {
		return inited;
	}

	private static long mothodTime;

	private static int sTimeOut = 10000;


	private Animation mOperatingAction;

	private TextView tvTitle;

	private Timer timer;

	private ImageView ivRotate;

	private RoundProgressBar rpProgress;

	public static void openWaitingDlg(Activity activity) {
		openWaitingDlg(activity, DEF_TIMEOUT_TIME);

	}

	/**
	 * Calling again while open acts as a keep-alive: it skips launching and only resets
	 * mothodTime, restarting the timeout window.
	 */
	public static void openWaitingDlg(Activity activity, int sTimeOutInSecond) {
		if (!openState) {
			openState = true;
			cancelable = false;
			mothodTime = System.currentTimeMillis();
			setTimeOut(sTimeOutInSecond);
			Intent intent = new Intent(activity, WaitingDialogCarema.class);
			activity.startActivityForResult(intent, REQUEST_CODE);
			// Set after the launch call. initView reads resText when the new activity is created
			// and shows it as the title.
			setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_camera_handling_events));
		} else {
			mothodTime = System.currentTimeMillis();
		}
	}


	public static void closeWaitingDlg() {
		openState = false;
		mothodTime = System.currentTimeMillis();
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

	/**
	 * 设置加载进度条文字
	 *
	 */
	public static void setText(String text) {
		resText = text;
	}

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

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		setContentView(R.layout.waiting_dialog_carema);
		initAnimation();
		initView();
		initTimer();
		inited = true;

		// If closeWaitingDlg ran before the handler existed, only openState was cleared, so the
		// activity ends itself here.
		if (!openState) {
			mHandler = null;
			finish();
		}

	}

	/**
	 * initView
	 */
	private void initView() {
		ivRotate = (ImageView) findViewById(R.id.iv_rotate);
		rpProgress = (RoundProgressBar) findViewById(R.id.cdv_progress);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		if (resText != null) {
			tvTitle.setText(resText);
		}
		ivRotate.startAnimation(mOperatingAction);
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

				// Checked from the Timer thread. With the 10 s default, it closes once more than
				// 10,000 ms pass with no refresh.
				if (System.currentTimeMillis() - mothodTime > sTimeOut * 1000) {
					closeWaitingDlg();
				}
			}
		};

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
		mOperatingAction = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		mOperatingAction.setInterpolator(lin);

	}

	@Override
	public void onBackPressed() {
		// Back is ignored unless setCancelable(true) was called. Then the caller gets
		// RESULT_CODE_USER_CANCEL and the screen closes.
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

		// 1025 is what closeWaitingDlg posts. Clearing mHandler afterwards stops the setters from
		// posting to the finished activity.
		if (msg.what == CMD_CANCEL || msg.what == 1025) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			mHandler = null;
		}

		if (msg.what == CMD_UPDATE_PROGRESS) {
			// Each update re-reads resText, so a setText call shows on the next progress message.
			tvTitle.setText(resText);
			// Unequal counts show the round bar at arg1 * 100 / arg2, computed in long; for
			// example, 3 of 8 gives 37. A zero or negative total leaves the bar's value unchanged.
			// Equal counts, including 0 of 0, bring the spinner back.
			if (msg.arg1 != msg.arg2) {
				ivRotate.clearAnimation();
				ivRotate.setVisibility(View.GONE);
				rpProgress.setVisibility(View.VISIBLE);
				if (msg.arg2 > 0) {
					rpProgress.setProgress((int) ((long) msg.arg1 * 100 / msg.arg2));
				}
			} else {
				ivRotate.setVisibility(View.VISIBLE);
				ivRotate.startAnimation(mOperatingAction);
				rpProgress.setVisibility(View.GONE);
			}
		}

		// Takes arg1 as a ready percentage and always switches to the round bar.
		if (msg.what == CMD_PROGRESS) {
			int progress = msg.arg1;
			tvTitle.setText(resText);
			rpProgress.setVisibility(View.VISIBLE);
			ivRotate.clearAnimation();
			ivRotate.setVisibility(View.GONE);
			rpProgress.setProgress(progress);
		}

		return false;
	}
}
