/*
 * Collects the SMS verification code during phone registration, shows a per-second countdown until
 * a resend is allowed, and passes sign-up or resend requests as Bundles to the client handler held
 * by UserInfoManager. initView registers this fragment's Handler as the manager's current UI
 * handler, so replies and the countdown ticks both arrive in handleMessage; onDestroyView clears
 * that handler and cancels the timer. The countdown is derived from the last send time kept in the
 * manager in seconds, which the resend branch updates before restarting the count.
 */
package com.selvetro.joopic.UI.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.WaitingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class UserRegisterIdentifyCodeFragment extends BaseFragmentNoTab implements View.OnClickListener, Handler.Callback {

    private EditText edIdentifyCode;
    private TextView tvResend;
    private Timer timer;
    private MyLogger log = MyLogger.getLogger("user register identify code");
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private Handler mhandler;
    private int count;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rl_find_pwd_identify_code_fragment_layout,container,false);
        initView(view);
        return view;
    }


    private void initView(View view){
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        tvResend = (TextView) view.findViewById(R.id.tv_resend);
        edIdentifyCode = (EditText) view.findViewById(R.id.ed_identify_code);

        tvTitleRight.setOnClickListener(this);
        tvResend.setOnClickListener(this);

        String text = "已向+86 "+ userInfo.getmPhoneNumber() +"发送了短信验证码。";
        tvInfo.setText(text);
        tvResend.setText("重发");
        //init title bar
        tvTitle.setText("验证码");
        tvTitleRight.setText("提交");
        // Looper.myLooper() is the looper of the thread running onCreateView, so ticks posted from
        // the Timer's background thread update the views on that thread.
        mhandler = new Handler(Looper.myLooper(),this);
        userInfo.setmCurrentUiHandler(mhandler);
        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);

        // seconds left until the code may be resent
        count = (int) (60-(System.currentTimeMillis() / 1000-userInfo.getMlpreIndentifyCodeTime())) ;
        // Example: a last send at 1000 s with now at 1015 s gives count 45, and the label then
        // shows 44, 43 and so on. A long-past send time gives a negative count; the first tick
        // then shows the plain label and cancels the timer.
        if(count <=60) {
            startCount();
        }
    }

    /**
     * Runs a tick at once and then every second on the Timer's own thread. Each tick decrements
     * count, posts it as arg1 with what 0x00FF, and cancels the timer once count reaches zero.
     * Each call creates a new Timer and stores it in the field.
     */
    public void startCount(){
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                count--;
                Message msg = mhandler.obtainMessage();
                msg.what=0x00FF;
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
        // Once the handler is cleared, the manager can no longer reach this fragment after its
        // views are gone.
        userInfo.setmCurrentUiHandler(null);
        timer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_bar_left_arraw:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_title_right: {
                String identifyCode = edIdentifyCode.getText().toString();
                // Only a code that validateSms accepts is sent as a signUp request; WaitingDialog
                // is then opened, and handleMessage closes it when the reply arrives.
                if(userInfo.validateSms(identifyCode)){
                    Bundle data = new Bundle();
                    data.putString("RegType", "phone");
                    data.putString("LoginId", userInfo.getmPhoneNumber());
                    data.putString("Password", userInfo.getmPassword());
                    data.putString("Action", "signUp");
                    data.putString("SmsVerifyCode", identifyCode);
                    data.putString("joopic_cmd", "users");

                    // Sent through the manager's client handler. handleMessage below reads the
                    // reply's Code and Message fields from a 0x0FFF message.
                    Message msg = userInfo.getmClientHandler().obtainMessage();
                    msg.setData(data);
                    msg.sendToTarget();

                    Intent intent = new Intent(getActivity(),WaitingDialog.class);
                    startActivity(intent);
                }else {
                    ToastUtil.longToast("请输入正确的验证码！");
                }
                break;
            }
            case R.id.tv_resend: {
                Long time_pre_send = userInfo.getMlpreIndentifyCodeTime();
                Long time_now = System.currentTimeMillis() / 1000;
                // A resend is allowed only when more than 60 seconds have passed, so at exactly 60
                // nothing happens. The new time is saved before the countdown restarts, so a
                // re-created view computes the same remaining count.
                if(time_now-time_pre_send >60){
                    userInfo.setMlpreIndentifyCodeTime(time_now);
                    count = 60;
                    startCount();

                    Bundle data = new Bundle();
                    data.putString("RegType", "phone");
                    data.putString("LoginId", userInfo.getmPhoneNumber());
                    data.putString("Phone", userInfo.getmPhoneNumber());
                    data.putString("joopic_cmd", "sms");

                    Message msg = userInfo.getmClientHandler().obtainMessage();
                    msg.setData(data);
                    msg.sendToTarget();
                    ToastUtil.longToast("已重新发送验证码。");
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 2001 moves on to the login page, the same step handleMessage takes for
        // reply code 2001 when no partner value is set.
        if(2001 == resultCode){
            userInfo.nextUserPage(getFragmentManager(),new UserLoginFragment());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 0x00FF){
            if(msg.arg1>0) {
                // %02d pads the seconds, so an arg1 of 5 shows as 05 inside the brackets.
                tvResend.setText(String.format("%s%02d%s","重发(",msg.arg1,")"));
            }else {
                tvResend.setText("重发");
            }
        }
        if(msg.what == 0x0FFF){
            // The waiting dialog opened on submit is closed for every reply, whatever its code.
            WaitingDialog.closeWaitingDlg();
            Bundle respond = msg.getData();
            int code = respond.getInt("Code");
            String message = respond.getString("Message");
            log.e(message);
            if(2001 == code) {
                Object object = AppContext.getValue("frompartner");
                // Without a frompartner value in AppContext the flow goes to the login page.
                // Otherwise both named back-stack entries are popped inclusively, returning to
                // whatever lies below the registration screens.
                if(object ==null) {
                    userInfo.nextUserPage(getFragmentManager(), new UserLoginFragment());
                }else {
                    getActivity().getSupportFragmentManager().popBackStack("UserRegisterIdentifyCodeFragment",
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    getActivity().getSupportFragmentManager().popBackStack("UserRegisterFragment",
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
