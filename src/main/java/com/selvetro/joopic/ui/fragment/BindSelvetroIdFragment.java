/*
 * Binds the current user's phone number to a new password. Two password fields enable the button
 * only when both hold 1 to 16 non-blank characters. On click the two entries must match and pass
 * ValidationUtil before a request Bundle is queued to the client handler kept in UserInfoManager.
 * The reply comes in through handleMessage on mHandler, which is registered as the current UI
 * handler while the view exists. A success dialog ends the activity with RESULT_OK.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.ValidationUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

public class BindSelvetroIdFragment extends Fragment implements TextWatcher, Handler.Callback
{
    @Bind(R.id.titlebar_leftarrow)
    ImageView mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.ed_new_pwd)
    EditText mEdNewPwd;
    @Bind(R.id.ed_confirm_pwd)
    EditText mEdConfirmPwd;
    @Bind(R.id.btn_next)
    Button mBtnNext;
    @Bind(R.id.titlebar)
    RelativeLayout mTitlebar;

    /**
     * A shared singleton that supplies the user id, the phone number, the client handler and the
     * UI handler slot.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private String newPwd;
    private int code;
    /**
     * It is kept so it can be registered with userInfo, which lets replies reach this fragment.
     */
    private Handler mHandler;
    /**
     * This is a field because the dialog's own button listener has to dismiss it.
     */
    private Dialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentview = View.inflate(getActivity(), R.layout.rl_find_pwd_reset_fragment_layout, null);
        // Binding must come before initView and initTitlebar, because both read bound fields.
        ButterKnife.bind(this, contentview);
        initView();
        initTitlebar();
        return contentview;
    }

    private void initTitlebar()
    {
        int statusBarHeight = ResourceUtil.getStatusBarHeight();
        // A value of -1 means the height could not be read, so 25dp is used instead.
        if(statusBarHeight == -1)
        {
            statusBarHeight = ResourceUtil.dp2px(25);
        }
        // The cast assumes the title bar's parent is a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mTitlebar.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mTitlebar.setLayoutParams(layoutParams);
    }

    private void initView()
    {
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_account_management_bind_phone));
        mBtnNext.setText(ResourceUtil.getString(R.string.joopic_string_account_management_binding));
        mEdConfirmPwd.setVisibility(View.VISIBLE);

        // Both fields share this watcher, so an edit in either one re-checks whether the button is
        // enabled.
        mEdNewPwd.addTextChangedListener(this);
        mEdConfirmPwd.addTextChangedListener(this);

        // myLooper is the looper of the thread running onCreateView, so replies are handled on
        // that thread.
        mHandler = new Handler(Looper.myLooper(), this);
        userInfo.setmCurrentUiHandler(mHandler);

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unregistering first means a late reply cannot reach a handler whose views are about to
        // be unbound.
        userInfo.setmCurrentUiHandler(null);
        InputUtils.HideKeyboard(mEdConfirmPwd);
        InputUtils.HideKeyboard(mEdNewPwd);
        // Unbinding comes last because HideKeyboard still uses the field references.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.titlebar_leftarrow, R.id.btn_next})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.titlebar_leftarrow:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_next:
                // Kept in a field because doBindSelvetroId sends it.
                newPwd = mEdNewPwd.getText().toString();
                String confirmPwd = mEdConfirmPwd.getText().toString();
                // The match check runs before validatePwd, so "abc123" against "abc124" shows the
                // mismatch dialog even if the text would also fail validation.
                if (!newPwd.equals(confirmPwd))
                {
                    initDialog(ResourceUtil.getString(R.string.joopic_string_common_password_not_match), ResourceUtil.getString(R.string.joopic_string_common_got_it));
                }
                else if (!ValidationUtil.validatePwd(newPwd))
                {
                    initDialog(ResourceUtil.getString(R.string.joopic_string_common_password_limit), ResourceUtil.getString(R.string.joopic_string_common_got_it));
                }
                else
                {
                    doBindSelvetroId();
                }

                break;
        }
    }

    private void doBindSelvetroId() {
        // The waiting dialog stays open until handleMessage runs, since this method only queues
        // the request and returns.
        WaitingDialog.openWaitingDlg(getActivity());
        Bundle bundle = new Bundle();
        bundle.putInt("Protocol Version", 2);
        // parseLong throws NumberFormatException if the stored user id is not numeric.
        bundle.putLong("userId", Long.parseLong(userInfo.getmUserId()));
        bundle.putString("selvetroId", userInfo.getmPhoneNumber());
        bundle.putString("selvetroIdType", "phone");
        bundle.putString("secretCode", String.valueOf(UserInfoManager.getSecretCode()));
        bundle.putString("password", newPwd);
        bundle.putString("joopic_cmd", "v2/users/thirdparty/bind/joobotid");
        // obtainMessage targets the client handler, so sendToTarget queues the bundle to it.
        Message msg = userInfo.getmClientHandler().obtainMessage();
        msg.setData(bundle);
        msg.sendToTarget();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Trimming means input of only spaces counts as empty. For example, "   " gives length 0,
        // and 17 characters also disable the button, while the click check uses the untrimmed
        // text.
        int lengthP = mEdNewPwd.getText().toString().trim().length();
        int lengthCon = mEdConfirmPwd.getText().toString().trim().length();
        if(lengthP>0&&lengthP<=16&&lengthCon>0&&lengthCon<=16)
        {
            mBtnNext.setEnabled(true);
        }
        else
        {
            mBtnNext.setEnabled(false);
        }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        WaitingDialog.closeWaitingDlg();
        // 0 means success and 4004 means the number is already bound; any other code is shown as a
        // general failure.
        code = msg.getData().getInt("Code");
        if (code == 0)
        {
            initDialog(ResourceUtil.getString(R.string.joopic_string_account_management_bind_success), ResourceUtil.getString(R.string.joopic_string_common_ok));
            // On success the registration type is recorded as phone and then saved.
            userInfo.setmRegType("phone");
            userInfo.userUpdateUserTable();
        }
        else if (code == 4004)
        {
            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_phone_number_has_been_bound));
        }
        else
        {
            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_account_management_bound_failed));
        }
        // Returning false also passes the message to the Handler's own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }

    private void initDialog(String tip,final String btnText)
    {
        MDialogBuilder builder = new MDialogBuilder();
        mDialog = builder.setBtnType(0).
                setTitle(tip).
                setBtnLeft(btnText, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mDialog.dismiss();
                        // The button text tells the success dialog, whose button says OK, apart
                        // from the error dialogs, so only success finishes the activity.
                        if(TextUtils.equals(ResourceUtil.getString(R.string.joopic_string_common_ok),btnText))
                        {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }
                }).build(getActivity());
        // Turning off cancel and outside touch leaves the button as the only way to close the
        // dialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }
}
