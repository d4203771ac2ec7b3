/*
 * Import screen callbacks: overall progress, per-item progress by position, and leaving the page.
 */
package com.selvetro.joopic.ui.view;

public interface ICameraPhotosImportView {

  void setProgress(int progress);

  void notifyItemChanged(int progress, int position);

  void leavePage();
}
