/*
 * Lets the user type a new Wi-Fi password for the current camera device and sends it over HTTP.
 * onCreateView inflates and binds the layout, fills in the title bar and shows the stored password
 * if there is one. Save checks the length and asks for confirmation. It then opens a waiting
 * dialog and calls HttpUtils.resetPartnerPwd on a new thread, with this fragment as the okhttp
 * Callback. The callback closes the waiting dialog and shows a success or failure dialog. On
 * success it also sets the activity result, and the success button finishes the activity.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CamModifyWiFipsdFragment extends Fragment implements Callback {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must run before initTitleBar, because that method writes to the bound
        // text views.
        View contentView = View.inflate(AppContext.context, R.layout.cam_modify_wifi_psd_fragment, null);
        ButterKnife.bind(this, contentView);
        initTitleBar();
        return contentView;
    }

    private void initTitleBar() {
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_title_modify_cbpro_wifi_password));
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_save));
        String currentDeviceWifiPwd = DeviceManager.getInstance().getCurrentDeviceWifiPwd();
        // When no password is stored, or it is empty, the label keeps the text from the layout.
        if(!TextUtils.isEmpty(currentDeviceWifiPwd)){
            String orgiPwd=ResourceUtil.getString(R.string.joopic_string_common_original_password)+" "+currentDeviceWifiPwd;
            tvwifipsdWifiName.setText(orgiPwd);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The confirm dialog is dismissed here before unbind clears the fields its flow depends
        // on.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        ButterKnife.unbind(this);
    }

    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.et_enter_new_pwds)
    EditText etEnterNewPwds;
    @Bind(R.id.tv_wifipwd_wifiname)
    TextView tvwifipsdWifiName;

    /**
     * Held in a field so onDestroyView can dismiss it if it is still showing.
     */
    private Dialog mConfirmDialog;

    @OnClick({R.id.tv_title_right, R.id.iv_title_bar_left_arraw})
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left_arraw:
                // The keyboard is hidden before the fragment is popped, so it does not stay open
                // over the previous screen.
                InputUtils.HideKeyboard(view);
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_title_right:
                // The text is read once, when save is tapped, and captured as final, so the
                // confirm button sends exactly that value.
                final String new_pwd = etEnterNewPwds.getText().toString();
                // The length is checked on the same text that is sent.
                if (new_pwd.length() < 8) {
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_password_limit_cambuddy_wifi));
                } else {
                    InputUtils.HideKeyboard(view);
                    mConfirmDialog = new MDialogBuilder().setBtnType(0)
                            .setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_repeater_submit_title))
                            .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_password_warn))
                            .setSubTitleTextColor(Color.parseColor("#323232"))
                            .setCanceledOnTouchOutside(false)
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    doModifyWifipsd(new_pwd);
                                }
                            }).build(getActivity());
                    mConfirmDialog.show();
                }
                break;
        }
    }

    private void doModifyWifipsd(final String password) {
        // This waiting dialog is closed in onFailure or in onResponse.
        WaitingDialog.openWaitingDlg(getActivity());
        // The device lookup and the request call run on their own thread, and the results come
        // back through this fragment's Callback methods.
        new Thread() {
            @Override
            public void run() {
                String ip = DeviceManager.getInstance().getCurrentDeviceIp();
                if (TextUtils.isEmpty(ip)) {
                    // This fixed address is used whenever the device manager reports no IP.
                    ip = "192.168.8.1";
                }
                HttpUtils.resetPartnerPwd(ip, password, CamModifyWiFipsdFragment.this);
            }
        }.start();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // okhttp calls onFailure only when no reply arrives, such as after a refused connection or
        // a timeout. Any HTTP reply, whatever its status, goes to onResponse instead.
        Log.e("修改wifi密码请求出错:", e.toString());
        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_password_failed));
        WaitingDialog.closeWaitingDlg();

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read once as a string. Only the exact text "ok" counts as success, so "OK"
        // or "ok" with a trailing newline takes the failure branch.
        String res = response.body().string();
        if (TextUtils.equals(res, "ok")) {
            Log.e("修改wifi密码成功....", res);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WaitingDialog.closeWaitingDlg();
                    showSuccessDialog();
                }
            });
            // The hosting activity reports result code 515 now, and closes when the success dialog's
            // button is tapped.
            getActivity().setResult(515);
        } else {
            // The callback runs on a background thread; dialogs must be shown on the UI thread
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WaitingDialog.closeWaitingDlg();
                    showFailDialog();
                }
            });
        }
    }

    /**
     * Kept in a field so its own button listener can dismiss it.
     */
    private Dialog mFailDialog;

    private void showFailDialog() {
        mFailDialog = new MDialogBuilder().setBtnType(0)
                .setTitleVisible(false)
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_password_failed))
                .setSubTitleTextColor(ResourceUtil.getColor(R.color.joopic_invitation_text_color))
                .setCanceledOnTouchOutside(false)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFailDialog.dismiss();

                    }
                }).build(getActivity());
        mFailDialog.show();
    }

    /**
     * Kept in a field so its button listener can dismiss it before finishing the activity.
     */
    private Dialog mSuccessDialog;

    private void showSuccessDialog() {
        mSuccessDialog = new MDialogBuilder().setBtnType(0)
                .setSubTitleVisible(true)
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_password_success_tips_title))
                .setSubTitleTextColor(ResourceUtil.getColor(R.color.joopic_invitation_text_color))
                .setCanceledOnTouchOutside(false)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSuccessDialog.dismiss();
                        // Finishing the activity here returns the result code set in onResponse to
                        // whoever started it.
                        getActivity().finish();
                    }
                }).build(getActivity());
        mSuccessDialog.show();
    }
}
