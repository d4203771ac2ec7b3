/*
 * Lets the user set a new password after SMS verification. It checks that the two entries match,
 * then sends a password-reset request with the phone number and the stored SMS code through
 * UserInfoManager's client handler. While the view exists, its own Handler is registered as the
 * manager's current UI handler and is cleared in onDestroyView, so replies reach handleMessage,
 * which goes to the login page when the reply Code is 2011.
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

public class UserResetPwdFragment extends BaseFragmentNoTab implements View.OnClickListener, Handler.Callback {


    private EditText ed_new_pwd;
    private EditText ed_confirm_pwd;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private MyLogger log = MyLogger.getLogger("Reset Password");
    private Handler mhandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rl_find_pwd_reset_fragment_layout,container,false);
        initView(view);
        return view;
    }

    private void initView(View view){
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
        ed_new_pwd = (EditText) view.findViewById(R.id.ed_new_pwd);
        ed_confirm_pwd = (EditText) view.findViewById(R.id.ed_confirm_pwd);

        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);

        tv_title.setText("重设密码");
        tv_title_right.setText("完成");
        tv_title_right.setOnClickListener(this);
        // The Handler is bound to the looper of the thread creating the view, so reply handling
        // and navigation happen on that thread.
        mhandler = new Handler(Looper.myLooper(),this);
        userInfo.setmCurrentUiHandler(mhandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the handler is cleared, no reply can reach this fragment after its views are
        // destroyed.
        userInfo.setmCurrentUiHandler(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_bar_left_arraw:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_title_right:
                String new_pwd = ed_new_pwd.getText().toString();
                String confirm_pwd = ed_confirm_pwd.getText().toString();
                // Only exact string equality is checked, so two empty fields also match and are
                // sent.
                if(new_pwd.equals(confirm_pwd)){
                    Bundle data = new Bundle();
                    data.putString("RegType", "phone");
                    data.putString("LoginId", userInfo.getmPhoneNumber());
                    data.putString("NewPassword", new_pwd);
                    data.putString("ResetMode", "Sms");
                    // The verification code is read from the manager rather than entered on this
                    // screen, so an earlier step has to have stored it there.
                    data.putString("SmsVerifyCode", userInfo.getmSmsCode());
                    data.putString("joopic_cmd", "users/password");
                    Message msg = userInfo.getmClientHandler().obtainMessage();
                    msg.setData(data);
                    msg.sendToTarget();
                }else {
                    ToastUtil.longToast("密码输入不一致，请重新输入密码！");
                }

                break;
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Only 0x0FFF replies are handled. The message is logged at error level for every code,
        // and any code other than 2011 leaves the user on this screen.
        if(msg.what == 0x0FFF){
            Bundle respond = msg.getData();
            int code = respond.getInt("Code");
            String message = respond.getString("Message");
            log.e(message);
            if(2011 == code) {
                userInfo.nextUserPage(getFragmentManager(), new UserLoginFragment());
            }
        }
        return false;
    }
}
