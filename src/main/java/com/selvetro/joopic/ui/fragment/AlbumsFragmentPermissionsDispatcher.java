/*
 * Gates two import actions of AlbumsFragment on read and write external storage permission. Each
 * action has its own request code, 5 and 6, though both ask for the same permissions, so the
 * result handler knows which action to resume. If the permissions are held the action runs at
 * once. Otherwise they are requested, and onRequestPermissionsResult later runs the action or the
 * denied or never-ask-again callback.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Build;

import permissions.dispatcher.PermissionUtils;

final class AlbumsFragmentPermissionsDispatcher {

  /**
   * The two codes must differ from each other; a result with any other code falls to the default
   * case and is ignored.
   */
  private static final int REQUEST_IMPORTPICTURES = 5;

  private static final String[] PERMISSION_IMPORTPICTURES = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_IMPORTPICTUREJOOPIC = 6;

  private static final String[] PERMISSION_IMPORTPICTUREJOOPIC = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private AlbumsFragmentPermissionsDispatcher() {
  }

  /**
   * Runs the import directly when permission is already held, so no prompt appears.
   */
  static void importPicturesWithCheck(AlbumsFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTPICTURES)) {
      target.importPictures();
    } else {
      target.requestPermissions(PERMISSION_IMPORTPICTURES, REQUEST_IMPORTPICTURES);
    }
  }

  static void importPictureJoopicWithCheck(AlbumsFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTPICTUREJOOPIC)) {
      target.importPictureJoopic();
    } else {
      target.requestPermissions(PERMISSION_IMPORTPICTUREJOOPIC, REQUEST_IMPORTPICTUREJOOPIC);
    }
  }

  static void onRequestPermissionsResult(AlbumsFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_IMPORTPICTURES:
      // When the target SDK is below 23 the grant array is not read; the permissions are checked
      // directly, and any missing one counts as denied and ends the handler.
      if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTPICTURES))) {
        target.onRWExternalDenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.importPictures();
      } else {
        // A refusal with no rationale to show is treated as never ask again; otherwise it counts
        // as a plain denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_IMPORTPICTURES)) {
          target.onRWExternalNeverAskAgain();
        } else {
          target.onRWExternalDenied();
        }
      }
      break;
      // Same steps as the first case, resuming the second import action.
      case REQUEST_IMPORTPICTUREJOOPIC:
      if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTPICTUREJOOPIC))) {
        target.onRWExternalDenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.importPictureJoopic();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_IMPORTPICTUREJOOPIC)) {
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
