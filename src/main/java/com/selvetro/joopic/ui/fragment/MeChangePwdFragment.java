/*
 * Screen for changing the signed-in user's password from three masked fields, with the title-bar
 * Save button enabled only while all three are non-empty. On Save it validates the input and
 * registers its own handler as the current UI handler in UserInfoManager. It then posts a
 * "users/password" bundle to the shared client handler, shows a full-screen progress popup and
 * arms a 15-second timeout. mHandler ends the wait on a reply message (what 4095) or on the
 * timeout. A reply Code of 2011 leads to a success dialog whose OK button signs the user out and
 * opens WelcomeActivityN. onDestroyView dismisses the popup, hides the keyboards and drops pending
 * messages before unbinding.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.ValidationUtil;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.WelcomeActivityN;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

public class MeChangePwdFragment extends Fragment implements View.OnClickListener, TextWatcher {
    /**
     * what value of the delayed timeout message posted in onClick and handled in mHandler.
     */
    private static final int MSG_CONNECT_TIMEOUT = 0x01;
    @Bind(R.id.et_current_pwd)
    EditText mEtCurrentPwd;
    @Bind(R.id.et_new_pwd)
    EditText mEtNewPwd;
    @Bind(R.id.et_confirm_pwd)
    EditText mEtConfirmPwd;
    @Bind(R.id.titlebar_leftarrow)
    View mTitlebarLeftarrow;
    @Bind(R.id.tv_titlebar_right)
    TextView mTvTitlebarRight;
    @Bind(R.id.tv_titlebar_left)
    TextView mTvTitlebarLeft;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.base_titlebar)
    View mBaseTitlebar;
    /**
     * Root of the inflated layout; also the anchor for showing the progress popup.
     */
    private View mContentView;
    /**
     * Full-screen, non-focusable popup shown while a password request is outstanding.
     */
    private PopupWindow mProgressbar;
    /**
     * Cached in onCreateView and used by logOut to read the login details and the client handler.
     */
    private UserInfoManager mUserInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = View.inflate(getActivity(), R.layout.me_change_pwd_page, null);
        // Binding must come before initTitleBar and initView, since both dereference the bound
        // fields.
        ButterKnife.bind(this, mContentView);
        mUserInfo = UserInfoManager.getmUserInfo();
        initTitleBar();
        initView();
        return mContentView;
    }

    private void initView() {
        CommonUtils.initTitleBarHeight(mBaseTitlebar);
        UserInfoManager.getmUserInfo().hideTabHost();
        // The popup is sized to the display's current width and height in pixels, so it covers the
        // whole screen.
        View ProgressBarView = View.inflate(getActivity(), R.layout.liveview_progerssbar, null);
        Point point = new Point();
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        defaultDisplay.getSize(point);
        int width = point.x;
        int height = point.y;
        mProgressbar = new PopupWindow(ProgressBarView, width, height, false);
        // All three fields share this fragment as their TextWatcher, so any edit rechecks all of
        // them in afterTextChanged.
        mEtConfirmPwd.addTextChangedListener(this);
        mEtCurrentPwd.addTextChangedListener(this);
        mEtNewPwd.addTextChangedListener(this);
        mEtConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEtCurrentPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEtNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void initTitleBar() {
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_modify_password));
        mTitlebarLeftarrow.setOnClickListener(this);
        mTvTitlebarRight.setVisibility(View.VISIBLE);
        mTvTitlebarRight.setText(ResourceUtil.getString(R.string.joopic_string_common_save));
        mTvTitlebarRight.setOnClickListener(this);
        // Save starts disabled; afterTextChanged enables it once every field has text.
        mTvTitlebarRight.setEnabled(false);
    }

    @Override
    public void onDestroyView() {
        if (mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        InputUtils.HideKeyboard(mEtConfirmPwd);
        InputUtils.HideKeyboard(mEtCurrentPwd);
        InputUtils.HideKeyboard(mEtNewPwd);
        // Removes a pending timeout so it cannot fire and touch the popup after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        // Unbinding runs last because the keyboard calls above still use the bound fields.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                getActivity().finish();
                break;
            case R.id.tv_titlebar_right:
                // Values are trimmed before checking. The order of checks is: current empty, new
                // empty, current format, new format, new equals confirm. An empty confirm field is
                // caught by the equality check, because new is already known to be non-empty
                // there.
                String old_pwd = mEtCurrentPwd.getText().toString().trim();
                String new_pwd = mEtNewPwd.getText().toString().trim();
                String confirmedPwd = mEtConfirmPwd.getText().toString().trim();
                if (TextUtils.isEmpty(old_pwd)) {
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_password_limit));
                    break;
                }
                if (TextUtils.isEmpty(new_pwd)) {
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_password_limit));
                    break;
                }
                if (!ValidationUtil.validatePwd(old_pwd)) {
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_password_limit));
                    break;
                }
                if (!ValidationUtil.validatePwd(new_pwd)) {
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_password_limit));
                    break;
                }
                if (!TextUtils.equals(new_pwd, confirmedPwd)) {
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_password_not_match));
                    break;
                }
                String loginId = UserInfoManager.getmUserInfo().getmLoginId();
                Handler mClientHandler = UserInfoManager.getmUserInfo().getmClientHandler();
                // mHandler is registered as the current UI handler before the request is sent.
                UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);
                Bundle data = new Bundle();
                data.putString("RegType", loginId.contains("@") ? "email" : "phone");
                data.putString("LoginId", loginId);
                data.putString("NewPassword", new_pwd);
                data.putString("OldPassword", old_pwd);
                data.putString("ResetMode", "Pwd");
                data.putString("joopic_cmd", "users/password");
                Message msg = mClientHandler.obtainMessage();
                msg.setData(data);
                msg.sendToTarget();
                mProgressbar.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                // The 15000 ms timeout is cancelled in mHandler when a 4095 reply arrives first.
                mHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, 15000);
                break;
        }
    }

    /**
     * Stops the controller and clears the local login, then sends a "users/signout" request.
     * RegType and LoginId are read from mUserInfo after its logOut call. Finally it replaces the
     * current activity with WelcomeActivityN, flagged fromSplash.
     */
    private void logOut() {
        CamBuddyManager.getController().stop();
        mUserInfo.logOut();
        Bundle data = new Bundle();
        data.putString("RegType", mUserInfo.getmRegType());
        data.putString("LoginId", mUserInfo.getmLoginId());
        data.putString("Action", "signOut");
        data.putString("joopic_cmd", "users/signout");
        Message msgOut = mUserInfo.getmClientHandler().obtainMessage();
        msgOut.setData(data);
        msgOut.sendToTarget();
        getActivity().finish();
        Intent welIntent = new Intent(getActivity(), WelcomeActivityN.class);
        welIntent.putExtra("fromSplash", true);
        getActivity().startActivity(welIntent);
    }

    /**
     * Created in a field initializer, so it uses the looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4095:
                    int respCode = msg.getData().getInt("Code");
                    // A Code of 2011 is treated as success; any other code, including a missing
                    // one (read as 0), shows the failure toast.
                    if (respCode == 2011) {
                        mProgressbar.dismiss();
                        Dialog dialog = new MDialogBuilder()
                                .setTitle(ResourceUtil.getString(R.string.joopic_string_common_reset_password_success_tips))
                                .setBtnType(0)
                                .setCanceledOnTouchOutside(false)
                                .setSubTitleTextColor(Color.parseColor("#323232"))
                                .setCancelable(false)
                                .setSubTitleVisible(false)
                                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                logOut();
                                            }
                                        }).build(getContext());
                        dialog.show();
                    } else {
                        mProgressbar.dismiss();
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_password_failed));
                    }
                    // Cancels the pending timeout so the timeout toast does not also appear after
                    // a reply.
                    mHandler.removeCallbacksAndMessages(null);
                    break;
                // The timeout only hides the popup and toasts. mHandler stays registered as the
                // current UI handler.
                case MSG_CONNECT_TIMEOUT:
                    mProgressbar.dismiss();
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluetooth_pair_failed));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Checks the untrimmed text, so whitespace-only input enables Save but is then rejected by the
     * trimmed empty checks in onClick. Example: current "abc", new "x", confirm "" leaves Save
     * disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(mEtConfirmPwd.getText().toString())
                && !TextUtils.isEmpty(mEtCurrentPwd.getText().toString())
                && !TextUtils.isEmpty(mEtNewPwd.getText().toString())
                ) {
            mTvTitlebarRight.setEnabled(true);
        } else {
            mTvTitlebarRight.setEnabled(false);
        }
    }
}
