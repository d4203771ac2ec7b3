/*
 * Presents the password sign-in screen and links to registration, password recovery and SMS-code
 * sign-in. Login posts a "users/signin" bundle to the manager's client handler. The reply is
 * handled as what 0x00fff on this fragment's handler, which is registered as the manager's current
 * UI handler on creation and again on every click. On a 2002 reply, the partner flow pops back,
 * while the normal flow reloads user info and finishes the activity with RESULT_CODE. Both then
 * post a "joopic/sync" request. The fromPartner argument hides the bottom block and skips showing
 * the tab host.
 */
package com.selvetro.joopic.UI.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.UserInfoManager;

public class UserLoginFragment extends Fragment implements View.OnClickListener, Handler.Callback {
    /**
     * Result set on the host activity just before it finishes after a non-partner sign-in
     * succeeds.
     */
    private static final int RESULT_CODE = 0xffe;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private EditText ed_phone_number, ed_pwd;
    private TextView tv_login, tv_title, tv_title_right;
    private Handler mHandler;
    private MyLogger log = MyLogger.getLogger("user login");
    private boolean fromPartner;
    int cnt = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives false, so the normal, non-partner flow is the default.
            fromPartner = arguments.getBoolean("fromPartner", false);
            cnt = 2;
        }

        View view = inflater.inflate(R.layout.rl_login_fragment_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title_right = (TextView) v.findViewById(R.id.tv_title_right);
        ed_phone_number = (EditText) v.findViewById(R.id.ed_phone_number);
        ed_pwd = (EditText) v.findViewById(R.id.ed_pwd);

        // hide the back arrow
        v.findViewById(R.id.iv_title_bar_left_arraw).setVisibility(View.GONE);

        tv_title.setText("登录");
        tv_title_right.setText("注册");
        tv_title_right.setOnClickListener(this);

        tv_login = (TextView) v.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        v.findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        v.findViewById(R.id.tv_identify_login).setOnClickListener(this);

        // Bound to the looper of the thread creating the view, so replies handled here can update
        // views.
        mHandler = new Handler(Looper.myLooper(), this);
        userInfo.setmCurrentUiHandler(mHandler);

        ed_phone_number.requestFocus();
        // Focus is requested first so the shown keyboard types into the phone field.
        InputUtils.ShowKeyboard(ed_phone_number);

        if (fromPartner) {
            // 来自平台式登录
            v.findViewById(R.id.v_bottom_block).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        userInfo.setmCurrentUiHandler(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // show the tab host
        if (!fromPartner) {
            BaseFragmentNoTab.showTabHost(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // Re-registers on every click because a page opened from here, such as
        // UserIdentifyLoginFragment, sets its own handler and then clears it to null.
        userInfo.setmCurrentUiHandler(mHandler);
        // Any click hides the keyboard before acting.
        InputUtils.HideKeyboard(v);
        switch (v.getId()) {
            case R.id.tv_title_right:
                userInfo.nextStackedUserPage(getFragmentManager(), new UserRegisterFragment());
                break;

            case R.id.tv_login:
                // Login is sent without local checks on the number or password; only the recovery
                // path validates the number.
                Bundle data = new Bundle();
                data.putString("RegType", "phone");
                data.putString("LoginId", ed_phone_number.getText().toString());
                data.putString("Password", ed_pwd.getText().toString());
                data.putString("UseSmsVerifyCode", "false");
                data.putString("Action", "signIn");
                data.putString("joopic_cmd", "users/signin");
                Message msg = userInfo.getmClientHandler().obtainMessage();
                msg.setData(data);
                msg.sendToTarget();
                break;

            case R.id.tv_forget_pwd:
                String phone_number = ed_phone_number.getText().toString();
                if (!userInfo.validatePhone(phone_number)) {
                    ToastUtil.longToast("手机号码有误，请核对后重新输入手机号码！");
                    break;
                }
                userInfo.setmPhoneNumber(phone_number);
                userInfo.setmLoginId(phone_number);

                // a new code may be requested at most once every 60 seconds
                Long timePreSend = userInfo.getMlpreIndentifyCodeTime();
                Long timeNow = System.currentTimeMillis() / 1000;
                // Same 60-second check as the other pages. Example: last send at 1000, a tap at
                // 1030 gives 30, so no new code is requested.
                if (timeNow - timePreSend > 60) {
                    userInfo.setMlpreIndentifyCodeTime(timeNow);
                    // request an SMS code
                    Bundle data2 = new Bundle();
                    data2.putString("RegType", "phone");
                    data2.putString("LoginId", phone_number);
                    data2.putString("Phone", phone_number);
                    data2.putString("joopic_cmd", "sms");
                    Message msg2 = userInfo.getmClientHandler().obtainMessage();
                    msg2.setData(data2);
                    msg2.sendToTarget();
                }

                // The recovery page is pushed whether or not a new code was requested.
                userInfo.nextStackedUserPage(getFragmentManager(), new UserFindPwdIdentifyCodeFragment());
                break;

            case R.id.tv_identify_login:
                userInfo.nextStackedUserPage(getFragmentManager(), new UserIdentifyCodeLoginFragment());
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // handle the login response
        if (msg.what == 0x00fff) {
            Bundle respond = msg.getData();
            int code = respond.getInt("Code");
            String message = respond.getString("Message");
            log.e(message);
            // Only code 2002 acts; any other reply is just logged.
            if (2002 == code) {
                FragmentManager fm = getFragmentManager();
                // A partner login returns to the previous page; otherwise the manager is
                // re-initialised and the activity is closed with RESULT_CODE.
                if (fromPartner) {
                    fm.popBackStack();
                    Log.i("partner","fm.popBackStack();");
                } else {
                    UserInfoManager.initUserInfo(AppContext.context);
                    getActivity().setResult(RESULT_CODE);
                    getActivity().finish();
                }

                // finish() does not end this method, so the sync request is still posted after
                // either branch.
                Bundle bundle = new Bundle();
                bundle.putString("SelvetroToken", userInfo.getmSelvetroToken());
                // SyncKey is left out when the stored key is the text "null" in any letter case.
                if (!"null".equalsIgnoreCase(userInfo.getmSyncKey())) {
                    bundle.putString("SyncKey", userInfo.getmSyncKey());
                }
                bundle.putString("joopic_cmd", "joopic/sync");
                Message newMsg = userInfo.getmClientHandler().obtainMessage();
                newMsg.setData(bundle);
                newMsg.sendToTarget();
            }
        }


        return false;
    }
}
