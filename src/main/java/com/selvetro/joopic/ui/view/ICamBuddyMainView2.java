/*
 * Two calls that switch the screen between a first and a second page.
 */
package com.selvetro.joopic.ui.view;

public interface ICamBuddyMainView2 {
  void toPage2();
  void toPage1();
}
