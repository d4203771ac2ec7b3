/*
 * Checks the camera permission for the fragment's scan action. startScanActivityWithCheck either
 * scans at once or asks the system using request code 36. onRequestPermissionsResult maps the
 * answer to the fragment's start, denied or never-ask-again method. It acts only on code 36 and
 * ignores all other codes.
 */
package com.selvetro.joopic.sharealbumv2;

import permissions.dispatcher.PermissionUtils;

final class ShareAlbumMainFragmentV2PermissionsDispatcher {
  private static final int REQUEST_STARTSCANACTIVITY = 36;

  private static final String[] PERMISSION_STARTSCANACTIVITY = new String[] {"android.permission.CAMERA"};

  private ShareAlbumMainFragmentV2PermissionsDispatcher() {
  }

  static void startScanActivityWithCheck(ShareAlbumMainFragmentV2 target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTSCANACTIVITY)) {
      target.startScanActivity();
    } else {
      target.requestPermissions(PERMISSION_STARTSCANACTIVITY, REQUEST_STARTSCANACTIVITY);
    }
  }

  static void onRequestPermissionsResult(ShareAlbumMainFragmentV2 target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTSCANACTIVITY:
        // When the app targets an SDK below 23, the grant results are not used. The permission is
        // checked directly, and if it is absent the result counts as a denial.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTSCANACTIVITY)) {
          target.onRWExternalDenied();
        } else if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startScanActivity();
        } else {
          // No rationale to show after a denial means further requests will not prompt, so this is
          // reported as never-ask-again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_STARTSCANACTIVITY)) {
            target.onRWExternalNeverAskAgain();
          } else {
            target.onRWExternalDenied();
          }
        }
        break;
      default:
        break;
    }
  }
}
