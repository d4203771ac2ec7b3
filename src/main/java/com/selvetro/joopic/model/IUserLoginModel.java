/*
 * Contract for signing in by password, by SMS code or with a third-party token, and for syncing
 * user info and requesting SMS codes. OnLoginFinishedListener separates four outcomes: success,
 * wrong password, unknown user and any other error.
 */
package com.selvetro.joopic.model;

public interface IUserLoginModel
{

	/**
	 * 登陆成功监听
	 */
	public interface OnLoginFinishedListener
	{
		public void onSuccess();

		public void onPasswordError();

		public void onUserNotExist();

		public void onOtherError();
	}

	// 账号登陆
	void userLogin(String phoneNumber, String password, int loginType);

	// 验证码登陆
	void userLoginV3(String phone, String code, int loginType);

	// 第三方登陆
	void thirdPartyLogin(String token, String authorData, String platform, String name);

	// 同步用户信息
	void syncUserInfo();

	void requestSmsCode(String phone);
}
