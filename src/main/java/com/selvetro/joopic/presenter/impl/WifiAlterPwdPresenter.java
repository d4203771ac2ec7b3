/*
 * Changes the device's Wi-Fi password over HTTP and reports the outcome in the view. alterWifiPwd
 * keeps the new password in a field, shows a waiting dialog and sends the request from a new
 * thread, with this object as the OkHttp Callback. onFailure and onResponse close the dialog on
 * the UI thread through the Activity. Only a response body of exactly "ok" counts as success; in
 * that case the kept password is saved through the model and the view is finished.
 */
package com.selvetro.joopic.presenter.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.model.IWifiAlterPwdModel;
import com.selvetro.joopic.model.impl.WifiAlterPwdModel;
import com.selvetro.joopic.presenter.IWifiAlterPwdPresenter;
import com.selvetro.joopic.ui.view.IWifiAlterPwdView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WifiAlterPwdPresenter implements IWifiAlterPwdPresenter,Callback {

    private  IWifiAlterPwdView view;
    private IWifiAlterPwdModel model;
    private final Activity activity;
    /**
     * Set by alterWifiPwd and read back in onResponse to save the value the device accepted.
     */
    private String password;
    private MyLogger log=MyLogger.getLogger(WifiAlterPwdPresenter.class.getSimpleName());

    public WifiAlterPwdPresenter(Activity activity,IWifiAlterPwdView view){
        this.activity=activity;
        this.view=view;
        this.model=new WifiAlterPwdModel(this);

    }



    @Override
    public String getWifiPwd() {
      return model.getWifiPwd();
    }

    @Override
    public void alterWifiPwd(final String pwd) {
        this.password=pwd;
        view.showWaitingDlg();
        new Thread(){
            @Override
            public void run() {
                String deviceIP = DeviceManager.getInstance().getCurrentDeviceIp();
                // When the current device IP is null or empty, a fixed default address is used.
                if (TextUtils.isEmpty(deviceIP)) {
                    deviceIP = "192.168.8.1";
                }
                // Runs on the new thread; the result comes back through onFailure or onResponse of
                // this presenter.
                HttpUtils.resetPartnerPwd(deviceIP, password, WifiAlterPwdPresenter.this);
            }
        }.start();
    }




    @Override
    public void onFailure(Call call, IOException e) {
      log.f("修改wifi密码请求出错:"+e.toString());
        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_set_wifi_password_failed));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.closeWaitingDlg();
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read once as a string; any other text, for example "fail" or "ok\n", takes
        // the failure branch.
        if (TextUtils.equals(response.body().string(), "ok")) {
            log.e("修改wifi密码成功....");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.closeWaitingDlg();
                    view.showSuccessDialog();
                }
            });
            // The model is updated only after the device has answered "ok".
            model.updateWifiPwd(password);
            view.finish();

        } else {
            log.e("修改wifi密码失败....");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.closeWaitingDlg();
                    view.showFailDialog();
                }
            });
        }
    }
}
