/*
 * Login outcomes: generic error, unknown user, wrong password, or success.
 */
package com.selvetro.joopic.ui.view;

public interface IUserLoginView {

  void setError();

  void setUserNotExist();

  void setErrorPassword();

  void loginSucceed();
}
