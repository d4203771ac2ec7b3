/*
 * Wraps a transparent-themed Dialog that shows a message beside a spinning image. The constructor
 * builds the view, loads the rotate animation and starts it. show displays the dialog and restarts
 * the animation. The other methods pass their calls on to the dialog or the message view when that
 * object exists.
 */
package com.selvetro.joopic.cbpro.ftp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;

public class FtpConncettingDialog {


    private TextView mTvMsg;
    private ImageView mIvRotate;

    private Animation mOperatingAction;
    private Dialog mDialog;



    public FtpConncettingDialog(Context context) {
        build(context);
    }

    /**
     * 设置提示
     *
     */
    public void setMessage(String message) {
        if (mTvMsg != null) {
            mTvMsg.setText(message);
        }
    }

    /**
     * 设置字体颜色
     *
     * @param color color value
     */
    public void setMessageTextColor(int color) {
        if (mTvMsg != null) {
            mTvMsg.setTextColor(color);
        }
    }

    /**
     * 设置当点击屏幕外是否关闭
     */
    public void setCanceledOnTouchOutside(boolean flag) {
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(flag);
        }
    }

    /**
     * A touch outside does not close the dialog until setCanceledOnTouchOutside changes that. The
     * linear interpolator keeps the rotation at an even speed.
     */
    private void build(Context context) {
        mDialog = new Dialog(context, R.style.Theme_Transparent);
        mDialog.setCanceledOnTouchOutside(false);

        View view = View.inflate(context, R.layout.dialog_ftp_connectting_layout, null);
        mTvMsg = (TextView) view.findViewById(R.id.tv_dlg_msg);
        mIvRotate= (ImageView)view.findViewById(R.id.iv_rotate);
        //实例化动画
        mOperatingAction =  AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
        mOperatingAction.setInterpolator(new LinearInterpolator());
        mIvRotate.startAnimation(mOperatingAction);

        mDialog.setContentView(view);



    }

    public boolean isShowing() {
        // Reports false instead of throwing when there is no dialog.
        return (mDialog != null) ? mDialog.isShowing() : false;
    }


    public void show() {
        if (mDialog != null) {
            mDialog.show();
            // Restarts the same Animation object each time the dialog is shown. build also starts
            // it once before the first show.
            mIvRotate.startAnimation(mOperatingAction);
        }
    }


    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
