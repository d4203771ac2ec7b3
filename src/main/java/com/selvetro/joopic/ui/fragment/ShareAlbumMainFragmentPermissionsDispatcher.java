/*
 * Runs the fragment's startScanActivity only once the CAMERA runtime permission is held. The check
 * method runs it at once when the permission is granted and otherwise asks for it under a fixed
 * request code. The fragment must forward its permission result to onRequestPermissionsResult,
 * which then calls the start, denied or never-ask-again callback.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class ShareAlbumMainFragmentPermissionsDispatcher {
  private static final int REQUEST_STARTSCANACTIVITY = 29;

  private static final String[] PERMISSION_STARTSCANACTIVITY = new String[] {Manifest.permission.CAMERA};

  private ShareAlbumMainFragmentPermissionsDispatcher() {
  }

  static void startScanActivityWithCheck(ShareAlbumMainFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTSCANACTIVITY)) {
      target.startScanActivity();
    } else {
      // The request goes through the fragment, so the result arrives in the fragment's own
      // callback.
      target.requestPermissions(PERMISSION_STARTSCANACTIVITY, REQUEST_STARTSCANACTIVITY);
    }
  }

  static void onRequestPermissionsResult(ShareAlbumMainFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTSCANACTIVITY:
      // Below target SDK 23 the grant results are not relied on and the real permission state is
      // checked instead.
      if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTSCANACTIVITY)) {
        target.onRWExternalDenied();
        return;
      }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startScanActivity();
        } else {
          // A denial for which the system will no longer show a rationale is treated as never ask
          // again.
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
