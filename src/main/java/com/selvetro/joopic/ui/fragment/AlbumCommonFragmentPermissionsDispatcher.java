/*
 * Guards two AlbumCommonFragment actions behind storage read and write permissions: run the action
 * if both are held, otherwise request them with a code that onRequestPermissionsResult later maps
 * back to that action. Neither action takes arguments, so no pending state is kept between request
 * and result. The fragment must forward its permission callback here for anything to run after a
 * grant.
 */
package com.selvetro.joopic.ui.fragment;

import permissions.dispatcher.PermissionUtils;

final class AlbumCommonFragmentPermissionsDispatcher {
    /**
     * Codes only need to differ from each other and from other codes handled by the fragment's
     * permission callback.
     */
    private static final int REQUEST_SAVETOSYSTEMGALLERY = 20;


    private static final String[] PERMISSION_SAVETOSYSTEMGALLERY = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_IMPORTPICTURES = 21;

    private static final String[] PERMISSION_IMPORTPICTURES = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private AlbumCommonFragmentPermissionsDispatcher() {
    }

    static void saveToSystemGalleryWithCheck(AlbumCommonFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVETOSYSTEMGALLERY)) {
            target.saveToSystemGallery();
        } else {
            target.requestPermissions(PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
        }
    }

    static void importPicturesWithCheck(AlbumCommonFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTPICTURES)) {
            target.importPictures();
        } else {
            target.requestPermissions(PERMISSION_IMPORTPICTURES, REQUEST_IMPORTPICTURES);
        }
    }

    static void onRequestPermissionsResult(AlbumCommonFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SAVETOSYSTEMGALLERY:
                // On a target SDK below 23 the real permission state decides, and a missing
                // permission reports denial right away without reading grantResults.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVETOSYSTEMGALLERY)) {
                    target.onRWExternalDenied();
                    return;
                }
                // Every requested permission must be granted; a partial grant goes to one of the
                // failure callbacks.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.saveToSystemGallery();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SAVETOSYSTEMGALLERY)) {
                    target.onRWExternalNeverAskAgain();
                } else {
                    target.onRWExternalDenied();
                }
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
            // Unknown codes are ignored, so results for other requests pass through without
            // effect.
            default:
                break;
        }
    }
}
