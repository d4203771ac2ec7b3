/*
 * Shows one full-screen, transparent loading dialog with a spinning image and closes it after a
 * timeout. openWaitingDlg first closes any earlier dialog and timer, starts a new Timer, then
 * builds and shows the dialog. closeWaitingDlg runs either from callers or from the timer's
 * TimerTask.
 */
package com.selvetro.joopic.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.selvetro.joopic.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Function: 加载框
 */
public class WaitingSimpleDialog {
    /**
     * Only one dialog is tracked. A second open first closes the previous dialog and its timer,
     * then replaces the reference.
     */
    private static Dialog dialog;
    /**
     * Started by each open and cancelled and cleared by closeWaitingDlg.
     */
    private static Timer timer;
    /**
     * Passed unchanged to Timer.schedule as a delay in milliseconds, so 10000 closes the dialog
     * after ten seconds.
     */
    public static int DEF_TIMEOUT_TIME = 10000;


    private static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            // A first back press is consumed, so back cannot cancel the dialog; other keys get
            // default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {

                return true;
            } else {
                return false; // 默认返回 false
            }
        }

    };

    public static void openWaitingDlg(Activity activity) {
        openWaitingDlg(activity, DEF_TIMEOUT_TIME, false);
    }

    public static void openWaitingDlg(Activity activity, int sTimeOutInSecond) {
        openWaitingDlg(activity, sTimeOutInSecond, false);
    }

    public static void openWaitingDlg(Activity activity, int sTimeOutInSecond, boolean isMall) {
        // Closing first means that the earlier dialog and its timer cannot outlive the reference
        // being replaced.
        closeWaitingDlg();
        initTimer(sTimeOutInSecond);
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(onKeyListener);

        View view = View.inflate(activity, R.layout.waiting_dialog, null);
        ImageView ivRotate = (ImageView) view.findViewById(R.id.iv_rotate);
        ViewGroup.LayoutParams ivlp = ivRotate.getLayoutParams();
        // The mall variant uses a square image sized from the mall_loading_view_heigh dimension
        // and skips the fade window animation.
        if (isMall) {
            ivlp.height = activity.getResources().getDimensionPixelSize(R.dimen.mall_loading_view_heigh);
            ivlp.width = activity.getResources().getDimensionPixelSize(R.dimen.mall_loading_view_heigh);
            ivRotate.setLayoutParams(ivlp);
            ivRotate.setImageResource(R.drawable.mark_loading);
        } else {
            ivRotate.setImageResource(R.drawable.rotate);
        }
        Animation mOperatingAction = AnimationUtils.loadAnimation(activity, R.anim.anim_rotate);
        mOperatingAction.setInterpolator(new LinearInterpolator());
        ivRotate.startAnimation(mOperatingAction);

        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        if (!isMall) {
            win.setWindowAnimations(R.style.alpha_anim_style);
        }
        WindowManager.LayoutParams lp = win.getAttributes();
        // MATCH_PARENT on both sides makes the dialog window cover the screen.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

        dialog.setContentView(view);
        dialog.show();

    }

    public static void openWaitingDlg(Activity activity, boolean isMall) {
        openWaitingDlg(activity, DEF_TIMEOUT_TIME, isMall);
    }


    /**
     * Dismisses the tracked dialog if there is one, then stops and drops the timer so that it
     * won't fire later.
     */
    public static void closeWaitingDlg() {

        if (dialog != null) {
            dialog.dismiss();
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private static void initTimer(int sTimeOutInSecond) {
        timer = new Timer(WaitingSimpleDialog.class.getSimpleName());
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's own thread, not the UI thread.
                closeWaitingDlg();
            }
        }, sTimeOutInSecond);
    }

}
