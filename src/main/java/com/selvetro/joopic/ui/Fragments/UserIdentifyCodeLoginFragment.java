/*
 * Shows the phone-number entry screen for signing in with an SMS code. On the send button, the
 * typed number is checked by the shared UserInfoManager and stored there as both login id and
 * phone number. Unless a code was requested within the last 60 seconds, an "sms" command bundle is
 * posted to the client handler that manager holds. In either case the screen then pushes
 * UserIdentifyLoginFragment, which reads the stored phone number and send time back from the same
 * manager.
 */
package com.selvetro.joopic.UI.Fragments;

import android.os.Bundle;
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

public class UserIdentifyCodeLoginFragment extends BaseFragmentNoTab implements View.OnClickListener {
    /**
     * Shared manager instance; the phone number and send time written here are read by the next
     * page.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private EditText ed_phone_number;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rl_identifycode_fragment_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);

        ed_phone_number = (EditText) view.findViewById(R.id.ed_phone_number);

        tv_title.setText("验证码登录");
        // Clears the right-hand title text, since this page sets no action on it.
        tv_title_right.setText(null);

        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
        view.findViewById(R.id.tv_send_identify_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
                getFragmentManager().popBackStack();
                break;

            case R.id.tv_send_identify_code:
                String phoneNumber = ed_phone_number.getText().toString();
                // An invalid number only shows a toast and breaks, so nothing is stored and no
                // page is pushed.
                if (!userInfo.validatePhone(phoneNumber)) {
                    ToastUtil.longToast("手机号码有误，请核对后重新输入手机号码！");
                    break;
                }
                userInfo.setmLoginId(phoneNumber);
                userInfo.setmPhoneNumber(phoneNumber);

                // a new code may be requested at most once every 60 seconds
                Long timePreSend = userInfo.getMlpreIndentifyCodeTime();
                // Whole seconds, the same unit as the stored send time. Example: stored 1000 and
                // now 1061 gives 61 > 60, so a code is requested; now 1060 gives exactly 60 and is
                // skipped.
                Long timeNow = System.currentTimeMillis() / 1000;
                if (timeNow - timePreSend > 60) {
                    // The send time is recorded before posting the request, so the next page's
                    // countdown and any later tap see this send.
                    userInfo.setMlpreIndentifyCodeTime(timeNow);

                    // request an SMS code
                    Bundle data = new Bundle();
                    data.putString("RegType", "phone");
                    data.putString("LoginId", phoneNumber);
                    data.putString("Phone", phoneNumber);
                    data.putString("joopic_cmd", "sms");
                    Message msg = userInfo.getmClientHandler().obtainMessage();
                    msg.setData(data);
                    msg.sendToTarget();
                }

                // Pushed even when the 60-second check skipped the request, in which case no new
                // code is sent.
                userInfo.nextStackedUserPage(getFragmentManager(), new UserIdentifyLoginFragment());
                break;
        }
    }
}
