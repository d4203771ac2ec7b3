/*
 * Runs AlbumPagerActivity's save-to-gallery action only when both external storage permissions are
 * held. saveToSystemGalleryWithCheck either calls it at once or asks for the permissions with
 * request code 3. The activity must forward the permission result to onRequestPermissionsResult,
 * which decides between saving and the two denial callbacks.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AlbumPagerActivityPermissionsDispatcher {
  private static final int REQUEST_SAVETOSYSTEMGALLERY = 3;

  private static final String[] PERMISSION_SAVETOSYSTEMGALLERY = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private AlbumPagerActivityPermissionsDispatcher() {
  }

  static void saveToSystemGalleryWithCheck(AlbumPagerActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
      target.saveToSystemGallery();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
    }
  }

  static void onRequestPermissionsResult(AlbumPagerActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVETOSYSTEMGALLERY:
      // Below target SDK 23 this branch judges by the permissions actually held rather than by
      // grantResults.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
        target.onRWExternalDenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.saveToSystemGallery();
      } else {
        // When no rationale should be shown after a denial, the user chose not to be asked again,
        // so the separate never-ask callback runs instead of the plain denial one.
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
