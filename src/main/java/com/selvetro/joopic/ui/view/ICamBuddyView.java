package com.selvetro.joopic.ui.view;

/**
 * A view for hosting the cambuddy
 * */
public interface ICamBuddyView {
  /**
   * The timestamp arrives as a String, not a numeric time.
   */
  void setCurrentTime(String timestamp);
  void hideLoading();
  void leavePage();
}
