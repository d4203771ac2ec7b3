/*
 * Checks storage read and write permissions before PushBackActivity saves to the system gallery,
 * and routes the permission answer back to it. saveToSystemGalleryWithCheck saves at once when
 * both permissions are held, and otherwise requests them with code 2. onRequestPermissionsResult
 * handles that code by saving when all are granted, and otherwise reports denial or
 * never-ask-again.
 */
package com.selvetro.joopic.cbpro.pushback;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PushBackActivityPermissionsDispatcher {
  private static final int REQUEST_SAVETOSYSTEMGALLERY = 2;

  private static final String[] PERMISSION_SAVETOSYSTEMGALLERY = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private PushBackActivityPermissionsDispatcher() {
  }

  static void saveToSystemGalleryWithCheck(PushBackActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
      target.saveToSystemGallery();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
    }
  }

  static void onRequestPermissionsResult(PushBackActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVETOSYSTEMGALLERY:
        // Below target SDK 23 the grant results are not used: the permissions are checked
        // directly, and if they are missing the activity is told they were denied.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
          target.onRWExternalDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.saveToSystemGallery();
        } else {
          // If no rationale should be shown after a refusal, this is treated as the user choosing
          // never ask again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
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
