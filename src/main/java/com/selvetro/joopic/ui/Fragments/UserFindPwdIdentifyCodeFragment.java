/*
 * Second step of password recovery: it shows the number the SMS code was sent to, checks the code
 * the user enters and then moves on to UserResetPwdFragment. A 60-second resend countdown runs on
 * a Timer thread, which posts the remaining seconds to this fragment's Handler, and handleMessage
 * updates the resend label on the main thread. Resend sends a new sms request only when more than
 * 60 seconds have passed since the stored send time, and it then resets that time and restarts the
 * countdown.
 */
package com.selvetro.joopic.UI.Fragments;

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
import com.selvetro.joopic.manager.UserInfoManager;

import java.util.Timer;
import java.util.TimerTask;

public class UserFindPwdIdentifyCodeFragment extends BaseFragmentNoTab implements View.OnClickListener,Handler.Callback{

    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private EditText edIdentifyCode;
    private TextView tvResend;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rl_find_pwd_identify_code_fragment_layout,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_title_right = (TextView)  view.findViewById(R.id.tv_title_right);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        tvResend = (TextView) view.findViewById(R.id.tv_resend);
        edIdentifyCode= (EditText) view.findViewById(R.id.ed_identify_code);
        tv_title.setText("找回密码");
        tv_title_right.setText("提交");
        tvInfo.setText("已向+86 "+userInfo.getmPhoneNumber()+"发送了短信验证码。");
        tvResend.setText("重发");
        tv_title_right.setOnClickListener(this);
        tvResend.setOnClickListener(this);
        mhandler = new Handler(Looper.myLooper(),this);
        userInfo.setmCurrentUiHandler(mhandler);
        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
        // Remaining seconds are 60 minus the seconds since the stored send time. For example, a
        // code sent at 1000 s with the time now at 1020 s gives 60 - 1020 + 1000 = 40.
        count = (int)(60 - System.currentTimeMillis()/1000 + userInfo.getMlpreIndentifyCodeTime());
        if(count<=60){
            startCount();
        }
    }
    /**
     * Created in initView before startCount runs, because the TimerTask posts each tick to it.
     */
    private Handler mhandler;
    private Timer timer;
    private int count;
    private TimerTask timerTask;
    /**
     * Each call creates a new Timer and task. The first run happens at once, so the label shows
     * count - 1 right away, then drops by one each second until count reaches 0 and the timer
     * cancels itself. For example, a count of 40 shows 39 first.
     */
    public void startCount(){
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // count is changed on the Timer thread, and only its value is passed to the main
                // thread, in arg1.
                count --;
                Message msg = mhandler.obtainMessage();
                msg.what=0x00000ff;
                msg.arg1 = count;
                msg.sendToTarget();
                if(count<=0){
                    timer.cancel();
                }
            }
        };
        timer.schedule(timerTask,0,1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        userInfo.setmCurrentUiHandler(null);
        // The countdown is stopped together with the view, so no more ticks are posted to a
        // handler whose page is gone.
        timer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_bar_left_arraw:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_title_right:
                String smsCode = edIdentifyCode.getText().toString();
                // validateSms decides whether the code is accepted; if not, a toast is shown and
                // the page stays where it is.
                if(!userInfo.validateSms(smsCode)){
                    ToastUtil.longToast("验证码不正确！");
                    return;
                }
                userInfo.setmSmsCode(smsCode);
                userInfo.nextStackedUserPage(getFragmentManager(),new UserResetPwdFragment());
                break;
            case R.id.tv_resend:
                Long timePreSend = userInfo.getMlpreIndentifyCodeTime();
                Long timeNow = System.currentTimeMillis()/1000;
                // Compares times in seconds. For example, a previous send at 1000 and a current
                // time of 1061 gives 61 > 60, so the code is sent again; at 1060 nothing happens.
                if(timeNow - timePreSend > 60){
                    userInfo.setMlpreIndentifyCodeTime(timeNow);
                    // count is set to 60 before startCount, so the label reads 59 right after the
                    // tap.
                    count=60;
                    startCount();
                    Bundle data = new Bundle();
                    data.putString("RegType", "phone");
                    data.putString("LoginId",userInfo.getmPhoneNumber());
                    data.putString("Phone",userInfo.getmPhoneNumber());
                    data.putString("joopic_cmd","sms");
                    Message msg = userInfo.getmClientHandler().obtainMessage();
                    msg.setData(data);
                    msg.sendToTarget();
                }
                break;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // An arg1 above 0 is shown in parentheses after the label; at 0 or below the plain label
        // comes back.
        if(msg.what==0x00000ff){
            if(msg.arg1>0){
                tvResend.setText("重发"+"("+msg.arg1+")");
            }else {
                tvResend.setText("重发");
            }
        }
        return false;
    }
}
