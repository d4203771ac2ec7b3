/*
 * enterPage takes the PartnerParams the page starts from, and startTaking returns a Bundle.
 */
package com.selvetro.joopic.ui.view;

import android.os.Bundle;

import com.selvetro.joopic.db.beans.PartnerParams;

public interface ILaserView {
  void enterPage(PartnerParams partnerParams);
  Bundle startTaking();
  void stopTaking();
  void initTitleBar();
}
