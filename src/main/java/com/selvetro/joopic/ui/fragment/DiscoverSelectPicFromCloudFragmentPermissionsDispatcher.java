/*
 * Gates three actions of DiscoverSelectPicFromCloudFragment behind the external storage read and
 * write permissions. Each WithCheck method runs the fragment's action at once when both
 * permissions are held, and otherwise asks the fragment to request them under that action's own
 * request code. The fragment has to pass its permission results to onRequestPermissionsResult,
 * which picks the flow by code, reruns the action on a grant, and otherwise reports denial or
 * never-ask-again back to the fragment. Only the gallery save takes an argument, so its photo list
 * waits in a static pending request between the request and its result.
 */
package com.selvetro.joopic.ui.fragment;

import com.selvetro.joopic.ui.bean.PhotoItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import permissions.dispatcher.GrantableRequest;

import static permissions.dispatcher.PermissionUtils.getTargetSdkVersion;
import static permissions.dispatcher.PermissionUtils.hasSelfPermissions;
import static permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale;
import static permissions.dispatcher.PermissionUtils.verifyPermissions;

final class DiscoverSelectPicFromCloudFragmentPermissionsDispatcher {
  /**
   * Request codes 8, 9 and 10 must stay distinct, because onRequestPermissionsResult tells the
   * three flows apart only by this number.
   */
  private static final int REQUEST_SAVETOSYSTEMGALLERY = 8;

  private static final String[] PERMISSION_SAVETOSYSTEMGALLERY = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Static, so it is shared by every fragment instance; a second save request made before the
   * first result arrives replaces the first list.
   */
  private static GrantableRequest PENDING_SAVETOSYSTEMGALLERY;

  private static final int REQUEST_IMPORTPICTURES = 9;

  private static final String[] PERMISSION_IMPORTPICTURES = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_IMPORTCLOUDPICTURE = 10;

  private static final String[] PERMISSION_IMPORTCLOUDPICTURE = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private DiscoverSelectPicFromCloudFragmentPermissionsDispatcher() {
  }

  static void saveToSystemGalleryWithCheck(DiscoverSelectPicFromCloudFragment target, ArrayList<PhotoItem> list) {
    if (hasSelfPermissions(target.getActivity(), PERMISSION_SAVETOSYSTEMGALLERY)) {
      target.saveToSystemGallery(list);
    } else {
      // Stored before the request goes out, so the result handler can replay the save with this
      // same list.
      PENDING_SAVETOSYSTEMGALLERY = new SaveToSystemGalleryPermissionRequest(target, list);
      target.requestPermissions(PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
    }
  }

  static void importPicturesWithCheck(DiscoverSelectPicFromCloudFragment target) {
    if (hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTPICTURES)) {
      target.importPictures();
    } else {
      // No pending request is kept here because importPictures takes no arguments and is simply
      // called again on a grant.
      target.requestPermissions(PERMISSION_IMPORTPICTURES, REQUEST_IMPORTPICTURES);
    }
  }

  static void importCloudPictureWithCheck(DiscoverSelectPicFromCloudFragment target) {
    if (hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTCLOUDPICTURE)) {
      target.importCloudPicture();
    } else {
      target.requestPermissions(PERMISSION_IMPORTCLOUDPICTURE, REQUEST_IMPORTCLOUDPICTURE);
    }
  }

  /**
   * Receives the code and the raw grant array from the fragment's own result callback; any other
   * code reaches default and is ignored.
   */
  static void onRequestPermissionsResult(DiscoverSelectPicFromCloudFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVETOSYSTEMGALLERY:
      // For apps targeting below API 23 the grant array is not relied on and the current
      // permission state decides; the return also skips the reset of the pending request at the
      // end of this case.
      if (getTargetSdkVersion(target.getActivity()) < 23 && !hasSelfPermissions(target.getActivity(), PERMISSION_SAVETOSYSTEMGALLERY)) {
        target.onRWExternalDenied();
        return;
      }
      // verifyPermissions needs every entry granted, so one of the two storage permissions granted
      // and the other denied counts as a denial.
      if (verifyPermissions(grantResults)) {
        if (PENDING_SAVETOSYSTEMGALLERY != null) {
          PENDING_SAVETOSYSTEMGALLERY.grant();
        }
      } else {
        // With no rationale to show after a denial, the system will not prompt again, so the
        // fragment gets its separate never-ask-again callback.
        if (!shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SAVETOSYSTEMGALLERY)) {
          target.onRWExternalNeverAskAgain();
        } else {
          target.onRWExternalDenied();
        }
      }
      // Cleared on both grant and denial, so a later result cannot replay an old list.
      PENDING_SAVETOSYSTEMGALLERY = null;
        break;
      case REQUEST_IMPORTPICTURES:
      if (getTargetSdkVersion(target.getActivity()) < 23 && !hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTPICTURES)) {
        target.onRWExternalDenied();
        return;
      }
      if (verifyPermissions(grantResults)) {
        // On a grant the action simply runs again, since it needs no saved arguments.
        target.importPictures();
      } else {
        if (!shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_IMPORTPICTURES)) {
          target.onRWExternalNeverAskAgain();
        } else {
          target.onRWExternalDenied();
        }
      }
        break;
      case REQUEST_IMPORTCLOUDPICTURE:
      if (getTargetSdkVersion(target.getActivity()) < 23 && !hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTCLOUDPICTURE)) {
        target.onRWExternalDenied();
        return;
      }
      if (verifyPermissions(grantResults)) {
        // Same pattern as the import case above, with its own request code and permission array.
        target.importCloudPicture();
      } else {
        if (!shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_IMPORTCLOUDPICTURE)) {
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

  /**
   * Holds the fragment weakly, so a waiting request does not keep a destroyed fragment alive; each
   * callback does nothing once the fragment has been collected.
   */
  private static final class SaveToSystemGalleryPermissionRequest implements GrantableRequest {
    private final WeakReference<DiscoverSelectPicFromCloudFragment> weakTarget;

    private final ArrayList<PhotoItem> list;

    private SaveToSystemGalleryPermissionRequest(DiscoverSelectPicFromCloudFragment target, ArrayList<PhotoItem> list) {
      this.weakTarget = new WeakReference<DiscoverSelectPicFromCloudFragment>(target);
      this.list = list;
    }

    @Override
    public void proceed() {
      DiscoverSelectPicFromCloudFragment target = weakTarget.get();
      if (target == null) return;
      // Sends the same permission request again under the save code, so its result comes back to
      // the save case above.
      target.requestPermissions(DiscoverSelectPicFromCloudFragmentPermissionsDispatcher.PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
    }

    @Override
    public void cancel() {
      DiscoverSelectPicFromCloudFragment target = weakTarget.get();
      if (target == null) return;
      target.onRWExternalDenied();
    }

    @Override
    public void grant() {
      DiscoverSelectPicFromCloudFragment target = weakTarget.get();
      if (target == null) return;
      // Runs the save with the list captured when the request was made.
      target.saveToSystemGallery(list);
    }
  }
}
