/*
 * Shows a version string, a release time as a long, a firmware size and an update-finished signal.
 */
package com.selvetro.joopic.ui.view;

public interface ICamBuddyUpdateView {
  void setVersion(String display);

  void setReleaseDate(long time);

  void setFirmwareSize(long firmwareSize);

  void onUpdateFinished();

}
