/*
 * Guards three AlbumCloudFragment actions behind storage read and write permissions. Each
 * WithCheck method runs its action at once if both permissions are held, otherwise asks the
 * fragment to request them with a distinct request code. The fragment must pass its permission
 * callback to onRequestPermissionsResult, which uses that code to pick the action and then runs it
 * or reports denial or never-ask-again. Only the save path carries an argument across the request,
 * so it parks it in a static pending request that is cleared once the result is handled.
 */
package com.selvetro.joopic.ui.fragment;

import com.selvetro.joopic.ui.bean.PhotoItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class AlbumCloudFragmentPermissionsDispatcher {
  /**
   * Request codes must differ from each other and from any others the fragment uses, since the
   * code is the only way the callback knows which action was asked for.
   */
  private static final int REQUEST_SAVETOSYSTEMGALLERY = 15;

  private static final String[] PERMISSION_SAVETOSYSTEMGALLERY = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Holds one pending save at a time; a second save requested before the result arrives replaces
   * the first one's list.
   */
  private static GrantableRequest PENDING_SAVETOSYSTEMGALLERY;

  private static final int REQUEST_IMPORTPICTURES = 16;

  private static final String[] PERMISSION_IMPORTPICTURES = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_IMPORTCLOUDPICTURE = 17;

  private static final String[] PERMISSION_IMPORTCLOUDPICTURE = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private AlbumCloudFragmentPermissionsDispatcher() {
  }

  static void saveToSystemGalleryWithCheck(AlbumCloudFragment target, ArrayList<PhotoItem> list) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVETOSYSTEMGALLERY)) {
      target.saveToSystemGallery(list);
    } else {
      // The list is kept so it can be passed to saveToSystemGallery if the user grants.
      PENDING_SAVETOSYSTEMGALLERY = new SaveToSystemGalleryPermissionRequest(target, list);
      target.requestPermissions(PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
    }
  }

  static void importPicturesWithCheck(AlbumCloudFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTPICTURES)) {
      target.importPictures();
    } else {
      // No pending request is needed here because importPictures takes no arguments and can be
      // called directly from the result.
      target.requestPermissions(PERMISSION_IMPORTPICTURES, REQUEST_IMPORTPICTURES);
    }
  }

  static void importCloudPictureWithCheck(AlbumCloudFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTCLOUDPICTURE)) {
      target.importCloudPicture();
    } else {
      target.requestPermissions(PERMISSION_IMPORTCLOUDPICTURE, REQUEST_IMPORTCLOUDPICTURE);
    }
  }

  static void onRequestPermissionsResult(AlbumCloudFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVETOSYSTEMGALLERY:
        // When the target SDK is below 23, grantResults cannot be relied on, so the actual
        // permission state is checked and a missing permission counts as denied.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVETOSYSTEMGALLERY)) {
          target.onRWExternalDenied();
          return;
        }
        // verifyPermissions requires every result to be granted; granting read but not write falls
        // to the failure branches.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_SAVETOSYSTEMGALLERY != null) {
            PENDING_SAVETOSYSTEMGALLERY.grant();
          }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SAVETOSYSTEMGALLERY)) {
          target.onRWExternalNeverAskAgain();
        } else {
          target.onRWExternalDenied();
        }
        // Cleared after grant, never-ask-again or denial alike, so the held list is dropped and a
        // later result cannot replay it.
        PENDING_SAVETOSYSTEMGALLERY = null;
        break;
      case REQUEST_IMPORTPICTURES:
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTPICTURES)) {
          target.onRWExternalDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.importPictures();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_IMPORTPICTURES)) {
          target.onRWExternalNeverAskAgain();
        } else {
          target.onRWExternalDenied();
        }
        break;
      case REQUEST_IMPORTCLOUDPICTURE:
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTCLOUDPICTURE)) {
          target.onRWExternalDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.importCloudPicture();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_IMPORTCLOUDPICTURE)) {
          target.onRWExternalNeverAskAgain();
        } else {
          target.onRWExternalDenied();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Carries the fragment and list across the permission dialog; the weak reference lets the
   * fragment be collected meanwhile, in which case every method returns without doing anything.
   */
  private static final class SaveToSystemGalleryPermissionRequest implements GrantableRequest {
    private final WeakReference<AlbumCloudFragment> weakTarget;

    private final ArrayList<PhotoItem> list;

    private SaveToSystemGalleryPermissionRequest(AlbumCloudFragment target, ArrayList<PhotoItem> list) {
      this.weakTarget = new WeakReference<AlbumCloudFragment>(target);
      this.list = list;
    }

    @Override
    public void proceed() {
      AlbumCloudFragment target = weakTarget.get();
      if (target == null) return;
      // Asks for the same permissions with the same code, so the result comes back through the
      // save case above.
      target.requestPermissions(PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
    }

    @Override
    public void cancel() {
      AlbumCloudFragment target = weakTarget.get();
      if (target == null) return;
      target.onRWExternalDenied();
    }

    @Override
    public void grant() {
      AlbumCloudFragment target = weakTarget.get();
      if (target == null) return;
      target.saveToSystemGallery(list);
    }
  }
}
