/*
 * Profile setters for header background and photo bitmaps, nickname, gender as an int, id and
 * phone number, plus an abroad flag.
 */
package com.selvetro.joopic.ui.view;

import android.graphics.Bitmap;

public interface IMeInfoView {

  void setHeadBg(Bitmap bitmap);

  void setHeadPhoto(Bitmap bitmap);

  void setNickName(String name);

  void setGender(int gender);

  void setSelvetroId(String selvetroId);

  void setPhoneNumber(String phoneNumber);

  void switchToAbroadVersion(boolean isAbroad);
}
