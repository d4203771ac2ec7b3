/*
 * Wraps a transparent-themed Dialog that shows a rotating icon, a title and a subtitle, and closes
 * itself after a delay. The constructor inflates the views and installs a back-key hook. The
 * setters change texts, visibility and margins. show displays the dialog, restarts the rotation
 * and starts the auto-dismiss timer. dismiss closes the dialog and cancels that timer. The timer
 * is static, so all instances share it.
 */
package com.selvetro.joopic.cbpro.workmode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WaitingSimpleWhiteDialog {
    /**
     * Static, so only one auto-dismiss is pending across all instances; initTimer cancels whatever
     * timer is set before scheduling a new one, and dismiss clears it.
     */
    private static Timer timer;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private Dialog mDialog;
    private ImageView mIvRotate;
    /**
     * Passed by show to Timer.schedule as a delay in milliseconds: 3600*1000 = 3,600,000 ms, one
     * hour.
     */
    public int outTime=3600*1000;
    private Animation mOperatingAction;
    public void setTitle(String title){
        if(mTvTitle!=null){
            mTvTitle.setText(title);
        }
    }

    public void setOnBackKeyDownListener(OnBackKeyDownListener onBackKeyDownListener) {
        mOnBackKeyDownListener = onBackKeyDownListener;
    }

    public void setSubTitleVisiable(boolean visiable) {
       if(mTvSubTitle!=null){
           mTvSubTitle.setVisibility(visiable? View.VISIBLE:View.GONE);
       }

        // The cast requires the icon's parent in dialog_set_work_mode to be a LinearLayout;
        // mIvRotate is not null-checked because build always sets it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvRotate.getLayoutParams();

        int marginTop= (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d16);
        int marginBottom= (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d30);

        // With the subtitle visible the icon gets top d16 and bottom d30; with it hidden the top
        // grows to d30 so the spacing stays balanced.
        if (!visiable){
            marginTop= (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d30);
        }


        layoutParams.setMargins(0, marginTop,0, marginBottom);
        mIvRotate.setLayoutParams(layoutParams);
    }

    public void setTitleVisiable(boolean visiable) {
        if(mTvTitle!=null){
            mTvTitle.setVisibility(visiable? View.VISIBLE:View.GONE);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvSubTitle.getLayoutParams();

        int marginLeft= (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d10);
        int marginRight= (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d10);


        int marginTop= (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d16);
        int marginBottom= 0;

        // With the title visible the subtitle gets margins d10, d16, d10, 0; with it hidden the
        // top becomes d50 and the bottom d20.
        if (!visiable){
            marginTop= (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d50);
            marginBottom= (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d20);
        }

        layoutParams.setMargins(marginLeft, marginTop,marginRight, marginBottom);
        mTvSubTitle.setLayoutParams(layoutParams);
    }

    public void setSubTitle(String subTitle){
        if (mTvSubTitle!=null){
            String text="";
            // Null or empty input clears the subtitle to an empty string.
            if (!TextUtils.isEmpty(subTitle)){
                text = subTitle;
            }

            mTvSubTitle.setText(text);

        }
    }

    public void setSubTitleTextColor(int textColor){
        if (mTvSubTitle!=null){

            mTvSubTitle.setTextColor(textColor);
        }
    }



    /**
     * Stored as given and used at the next show as a millisecond delay; e.g. 30000 closes the
     * dialog after 30 seconds.
     */
    public void setOutTime(int timeOutInSecond){
        this.outTime=timeOutInSecond;
    }

    public void setCanceledOnTouchOutside(boolean cancel){
        if (mDialog!=null){
            mDialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public WaitingSimpleWhiteDialog(Context context){
        build(context);
    }

    private void build(Context context ){
        mDialog=new Dialog(context, R.style.Theme_Transparent);
        // Outside touches do not close the dialog unless setCanceledOnTouchOutside later allows
        // it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed only when a listener is set. The listener fires once per press,
                // on the first ACTION_DOWN, and repeats and the up event are still consumed. With
                // no listener, false lets the dialog's default back handling run.
                boolean flag = false;
                if (keyCode==KeyEvent.KEYCODE_BACK){
                    if (mOnBackKeyDownListener!=null){
                        if (event.getAction()==KeyEvent.ACTION_DOWN&&event.getRepeatCount()==0)
                            mOnBackKeyDownListener.onBackKeyDown();
                        flag = true;
                    }
                }
                return flag;
            }
        });
        View view = View.inflate(context, R.layout.dialog_set_work_mode, null);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvSubTitle=(TextView) view.findViewById(R.id.tv_dlg_msg);
        mIvRotate = (ImageView) view.findViewById(R.id.iv_rotate);
        mOperatingAction = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
        mOperatingAction.setInterpolator(new LinearInterpolator());//线性均匀动画
        // Rotation starts here and is started again in show, so each showing begins the animation
        // anew.
        mIvRotate.startAnimation(mOperatingAction);
        mDialog.setContentView(view);
    }

    public void show(){
        if (mDialog!=null){
            mDialog.show();
            mIvRotate.startAnimation(mOperatingAction);
            // Each show restarts the countdown with the current outTime, replacing any pending
            // one.
            initTimer(outTime);
        }
    }

    public void dismiss(){
        if (mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
        }
        // Clearing the timer lets a later show start fresh; this also runs when the timer fires,
        // on the Timer's own thread.
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
    }



    private void initTimer(int sTimeOutInSecond){
        if (timer!=null){
            timer.cancel();
        }
        timer=new Timer();
        // When the delay elapses the task calls dismiss, which closes the dialog and cancels this
        // same timer.
        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                dismiss();
            }
        }, sTimeOutInSecond);

    }

    public boolean isShowing(){
        if (mDialog!=null){
            return mDialog.isShowing();
        }
        return false;
    }

    private OnBackKeyDownListener mOnBackKeyDownListener;
    public interface OnBackKeyDownListener{
        public void onBackKeyDown();
    }

}
