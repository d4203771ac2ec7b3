/*
 * Setters for an ambient light int, a delay and a sensitivity, with start, stop and dialog show
 * and hide calls.
 */
package com.selvetro.joopic.ui.view;

public interface IFlickerView {
  void setEnvlight(int illum);
  void hideDialog();
  void setDelaytime(int delayTime);
  void start();
  void stop();
  void showDialog();
  void setSensitivity(int sen);

}
