/*
 * Lets the user submit an SMS code for the phone number stored in UserInfoManager, or request a
 * new one, and opens BindSelvetroIdFragment once a submitted code comes back with Code 0. Requests
 * go out as Messages holding a command Bundle, sent to the client handler that UserInfoManager
 * holds. The fragment registers its own Handler there and reacts in handleMessage to messages with
 * what 4003 and 4004 and to countdown ticks. A Timer thread drives the resend countdown in count,
 * seeded from the last request time kept in seconds, and reaches the views only by posting what
 * 255 messages. onCreateView has to run first, since it binds the views and creates the handler.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.ValidationUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.WaitingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneVerifyFragment extends Fragment implements TextWatcher, Handler.Callback {

    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_title_right)
    ImageView ivTitleRight;
    @Bind(R.id.tv_info)
    TextView tvInfo;
    @Bind(R.id.ed_identify_code)
    EditText edIdentifyCode;
    @Bind(R.id.tv_resend)
    TextView tvResend;
    @Bind(R.id.tv_login)
    TextView tvLogin;
    @Bind(R.id.identify_login_fragment)
    LinearLayout identifyLoginFragment;

    /**
     * Created in initView on the calling thread's looper, so handleMessage runs on the thread that
     * built the views, and the timer thread touches views only through it.
     */
    private Handler mhandler;
    private TimerTask timerTask;
    private Timer timer;
    private int count;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.rl_identifylogin_fragment_layout, null);
        ButterKnife.bind(this, contentView);
        initView();
        return contentView;
    }

    private void initView() {
        edIdentifyCode.addTextChangedListener(this);
        String text = String.format(ResourceUtil.getString(R.string.joopic_string_common_send_verify_sms_success_tips), userInfo.getmPhoneNumber());
        tvInfo.setText(text);
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_account_management_bind_phone));
        tvTitleRight.setVisibility(View.GONE);
        tvLogin.setText(ResourceUtil.getString(R.string.joopic_string_common_submit));
        mhandler = new Handler(Looper.myLooper(), this);
        userInfo.setmCurrentUiHandler(mhandler);
        // The last request time is stored in whole seconds, so this is 60 minus the seconds
        // elapsed: a request 45 s ago gives 15, and one 100 s ago gives -40.
        count = (int) (60 - ((System.currentTimeMillis() / 1000) - userInfo.getMlpreIndentifyCodeTime()));
        // count exceeds 60 only if the stored time lies in the future, so the countdown nearly
        // always starts. With a negative count, the first tick enables resend and stops the timer.
        if (count <= 60) {
            startCount();
        }
    }

    public void startCount() {
        tvResend.setEnabled(false);
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so the view update is handed to mhandler
                // as a message with what 255 and the remaining seconds in arg1.
                count--;
                Message msg = mhandler.obtainMessage();
                msg.what = 255;
                msg.arg1 = count;
                msg.sendToTarget();
                // Cancelling from inside run stops further ticks once count reaches zero. The
                // message for that last value has already been sent, so the handler re-enables
                // resend.
                if (count <= 0) {
                    timer.cancel();
                }
            }
        };
        // Zero delay makes the first tick immediate, so from count 15 the label shows 14 at once
        // and then drops each second until 0.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        userInfo.setmCurrentUiHandler(null);
        InputUtils.HideKeyboard(edIdentifyCode);
        ButterKnife.unbind(this);
        timer.cancel();
    }

    @OnClick({R.id.iv_title_bar_left_arraw, R.id.tv_resend, R.id.tv_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left_arraw:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_login:
                //提交验证码
                String identifyCode = edIdentifyCode.getText().toString();
                if (!ValidationUtil.validateSms(identifyCode)) {
                    ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_verification_code_invalid));
                    break;
                }
                Bundle data = new Bundle();
                data.putString("phone", userInfo.getmPhoneNumber());
                data.putString("verifyCode", identifyCode);
                data.putInt("Protocol Version", 2);
                data.putString("joopic_cmd", "v2/phoneVerifyForBind");
                Message msg = userInfo.getmClientHandler().obtainMessage();
                msg.setData(data);
                msg.sendToTarget();
                // Any later reply to this fragment closes the dialog; countdown ticks do not.
                WaitingDialog.openWaitingDlg(getActivity());
                break;
            case R.id.tv_resend:
                // Unlike submit, a resend request opens no waiting dialog and does not restart the
                // countdown here; that happens only when a what 4003 message with Code 0 arrives.
                Bundle bundle = new Bundle();
                bundle.putString("phone", userInfo.getmPhoneNumber());
                bundle.putInt("Protocol Version", 2);
                bundle.putString("joopic_cmd", "v2/requestPhoneVerifyForBind");
                Message message = userInfo.getmClientHandler().obtainMessage();
                message.setData(bundle);
                message.sendToTarget();
                //向客户端发送重新发送验证码的信息
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (edIdentifyCode.getEditableText().toString().length() > 0) {
            tvLogin.setEnabled(true);
        } else {
            tvLogin.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            tvLogin.setEnabled(true);
        } else {
            tvLogin.setEnabled(false);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 255) {
            WaitingDialog.closeWaitingDlg();
        }
        Bundle data = msg.getData();
        // getInt yields 0 when the key is missing, so a tick, whose Bundle has no Code, reads as
        // 0; only the 4003 and 4004 branches use this value.
        int code = data.getInt("Code");
        switch (msg.what) {
            case 255:
                // A positive arg1 shows the resend text followed by the seconds in brackets, for
                // example (14), and keeps the view disabled. Zero or below restores the plain text
                // and enables it.
                if (msg.arg1 > 0) {
                    tvResend.setText(ResourceUtil.getString(R.string.joopic_string_common_verification_code_resend) + "(" + msg.arg1 + ")");
                    tvResend.setEnabled(false);
                } else {
                    tvResend.setText(ResourceUtil.getString(R.string.joopic_string_common_verification_code_resend));
                    tvResend.setEnabled(true);
                }
                break;
            case 4003:
                if (code == 0) {
                    //请求验证码成功
                    Long timePreSend = userInfo.getMlpreIndentifyCodeTime();
                    Long timeNow = System.currentTimeMillis() / 1000;
                    // The countdown restarts only if more than 60 s have passed since the stored
                    // time. With stored 1000 and now 1030 the difference is 30, so the running
                    // count and the stored time are left as they are.
                    if (timeNow - timePreSend > 60) {
                        userInfo.setMlpreIndentifyCodeTime((timeNow));
                        count = 60;
                        startCount();
                    }
                } else if (code == 4002 || code == 40016 || code == 40015) {
                    //发送次数超过限制
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_phone_verify_over_restrictions));
                } else if (code == 4004) {
                    //手机号已绑定
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_phone_number_has_been_bound));
                } else {
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_send_verification_code_failed));
                }
                break;
            case 4004:
                if (code == 0) {
                    String secretCode = data.getString("secretCode");
                    // parseInt throws NumberFormatException if secretCode is missing or not a
                    // decimal number, before the next page opens.
                    UserInfoManager.setSecretCode(Integer.parseInt(secretCode));
                    BindSelvetroIdFragment bindSelvetroIdFragment = new BindSelvetroIdFragment();
                    toNextPage(bindSelvetroIdFragment);
                } else if (code == 4004) {
                    //手机号已绑定
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_phone_number_has_been_bound));
                } else {
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_verify_code_invalid));
                }
                break;
        }
        // Returning false reports the message as not consumed by the callback, so mhandler's own
        // handleMessage also receives it.
        return false;
    }

    private void toNextPage(Fragment to) {
        // Custom animations apply only to operations added after them, so they must precede
        // replace. The back stack entry and the fragment tag both use the target class's simple
        // name, and commitAllowingStateLoss lets the switch go through even after the activity has
        // saved its state.
        getFragmentManager()
                .beginTransaction()
                .addToBackStack(to.getClass().getSimpleName())
                .setCustomAnimations(R.anim.anim_fragment_right_in,
                        R.anim.anim_fragment_left_out,
                        R.anim.anim_fragment_left_in,
                        R.anim.anim_fragment_right_out)
                .replace(R.id.fragment_container, to, to.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
