/*
 * Runs a step-by-step wallet payment password flow on one six-digit input field. Each time the
 * field reaches six characters, a delayed message on mHandler calls handlerInputPwd, which moves
 * mOnStep forward: old password, then new, then confirmation. A matching confirmation is sent
 * through UserInfoManager's client handler, and the reply arrives on the same mHandler. When
 * started with step ON_STEP_JUSET_GETPWD, the screen only collects one password and returns it as
 * the result instead.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.UserInfoManager;

public class MyWalletEditPasswordActivity extends BaseActivity implements TextWatcher {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivLeftArrawBtn;

    @Bind(R.id.ed_password)
    EditText etPassword;

    @Bind(R.id.tv_tip)
    TextView tvTip;

    /**
     * Message code that triggers the delayed handling of a six-character entry; it shares mHandler
     * with the server reply code 3879.
     */
    private static final int MSG_WHAT_HANDLER_INPUT_PWD = 0x20f2;

    private String passwordOld = "";
    private String passwordNew = "";
    private boolean mIsResetForVerifiedUser;

    public static int ON_STEP_ONE = 0;
    public static int ON_STEP_TWO = 1;
    public static int ON_STEP_THREE = 2;
    public static int ON_STEP_JUSET_GETPWD = 3;

    /**
     * Current step of the flow: ON_STEP_ONE asks for the old password, ON_STEP_TWO for the new
     * one, ON_STEP_THREE for the confirmation, and ON_STEP_JUSET_GETPWD for a single password that
     * is handed back to the caller.
     */
    private int mOnStep = ON_STEP_ONE;

    private String secretCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The extras are read before super.onCreate, so the fields already hold them for anything
        // that super.onCreate runs.
        mIsResetForVerifiedUser = intent.getBooleanExtra("mIsResetForVerifiedUser",false);
        secretCode = intent.getStringExtra("secretCode");
        mOnStep = intent.getIntExtra("onStep",ON_STEP_ONE);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initView() {
        setContentView(R.layout.my_wallet_eidt_password_activity);
        ButterKnife.bind(this);
        etPassword.addTextChangedListener(this);
        resetUI();
    }

    /**
     * Clears both stored passwords and picks the starting step. The get-password step is kept as
     * is; a stored wallet password state of 1 starts at the old password unless this is a reset
     * for a verified user; any other case skips to entering a new password.
     */
    private void resetUI() {
        passwordOld = "";
        passwordNew = "";
        if(mOnStep == ON_STEP_JUSET_GETPWD){
            tvTip.setText(R.string.joopic_string_wallet_input_pwd);
        }else if(PreferencesUtil.getInt(PreferencesUtil.PREFERENCE_KEY_WALLET_PASSWORD_STATE) == 1 && !mIsResetForVerifiedUser){
            mOnStep = ON_STEP_ONE;
            tvTip.setText(R.string.joopic_string_common_original_password);

        }else{
            tvTip.setText(R.string.joopic_string_wallet_input_pwd_tip);
            mOnStep = ON_STEP_TWO;
        }
        etPassword.setText("");
        etPassword.requestFocus();
        InputUtils.KeyBoard(etPassword, "open");
    }


    @Override
    protected void initTitleBar() {
        tvTitle.setText(R.string.joopic_string_wallet_edit_payment_pwd);
        tvTitleRight.setText("");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        UserInfoManager.getmUserInfo().removeUIHandler(mHandler);
        mHandler.removeMessages(MSG_WHAT_HANDLER_INPUT_PWD);
    }

    @OnClick({R.id.iv_title_bar_left_arraw, R.id.tv_title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left_arraw:
                if(mOnStep == ON_STEP_JUSET_GETPWD){
                    Intent resutIntent = new Intent();
                    resutIntent.putExtra("password", "");
                    // Going back in get-password mode still returns result code 15423, with an
                    // empty password so the caller can tell nothing was entered.
                    setResult(15423,resutIntent);
                }
                mOnStep = ON_STEP_ONE;
                InputUtils.HideKeyboard(etPassword);
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Removing any pending message first restarts the 500 ms wait, so only one step runs for
        // each completed entry. Clearing the field inside a step sets its length to 0 and does not
        // retrigger this.
        if(text.length() == 6){
            mHandler.removeMessages(MSG_WHAT_HANDLER_INPUT_PWD);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_HANDLER_INPUT_PWD, 500);

        }
    }


    /**
     * Example for a user whose state is 1: "111111" is stored as old, "222222" as new, and a
     * second "222222" is sent. A different confirmation returns to the new-password step, while
     * the old password is kept.
     */
    private void handlerInputPwd() {
        String text = etPassword.getText().toString();
        if (mOnStep == ON_STEP_ONE) {
            passwordOld = text;
            tvTip.setText(R.string.joopic_string_wallet_input_pwd_tip);
            etPassword.setText("");
            mOnStep = ON_STEP_TWO;
        } else if (mOnStep == ON_STEP_TWO) {
            passwordNew = text;
            tvTip.setText(R.string.joopic_string_wallet_reinput_pwd_tip);
            etPassword.setText("");
            mOnStep = ON_STEP_THREE;
        } else if (mOnStep == ON_STEP_THREE) {

            if (!TextUtils.equals(passwordNew, text)) {
                ToastUtil.longToast(getString(R.string.joopic_string_common_password_not_match));
                tvTip.setText(R.string.joopic_string_wallet_input_pwd_tip);
                etPassword.setText("");
                mOnStep = ON_STEP_TWO;

            } else {
                setPasswordOnSevice(passwordNew);
                InputUtils.HideKeyboard(etPassword);
            }
        } else if(mOnStep == ON_STEP_JUSET_GETPWD){
            InputUtils.HideKeyboard(etPassword);
            Intent resutIntent = new Intent();
            resutIntent.putExtra("password", text);
            setResult(15423,resutIntent);
            finish();
        }
    }

    /**
     * The step is reset before sending, so a late timer message starts again from the old-password
     * step.
     */
    private void setPasswordOnSevice(String pwd) {
        mOnStep = ON_STEP_ONE;
        UserInfoManager mUserActivity = UserInfoManager.getmUserInfo();
        // Registers mHandler so the server's reply to this command is delivered here; onDestroy
        // removes it again.
        mUserActivity.setUIHandler(mHandler);
        Handler handler = mUserActivity.getmClientHandler();
        Bundle data = new Bundle();
        data.putInt("Protocol Version", 3);
        data.putString("newPassword", pwd);
        if(mIsResetForVerifiedUser && !TextUtils.isEmpty(secretCode)){
            data.putString("secretCode", secretCode);

        }
        // The old password is only sent when step one ran, since resetUI clears it when the flow
        // skips to a new password.
        if (!TextUtils.isEmpty(passwordOld))
            data.putString("oldPassword", passwordOld);
        data.putString("joopic_cmd", "v3/users/wallet/password");
        Message message = handler.obtainMessage();
        message.setData(data);
        message.sendToTarget();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle mData = msg.getData();
            int code = mData.getInt("Code");
            Log.d("ljx", " what:" + msg.what + "  code:" + mData.getInt("Code"));
            switch (msg.what) {
                case MSG_WHAT_HANDLER_INPUT_PWD:
                    handlerInputPwd();
                    break;
                // server reply to the set-password command
                case 3879:
                    if (code == 0) {
                        ToastUtil.longToast(getString(R.string.joopic_string_wallet_edit_pwd_ok));
                        finish();
                    } else {
                        ToastUtil.longToast(getString(R.string.joopic_string_cloud_config_set_error));
                        resetUI();
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };
}
