/*
 * Gates the fragment's save action on storage permission. If read and write external storage are
 * both held, the save runs at once. Otherwise they are requested under code 22, and the result is
 * routed to the save or to one of two denial callbacks.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Build;

import permissions.dispatcher.PermissionUtils;

final class AlbumVideoListFragmentPermissionsDispatcher {

  private static final int REQUEST_SAVEVIDEOTOSYSTEMGALLERY = 22;

  private static final String[] PERMISSION_SAVEVIDEOTOSYSTEMGALLERY = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private AlbumVideoListFragmentPermissionsDispatcher() {
  }

  static void saveVideoToSystemGalleryWithCheck(AlbumVideoListFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVEVIDEOTOSYSTEMGALLERY)) {
      target.saveVideoToSystemGallery();
    } else {
      target.requestPermissions(PERMISSION_SAVEVIDEOTOSYSTEMGALLERY, REQUEST_SAVEVIDEOTOSYSTEMGALLERY);
    }
  }

  static void onRequestPermissionsResult(AlbumVideoListFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVEVIDEOTOSYSTEMGALLERY:
      // When the target SDK is below 23 the grant array is not read; the held permissions are
      // checked directly, and if any is missing the denied callback runs and the handler returns.
      if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVEVIDEOTOSYSTEMGALLERY))) {
        target.onRWExternalDenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.saveVideoToSystemGallery();
      } else {
        // After a refusal, having no rationale to show means the user chose never ask again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SAVEVIDEOTOSYSTEMGALLERY)) {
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
