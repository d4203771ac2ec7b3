/*
 * Gates three AlbumTotalFragment actions behind the read and write external storage permissions.
 * Each ...WithCheck method runs its action at once if both permissions are held. Otherwise it asks
 * for them under its own request code. The fragment must pass its permission results to
 * onRequestPermissionsResult, which routes them by that code. The save path keeps its photo list
 * in a static pending request so it can run after the grant. The import paths simply call the
 * action again. Refusals are split into onRWExternalNeverAskAgain and onRWExternalDenied.
 */
package com.selvetro.joopic.ui.fragment;

import com.selvetro.joopic.ui.bean.PhotoItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class AlbumTotalFragmentPermissionsDispatcher {

    /**
     * Each action has its own request code (25, 26, 27) so the result can be routed back to it.
     */
    private static final int REQUEST_SAVETOSYSTEMGALLERY = 25;

    /**
     * Holds only the latest save request, so a second save asked for before the result replaces
     * the first list. It is cleared after the result in each branch except the early return for
     * old target SDKs.
     */
    private static GrantableRequest PENDING_SAVETOSYSTEMGALLERY;

    private static final String[] PERMISSION_SAVETOSYSTEMGALLERY= new String[] {
        "android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private static final int REQUEST_IMPORTPICTURES = 26;

    private static final String[] PERMISSION_IMPORTPICTURES= new String[] {
        "android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private static final int REQUEST_IMPORTPICTURE = 27;

    private static final String[] PERMISSION_IMPORTPICTURE= new String[] {
        "android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private AlbumTotalFragmentPermissionsDispatcher() {
    }

    static void saveToSystemGalleryWithCheck(AlbumTotalFragment target, ArrayList<PhotoItem> list) {

        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVETOSYSTEMGALLERY)) {
            target.saveToSystemGallery(list);
        } else {
            // The list is kept so the save can run with the same photos after the grant.
            PENDING_SAVETOSYSTEMGALLERY = new SaveToSystemGalleryPermissionRequest(target, list);
            target.requestPermissions( PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
        }
    }

    static void importPicturesWithCheck(AlbumTotalFragment target) {

        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTPICTURES)) {
            target.importPictures();
        } else {
            // No pending request is needed here because the action takes no arguments. A grant
            // calls importPictures again directly.
            target.requestPermissions( PERMISSION_IMPORTPICTURES, REQUEST_IMPORTPICTURES);
        }
    }

    static void importPictureWithCheck(AlbumTotalFragment target) {

        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTPICTURE)) {
            target.importPicture();
        } else {
            target.requestPermissions( PERMISSION_IMPORTPICTURE, REQUEST_IMPORTPICTURE);
        }
    }

    /**
     * Handles only codes 25, 26 and 27; any other code is ignored. Each case runs the same steps:
     * a pre-23 target SDK check, then the grant check, then the refusal split.
     */
    static void onRequestPermissionsResult(AlbumTotalFragment target, int requestCode,
        int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SAVETOSYSTEMGALLERY:
                // For a target SDK under 23, the permissions actually held are rechecked instead
                // of trusting grantResults. A denial is reported if either one is missing.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 &&
                    !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVETOSYSTEMGALLERY)) {
                    target.onRWExternalDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_SAVETOSYSTEMGALLERY != null) {
                        PENDING_SAVETOSYSTEMGALLERY.grant();
                    }
                } else {
                    // After a refusal, the rationale check returning false is read as "never ask
                    // again". True is read as a plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SAVETOSYSTEMGALLERY)) {
                        target.onRWExternalNeverAskAgain();
                    } else {
                        target.onRWExternalDenied();
                    }
                }
                // Cleared after both a grant and a refusal, so the list is not kept for a later,
                // unrelated result.
                PENDING_SAVETOSYSTEMGALLERY = null;
                break;
            case REQUEST_IMPORTPICTURES:
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 &&
                    !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTPICTURES)) {
                    target.onRWExternalDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.importPictures();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_IMPORTPICTURES)) {
                        target.onRWExternalNeverAskAgain();
                    } else {
                        target.onRWExternalDenied();
                    }
                }
                break;
            case REQUEST_IMPORTPICTURE:
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 &&
                    !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTPICTURE)) {
                    target.onRWExternalDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.importPicture();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_IMPORTPICTURE)) {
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
     * Keeps only a weak reference to the fragment, so the static pending field does not keep a
     * destroyed fragment alive. Each callback does nothing if the fragment has been collected.
     */
    private static final class SaveToSystemGalleryPermissionRequest implements GrantableRequest {

        private final WeakReference<AlbumTotalFragment> weakTarget;

        private final ArrayList<PhotoItem> list;

        private SaveToSystemGalleryPermissionRequest(AlbumTotalFragment target, ArrayList<PhotoItem> list) {
            this.weakTarget = new WeakReference<AlbumTotalFragment>(target);
            this.list = list;
        }

        @Override
        public void proceed() {
            AlbumTotalFragment target = weakTarget.get();
            if (target == null) {return;}
            // Asks again with the same code, so the result comes back into the save case and its
            // pending list.
            target.requestPermissions(PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
        }

        @Override
        public void cancel() {
            AlbumTotalFragment target = weakTarget.get();
            if (target == null) {return;}
            target.onRWExternalDenied();
        }

        @Override
        public void grant() {
            AlbumTotalFragment target = weakTarget.get();
            if (target == null) {return;}
            // Runs the save with the list captured when permission was first missing.
            target.saveToSystemGallery(list);
        }
    }
}
