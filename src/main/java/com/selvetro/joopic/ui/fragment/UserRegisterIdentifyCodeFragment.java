/*
 * Runs the SMS verification step of phone registration. The entered code is posted with the phone
 * number to the shared client handler. A 60-second resend countdown runs on a Timer, and each tick
 * reports back through this fragment's Handler. UserInfoManager holds the shared state: the phone
 * number, the time of the last code send in seconds, and the client and current UI handlers. A
 * response message with what 1029 either starts a password sign-in, when its Code is 2012, or
 * shows an invalid-code dialog. onSuccess then restarts MainActivity in a fresh task.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.Intent;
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

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.ValidationUtil;
import com.selvetro.joopic.controller.impl.ClientCallback;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.IUserLoginModel;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.Timer;
import java.util.TimerTask;

public class UserRegisterIdentifyCodeFragment extends BaseFragmentNoTab implements View.OnClickListener, Handler.Callback,
        IUserLoginModel.OnLoginFinishedListener {

    /**
     * Filled from the "pwd" and "phonenumber" arguments and used only for the sign-in request sent
     * after a 2012 response.
     */
    private String mPwd;
    private String mPhonenumber;
    private EditText edIdentifyCode;
    private Timer timer;
    /**
     * Seconds left on the resend countdown. It is decremented on the Timer's thread and copied
     * into each tick message's arg1.
     */
    private int count;
    /**
     * Bound to the looper of the thread that runs initView, so countdown ticks and client
     * responses reach handleMessage on that thread.
     */
    private Handler mhandler;
    private TextView tvResend;
    private MyLogger log = MyLogger.getLogger("user register " +
            "identify code");
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rl_find_pwd_identify_code_fragment_layout, container, false);
        initView(view);

        // Arguments are optional; without them mPwd and mPhonenumber stay null.
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            mPwd = bundle.getString("pwd");
            mPhonenumber = bundle.getString("phonenumber");
        }

        // Hands this fragment to ClientCallback as its login-finished listener, which is where
        // onSuccess and the other listener methods below come in.
        ClientCallback.setMloginFinishedListener(this);
        return view;
    }

    private void initView(View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        tvResend = (TextView) view.findViewById(R.id.tv_resend);
        edIdentifyCode = (EditText) view.findViewById(R.id
                .ed_identify_code);

        tvTitleRight.setOnClickListener(this);
        tvResend.setOnClickListener(this);

        String formatString = ResourceUtil.getString
                (R.string.joopic_string_common_send_verify_sms_success_tips);
        // The info text uses the phone number held by UserInfoManager, not the one from the
        // arguments.
        String text = String.format(formatString, userInfo.getmPhoneNumber());
        tvInfo.setText(text);

        tvResend.setText(ResourceUtil.getString(R.string
                .joopic_string_common_verification_code_resend));

        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_verification_code));

        tvTitleRight.setText(ResourceUtil.getString(R.string
                .joopic_string_common_submit));

        // Registered as the current UI handler so client responses reach handleMessage;
        // onDestroyView clears it again.
        mhandler = new Handler(Looper.myLooper(), this);
        userInfo.setmCurrentUiHandler(mhandler);

        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);

        // Remaining seconds are 60 minus the seconds since the last send. For example, a last send
        // at 1000 s with now at 1015 s gives 60 - 1015 + 1000 = 45. The value exceeds 60 only if
        // the stored send time lies in the future. A stale send time gives a negative count, whose
        // first tick shows the resend label and cancels the timer.
        count = (int) (60 - System.currentTimeMillis() / 1000 + userInfo.getMlpreIndentifyCodeTime());
        if (count <= 60) startCount();
    }

    /**
     * Starts a Timer that fires at once and then every second. Each tick decrements count and
     * posts message 255 carrying the new value, so a count of 45 shows 44 straight away.
     */
    public void startCount() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                count--;
                Message msg = mhandler.obtainMessage();
                msg.what = 255;
                msg.arg1 = count;
                msg.sendToTarget();
                // Stops after the tick that brings count to 0 or below; starting from 60, the last
                // message carries 0 and restores the resend label.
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
        // Clearing the UI handler stops responses from reaching this fragment after its views are
        // gone; cancelling the timer stops further ticks.
        userInfo.setmCurrentUiHandler(null);
        timer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                // The code must pass ValidationUtil.validateSms before Integer.parseInt converts
                // it; a failing code only shows a toast and sends nothing.
                String identifyCode = edIdentifyCode.getText().toString();
                if (!ValidationUtil.validateSms(identifyCode)) {
                    ToastUtil.longToast("请输入正确的验证码！");
                    break;
                }
                Bundle data = new Bundle();
                data.putString("RegType", "phone");
                data.putString("LoginId", userInfo.getmPhoneNumber());
                data.putString("Phone", userInfo.getmPhoneNumber());
                data.putInt("SmsVerifyCode", Integer.parseInt(identifyCode));
                data.putString("joopic_cmd", "users/phone/verify");
                Message msg = userInfo.getmClientHandler()
                        .obtainMessage();
                msg.setData(data);
                msg.sendToTarget();
                // The waiting dialog stays open until handleMessage or onSuccess closes it.
                WaitingDialog.openWaitingDlg(getActivity());
                break;
            case R.id.iv_title_bar_left_arraw:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_resend:
                // Resending is allowed only when more than 60 s have passed since the last send; a
                // last send at 1000 s allows it from 1061 s on. An earlier tap does nothing. The
                // new send time is stored before the countdown restarts at 60.
                Long timePreSend = userInfo.getMlpreIndentifyCodeTime();
                Long timeNow = System.currentTimeMillis() / 1000;
                if (timeNow - timePreSend > 60L) {
                    userInfo.setMlpreIndentifyCodeTime(timeNow);
                    count = 60;
                    startCount();
                    Bundle bundle = new Bundle();
                    bundle.putString("RegType", "phone");
                    bundle.putString("LoginId", userInfo.getmPhoneNumber());
                    bundle.putString("Phone", userInfo.getmPhoneNumber());
                    bundle.putString("joopic_cmd", "sms");
                    Message message = userInfo.getmClientHandler()
                            .obtainMessage();
                    message.setData(bundle);
                    message.sendToTarget();
                    ToastUtil.longToast("已重新发送验证码。");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Countdown ticks show positive seconds as two digits between the prefix and the closing
        // parenthesis, so 5 appears as 05. Zero or less restores the resend label.
        if (msg.what == 255) {
            if (msg.arg1 > 0) {
                tvResend.setText(String.format("%s%02d%s", "重发(", msg.arg1, ")"));
            } else {
                tvResend.setText(ResourceUtil.getString(R.string.joopic_string_common_verification_code_resend));
            }

        }
        if (msg.what == 1029) {
            Bundle respond = msg.getData();
            int code = respond.getInt("Code");
            String message = respond.getString("Message");

            log.e(message);

            // Code 2012 leads to a password sign-in using the arguments' phone number and password
            // with SMS verification off, and the waiting dialog stays open. Any other code closes
            // the dialog and shows the invalid-code dialog.
            if (2012 == code) {
                Bundle data = new Bundle();
                data.putString("RegType", "phone");
                data.putString("authType", "password");
                data.putString("selvetroId", mPhonenumber);
                data.putString("password", mPwd);
                data.putString("UseSmsVerifyCode", "false");
                data.putInt("productBindInfoRequired", 1);
                data.putInt("thirdPartyBindInfoRequired", 1);
                data.putString("joopic_cmd", "/v3/users/signin");

                Message msg1 = userInfo.getmClientHandler()
                        .obtainMessage();
                msg1.setData(data);
                msg1.sendToTarget();
            } else {
                WaitingDialog.closeWaitingDlg();
                showInvalidSmsDialog();
            }
        }

        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    public void onUserNotExist() {

    }

    @Override
    public void onPasswordError() {

    }

    @Override
    public void onSuccess() {
        // Reloads user info and closes the waiting dialog. It then starts MainActivity with
        // NEW_TASK and CLEAR_TASK, so the existing activities are cleared and back does not lead
        // to registration.
        UserInfoManager.initUserInfo(getActivity());
        WaitingDialog.closeWaitingDlg();
        getActivity().finish();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
    }

    @Override
    public void onOtherError() {

    }

    /**
     * Single-button dialog whose button has no listener; a tap outside cancels it.
     */
    private void showInvalidSmsDialog() {
        MDialogBuilder dialogBuilder = new MDialogBuilder();
        dialogBuilder.setBtnType(0)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_common_verify_code_invalid))
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), null)
                .setSubTitleVisible(false)
                .setCanceledOnTouchOutside(true)
                .build(getActivity())
                .show();
    }

}
