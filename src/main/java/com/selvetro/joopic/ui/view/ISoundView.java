/*
 * Setters for a sound level, delay, sensitivity and two text modes, with start, stop and dialog
 * show and hide calls.
 */
package com.selvetro.joopic.ui.view;

public interface ISoundView {
  void setEnvsound(int illum);
  void setFramemode(String color);
  void hideDialog();
  void setDelaytime(int delayTime);
  void setOutputmode(String string);
  void start();
  void stop();
  void showDialog();
  void setSensitivity(int delayTime);
}
