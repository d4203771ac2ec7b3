/*
 * Screen for changing a Wi‑Fi password. onCreateView inflates the layout, binds its views and
 * calls initFragment. initFragment sets up the title bar and the show-password checkbox, creates
 * the presenter, shows the current password it reports and masks the input field. Submitting text
 * of at least eight characters opens a confirmation dialog, and its button passes the text to
 * presenter.alterWifiPwd. The presenter holds this fragment as its view, so the waiting, success,
 * fail and finish callbacks land here. onDestroyView dismisses any open dialogs before the views
 * are unbound.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.presenter.IWifiAlterPwdPresenter;
import com.selvetro.joopic.presenter.impl.WifiAlterPwdPresenter;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.view.IWifiAlterPwdView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

/**
 * 修改密码界面
 */
public class WifiAlterPwdFragment extends UMengBaseFragment implements IWifiAlterPwdView,View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.tv_wifipwd_wifiname)
    TextView tvOriginalPwd;
    @Bind(R.id.et_pwd)
    EditText et_pwd;
    @Bind(R.id.tv_titlebar_right)
    TextView tvTitleRight;
    @Bind(R.id.titlebar_title)
    TextView tvTitle;
    @Bind(R.id.iv_show_pwd)
    CheckBox mCb;
    @Bind(R.id.base_titlebar)
    View mBaseTitlebar;
    IWifiAlterPwdPresenter presenter;
    private Dialog mSuccessDialog;
    private Dialog mFailDialog;
    private Dialog mConfirmDialog;

    private MyLogger log = MyLogger.getLogger(WifiAlterPwdFragment.class.getSimpleName());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the container's layout parameters are not applied, and the fragment
        // manager attaches the returned view itself.
        View contentView = View.inflate(getActivity(),R.layout.wifi_chpwd_page_layout,null);
        // Binding must come before initFragment, because every bound field used there is null
        // until this call fills it.
        ButterKnife.bind(this,contentView);
        initFragment();
        return contentView;
    }
    public void initTitleBar(){
        CommonUtils.initTitleBarHeight(mBaseTitlebar);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_submit));
        tvTitleRight.setClickable(true);
        // The submit button gets its listener here rather than through @OnClick, which is why
        // onClick also handles tv_titlebar_right.
        tvTitleRight.setOnClickListener(this);
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_set_wifi_password_title));

    }

    public void initFragment(){
        initTitleBar();
        mCb.setOnCheckedChangeListener(this);
        // The presenter must exist before the next line asks it for the current password.
        presenter = new WifiAlterPwdPresenter(getActivity(),this);
        // The label and the password are joined with one space, so a label "A" and a password "b"
        // display as "A b".
        String orgiPwd = ResourceUtil.getString(R.string.joopic_string_common_original_password)+" "+presenter.getWifiPwd();
        tvOriginalPwd.setText(orgiPwd);
        // The field starts masked, and onCheckedChanged swaps between masked and plain text when
        // the checkbox changes.
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_pwd.requestFocus();
        InputUtils.KeyBoard(et_pwd, "open");
    }
    @OnClick(R.id.titlebar_leftarrow)
    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the branch is chosen.
        InputUtils.HideKeyboard(v);
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                    getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_titlebar_right:
                // Declared final because the confirmation button's listener captures it.
                final String new_pwd = et_pwd.getText().toString();//修改后的密码
                // Length is checked on the same text that is sent.
                if (new_pwd.length() < 8) {
                    // 密码不合法
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_password_limit_cambuddy_wifi));
                } else {
                    // Only length is tested: "1234567" (7 characters) shows the limit toast, while
                    // "12345678" opens the dialog. Each valid submit builds a new dialog into
                    // mConfirmDialog.
                    mConfirmDialog =new MDialogBuilder()
                            .setBtnType(0)
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_repeater_submit_title))
                            .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_password_warn))
                            .setSubTitleTextColor(Color.parseColor("#323232"))
                            .setCanceledOnTouchOutside(false)
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it),
                                new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The captured text is sent as typed, and the outcome comes
                                    // back through the view callbacks below.
                                    presenter.alterWifiPwd(new_pwd);
                                }
                            }).build(getActivity());
                    mConfirmDialog.show();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Dialogs are dismissed while the activity is still attached, and the isShowing checks
        // skip dialogs never built or already closed.
        closeWaitingDlg();
        if (mSuccessDialog != null && mSuccessDialog.isShowing()) {
            mSuccessDialog.dismiss();
        }
        if (mFailDialog != null && mFailDialog.isShowing()) {
            mFailDialog.dismiss();
        }
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        super.onDestroyView();
        // Runs after super.onDestroyView and nulls the bound fields through the generated binder's
        // unbind.
        ButterKnife.unbind(this);
    }

    @Override
    public void showWaitingDlg() {
        WaitingDialog.openWaitingDlg(getActivity());
    }

    @Override
    public void closeWaitingDlg() {
        WaitingDialog.closeWaitingDlg();
    }

    @Override
    public void showSuccessDialog() {
        // Each call builds a fresh dialog into the field, so onDestroyView sees only the latest
        // one.
        mSuccessDialog = new MDialogBuilder()
                .setBtnType(0)
                .setSubTitleVisible(true)
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_password_success_tips_title))
                .setSubTitleTextColor(ResourceUtil.getColor(R.color.joopic_invitation_text_color))
                .setCanceledOnTouchOutside(false)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it),
                    new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener dismisses through the field, which at that moment refers to
                        // the dialog just built.
                        mSuccessDialog.dismiss();
                    }
                }).build(getActivity());
        mSuccessDialog.show();

    }
    @Override
    public void showFailDialog() {
        // The title is hidden, so the failure text appears only as the subtitle.
        mFailDialog = new MDialogBuilder()
                .setBtnType(0)
                .setTitleVisible(false)
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_password_failed))
                .setSubTitleTextColor(ResourceUtil.getColor(R.color.joopic_invitation_text_color))
                .setCanceledOnTouchOutside(false)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it),
                    new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFailDialog.dismiss();
                    }
                }).build(getActivity());
        mFailDialog.show();
    }

    @Override
    public void finish() {
        // Only the waiting dialog is closed, and the fragment stays on screen.
        WaitingDialog.closeWaitingDlg();
    }
    //隐藏或显示密码
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The cursor position is saved before the transformation changes, so setSelection can
        // restore it, e.g. a cursor at 5 in "abcdefgh" stays at 5.
        int index = et_pwd.getSelectionStart();
        log.e("..................................................");
        if (isChecked) {
            // HideReturnsTransformationMethod shows the characters as typed.
            et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        et_pwd.postInvalidate();
        et_pwd.setSelection(index);
    }

}
