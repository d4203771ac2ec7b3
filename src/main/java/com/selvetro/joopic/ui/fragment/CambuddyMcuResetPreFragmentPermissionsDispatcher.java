/*
 * Guards toResettingPage with the location and Bluetooth-admin permissions.
 * toResettingPageWithCheck runs it at once when both are held and otherwise has the fragment
 * request them. onRequestPermissionsResult, called by the fragment, then completes the request.
 */
package com.selvetro.joopic.ui.fragment;

import permissions.dispatcher.PermissionUtils;

final class CambuddyMcuResetPreFragmentPermissionsDispatcher {
  private static final String[] PERMISSION_TORESETTINGPAGE = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_ADMIN"};

  /**
   * Links the request made below to the result handled in onRequestPermissionsResult.
   */
  private static final int REQUEST_TORESETTINGPAGE = 18;

  private CambuddyMcuResetPreFragmentPermissionsDispatcher() {
  }

  static void toResettingPageWithCheck(CambuddyMcuResetPreFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_TORESETTINGPAGE)) {
      target.toResettingPage();
    } else {
      target.requestPermissions(PERMISSION_TORESETTINGPAGE, REQUEST_TORESETTINGPAGE);
    }
  }

  static void onRequestPermissionsResult(CambuddyMcuResetPreFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_TORESETTINGPAGE:
      // When the app targets an SDK below 23, the grant results are not relied on; the real
      // permission state is checked again, and a missing permission counts as denied.
      if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_TORESETTINGPAGE)) {
          target.onAccessFineLocationDenied();
          return;
      }
      // Proceeds only if every entry in grantResults is granted.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.toResettingPage();
      } else {
        target.onAccessFineLocationDenied();
      }
      break;
      // Results for other request codes are ignored.
      default:
      break;
    }
  }
}
