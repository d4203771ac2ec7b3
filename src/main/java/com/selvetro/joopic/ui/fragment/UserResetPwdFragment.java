/*
 * Lets the user enter a new password and sends it to the shared client handler as a
 * password-change request, together with the phone number and a secret code from UserInfoManager.
 * ButterKnife binds the views first, then initView registers this fragment's Handler as the
 * current UI handler. A reply with what 4085 hides the progress view; on Code 2011 it shows a
 * dialog whose OK button finishes the activity. A second handler hides the progress view after 15
 * s if no reply came. The text watcher enables the submit button only for 1 to 16 trimmed
 * characters.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ValidationUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

public class UserResetPwdFragment extends BaseFragmentNoTab implements View.OnClickListener, Handler
        .Callback, TextWatcher, CompoundButton.OnCheckedChangeListener {

    /**
     * Milliseconds before the progress view is hidden without a reply.
     */
    private static final int CONSTANT_TIMEOUT = 15000;
    private Handler mHandler;
    private Dialog mDialog;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    /**
     * Used only for the timeout runnable, so removeCallbacksAndMessages(null) on it cancels just
     * that timeout.
     */
    private Handler mHandler2 = new Handler();

    @Bind(R.id.titlebar_leftarrow)
    ImageView mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.ed_new_pwd)
    EditText mEdNewPwd;
    @Bind(R.id.btn_next)
    Button mBtnNext;
    @Bind(R.id.progress_findpwd)
    View mPb;
    @Bind(R.id.iv_show_pwd)
    CheckBox mCbShowPwd;

    private MyLogger log = MyLogger.getLogger("Reset Password");


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rl_find_pwd_reset_fragment_layout, container, false);
        // Binding must come before initView, which uses the bound fields.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }


    private void initView() {
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_album_set_password));
        mBtnNext.setText(ResourceUtil.getString(R.string.joopic_string_common_done));
        mEdNewPwd.addTextChangedListener(this);

        mHandler = new Handler(Looper.myLooper(), this);
        userInfo.setmCurrentUiHandler(mHandler);
        mCbShowPwd.setOnCheckedChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        userInfo.setmCurrentUiHandler(null);
        // Cancels a pending timeout so it cannot touch mPb after unbind; unbind runs last because
        // HideKeyboard still reads mEdNewPwd.
        mHandler2.removeCallbacksAndMessages(null);
        InputUtils.HideKeyboard(mEdNewPwd);
        ButterKnife.unbind(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 4085) {
            // A reply arrived, so the pending timeout is dropped.
            mHandler2.removeCallbacksAndMessages(null);
            mPb.setVisibility(View.GONE);

            Bundle respond = msg.getData();
            int code = respond.getInt("Code");
            String message = respond.getString("Message");

            log.e(message);

            // Only 2011 gets a dialog; any other code just hides the progress view and logs the
            // message.
            if (2011 == code) {
                initDialog(ResourceUtil.getString(R.string.joopic_string_common_reset_password_success_tips),
                        ResourceUtil.getString(R.string.joopic_string_common_ok));
            }
        }
        return false;
    }

    @OnClick({R.id.titlebar_leftarrow, R.id.btn_next})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                getFragmentManager().popBackStack();
                break;
            case R.id.btn_next:
                String newPwd = mEdNewPwd.getText().toString();
                // Even when afterTextChanged has enabled the button, the password must still pass
                // validatePwd. A failing one shows the limit dialog with the got-it button, which
                // only dismisses.
                if (!ValidationUtil.validatePwd(newPwd)) {
                    initDialog(ResourceUtil.getString(R.string.joopic_string_common_password_limit),
                            ResourceUtil.getString(R.string.joopic_string_common_got_it));
                    break;
                }
                Bundle data = new Bundle();

                data.putInt("Protocol Version", 2);
                data.putString("regType", "phone");
                data.putString("selvetroId", userInfo.getmPhoneNumber());
                data.putString("newPassword", newPwd);
                data.putInt("secretCode", UserInfoManager.getSecretCode());
                data.putString("joopic_cmd", "v2/users/password");

                Message msg = userInfo.getmClientHandler()
                        .obtainMessage();
                msg.setData(data);
                msg.sendToTarget();

                // The progress view stays visible until a 4085 reply or the 15 s timeout,
                // whichever comes first.
                mPb.setVisibility(View.VISIBLE);
                mHandler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPb.setVisibility(View.GONE);
                    }
                }, CONSTANT_TIMEOUT);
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
        // Counts trimmed characters, so "  ab " counts 2 and enables the button. Spaces alone
        // count 0, and anything over 16 also disables it.
        int length = mEdNewPwd.getText().toString().trim().length();
        if (length > 0 && length <= 16) {
            mBtnNext.setEnabled(true);
        } else {
            mBtnNext.setEnabled(false);
        }
    }

    /**
     * Builds a single-button dialog whose click dismisses it. It finishes the activity only when
     * the button text equals the OK string, which is what separates the success dialog from the
     * password-limit dialog.
     */
    private void initDialog(String str, final String btnText) {
        MDialogBuilder dialogBuilder = new MDialogBuilder();
        mDialog = dialogBuilder.setBtnType(0)
                .setTitle(str)
                .setBtnLeft(btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        if (TextUtils.equals(ResourceUtil.getString(R.string.joopic_string_common_ok), btnText)) {
                            getActivity().finish();
                        }
                    }
                })
                .build(getActivity());
        // Neither back nor an outside tap closes it, so the button is the only way out.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            //如果选中，显示密码
            mEdNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //否则隐藏密码
            mEdNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mEdNewPwd.postInvalidate();
        // 切换后将EditText光标置于末尾
        if (!TextUtils.isEmpty(mEdNewPwd.getText().toString())) {
            mEdNewPwd.setSelection(mEdNewPwd.getText().toString().length());
        }
    }
}
