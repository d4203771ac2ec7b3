/*
 * Collects phone number, password and confirmation for a new account and hands off to
 * UserRegisterIdentifyCodeFragment. Register checks, in order, the licence toggle, the phone
 * number, the password format and the password match; each failure shows a toast and stops. On
 * success the values are stored on the shared UserInfoManager, an SMS code is requested unless one
 * was sent within 60 seconds, and a partner flag may be written to AppContext. The licence image
 * acts as a checkbox through the checked field. fromPartner hides the title link.
 */
package com.selvetro.joopic.UI.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.UserInfoManager;

public class UserRegisterFragment extends BaseFragmentNoTab implements View.OnClickListener {
    private MyLogger log = MyLogger.getLogger("Register!");
    private EditText ed_phone_number, ed_pwd, ed_pwd_confirm;
    private ImageView chk_licence;
    private TextView tv_title, tv_title_right;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    /**
     * checked starts true, so registration is allowed until the user unticks the licence image.
     */
    private boolean fromPartner, checked = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rl_register_fragment_layout, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives false, so the title link is shown by default.
            fromPartner = arguments.getBoolean("fromPartner", false);
        }

        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
        ed_phone_number = (EditText) view.findViewById(R.id.ed_phone_number);
        ed_pwd = (EditText) view.findViewById(R.id.ed_pwd);
        ed_pwd_confirm = (EditText) view.findViewById(R.id.ed_confirm_pwd);
        chk_licence = (ImageView) view.findViewById(R.id.chk_licence);

        tv_title.setText("注册");
        if (fromPartner) {
            // In the partner flow the right title is hidden. Otherwise it is labelled, and a tap
            // on it pops back just like the back arrow.
            tv_title_right.setVisibility(View.GONE);
        } else {
            tv_title_right.setText("登录");
        }

        tv_title_right.setOnClickListener(this);
        chk_licence.setOnClickListener(this);
        view.findViewById(R.id.tv_register).setOnClickListener(this);
        view.findViewById(R.id.tv_licence).setOnClickListener(this);
        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
            // Both ids fall through to the same back-stack pop.
            case R.id.tv_title_right:
                // back to the previous page
                getFragmentManager().popBackStack();
                break;

            case R.id.tv_licence:
                Fragment webviewFragment = new WebViewFragment();
                Bundle args = new Bundle();
                // WebViewFragment reads the "selvetro_webview" argument; 2 is the value passed
                // when the licence text is tapped.
                args.putInt("selvetro_webview", 2);
                webviewFragment.setArguments(args);
                userInfo.nextStackedUserPage(getFragmentManager(), webviewFragment);
                break;

            case R.id.tv_register:
                // The licence toggle is checked before any field is read.
                if (!checked) {
                    ToastUtil.longToast("请同意协议后进行注册。");
                    break;
                }

                // Fetched before validation but used only if an SMS request is actually posted.
                Handler clientHandler = userInfo.getmClientHandler();
                String phoneNumber = ed_phone_number.getText().toString();
                String password = ed_pwd.getText().toString();
                String password_confirm = ed_pwd_confirm.getText().toString();
                if (!userInfo.validatePhone(phoneNumber)) {
                    ToastUtil.longToast("手机号码有误，请核对后重新输入手机号码！");
                    break;
                }
                if (!userInfo.validatePwd(password)) {
                    ToastUtil.longToast("密码格式不正确！");
                    break;
                }
                // The match is an exact string comparison, made only after the password format has
                // passed.
                if (!password.equals(password_confirm)) {
                    ToastUtil.longToast("密码输入不一致！");
                    break;
                }
                userInfo.setmLoginId(phoneNumber);
                userInfo.setmPhoneNumber(phoneNumber);
                // The password is kept on the shared manager; the request posted below carries
                // only the phone fields.
                userInfo.setmPassword(password);

                // a new code may be requested at most once every 60 seconds
                Long timePreSend = userInfo.getMlpreIndentifyCodeTime();
                Long timeNow = System.currentTimeMillis() / 1000;
                // Example: last send at 1000 and now 1061 gives 61 > 60, so a code is requested;
                // at 1060 the request is skipped.
                if (timeNow - timePreSend > 60) {
                    userInfo.setMlpreIndentifyCodeTime(timeNow);

                    // request an SMS code
                    Bundle data = new Bundle();
                    data.putString("RegType", "phone");
                    data.putString("LoginId", phoneNumber);
                    data.putString("Phone", phoneNumber);
                    data.putString("joopic_cmd", "sms");
                    Message msg = clientHandler.obtainMessage();
                    msg.setData(data);
                    msg.sendToTarget();
                }

                if (fromPartner) {
                    // Only the true case is written; nothing in this class clears the flag.
                    AppContext.setData("frompartner", true);
                }

                // The code page is pushed even when the 60-second check skipped the request.
                userInfo.nextStackedUserPage(getFragmentManager(), new UserRegisterIdentifyCodeFragment());
                break;

            case R.id.chk_licence:
                if (checked) {
                    // The image is swapped to the new state before the flag flips. So from true it
                    // shows the normal box, and checked then becomes false.
                    chk_licence.setImageResource(R.drawable.checkbox_normal);
                } else {
                    chk_licence.setImageResource(R.drawable.checkbox_checked);
                }
                checked = !checked;
                break;
        }
    }

}
