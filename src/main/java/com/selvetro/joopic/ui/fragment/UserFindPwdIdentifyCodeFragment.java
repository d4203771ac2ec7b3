/*
 * Shows the SMS-code step of password recovery. It reads the phone number from userInfo, counts
 * down until a resend is allowed, and on submit stores the code and moves to UserResetPwdFragment.
 * initView computes the seconds left from the send stamp in userInfo and starts a Timer. The
 * Timer's background task posts tick messages to mhandler, so handleMessage updates the resend
 * label on the looper thread. A resend click restarts the countdown and sends an sms command to
 * the client handler, but only once 60 seconds have passed since the stored stamp.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.ValidationUtil;
import com.selvetro.joopic.manager.UserInfoManager;

import java.util.Timer;
import java.util.TimerTask;

public class UserFindPwdIdentifyCodeFragment extends BaseFragmentNoTab implements View.OnClickListener, Handler.Callback {
    private EditText edIdentifyCode;
    private TextView tvResend;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Decremented on the Timer thread; its value reaches the UI only through msg.arg1.
     */
    private int count;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private Handler mhandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.rl_find_pwd_identify_code_fragment_layout, container, false);
        initView(view);

        return view;
    }


    private void initView(View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        tvResend = (TextView) view.findViewById(R.id.tv_resend);
        edIdentifyCode = (EditText) view.findViewById(R.id.ed_identify_code);
        tv_title.setText("找回密码");
        tv_title_right.setText("提交");
        tvInfo.setText("已向" + "+86 " + userInfo.getmPhoneNumber() + "发送了短信验证码。");
        tvResend.setText("重发");

        tv_title_right.setOnClickListener(this);
        tvResend.setOnClickListener(this);

        mhandler=new Handler(Looper.myLooper(),this);
        userInfo.setmCurrentUiHandler(mhandler);

        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
        // seconds left until another code may be requested
        count= (int) (60-System.currentTimeMillis()/1000+userInfo.getMlpreIndentifyCodeTime());
        // With the stamp at 5000 and now 5045, count is 15 and the label counts 14 down to 0. A
        // stamp long past gives a negative count, so the first tick posts a value below 1, the
        // label shows plain text and the timer stops.
        if(count<=60){
            startCount();
        }

    }

    public void startCount(){

        // A new Timer is created on each call. The first tick runs at once, then one per second,
        // so after the resend path sets count to 60 the label shows 59 down to 0.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                count--;
                Message msg = mhandler.obtainMessage();
                msg.what = 0xff;
                msg.arg1 = count;
                msg.sendToTarget();
                // Stops after the tick that posts 0 or less, so the last label shown is the plain
                // resend text.
                if (count <= 0) {
                    timer.cancel();
                }

            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters mhandler from userInfo and stops the ticks for this view.
        userInfo.setmCurrentUiHandler(null);
        timer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_title_right:
                // The untrimmed text goes to ValidationUtil.validateSms, and only a passing code
                // is saved to userInfo for the reset screen.
                String smsCode = edIdentifyCode.getText().toString();
                if (ValidationUtil.validateSms(smsCode)) {
                    userInfo.setmSmsCode(smsCode);
                    userInfo.nextStackedUserPage(getFragmentManager(), new UserResetPwdFragment());
                } else {
                    ToastUtil.longToast("验证码不正确！");
                }

                break;
            case R.id.tv_resend:
                Long timePreSend=userInfo.getMlpreIndentifyCodeTime();
                Long timeNow=System.currentTimeMillis()/1000;
                // Inside the 60-second window the click does nothing. After it, the stamp, the
                // countdown and the request all restart together.
                if(timeNow-timePreSend>60){
                    userInfo.setMlpreIndentifyCodeTime(timeNow);

                    count=60;
                    startCount();
                    Bundle data = new Bundle();
                    data.putString("RegType", "phone");
                    data.putString("LoginId", userInfo.getmPhoneNumber());
                    data.putString("Phone", userInfo.getmPhoneNumber());
                    data.putString("joopic_cmd", "sms");

                    Message msg = userInfo.getmClientHandler().obtainMessage();
                    msg.setData(data);
                    msg.sendToTarget();
                }


                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Handles only the 0xff tick tag. A positive value appears in brackets after the resend
        // label.
        if (msg.what == 0xff) {
            if (msg.arg1 > 0) {
                tvResend.setText("重发(" + msg.arg1 + ")");
            } else {
                tvResend.setText("重发");
            }
        }
        return false;
    }
}
