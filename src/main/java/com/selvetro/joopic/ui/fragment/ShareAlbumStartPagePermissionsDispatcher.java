/*
 * Guards ShareAlbumStartPage.startScanActivity behind the camera permission. It starts the scan at
 * once when the permission is granted and otherwise requests it; the result is then sent to the
 * start, denied or never-ask-again handler.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Build;

import permissions.dispatcher.PermissionUtils;

final class  ShareAlbumStartPagePermissionsDispatcher {
  /**
   * The request code matched in onRequestPermissionsResult; any other code is ignored.
   */
  private static final int REQUEST_STARTSCANACTIVITY = 31;

  private static final String[] PERMISSION_STARTSCANACTIVITY = new String[] {"android.permission.CAMERA"};

  private ShareAlbumStartPagePermissionsDispatcher() {
  }

  static void startScanActivityWithCheck(ShareAlbumStartPage target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTSCANACTIVITY)) {
      target.startScanActivity();
    } else {
      target.requestPermissions(PERMISSION_STARTSCANACTIVITY, REQUEST_STARTSCANACTIVITY);
    }
  }

  static void onRequestPermissionsResult(ShareAlbumStartPage target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTSCANACTIVITY:
        // For a target SDK below M, the permission is checked directly, and if it is absent the
        // result counts as denied without looking at grantResults.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTSCANACTIVITY)) {
          target.onRWExternalDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startScanActivity();
        } else {
          // A refusal with no rationale to show counts as never-ask-again; otherwise it is a plain
          // denial.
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
