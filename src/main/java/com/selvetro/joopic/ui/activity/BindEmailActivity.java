/*
 * Screen that binds an email and password to the signed-in user's account. Pressing the title's
 * right text validates the three inputs, opens a waiting dialog and posts a request bundle to the
 * client handler held by UserInfoManager. The reply comes back through this activity's own
 * Handler, which onCreate registers as the current UI handler and onDestroy unregisters.
 * handleMessage closes the dialog; on code 0 it saves the email into the user record and shows a
 * dialog whose button closes the screen with RESULT_OK.
 */
package com.selvetro.joopic.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.ValidationUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

public class BindEmailActivity extends UMBaseActivity implements Handler.Callback {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.et_email)
    EditText etEmail;
    @Bind(R.id.et_new_pwd)
    EditText etNewPwd;
    @Bind(R.id.et_new_pwd_repeat)
    EditText etNewPwdRepeat;

    /**
     * Handler on the creating thread's looper that passes replies to handleMessage, and is also
     * handed to UserInfoManager as the current UI handler.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_email_activity_layout);
        ButterKnife.bind(this);
        mHandler = new Handler(Looper.myLooper(), this);
        // Registers this screen to receive replies, which needs mHandler created on the line
        // above; onDestroy undoes it.
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);
        initTitleBar();
    }

    protected void initTitleBar() {
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_account_management_bind_email));
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_save));
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        View decorView = win.getDecorView();
        // Lays content out behind the status bar, which the translucent flag and the tint below
        // then make see-through.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(uiOptions);
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    @OnClick({R.id.tv_title_right, R.id.iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:    // 保存
                doRequestEmailVerify();
                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void doRequestEmailVerify() {

        String email = etEmail.getText().toString();
        String password = etNewPwd.getText().toString();
        String passwordRepeat = etNewPwdRepeat.getText().toString();


        // The checks run in order and stop at the first failure, so only one toast shows; a valid
        // email and valid password with a different repeat gets only the not-match toast.
        if (!ValidationUtil.validateEmail(email)) { // email无效
            ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_email_invalid));
            return;
        }
        if (!ValidationUtil.validatePwd(password)) { // 密码不合法
            ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_password_limit));
            return;
        }
        if (!password.equals(passwordRepeat)) { // 两次密码不一致
            ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_password_not_match));
            return;
        }

        // Opened before posting the request; handleMessage closes it whatever the reply code is.
        WaitingDialog.openWaitingDlg(this);
        // send email to server.
        Bundle mBundle = new Bundle();
        mBundle.putInt("Protocol Version", 2);
        // The stored user id is a string, and parseLong throws NumberFormatException if it is not
        // a whole number, after the waiting dialog is open but before anything is sent.
        mBundle.putLong("userId", Long.parseLong(UserInfoManager.getmUserInfo().getmUserId()));
        mBundle.putString("selvetroId", email);
        mBundle.putString("selvetroIdType", "email");
        mBundle.putString("password", password);
        mBundle.putString("joopic_cmd", "v2/users/thirdparty/bind/joobotid");
        // obtainMessage ties the message to the client handler, so sendToTarget delivers the
        // bundle there; joopic_cmd carries the server command path.
        Message msg = UserInfoManager.getmUserInfo().getmClientHandler().obtainMessage();
        msg.setData(mBundle);
        msg.sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        WaitingDialog.closeWaitingDlg();
        // Bundle.getInt returns 0 when the Code key is absent, and 0 takes the success branch.
        int code = msg.getData().getInt("Code");
        if (code == 0) {
            initDialog(ResourceUtil.getString(R.string.joopic_string_account_management_bind_success), ResourceUtil.getString(R.string.joopic_string_common_ok));
            // On success the local user record switches to email registration, takes the email
            // still in the field, and is then written back.
            UserInfoManager.getmUserInfo().setmRegType("email");
            UserInfoManager.getmUserInfo().setmEmail(etEmail.getText().toString());
            UserInfoManager.getmUserInfo().userUpdateUserTable();
        } else if (code == 4004) {
            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_email_has_been_bound));
        } else {
            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_account_management_bound_failed));
        }
        // Returning false tells the Handler the callback did not fully handle the message, so
        // Handler.handleMessage also runs.
        return false;
    }

    /**
     * Builds a one-button dialog that back and outside touches can't dismiss, so its button is the
     * only way out.
     */
    private void initDialog(String content, final String btnText) {
        MDialogBuilder builder = new MDialogBuilder();
        builder.setBtnType(0)
                .setTitle(content)
                .setBtnLeft(btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a button whose text equals the OK string finishes the screen with
                        // RESULT_OK; the success path passes exactly that string.
                        if (TextUtils.equals(ResourceUtil.getString(R.string.joopic_string_common_ok), btnText)) {
                            BindEmailActivity.this.setResult(RESULT_OK);
                            BindEmailActivity.this.finish();
                        }
                    }
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build(this)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from UserInfoManager and drops any messages still queued for this handler
        // before the activity is torn down.
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(null);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
