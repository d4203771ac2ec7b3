/*
 * Starts MeSettingFragment's location service only when the fine-location permission is held.
 * startLocationServiceWithCheck starts it at once if the permission is granted, or requests it
 * with request code 32. The fragment must pass its permission results to
 * onRequestPermissionsResult, which turns the result into a start, denied or never-ask-again
 * callback.
 */
package com.selvetro.joopic.ui.fragment;

import permissions.dispatcher.PermissionUtils;

final class MeSettingFragmentPermissionsDispatcher {

  private static final int REQUEST_STARTLOCATIONSERVICE = 32;
  private static final String[] PERMISSION_STARTLOCATIONSERVICE = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

  private MeSettingFragmentPermissionsDispatcher() {
  }

  static void startLocationServiceWithCheck(MeSettingFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTLOCATIONSERVICE)) {
      target.startLocationService();
    } else {
      target.requestPermissions(PERMISSION_STARTLOCATIONSERVICE, REQUEST_STARTLOCATIONSERVICE);
    }
  }

  static void onRequestPermissionsResult(MeSettingFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTLOCATIONSERVICE:
        // For apps targeting below API 23, the current permission state is checked directly
        // instead of grantResults; if the permission is missing, it counts as a denial.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTLOCATIONSERVICE)) {
          target.onLocationPermissionDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startLocationService();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_STARTLOCATIONSERVICE)) {
          target.onLocationPermissionNeverAskAgain();
        } else {
          target.onLocationPermissionDenied();
        }
        break;
      // Request codes from other permission requests are ignored here.
      default:
        break;
    }
  }
}
