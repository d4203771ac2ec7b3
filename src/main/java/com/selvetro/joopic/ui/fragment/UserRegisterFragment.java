/*
 * Runs the sign-up screen. The user enters an email address or phone number, a password twice and
 * an optional invitation code; the fields are checked and sent as a "v2/users" request Bundle to
 * the client handler held by UserInfoManager. Replies come back to mHandler, which onCreateView
 * installs as the current UI handler and onDestroyView removes. Message 1027 leads on to the email
 * notice or the SMS code step, 1028 asks whether to retry without the invitation code, and 4095
 * reports an account that already exists. The account data is stored in UserInfoManager before
 * sending, and the later steps read it back from there.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ValidationUtil;
import com.selvetro.joopic.controller.impl.ClientCallback;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.IUserLoginModel;
import com.selvetro.joopic.ui.activity.SelvetroCustomScanQrCodeActivity;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.activity.WebViewActivity;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;

public class UserRegisterFragment extends BaseFragmentNoTab implements View.OnClickListener, IUserLoginModel.OnLoginFinishedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Values stored in mRegType. It is set only by initUserAuth, and it picks the validation
     * branch, the waiting dialog and the 1027 follow-up.
     */
    public static final int REGTYPE_MOBILE = 0;
    public static final int REGTYPE_EMAIL = 1;
    private MyLogger log = MyLogger.getLogger("Register!");
    private TextView tvTitleRight;
    private TextView tvRegister;
    private TextView tvTitle;
    private ImageView ivTitleBarLeftArrow;
    private ImageView ivPhone;
    private EditText edPhoneNumber;
    private EditText edPwd;
    private EditText edPwdConfirm;
    private EditText et_invitatio_code;
    private boolean fromSplash = false;
    private Dialog dialog;
    private MTextWatcher mTextWatcher;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private LinearLayout ll_invitation_container;
    private ImageView mIvScanInvitatioCode;
    private EditText mEtInvitatioCode;
    /**
     * Built lazily on the first 4095 reply of the matching type, then reused on later replies
     * instead of being rebuilt.
     */
    private Dialog mPhoneRegisteredDialog;
    private Dialog mEmailRegisteredDialog;
    /**
     * Time of the last accepted click in milliseconds, used by onClick to drop taps that come
     * faster than 300 ms apart. It starts at 0, so the first tap always passes.
     */
    private long prevClickTime;
    private int mRegType;
    /**
     * The phone number the last SMS went to from this fragment instance. It is null until the
     * first send, so then only the 60 s rule in sendSmsCode applies.
     */
    private String mLastSentPhone;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both waiting dialogs are closed on every message because the email path opens
            // WaitingDialog and the phone path opens WaitingSimpleDialog.
            WaitingDialog.closeWaitingDlg();
            WaitingSimpleDialog.closeWaitingDlg();
            switch (msg.what) {
                case 1027: {
                    Bundle data = msg.getData();
                    int errorCode = data.getInt("Code");
                    // After 1027, email sign-ups get the verification notice and then a sign-in
                    // request, while phone sign-ups go to SMS code entry.
                    if (mRegType == REGTYPE_EMAIL) {
                        sendLoginMsg();
                    } else {
                        sendSmsCode();
                    }

                    break;
                }
                case 1028: {

                    initDialog();

                    break;
                }
                case 4095: {
                    log.e("接收到了消息...............");
                    // Only "phone" and "email" show a dialog; any other or missing regType shows
                    // nothing.
                    String type = msg.getData().getString("regType");

                    if (TextUtils.equals(type, "phone")) {
                        if (mPhoneRegisteredDialog == null) {
                            mPhoneRegisteredDialog = new MDialogBuilder()
                                    .setTitle(ResourceUtil.getString(R.string.joopic_string_common_phone_was_registered))
                                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mPhoneRegisteredDialog.dismiss();
                                        }
                                    }).build(getActivity());
                        }

                        mPhoneRegisteredDialog.show();
                    } else if (TextUtils.equals(type, "email")) {
                        if (mEmailRegisteredDialog == null) {
                            mEmailRegisteredDialog = new MDialogBuilder()
                                    .setTitle(ResourceUtil.getString(R.string.joopic_string_common_emai_was_registered))
                                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mEmailRegisteredDialog.dismiss();
                                        }
                                    }).build(getActivity());
                        }

                        mEmailRegisteredDialog.show();
                    }

                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. initView binds the views that setRegType uses, and initData runs
        // after initUserAuth so that the prefilled loginId is not wiped by setRegType's
        // setText(null).
        View view = inflater.inflate(R.layout.rl_register_fragment_layout, container, false);
        initView(view);
        initUserAuth();
        initListener();
        initData();

        // Server replies are sent to whichever handler UserInfoManager holds, so this screen
        // receives them only while it is registered here.
        userInfo.setmCurrentUiHandler(mHandler);
        ClientCallback.setMloginFinishedListener(this);

        return view;
    }

    private void initListener() {
        mTextWatcher = new MTextWatcher();
        // Only these three fields drive the register button; the invitation code is optional and
        // is not watched.
        edPhoneNumber.addTextChangedListener(mTextWatcher);
        edPwd.addTextChangedListener(mTextWatcher);
        edPwdConfirm.addTextChangedListener(mTextWatcher);
    }

    private void initData() {
        String from = getActivity().getIntent().getStringExtra("from");
        // fromSplash is true when the starting intent carries any non-empty "from" extra.
        fromSplash = !TextUtils.isEmpty(from);

        log.e("from--->" + fromSplash + ";" + from);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String userid = bundle.getString("loginId");
            log.e(userid);
            // A "loginId" argument prefills the identifier field, for example when the user
            // arrives from another account screen.
            if (userid != null) {
                edPhoneNumber.setText(userid);
            }
        }
    }

    private void initUserAuth() {
        if (CommonUtils.isOverSeasVersion(getActivity())) {

            setRegType(REGTYPE_EMAIL);

        } else {
            setRegType(REGTYPE_MOBILE);
        }
    }

    private void setRegType(int regType) {
        mRegType = regType;
        switch (regType) {
            case REGTYPE_EMAIL: {
                ivPhone.setImageResource(R.drawable.login_email);
                // In email mode the identifier field takes email-style text input, and the
                // invitation row is hidden.
                edPhoneNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                edPhoneNumber.setText(null);
                edPhoneNumber.setHint(ResourceUtil.getString(R.string.joopic_string_common_email_hint));
                ll_invitation_container.setVisibility(View.GONE);
                break;
            }
            case REGTYPE_MOBILE: {
                ivPhone.setImageResource(R.drawable.login_phone);
                // The mobile branch clears the field and allows digits only; it leaves the
                // invitation row's visibility as the layout sets it.
                edPhoneNumber.setText(null);
                edPhoneNumber.setHint(ResourceUtil.getString(R.string.joopic_string_common_phone_number_hint));
                edPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            }
        }
    }

    /**
     * 初始化UI
     */
    private void initView(View view) {

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ll_invitation_container = (LinearLayout) view.findViewById(R.id.ll_invitation_container);
        tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
        ivTitleBarLeftArrow = (ImageView) view.findViewById(R.id.iv_title_bar_left_arraw);
        ivPhone = (ImageView) view.findViewById(R.id.iv_phone);
        edPhoneNumber = (EditText) view.findViewById(R.id.ed_phone_number);
        edPwd = (EditText) view.findViewById(R.id.ed_pwd);
        // Both password fields start masked. The show-password checkbox changes only edPwd, so the
        // confirm field stays masked.
        edPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edPwdConfirm = (EditText) view.findViewById(R.id.ed_confirm_pwd);
        edPwdConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // et_invitatio_code and mEtInvitatioCode are looked up by the same id, so they are the
        // same view. A scan result written through one is read through the other in
        // sendRegisterMsg.
        et_invitatio_code = (EditText) view.findViewById(R.id.et_invitatio_code);
        tvRegister = (TextView) view.findViewById(R.id.tv_register);
        CheckBox cb = (CheckBox) view.findViewById(R.id.iv_show_pwd);
        cb.setOnCheckedChangeListener(this);
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_sign_up));
        mIvScanInvitatioCode = ((ImageView) view.findViewById(R.id.iv_scan_invitatio_code));
        mEtInvitatioCode = (EditText) view.findViewById(R.id.et_invitatio_code);

        // The sign-in link is hidden but still gets its text and click listener, so showing it
        // again is enough to make it work.
        tvTitleRight.setVisibility(View.GONE);

        InputUtils.KeyBoard(edPhoneNumber, "open");

        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_sign_in));
        tvTitleRight.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        view.findViewById(R.id.tv_licence).setOnClickListener(this);
        ivTitleBarLeftArrow.setOnClickListener(this);
        ivTitleBarLeftArrow.setImageResource(R.drawable.close_x);
        mIvScanInvitatioCode.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the handler so that replies arriving after the view is gone are not
        // delivered to this fragment.
        userInfo.setmCurrentUiHandler(null);
    }

    @Override
    public void onClick(View v) {

        long curClickTime = System.currentTimeMillis();
        log.e("..." + prevClickTime);

        // Debounce. With prevClickTime at 1000, a tap at 1200 (200 ms later) is ignored and
        // prevClickTime stays 1000; a tap at 1300 is accepted and sets prevClickTime to 1300.
        if (curClickTime - prevClickTime >= 300) {
            prevClickTime = System.currentTimeMillis();
        } else {
            return;
        }

        InputUtils.HideKeyboard(v);

        switch (v.getId()) {
            case R.id.tv_title_right: {
                // Pops this fragment, which returns to the previous entry on the back stack.
                getFragmentManager().popBackStack();
                break;
            }
            case R.id.iv_title_bar_left_arraw: {
                // Closes the whole activity with a slide-down animation, matching the close icon
                // set in initView.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                break;
            }
            case R.id.tv_licence: {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            }
            // These two ids belong to the buttons of the dialog built in initDialog, so dialog is
            // set by the time they are clicked. The debounce above applies to them as well.
            case R.id.tv_left_button: {
                dialog.dismiss();
                break;
            }
            case R.id.tv_right_button: {
                dialog.dismiss();
                // Retries the registration with withInvitationCode false, so the code typed in the
                // field is left out of the request.
                sendRegisterMsg(false);
                break;
            }
            case R.id.iv_scan_invitatio_code: {
                IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);

                // The custom scan activity reads this static rule. It is cleared before each scan
                // so no rule stays set from an earlier use.
                SelvetroCustomScanQrCodeActivity.sCustomMatchRule = null;

                integrator.setCaptureActivity(SelvetroCustomScanQrCodeActivity.class);
                integrator.initiateScan();
                break;
            }
            case R.id.tv_register: {
                sendRegisterMsg(true);
                break;
            }
        }
    }

    /**
     * Builds and posts the registration request. An empty identifier returns silently; otherwise
     * the identifier, the password rule and the password match are checked in that order. The
     * first failure shows a dialog with only an OK button and stops.
     */
    private void sendRegisterMsg(boolean withInvitationCode) {

        String phoneNumber = edPhoneNumber.getText().toString();
        String password = edPwd.getText().toString();
        String password_confirm = edPwdConfirm.getText().toString();
        String invitationCode = et_invitatio_code.getText().toString();

        MDialogBuilder builder = new MDialogBuilder();

        builder.setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), null);

        if (phoneNumber.length() != 0) {
            if (mRegType == REGTYPE_EMAIL) {
                if (!ValidationUtil.validateEmail(phoneNumber)) {
                    builder
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_common_email_invalid))
                            .build(getActivity())
                            .show();
                    return;
                }

                if (!ValidationUtil.validatePwd(password)) {
                    builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_password_limit))
                            .build(getActivity()).show();
                    return;
                }
                if (!password.equals(password_confirm)) {
                    builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_password_not_match))
                            .build(getActivity()).show();
                    return;
                }

                // The email and password are kept in UserInfoManager because sendLoginMsg reads
                // them back after the 1027 reply.
                userInfo.setmEmail(phoneNumber);
                userInfo.setmPassword(password);
                Bundle data = new Bundle();
                data.putString("regType", "email");
                data.putString("principal", phoneNumber);
                data.putString("credentials", password);
                data.putInt("Protocol Version", 2);

                // The code is sent only when the field is non-empty and the caller allows it. For
                // example, "AB12" with true adds both keys, while "AB12" with false, or an empty
                // field, adds neither.
                if ((invitationCode.length() > 0) && withInvitationCode) {
                    data.putBoolean("withInvitationCode", true);
                    data.putString("invitationCode", invitationCode);
                }

                data.putString("joopic_cmd", "v2/users");
                // The message is obtained from the client handler itself, so sendToTarget delivers
                // the request there.
                Message msg = userInfo.getmClientHandler().obtainMessage();
                msg.setData(data);
                msg.sendToTarget();
                WaitingDialog.openWaitingDlg(getActivity());
            } else {
                if (!ValidationUtil.validatePhone(phoneNumber)) {
                    builder
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_common_phone_number_invalid))
                            .build(getActivity())
                            .show();
                    return;
                }

                if (!ValidationUtil.validatePwd(password)) {
                    builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_password_limit))
                            .build(getActivity()).show();
                    return;
                }
                if (!password.equals(password_confirm)) {
                    builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_password_not_match))
                            .build(getActivity()).show();
                    return;
                }

                // The phone number is stored as both the login id and the phone number, and
                // sendSmsCode later reads the phone number and password from here.
                userInfo.setmLoginId(phoneNumber);
                userInfo.setmPhoneNumber(phoneNumber);
                userInfo.setmPassword(password);
                Bundle data = new Bundle();
                data.putString("regType", "phone");
                data.putString("principal", phoneNumber);
                data.putString("credentials", password);
                data.putInt("Protocol Version", 2);

                if ((invitationCode.length() > 0) && withInvitationCode) {
                    data.putBoolean("withInvitationCode", true);
                    data.putString("invitationCode", invitationCode);
                }

                data.putString("joopic_cmd", "v2/users");
                Message msg = userInfo.getmClientHandler().obtainMessage();
                msg.setData(data);
                msg.sendToTarget();
                WaitingSimpleDialog.openWaitingDlg(getActivity());
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 513 brings the text in the "scanned_result" extra. Any other code goes
        // to IntentIntegrator.parseActivityResult, which returns null for requests it did not
        // start; a scan with null contents leaves the field unchanged.
        if (resultCode == 513) {
            String barcodeResult = data.getStringExtra("scanned_result");
            mEtInvitatioCode.setText(barcodeResult);
        } else {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                if (result.getContents() != null) {
                    mEtInvitatioCode.setText(result.getContents());
                }
            }
        }
    }

    /**
     * Runs on each 1028 message. It replaces the dialog field with a new dialog whose buttons go
     * to onClick by id: cancel only dismisses it, and confirm resends without the invitation code.
     */
    public void initDialog() {
        dialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        // The dialog cannot be dismissed by tapping outside it, so the user has to pick one of the
        // two buttons.
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(getActivity(), R.layout.dialog_normal_2btn, null);

        TextView tvDlgTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvDlgMessage = (TextView) view.findViewById(R.id.tv_dlg_msg);
        TextView tvLButton = (TextView) view.findViewById(R.id.tv_left_button);
        TextView tvRButton = (TextView) view.findViewById(R.id.tv_right_button);

        tvDlgTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_alert_title));
        tvDlgMessage.setText(ResourceUtil.getString(R.string.joopic_string_common_invalid_invitation_code));

        tvLButton.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel));
        tvRButton.setText(ResourceUtil.getString(R.string.joopic_string_common_confirm));

        tvLButton.setOnClickListener(this);
        tvRButton.setOnClickListener(this);

        dialog.setContentView(view);
        dialog.show();
    }

    private void sendLoginMsg() {
        // The sign-in request is posted only when the user presses OK on the notice, using the
        // email and password saved by sendRegisterMsg.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("RegType", "email");
                data.putString("authType", "password");
                data.putString("selvetroId", userInfo.getmEmail());
                data.putString("password", userInfo.getmPassword());
                data.putString("UseSmsVerifyCode", "false");
                data.putInt("productBindInfoRequired", 1);
                data.putInt("thirdPartyBindInfoRequired", 1);
                // Sign-in goes to a different command path from registration, and it uses the
                // password auth type without an SMS code.
                data.putString("joopic_cmd", "/v3/users/signin");
                Message msg = userInfo.getmClientHandler().obtainMessage();
                msg.setData(data);
                msg.sendToTarget();

            }
        };
        new MDialogBuilder()
                .setTitle("Registration Notice")
                .setSubTitle("Verification Email will be sent to your mailbox, please check your email and complete the verification.")
                .setBtnLeft("OK", clickListener)
                .setBtnType(0)
                .setCanceledOnTouchOutside(false)
                .build(getActivity()).show();
    }

    private void sendSmsCode() {
        // The time of the last SMS send, in seconds, kept in UserInfoManager so that other screens
        // sharing it see the same time.
        Long timePreSend = userInfo.getMlpreIndentifyCodeTime();

        // Times are in seconds. A new SMS is sent only when more than 60 s have passed since the
        // last one, or the number differs from the one last sent to from here. Example: last send
        // at 1000, so 1060 is skipped for the same number and 1061 sends.
        Long timeNow = System.currentTimeMillis() / 1000;

        if (timeNow - timePreSend > 60 || (mLastSentPhone != null && !mLastSentPhone.equals(userInfo.getmPhoneNumber()))) {
            userInfo.setMlpreIndentifyCodeTime(timeNow);
            mLastSentPhone = userInfo.getmPhoneNumber();
            Bundle dataNew = new Bundle();
            dataNew.putString("RegType", "phone");
            dataNew.putString("LoginId", userInfo.getmPhoneNumber());
            dataNew.putString("Phone", userInfo.getmPhoneNumber());
            dataNew.putString("joopic_cmd", "sms");
            Message msgNew = userInfo.getmClientHandler().obtainMessage();
            msgNew.setData(dataNew);
            msgNew.sendToTarget();
        }
        // The screen moves to code entry whether or not an SMS was sent just now. This lets a
        // repeat attempt for the same number inside 60 s reuse the earlier code.
        WaitingDialog.closeWaitingDlg();

        // The code-entry step receives the password and phone number as arguments and is pushed
        // through UserInfoManager's page stack.
        UserRegisterIdentifyCodeFragment frag = new UserRegisterIdentifyCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pwd", userInfo.getmPassword());
        bundle.putString("phonenumber", userInfo.getmPhoneNumber());
        frag.setArguments(bundle);
        userInfo.nextStackedUserPage(getFragmentManager(), frag);
    }


    @Override
    public void onUserNotExist() {
        // Only logs; this screen shows nothing to the user for this outcome.
        log.e("login fail--->invalid username");
    }

    @Override
    public void onPasswordError() {
        // Only logs; this screen shows nothing to the user for this outcome.
        log.e("login fail--->wrong password");
    }

    @Override
    public void onOtherError() {
        // A dialog appears only when the current Wi-Fi name contains "cbpro" or "cambuddy",
        // ignoring case. For example, "CamBuddy_12" becomes "cambuddy_12" and matches. A null or
        // unrelated name shows nothing.
        String Wifi = CamBuddyManager.getCurrentWifi();

        if (Wifi != null && (Wifi.toLowerCase().contains("cbpro") || Wifi.toLowerCase().contains("cambuddy"))) {
            new MDialogBuilder()
                    .setBtnType(0)
                    .setTitle(ResourceUtil.getString(R.string.joopic_string_is_cambuddy_wifi_dialog_title))
                    .setSubTitleVisible(false)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), null)
                    .setCanceledOnTouchOutside(false)
                    .build(getActivity())
                    .show();
        }
    }

    @Override
    public void onSuccess() {

        // On success, the user info is reloaded, the waiting dialog is closed and this activity is
        // finished before the main screen starts.
        UserInfoManager.initUserInfo(getActivity());
        WaitingDialog.closeWaitingDlg();
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // NEW_TASK together with CLEAR_TASK makes MainActivity the only activity in a new task, so
        // Back cannot return to the sign-up flow.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changing the transformation method moves the cursor, so its position is saved here and
        // restored after the change.
        int index = edPwd.getSelectionStart();
        if (isChecked) {
            edPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            edPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        edPwd.postInvalidate();
        edPwd.setSelection(index);
    }

    private class MTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The register button is enabled only while all three fields hold text. For example, a
            // phone of "138", a password of "a" and an empty confirm field keep it disabled.
            if (edPhoneNumber.getEditableText().toString().length() > 0
                    && edPwd.getEditableText().toString().length() > 0
                    && edPwdConfirm.getEditableText().toString().length() > 0) {
                tvRegister.setEnabled(true);
            } else {
                tvRegister.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
