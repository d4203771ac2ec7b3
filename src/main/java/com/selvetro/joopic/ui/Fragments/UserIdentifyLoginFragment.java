/*
 * Runs the second step of SMS-code sign-in: it shows the number the code went to, counts down the
 * resend delay, resends, and submits the typed code. It registers its own Handler as the manager's
 * current UI handler, and the countdown timer posts to that same handler. In handleMessage, what
 * 0x00ff is a countdown tick and 0x00fff is a sign-in reply. A reply code of 2002 leads on to
 * finishing the activity or showing MeInfoFragment. onDestroyView clears the UI handler and
 * cancels the timer.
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
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.UserInfoManager;

import java.util.Timer;
import java.util.TimerTask;

public class UserIdentifyLoginFragment extends BaseFragmentNoTab implements View.OnClickListener, Handler.Callback {
    private MyLogger log = MyLogger.getLogger("user register identify code");
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private TextView tvResend;
    private Handler mhandler;
    private EditText edIdentifyCode;
    /**
     * Seconds left before a resend is allowed. It is decremented on the Timer's background thread
     * and reaches the UI only as a message's arg1.
     */
    private int count;
    private Timer timer;
    private TimerTask timerTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rl_identifylogin_fragment_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        tvResend = (TextView) view.findViewById(R.id.tv_resend);
        edIdentifyCode = (EditText) view.findViewById(R.id.ed_identify_code);

        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);

        tvInfo.setText("已向+86 " + userInfo.getmPhoneNumber() + "发送了短信验证码。");
        tv_title.setText("验证码登录");
        tv_title_right.setText(null);

        view.findViewById(R.id.tv_login).setOnClickListener(this);
        tvResend.setOnClickListener(this);

        // init handler to communicate with the client.
        mhandler = new Handler(Looper.myLooper(), this);
        userInfo.setmCurrentUiHandler(mhandler);

        // Remaining seconds are 60 minus the time since the last send. Example: sent at 1000, now
        // 1015, gives 45. A stale send time gives zero or less; the first tick then cancels the
        // timer and shows the plain label.
        count = (int) (60 - System.currentTimeMillis() / 1000 + userInfo.getMlpreIndentifyCodeTime());
        // This is false only when the stored send time lies later than the current time.
        if (count <= 60) {
            startCount();
        }
    }

    public void startCount() {
        // A new Timer is created on each call. onDestroyView cancels only the one held in this
        // field.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The first run has no delay, so the first value shown is one less than the
                // starting count.
                count--;
                Message msg = mhandler.obtainMessage();
                msg.what = 0x00ff;
                msg.arg1 = count;
                msg.sendToTarget();
                // The timer stops after posting the zero-or-below tick, so the label is left as
                // the plain resend text.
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
        // Unregisters this page's handler from the manager once its views are gone.
        userInfo.setmCurrentUiHandler(null);

        timer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
                getFragmentManager().popBackStack();
                break;

            case R.id.tv_resend:
                // a new code may be requested at most once every 60 seconds
                Long timePreSend = userInfo.getMlpreIndentifyCodeTime();
                Long timeNow = System.currentTimeMillis() / 1000;
                // Same 60-second check as the previous page; a tap within the window does nothing.
                if (timeNow - timePreSend > 60) {
                    userInfo.setMlpreIndentifyCodeTime(timeNow);

                    // start  count
                    count = 60;
                    startCount();
                    // request an SMS code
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

            case R.id.tv_login:
                String identifyCode = edIdentifyCode.getText().toString();
                // An invalid code shows a toast and sends no request.
                if (!userInfo.validateSms(identifyCode)) {
                    ToastUtil.longToast("请输入正确的验证码！");
                    break;
                }

                // 提交验证码登录
                Bundle data = new Bundle();
                data.putString("RegType", "phone");
                // Uses the login id stored by the previous page rather than re-reading any field.
                data.putString("LoginId", userInfo.getmLoginId());
                data.putString("SmsVerifyCode", identifyCode);
                data.putString("UseSmsVerifyCode", "true");
                data.putString("Action", "signIn");
                data.putString("joopic_cmd", "users/signin");
                Message msg = userInfo.getmClientHandler().obtainMessage();
                msg.setData(data);
                msg.sendToTarget();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0x00ff) {
            // A positive count shows "(n)" after the label; zero or negative shows the bare label.
            if (msg.arg1 > 0) {
                tvResend.setText("重发(" + msg.arg1 + ")");
            } else {
                tvResend.setText("重发");
            }
        }

        if (msg.what == 0x00fff) {
            Bundle respond = msg.getData();
            int code = respond.getInt("Code");
            String message = respond.getString("Message");
            log.e(message);
            // Only code 2002 acts; any other reply is just logged.
            if (2002 == code) {
                // When the manager reports an activity-based login, the whole activity is closed;
                // otherwise MeInfoFragment is shown through nextUserPage.
                if (userInfo.isActivityLogin()) {
                    getActivity().finish();
                } else {
                    userInfo.nextUserPage(getFragmentManager(), new MeInfoFragment());
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well; the plain Handler
        // built here adds nothing.
        return false;
    }
}
