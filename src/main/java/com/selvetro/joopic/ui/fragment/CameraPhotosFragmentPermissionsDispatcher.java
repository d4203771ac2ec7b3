/*
 * Makes sure saving photos to the system gallery happens only with external storage read and write
 * permission. If both are granted, saveToSystemGallery runs at once. Otherwise the photo list is
 * kept in a pending request and the permissions are asked for under code 30. The fragment must
 * forward its permission results to onRequestPermissionsResult. That handler then either runs the
 * pending save or reports never-ask-again or denial, and clears the pending request.
 */
package com.selvetro.joopic.ui.fragment;

import com.selvetro.joopic.ui.bean.PhotoItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class CameraPhotosFragmentPermissionsDispatcher {
    /**
     * The fragment must pass this same code back to onRequestPermissionsResult, since other codes
     * are ignored.
     */
    private static final int REQUEST_SAVETOSYSTEMGALLERY = 30;
    private static final String[] PERMISSION_SAVETOSYSTEMGALLERY =
            new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Static, so only one save can wait at a time. A second call before the result arrives
     * replaces the first list.
     */
    private static GrantableRequest PENDING_SAVETOSYSTEMGALLERY;

    private CameraPhotosFragmentPermissionsDispatcher() {
    }

    static void saveToSystemGalleryWithCheck(CameraPhotosFragment target, ArrayList<PhotoItem> list){
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVETOSYSTEMGALLERY)) {
            target.saveToSystemGallery(list);
        } else {
            PENDING_SAVETOSYSTEMGALLERY = new SaveToSystemGalleryPermissionRequest(target, list);
            target.requestPermissions(PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
        }
    }

    static void onRequestPermissionsResult(CameraPhotosFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SAVETOSYSTEMGALLERY:
                // When the target SDK is below 23, the real permission state is checked instead of
                // grantResults. If it is missing, denial is reported and the pending request is
                // kept.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVETOSYSTEMGALLERY)) {
                    target.onRWExternalDenied();
                    return;
                }
                // The save runs only when every requested permission is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_SAVETOSYSTEMGALLERY != null) {
                        PENDING_SAVETOSYSTEMGALLERY.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SAVETOSYSTEMGALLERY)) { // 当不再询问的时候，下面就不会执行
                    target.onRWExternalNeverAskAgain();
                } else {
                    target.onRWExternalDenied();
                }
                // Cleared on every path past the early return, so a later result cannot replay an
                // old list.
                PENDING_SAVETOSYSTEMGALLERY = null;
            default:
                break;
        }
    }

    private static final class SaveToSystemGalleryPermissionRequest implements GrantableRequest {
        /**
         * A weak reference, so a waiting request does not keep a destroyed fragment alive. Each
         * method does nothing once the fragment is gone.
         */
        private final WeakReference<CameraPhotosFragment> weakTarget;
        private final ArrayList<PhotoItem> list;
        private SaveToSystemGalleryPermissionRequest(CameraPhotosFragment target, ArrayList<PhotoItem> list) {
            this.weakTarget = new WeakReference<>(target);
            this.list = list;
        }

        @Override
        public void proceed() {
            CameraPhotosFragment target = (CameraPhotosFragment)this.weakTarget.get();
            if(target != null) {
                // Asks again for the same permissions, under the same request code.
                target.requestPermissions(PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
            }
        }

        @Override
        public void cancel() {
            CameraPhotosFragment target = (CameraPhotosFragment)this.weakTarget.get();
            if(target != null) {
                target.onRWExternalDenied();
            }
        }

        @Override
        public void grant() {
            CameraPhotosFragment target = (CameraPhotosFragment)this.weakTarget.get();
            if(target != null) {
                target.saveToSystemGallery(this.list);
            }
        }
    }
}
