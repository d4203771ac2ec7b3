/*
 * Gates saveToSystemGallery behind the two storage permissions. saveToSystemGalleryWithCheck saves
 * at once when both are held. Otherwise it stores the call and its list in a static pending
 * request and asks the system with request code 2. The activity forwards the answer to
 * onRequestPermissionsResult, which either runs the pending save or calls one of the activity's
 * denial handlers, then clears the pending request.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v4.app.ActivityCompat;

import com.selvetro.joopic.ui.bean.PhotoItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class AlbumAddressActivityPermissionsDispatcher {
  private static final int REQUEST_SAVETOSYSTEMGALLERY = 2;

  private static final String[] PERMISSION_SAVETOSYSTEMGALLERY = new String[] {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * This is a single static slot: a second request made before the answer arrives replaces the
   * first one and its list.
   */
  private static GrantableRequest PENDING_SAVETOSYSTEMGALLERY;

  private AlbumAddressActivityPermissionsDispatcher() {
  }

  static void saveToSystemGalleryWithCheck(AlbumAddressActivity target, ArrayList<PhotoItem> list) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
      target.saveToSystemGallery(list);
    } else {
      PENDING_SAVETOSYSTEMGALLERY = new SaveToSystemGalleryPermissionRequest(target, list);
      ActivityCompat.requestPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
    }
  }

  static void onRequestPermissionsResult(AlbumAddressActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVETOSYSTEMGALLERY:
      // When the target SDK is below 23, only whether the permissions are held right now counts.
      // If they are missing, the denied handler runs and the method returns before the pending
      // request is cleared.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
        target.onRWExternalDenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_SAVETOSYSTEMGALLERY != null) {
          PENDING_SAVETOSYSTEMGALLERY.grant();
        }
      } else {
        // After a refusal, having no rationale to show means the user chose not to be asked again;
        // otherwise it counts as a plain denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
          target.onRWExternalNeverAskAgain();
        } else {
          target.onRWExternalDenied();
        }
      }
      PENDING_SAVETOSYSTEMGALLERY = null;
        break;
      default:
        break;
    }
  }

  private static final class SaveToSystemGalleryPermissionRequest implements GrantableRequest {
    /**
     * Held weakly, so the pending request does not keep the activity alive; each method below does
     * nothing once the activity has been collected.
     */
    private final WeakReference<AlbumAddressActivity> weakTarget;

    private final ArrayList<PhotoItem> list;

    private SaveToSystemGalleryPermissionRequest(AlbumAddressActivity target, ArrayList<PhotoItem> list) {
      this.weakTarget = new WeakReference<AlbumAddressActivity>(target);
      this.list = list;
    }

    @Override
    public void proceed() {
      AlbumAddressActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
    }

    @Override
    public void cancel() {
      AlbumAddressActivity target = weakTarget.get();
      if (target == null) return;
      target.onRWExternalDenied();
    }

    @Override
    public void grant() {
      AlbumAddressActivity target = weakTarget.get();
      if (target == null) return;
      target.saveToSystemGallery(list);
    }
  }
}
