/*
 * Gates saving photos to the system gallery behind the external-storage read and write
 * permissions. saveToSystemGalleryWithCheck saves at once when both are held. Otherwise it parks
 * the save in a static pending request and asks the system. The activity must forward the result
 * with the same request code to onRequestPermissionsResult, which then runs the pending save or
 * reports denial or never-ask-again.
 */
package com.selvetro.joopic.cbpro.pushback;

import android.support.v4.app.ActivityCompat;

import com.selvetro.joopic.ui.bean.PhotoItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

public class CBProCameraPhotoFragmentPermissionsDispatcher {
  private static final int REQUEST_SAVETOSYSTEMGALLERY = 10;

  private static final String[] PERMISSION_SAVETOSYSTEMGALLERY = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Single static slot, so a second request made before the first result arrives replaces the
   * first.
   */
  private static GrantableRequest PENDING_SAVETOSYSTEMGALLERY;

  private CBProCameraPhotoFragmentPermissionsDispatcher() {
  }

  static void saveToSystemGalleryWithCheck(CBProCameraPhotosActivity target, ArrayList<PhotoItem> list) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
      target.saveToSystemGallery(list);
    } else {
      PENDING_SAVETOSYSTEMGALLERY = new SaveToSystemGalleryPermissionRequest(target, list);
      ActivityCompat.requestPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
    }
  }

  static void onRequestPermissionsResult(CBProCameraPhotosActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVETOSYSTEMGALLERY:
        // When the target SDK is below 23, a live permission check decides instead of
        // grantResults, and a missing permission counts as denial. This branch breaks before the
        // pending request is cleared.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
          target.onRWExternalDenied();
          break;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          // A result with no pending request, for example after the slot was already cleared, does
          // nothing.
          if (PENDING_SAVETOSYSTEMGALLERY != null) {
            PENDING_SAVETOSYSTEMGALLERY.grant();
          }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
          target.onRWExternalNeverAskAgain();
        } else {
          target.onRWExternalDenied();
        }
        // Cleared after every outcome of the normal path so a stale save cannot run on a later
        // result.
        PENDING_SAVETOSYSTEMGALLERY = null;
        break;
      default:
        break;
    }
  }

  private static final class SaveToSystemGalleryPermissionRequest implements GrantableRequest {
    /**
     * Held weakly so a pending request does not keep a destroyed activity alive; each callback
     * quietly returns if it is gone.
     */
    private final WeakReference<CBProCameraPhotosActivity> weakTarget;

    private final ArrayList<PhotoItem> list;

    private SaveToSystemGalleryPermissionRequest(CBProCameraPhotosActivity target, ArrayList<PhotoItem> list) {
      this.weakTarget = new WeakReference<CBProCameraPhotosActivity>(target);
      this.list = list;
    }

    @Override
    public void proceed() {
      CBProCameraPhotosActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
    }

    @Override
    public void cancel() {
      CBProCameraPhotosActivity target = weakTarget.get();
      if (target == null) return;
      target.onRWExternalDenied();
    }

    @Override
    public void grant() {
      CBProCameraPhotosActivity target = weakTarget.get();
      if (target == null) return;
      target.saveToSystemGallery(list);
    }
  }
}
