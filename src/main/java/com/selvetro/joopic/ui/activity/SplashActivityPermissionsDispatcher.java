/*
 * Puts pageJump behind a WRITE_EXTERNAL_STORAGE check. pageJumpWithCheck runs it at once when the
 * permission is held, or asks for it with code 1. onRequestPermissionsResult handles that code:
 * pageJump on grant, onRWExternalDenied on refusal, other codes ignored.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {
  private static final int REQUEST_PAGEJUMP = 1;

  private static final String[] PERMISSION_PAGEJUMP = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private SplashActivityPermissionsDispatcher() {
  }

  static void pageJumpWithCheck(SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PAGEJUMP)) {
      target.pageJump();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_PAGEJUMP, REQUEST_PAGEJUMP);
    }
  }

  static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PAGEJUMP:
      // With a target SDK below 23 and the permission still missing, the result is dropped and
      // neither method is called.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_PAGEJUMP)) {
        return;
      }
      // A refusal goes to onRWExternalDenied.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.pageJump();
      } else {
        target.onRWExternalDenied();
      }
      break;
      default:
      break;
    }
  }
}
