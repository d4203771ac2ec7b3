/*
 * Extends the camera params view with a shot count, shot time as a long, a count for time mode,
 * and start and stop.
 */
package com.selvetro.joopic.ui.view;

import com.selvetro.joopic.db.beans.PartnerParams;

public interface IIntervalShootView extends ICameraParamsView {
  void setShootCount(int time);

  void getUserData(PartnerParams params);

  void setShootTime(long time);

  void setShootCountUnderTimeMode(int shootCount);

  void startShoot();

  void stopShoot();

}
