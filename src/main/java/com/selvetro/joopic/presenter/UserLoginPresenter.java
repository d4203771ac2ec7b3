/*
 * Contract for login screens: password and third-party sign-in, SMS code requests, and release.
 */
package com.selvetro.joopic.presenter;

public interface UserLoginPresenter {
    void userLogin(String userName,String passWord,int mLoginType) ;

    void thirdpartyLogin(String thirdPartyId,String thirdPartyType,String thirdPartyToken,String thirdPartyExtra) ;

    void requestSmsCode(String phone);

    void onDestory();


}
