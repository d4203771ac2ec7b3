/*
 * Lets the user enter an SMS code, verifies it with the server and then moves on either to a
 * payment-password screen or to the next reset fragment. onCreateView binds views and reads the
 * phone number and target flag from the arguments, and onResume starts a 60-second resend
 * countdown driven by a self-reposting message on mHandler. Submitting validates the code,
 * registers mHandler2 with UserInfoManager and posts the request to its client handler; the reply
 * comes back on mHandler2, which stores the secret code and dispatches on the result code.
 * onDestroyView stops both handlers before unbinding, so no callback touches a nulled view.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ValidationUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.MyWalletEditPasswordActivity;
import com.selvetro.joopic.ui.activity.UserRegLoginActivity;
import com.selvetro.joopic.ui.activity.UserRegisterActivity;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

/**
 * 忘记密码
 */
public class InputVerifyNumFragment extends Fragment implements TextWatcher {
    /**
     * Bound views are null until ButterKnife.bind in onCreateView and again after unbind in
     * onDestroyView, so handler code may only touch them in between.
     */
    @Bind(R.id.titlebar_leftarrow)
    ImageView mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.tv_phone)
    TextView mTvPhone;
    @Bind(R.id.et_right)
    EditText mEtRight;
    @Bind(R.id.tv_resend)
    TextView mTvResend;
    @Bind(R.id.btn_next)
    Button mBtnNext;
    /**
     * Comes from the "phone" argument and stays null without arguments; it is shown and used by
     * the resend request, while the verify request takes the number from UserInfoManager.
     */
    private String mPhone;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private Dialog mDialogUnregistered;
    private MyLogger mLogger = MyLogger.getLogger(getClass().getSimpleName());


    /**
     * startTiming removes this id before posting, so only one countdown chain is pending at a
     * time.
     */
    private static final int MSG_TIMING = 713;
    /**
     * Each tick lowers mSecond by one; from 60 the first tick shows "(59)", and the sixtieth
     * reaches 0, shows the plain resend label, enables it and posts nothing more, ending the
     * chain.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMING:
                    mSecond--;
                    if (mSecond == 0) {
                        mTvResend.setText(ResourceUtil.getString(R.string.joopic_string_common_verification_code_resend));
                        mTvResend.setEnabled(true);
                    } else {
                        // Reposting before the text update keeps the chain going until the count
                        // reaches 0.
                        mHandler.sendEmptyMessageDelayed(MSG_TIMING, 1000);
                        if (mSecond >= 0) {
                            mTvResend.setText(ResourceUtil.getString(R.string.joopic_string_common_verification_code_resend) + "(" + mSecond + ")");
                        } else {
                            mTvResend.setText(ResourceUtil.getString(R.string.joopic_string_common_verification_code_resend));
                            mTvResend.setEnabled(true);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Shared by startTiming, which resets it to 60, and the tick handler, which counts it down.
     */
    private int mSecond = 60;
    /**
     * Handles the server reply: hides progress, reads Code and secretCode (a missing key reads as
     * 0), stores the secret code for every reply, then unregisters itself so only one reply per
     * request is handled.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UserInfoManager userInfoManager = UserInfoManager.getmUserInfo();
            mPb.setVisibility(View.GONE);

            Bundle bundle = msg.getData();
            int code = bundle.getInt("Code");

            // The long is narrowed to int, so only its low 32 bits are stored.
            int secretCode = (int)bundle.getLong("secretCode");
            //保存好返回的SecretCode
            UserInfoManager.setSecretCode(secretCode);

            userInfoManager.removeUIHandler(mHandler2);
            // Only what 4084 is dispatched; for 4010 and 4011 the code just logs, leaving the user
            // on this screen with progress already hidden.
            switch (msg.what) {
                case 4084:// 短信验证请求的回复
                    switch (code) {
                        case 2053:
                            mLogger.e("短信验证成功");
                            toNextPage();
                            break;
                        case 4003:
                            showInvalidSmsDialog();
                            break;
                        case 4010:
                            mLogger.e("RegType 错误");
                            break;
                        case 4011:
                            mLogger.e("密码或验证码不能为空");
                            break;
                        case 4012:
                            mLogger.e("用户不存在");
                            showUnregisterDialog();
                            break;
                    }
                    break;
            }
        }
    };
    /**
     * Read from the "mIsSetPaymentPwd" argument, false when absent; toNextPage uses it to choose
     * between the activity and the fragment path.
     */
    private boolean mIsSetPaymentPwd = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with the application context and no parent means the container's layout params
        // are not applied to the root view.
        View content = View.inflate(AppContext.context, R.layout.fragment_input_sms, null);


        // Must run before the setText calls below, since the bound fields are null until then.
        ButterKnife.bind(this, content);

        mTitlebarTitle.setText(ResourceUtil.getString(R.string
                .joopic_string_common_input_sms_verify_code));
        mBtnNext.setText(ResourceUtil.getString(R.string.joopic_string_common_submit));
        mTvResend.setVisibility(View.VISIBLE);
        mEtRight.setHint(ResourceUtil.getString(R.string.joopic_string_common_verification_code_hint));
        // afterTextChanged then keeps the submit button's enabled state in step with the input
        // length.
        mEtRight.addTextChangedListener(this);
        // Runs after binding because it writes mTvPhone.
        initData();

        return content;
    }

    private void initData() {
        // Without arguments mPhone stays null and the payment flag stays false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mPhone = arguments.getString("phone");
            mTvPhone.setText("+86 " + mPhone);
            mIsSetPaymentPwd = arguments.getBoolean("mIsSetPaymentPwd");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts the countdown at 60 and disables resend; startTiming sends nothing
        // to the server.
        startTiming();
    }

    private void startTiming() {
        // 只保留一个倒计时
        mHandler.removeMessages(MSG_TIMING);
        // Resetting and showing "(60)" right away keeps the label correct during the first second
        // before any tick.
        mSecond = 60;
        mTvResend.setEnabled(false);
        mTvResend.setText(ResourceUtil.getString(
                R.string.joopic_string_common_verification_code_resend) + "(" + mSecond + ")");
        mHandler.sendEmptyMessageDelayed(MSG_TIMING, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending ticks before unbind nulls mTvResend, which the tick handler writes.
        mHandler.removeCallbacksAndMessages(null);
        // Unregistering and clearing queued replies keeps a late reply from reaching mPb after
        // unbind.
        UserInfoManager.getmUserInfo().removeUIHandler(mHandler2);
        mHandler2.removeCallbacksAndMessages(null);
        // Runs while mEtRight is still bound.
        InputUtils.HideKeyboard(mEtRight);
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.titlebar_leftarrow, R.id.tv_resend, R.id.btn_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_leftarrow:
                // Pops the activity's back stack, returning to the previous fragment.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_resend:
                // Sends the SMS request and restarts the countdown; this path does not register
                // mHandler2.
                requestServerResend();
                startTiming();
                break;
            case R.id.btn_next:
                UserInfoManager userInfoManager = UserInfoManager.getmUserInfo();
                // Input is trimmed first; if validation fails the invalid-code dialog appears and
                // nothing is sent.
                String input = mEtRight.getText().toString().trim();
                if (!ValidationUtil.validateSms(input)) {// 不通过验证
                    showInvalidSmsDialog();
                } else {// 通过验证
                    // The code is stored in UserInfoManager before sending, and progress stays
                    // visible until mHandler2 hides it on the reply.
                    userInfoManager.setmSmsCode(input);
                    requestServerVerify(input);
                    mPb.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Shown while a verify request is in flight; hidden by the reply handler or by either
     * unregistered-dialog button.
     */
    @Bind(R.id.progress_findpwd)
    View mPb;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            // Only leading and trailing spaces are removed, so " 123 " counts 3 and disables the
            // button, while "1234" enables it.
            if (s.toString().trim().length() >= 4) {
                mBtnNext.setEnabled(true);
            } else {
                mBtnNext.setEnabled(false);
            }
        }
    }

    /**
     * 前往下一页，如果点击的是修改支付密码，就直接跳转到支付密码页面
     */
    private void toNextPage() {
        // The payment path passes the stored secret code as a string, for example 123 becomes
        // "123", unregisters mHandler2 and finishes this activity after starting the next one.
        if (mIsSetPaymentPwd) {
            Intent intent = new Intent(getActivity(), MyWalletEditPasswordActivity.class);
            intent.putExtra("mIsResetForVerifiedUser", true);
            intent.putExtra("secretCode", "" + UserInfoManager.getSecretCode());

            UserInfoManager.getmUserInfo().removeUIHandler(mHandler2);
            startActivity(intent);
            getActivity().finish();
        } else {
            // The replacement is added to the back stack under its class name, so back returns
            // here; commitAllowingStateLoss lets the commit go through even if the activity state
            // has already been saved.
            UserResetPwdFragment fragment = new UserResetPwdFragment();
            String tag = fragment.getClass().getSimpleName();
            getFragmentManager()
                    .beginTransaction()
                    .addToBackStack(tag)
                    .setCustomAnimations(R.anim
                                    .anim_fragment_right_in, R.anim
                                    .anim_fragment_left_out, R.anim
                                    .anim_fragment_left_in, R.anim
                                    .anim_fragment_right_out
                    )
                    .replace(R.id.fragment_container, fragment, tag)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The request carries the phone as both LoginId and Phone; sendToTarget delivers the message
     * to the client handler's own thread.
     */
    private void requestServerResend() {
        UserInfoManager userInfoManager = UserInfoManager.getmUserInfo();
        Bundle data = new Bundle();
        data.putString("RegType", "phone");
        data.putString("LoginId", mPhone);
        data.putString("Phone", mPhone);
        data.putString("joopic_cmd", "sms");
        Message msg = userInfoManager.getmClientHandler().obtainMessage();
        msg.setData(data);
        msg.sendToTarget();
    }

    private void requestServerVerify(String smsCode) {
        UserInfoManager userInfoManager = UserInfoManager.getmUserInfo();
        // 注册UI回调
        userInfoManager.setUIHandler(mHandler2);
        Bundle smsFindPwd = new Bundle();

        smsFindPwd.putString("joopic_cmd", "v2/sms/verify");
        smsFindPwd.putInt("Protocol Version", 2);

        smsFindPwd.putString("selvetroId", userInfoManager.getmPhoneNumber());//加上手机号
        // Long.valueOf throws NumberFormatException unless the code is a decimal number, and
        // leading zeros are lost, so "0123" is sent as 123; the caller only reaches here after
        // validateSms accepts the input.
        smsFindPwd.putLong("smsVerifyCode", Long.valueOf(smsCode));//加上短信验证码
        Message smsFindPwdMsg = userInfoManager.getmClientHandler().obtainMessage();
        smsFindPwdMsg.setData(smsFindPwd);
        smsFindPwdMsg.sendToTarget();
    }

    private void showUnregisterDialog() {// 显示用户未注册的对话框
        // The cancel button hides progress and closes the dialog; the register button also opens
        // registration, finishes this activity and finishes the login activity when its static
        // instance is set.
        mDialogUnregistered = new MDialogBuilder().setBtnType(1)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPb.setVisibility(View.GONE);
                        mDialogUnregistered.dismiss();
                    }
                })
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_now_register), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPb.setVisibility(View.GONE);
                        mDialogUnregistered.dismiss();
                        //去注册
                        Intent intent = new Intent(getActivity(), UserRegisterActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                        if (UserRegLoginActivity.sInstance != null) UserRegLoginActivity.sInstance.finish();
                    }
                })
                .setTitle(ResourceUtil.getString(R.string.joopic_string_common_user_not_register))
                .build(getActivity());
        // With both cancel routes off, the dialog closes only through its two buttons.
        mDialogUnregistered.setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失
        mDialogUnregistered.setCancelable(false);//设置点击返回键Dialog不消失
        mDialogUnregistered.show();
    }

    private void showInvalidSmsDialog() {// 显示短信验证码已失效的Dialog
        // Used both for input that fails local validation and for server code 4003; its single
        // button has no listener, and touching outside closes it.
        new MDialogBuilder()
                .setBtnType(0)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_common_verify_code_invalid))
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), null)
                .setSubTitleVisible(false)
                .setCanceledOnTouchOutside(true)
                .build(getActivity())
                .show();
    }
}
