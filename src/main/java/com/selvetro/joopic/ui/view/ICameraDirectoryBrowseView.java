package com.selvetro.joopic.ui.view;

/**
 * A view for browzing the photo directory saved on bluno.
 */
public interface ICameraDirectoryBrowseView {
  /**
   * Takes no arguments and only asks the view to redraw its list.
   */
  void refreshListDisplay();
}
