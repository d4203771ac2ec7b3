/*
 * Runs the first step of a password reset. The user enters a phone number or email, the entry is
 * validated and confirmed in a dialog, and it is then sent as a Bundle message to
 * UserInfoManager's client handler. mHandler receives the replies and stays UserInfoManager's
 * current UI handler from the request until onDestroyView clears it. mAbroad, set from the login
 * type, chooses email or phone handling at every step. A progress view shown before the request is
 * hidden by the reply or by a 15-second timer on mHandler2.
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
import android.text.InputType;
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
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.ValidationUtil;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.UserRegLoginActivity;
import com.selvetro.joopic.ui.activity.UserRegisterActivity;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

public class InputPhoneFragment extends Fragment implements TextWatcher, View.OnClickListener {
    /**
     * Delay in milliseconds before showLoading's runnable hides mPb; 15000 is 15 seconds.
     */
    private static final int CONSTANT_TIMEOUT = 15000;
    private MyLogger mLogger = MyLogger.getLogger(getClass().getSimpleName());
    /**
     * Used only for the loading timeout; each reply and onDestroyView remove all its pending
     * callbacks.
     */
    private Handler mHandler2 = new Handler();

    /**
     * Shared with the request path: it stores the entered account and the current UI handler, and
     * it supplies the client handler that takes the request.
     */
    private UserInfoManager mUserInfoManager = UserInfoManager.getmUserInfo();
    /**
     * Read from the activity intent. When true, requestServer skips storing the entry as the login
     * id, and the flag is forwarded to InputVerifyNumFragment.
     */
    private boolean mIsSetPaymentPwd = false;

    @Bind(R.id.titlebar_leftarrow)
    ImageView mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.et_right)
    EditText mEtPhone;
    @Bind(R.id.btn_next)
    Button mBtnNext;
    @Bind(R.id.iv_icon)
    ImageView mIvIcon;
    @Bind(R.id.progress_findpwd)
    View mPb;

    private Dialog mDialogUnregister;
    private Dialog mDialogEmail;
    private Dialog mDialog;
    /**
     * Login type from UserAuthManager, compared in initView with LOGIN_TYPE_PHONE and
     * LOGIN_TYPE_EMAIL.
     */
    private int mLoinType;
    /**
     * True treats the entry as an email and false as a phone number in validation, the confirm
     * dialog and the request.
     */
    private boolean mAbroad;
    /**
     * Trimmed entry captured by verifyAccount; later steps reuse it instead of rereading the
     * field.
     */
    private String mPhone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Mode and prefill are read before inflating because initView uses them right after
        // binding.
        mLoinType = UserAuthManager.getLoinType();
        mAbroad = UserAuthManager.isAbroad();
        mPhone1 = getActivity().getIntent().getStringExtra("phone");
        mIsSetPaymentPwd = getActivity().getIntent().getBooleanExtra("mIsSetPaymentPwd", false);
        // Inflated with the application context and no parent; ButterKnife.bind must run before
        // initView, which dereferences the bound views.
        View contentView = View.inflate(AppContext.context, R.layout.fragment_input_phone, null);
        ButterKnife.bind(this, contentView);
        initView();

        return contentView;
    }

    /**
     * Prefill from the intent's phone extra; it may be null, and initView turns null into an empty
     * string.
     */
    private String mPhone1;

    private void initView() {
        // LOGIN_TYPE_PHONE sets up phone entry and LOGIN_TYPE_EMAIL email entry. Any other value
        // keeps mAbroad from UserAuthManager and the layout's default icon, hint and input type.
        switch (mLoinType) {
            case UserAuthManager.LOGIN_TYPE_PHONE:
                mAbroad = false;
                mIvIcon.setImageResource(R.drawable.login_phone);
                mEtPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
                mEtPhone.setHint(ResourceUtil.getString(R.string.joopic_string_common_phone_number_hint));
                break;
            case UserAuthManager.LOGIN_TYPE_EMAIL:
                mAbroad = true;
                mIvIcon.setImageResource(R.drawable.login_email);
                mEtPhone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mEtPhone.setHint(ResourceUtil.getString(R.string.joopic_string_common_email_hint));
                break;
        }

        // The watcher is added before setText, so the prefill itself passes through it and sets
        // the next button's enabled state.
        mEtPhone.addTextChangedListener(this);
        mEtPhone.setText(mPhone1 != null?mPhone1:"");
        // Puts the cursor after the prefill, e.g. at position 11 for an 11-digit number.
        mEtPhone.setSelection(mEtPhone.getText().length());
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_reset_your_password));
        mBtnNext.setText(ResourceUtil.getString(R.string.joopic_string_common_next));

        // This makes the progress view take taps and send them to onClick, whose switch has no
        // case for its id, so they do nothing.
        mPb.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses mEtPhone to hide the keyboard while it is still bound; ButterKnife.unbind nulls it
        // at the end.
        InputUtils.HideKeyboard(mEtPhone);
        // The pending timeout is dropped and mHandler is no longer registered with UserInfoManager
        // before the views are unbound.
        mHandler2.removeCallbacksAndMessages(null);
        if (mUserInfoManager != null) {
            mUserInfoManager.setmCurrentUiHandler(null);
        }
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.titlebar_leftarrow, R.id.btn_next})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_leftarrow:
                getActivity().finish();
                break;
            case R.id.btn_next:
                // The dialog opens only for an entry that passes verifyAccount, which also sets
                // the mPhone the dialog and request use.
                if (verifyAccount()) {
                    showVerifyPhoneDialog();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both this and afterTextChanged read the whole field, so the button is enabled exactly
        // when the text is non-empty; typing "1" enables it and deleting it disables it. Spaces
        // count here, and trimming happens only in verifyAccount.
        if (mEtPhone.getEditableText().toString().length() > 0) {
            mBtnNext.setEnabled(true);
        } else {
            mBtnNext.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mEtPhone.getEditableText().toString().length() > 0) {
            mBtnNext.setEnabled(true);
        } else {
            mBtnNext.setEnabled(false);
        }
    }

    private boolean verifyAccount() {
        mPhone = mEtPhone.getText().toString().trim();
        if (mAbroad) {/*Email*/
            if (!ValidationUtil.validateEmail(mPhone)) {
                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_email_invalid));
                return false;
            }
        } else {/*Phone*/
            if (!ValidationUtil.validatePhone(mPhone)) {
                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_phone_number_invalid));
                return false;
            }
        }
        return true;
    }

    private void showVerifyPhoneDialog() {
        MDialogBuilder dialogBuilder = new MDialogBuilder();
        // The subtitle appends mPhone to the confirm message, so the user sees the exact trimmed
        // value that will be sent.
        mDialog = dialogBuilder
                .setBtnType(1)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                })
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // Loading starts before the request so the progress view covers the wait
                        // for the reply.
                        showLoading();
                        requestServer();
                    }
                })
                .setTitle(!mAbroad? ResourceUtil.getString(R.string.joopic_string_common_confirm_phone_number_title): ResourceUtil.getString(R.string.joopic_string_common_confirm_email_address_title))
                .setSubTitle(!mAbroad? ResourceUtil.getString(R.string.joopic_string_common_confirm_phone_number_msg) + mPhone: ResourceUtil.getString(R.string.joopic_string_common_confirm_email_address_tips) + mPhone)
                .setSubTitleVisible(true)
                .build(getActivity());
        // Back presses and outside taps can't close it; only its cancel or OK button ends it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void requestServer() {
        // mHandler is registered before the message goes out, so it is in place for the reply.
        mUserInfoManager.setmCurrentUiHandler(mHandler);
        Bundle data = new Bundle();
        // The email and phone requests use different keys and command strings. The email one also
        // carries a protocol version of 2 and stores the email on the manager; the phone one
        // stores the phone number.
        if (mAbroad) {/*邮箱*/
            mUserInfoManager.setmEmail(mPhone);

            data.putInt("Protocol Version", 2);
            data.putString("regType", "email");
            data.putString("selvetroId", mPhone);
            data.putString("joopic_cmd", "v2/users/requestPasswordResetByEmail");
        } else {/*Phone*/
            mUserInfoManager.setmPhoneNumber(mPhone);

            data.putString("RegType", "phone");
            data.putString("LoginId", mPhone);
            data.putString("Phone", mPhone);
            data.putString("joopic_cmd", "sms");
        }
        if (!mIsSetPaymentPwd) {
            mUserInfoManager.setmLoginId(mPhone);
        }
        // Obtaining the message from the client handler makes sendToTarget deliver the Bundle to
        // that handler.
        Message msg = mUserInfoManager.getmClientHandler().obtainMessage();
        msg.setData(data);
        msg.sendToTarget();
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, matched or not, hides the progress view and cancels the timeout
            // first.
            hideLoading();

            mHandler2.removeCallbacksAndMessages(null);
            Bundle data = msg.getData();
            // getInt gives 0 when Code is absent, and 0 matches no case below.
            int code = data.getInt("Code");
            switch (msg.what) {
                // What 4083 with Code 2000 replaces this fragment with InputVerifyNumFragment,
                // passing mPhone and mIsSetPaymentPwd as arguments; other codes do nothing.
                case 4083:
                    switch (code) {
                        case 2000:
                            InputVerifyNumFragment inputVerifyNumFragment = new InputVerifyNumFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("phone", mPhone);
                            bundle.putBoolean("mIsSetPaymentPwd", mIsSetPaymentPwd);
                            inputVerifyNumFragment.setArguments(bundle);
                            String tag = inputVerifyNumFragment.getClass().getSimpleName();
                            // The back-stack entry is tagged with the class name, so back returns
                            // to this screen with the reverse animations; commitAllowingStateLoss
                            // commits even after the activity state has been saved.
                            getFragmentManager().beginTransaction().addToBackStack(tag)
                                    .setCustomAnimations(R.anim.anim_fragment_right_in,
                                            R.anim.anim_fragment_left_out,
                                            R.anim.anim_fragment_left_in,
                                            R.anim.anim_fragment_right_out)
                                    .replace(R.id.fragment_container, inputVerifyNumFragment, tag)
                                    .commitAllowingStateLoss();
                            break;
                    }
                    break;
                // What 4086 maps Codes 2009, 4012, 4017 and 4018 to a dialog or a toast; other
                // codes show nothing.
                case 4086:
                    switch (code) {
                        case 2009:
                            showEmailDialog();
                            break;
                        case 4012:
                            showUnregisterDialog();
                            break;
                        case 4017:
                            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_email_interval_less_than_60s));
                            break;
                        case 4018:
                            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_email_send_virify_limit));
                            break;
                    }
                    break;
            }
        }
    };

    private void showEmailDialog() {
        final MDialogBuilder builder = new MDialogBuilder();
        // Only an OK button is set, and it dismiss the dialog; back presses and outside taps can't
        // close it.
        mDialogEmail = builder.setBtnType(0)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_email_send_virify_success_msg))
                .setSubTitleVisible(false)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogEmail.dismiss();
                    }
                }).build(getActivity());
        mDialogEmail.setCanceledOnTouchOutside(false);
        mDialogEmail.setCancelable(false);
        mDialogEmail.show();
    }

    private void showUnregisterDialog() {
        final MDialogBuilder builder = new MDialogBuilder();
        mDialogUnregister = builder.setBtnType(1)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogUnregister.dismiss();
                    }
                })
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_now_register), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Register opens UserRegisterActivity, then finishes this activity and the
                        // static UserRegLoginActivity instance when one exists.
                        mDialogUnregister.dismiss();
                        Intent intent = new Intent(getActivity(), UserRegisterActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                        if (UserRegLoginActivity.sInstance != null) UserRegLoginActivity.sInstance.finish();
                    }
                })
                .setTitle(ResourceUtil.getString(R.string.joopic_string_common_user_not_registerEmail))
                .build(getActivity());
        mDialogUnregister.setCanceledOnTouchOutside(false);
        mDialogUnregister.setCancelable(false);
        mDialogUnregister.show();
    }

    //显示加载动画(15秒后自动消失)
    private void showLoading() {
        if (mPb != null) {
            // The runnable hides mPb after 15000 ms unless a reply or onDestroyView removes it
            // first. Repeated confirms post several runnables, and
            // removeCallbacksAndMessages(null) clears them all together.
            mPb.setVisibility(View.VISIBLE);
        }
        if (mHandler2 != null) {
            mHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPb.setVisibility(View.GONE);
                }
            }, CONSTANT_TIMEOUT);
        }
    }

    /**
     * Leaves the timer alone; mHandler cancels it separately on each reply.
     */
    private void hideLoading() {
        if (mPb != null) {
            mPb.setVisibility(View.GONE);
        }
    }

}
