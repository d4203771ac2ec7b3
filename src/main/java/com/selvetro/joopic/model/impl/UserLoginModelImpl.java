/*
 * Turns password login, SMS code, sync and third-party login requests into Bundles. Each Bundle is
 * posted as a Message to the client handler held by UserInfoManager, so nothing is returned here.
 * The constructor registers the presenter as ClientCallback's login-finished listener, and results
 * reach the caller through that presenter. In each bundle, joopic_cmd names the command and the
 * other keys are its parameters.
 */
package com.selvetro.joopic.model.impl;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.controller.impl.ClientCallback;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.IUserLoginModel;
import com.selvetro.joopic.presenter.impl.UserLoginPresenterImpl;

public class UserLoginModelImpl implements IUserLoginModel {
    /**
     * Read once at field init, but the handler is fetched from it again on every request, at send
     * time.
     */
    UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private final UserLoginPresenterImpl presenter;
    public UserLoginModelImpl(UserLoginPresenterImpl userLoginPresenter) {
        presenter = userLoginPresenter;
        ClientCallback.setMloginFinishedListener(presenter);
    }

    //用户登录
   @Override
    public void userLogin(String userName, String passWord,int mLoginType) {
        Bundle data = new Bundle();
        // Only login type 1 is sent as email; any other value, for example 0 or 2, is sent as
        // phone.
        if (mLoginType == 1) {
            data.putString("RegType", "email");
        } else {
            data.putString("RegType", "phone");
        }
        data.putString("LoginId", userName);
        data.putString("Password", passWord);
        data.putString("UseSmsVerifyCode", "false");
        data.putString("Action", "signIn");
        data.putString("joopic_cmd", "users/signin");
        // obtainMessage makes the handler the message's target, so sendToTarget queues this bundle
        // on that handler.
        Message msg = userInfo.getmClientHandler().obtainMessage();
        msg.setData(data);
        msg.sendToTarget();
    }
    /**
     * Same email/phone choice as userLogin, but it uses different key names (authType, selvetroId,
     * password), sets both bind-info flags to 1 and targets the v3 command.
     */
    @Override
    public void userLoginV3(String userName, String passWord,int mLoginType) {
        Bundle data = new Bundle();
        if (mLoginType == 1) {
            data.putString("RegType", "email");
        } else {
            data.putString("RegType", "phone");
        }
        Log.d("userLogin", " userLogin   loginType:" + mLoginType);
        data.putString("authType", "password");
        data.putString("selvetroId", userName);
        data.putString("password", passWord);
        data.putString("UseSmsVerifyCode", "false");
        data.putInt("productBindInfoRequired", 1);
        data.putInt("thirdPartyBindInfoRequired", 1);
        data.putString("joopic_cmd", "/v3/users/signin");
        Message msg = userInfo.getmClientHandler().obtainMessage();
        msg.setData(data);
        msg.sendToTarget();
    }

    @Override
    public void requestSmsCode(String phone) {
        // The phone number is put under both LoginId and Phone.
        Bundle data = new Bundle();
        data.putString("RegType", "phone");
        data.putString("LoginId", phone);
        data.putString("Phone", phone);
        data.putString("joopic_cmd", "sms");
        Message msg = userInfo.getmClientHandler().obtainMessage();
        msg.setData(data);
        msg.sendToTarget();
    }
    //sync请求
    @Override
    public void syncUserInfo(){
        Bundle bundle = new Bundle();
        bundle.putString("SelvetroToken", userInfo.getmSelvetroToken());
        // A sync key stored as the text "null", in any letter case, counts as absent, and SyncKey
        // is then left out of the request.
        if (!"null".equalsIgnoreCase(userInfo.getmSyncKey())) {
            bundle.putString("SyncKey", userInfo.getmSyncKey());
        }
        bundle.putInt("syncStorage", 1);
        bundle.putInt("Protocol Version", 2);
        bundle.putString("joopic_cmd", "v2/joopic/sync");
        Message newMsg = userInfo.getmClientHandler().obtainMessage();
        newMsg.setData(bundle);
        newMsg.sendToTarget();
    }
    @Override
    public void thirdPartyLogin(String thirdPartyId,String thirdPartyType,String thirdPartyToken,String thirdPartyExtra) {
        Bundle bundle = new Bundle();
        bundle.putString("thirdPartyId", thirdPartyId);
        bundle.putString("thirdPartyType", thirdPartyType);
        bundle.putString("thirdPartyToken", thirdPartyToken);
        // thirdPartyExtra is added only when it is non-null and non-empty; the other three values
        // are always put, even when null.
        if (!TextUtils.isEmpty(thirdPartyExtra)) {
            bundle.putString("thirdPartyExtra", thirdPartyExtra);
        }
        bundle.putString("joopic_cmd", "v2/users/thirdparty/signin");
        bundle.putInt("Protocol Version", 2);
        Message newMsg = userInfo.getmClientHandler().obtainMessage();
        newMsg.setData(bundle);
        newMsg.sendToTarget();
    }
}
