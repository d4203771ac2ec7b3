/*
 * Runs doMcuUpdate only when ACCESS_FINE_LOCATION is held. doMcuUpdateWithCheck calls it at once
 * if the permission is granted, and otherwise asks through the fragment with request code 19.
 * onRequestPermissionsResult matches that code and calls either doMcuUpdate or
 * onAccessFineLocationDenied. It ignores any other code.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Build;

import permissions.dispatcher.PermissionUtils;

final class CambuddyMcuResetingFragmentPermissionsDispatcher {

  private static final int REQUEST_DOMCUUPDATE = 19;

  private static final String[] PERMISSION_DOMCUUPDATE = new String[]{"android.permission.ACCESS_FINE_LOCATION"};


  private CambuddyMcuResetingFragmentPermissionsDispatcher() {
  }

  static void doMcuUpdateWithCheck(CambuddyMcuResetingFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_DOMCUUPDATE)) {
      target.doMcuUpdate();
    } else {
      target.requestPermissions(PERMISSION_DOMCUUPDATE, REQUEST_DOMCUUPDATE);
    }
  }

  static void onRequestPermissionsResult(CambuddyMcuResetingFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_DOMCUUPDATE:
        // For apps targeting below M, grant results are not used; the current permission is
        // checked directly, and if it is missing the request counts as denied.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_DOMCUUPDATE)) {
          target.onAccessFineLocationDenied();
          return;
        }
        // The reset starts only if every entry in grantResults is a grant.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.doMcuUpdate();
        } else {
          target.onAccessFineLocationDenied();
        }
        break;
      default:
        break;
    }
  }
}
