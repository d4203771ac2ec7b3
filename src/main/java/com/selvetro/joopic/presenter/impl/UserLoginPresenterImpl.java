/*
 * Relays login and SMS-code requests from the view to a model, and routes the model's results back
 * to the view. The presenter passes itself to the model as its OnLoginFinishedListener, so each
 * outcome (unknown user, wrong password, other error, success) arrives through one of the four on*
 * methods. After onDestory clears the view reference, each of those callbacks checks for null and
 * drops a result that arrives once the screen is gone.
 */
package com.selvetro.joopic.presenter.impl;

import com.selvetro.joopic.model.IUserLoginModel;
import com.selvetro.joopic.model.impl.UserLoginModelImpl;
import com.selvetro.joopic.presenter.UserLoginPresenter;
import com.selvetro.joopic.ui.view.IUserLoginView;

public class UserLoginPresenterImpl implements UserLoginPresenter,
        IUserLoginModel.OnLoginFinishedListener {

   private IUserLoginView loginView;
   private IUserLoginModel loginModel;

   public UserLoginPresenterImpl(IUserLoginView loginView) {
       this.loginView = loginView;
       loginModel = new UserLoginModelImpl(this);
   }

    @Override
    public void userLogin(String username, String password,int loginType) {
        // Always uses the model's V3 login, passing loginType through unchanged.
        loginModel.userLoginV3(username,password,loginType);
    }



    @Override
    public void requestSmsCode(String username) {
        loginModel.requestSmsCode(username);
    }


    @Override
    public void onDestory() {
       loginView = null;
    }

    @Override
    public void thirdpartyLogin(String partner, String username, String access_token, String openId) {
        loginModel.thirdPartyLogin(partner,username,access_token,openId);
    }

    @Override
    public void onUserNotExist() {
        if(loginView!=null){
            loginView.setUserNotExist();
        }
    }

    @Override
    public void onPasswordError() {
        if(loginView!=null){
            loginView.setErrorPassword();
        }
    }

    @Override
    public void onOtherError() {
        if(loginView!=null){
            loginView.setError();
        }
    }

    @Override
    public void onSuccess() {
       if(loginView!=null){
           loginView.loginSucceed();
       }
    }
}
