/*
 * Live-view screen contract over the camera params view: opening and closing the live stream,
 * normal, video and bulb shooting with progress and timing, frames and pictures as Bitmaps, and
 * focus-ring placement by x and y.
 */
package com.selvetro.joopic.ui.view;

import android.graphics.Bitmap;

import com.selvetro.joopic.db.beans.PartnerParams;

public interface ILiveViewView extends ICameraParamsView {
  void openLiveView();

  void closeLiveView();

  void setTiming(int timing);

  void setTimingVideo(int timing);

  void startShoot();

  void setShootCount();

  void setProgress(int progresses);

  void endShoot();

  void onNewFrame(Bitmap bitmap, int time);

  void showBulbProgress();

  void showModeProgressBar();

  void hideVideoProgress();

  void startBulbShoot();

  void hideBulbProgress();

  void stopBulbShoot();

  void bulbShootError();

  void recoverBulbShoot(int shootCount, int timing);

  void initPopupWindow(PartnerParams params);

  void showPicture(Bitmap bitmap,String path);

  void setBulbTime(int bulbTime);

  void focusRingAnimationEnd(boolean isAnimationEnd);

  void focusRingTranslation(int x, int y);

  void hideProgressbar();

  void showArrows(boolean showArrows);

  void closeSwitch();

  void onVideoOpen();

  void onVideoClosed();

  void liveViewClosed();

  /**
   * Returns an int, unlike the other start calls here, which return nothing.
   */
  int startBulbShootClock();

  void enterVideo();

  void showProgressbar();
}
