/*
 * Runs ShareAlbumPagerActivity.saveToSystemGallery only while both external storage read and write
 * permissions are held. Otherwise it requests them and sends the result to the activity's granted,
 * denied or never-ask-again callback.
 */
package com.selvetro.joopic.ui.activity;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ShareAlbumPagerActivityPermissionsDispatcher {

    /**
     * The activity must pass this code back through onRequestPermissionsResult for the switch
     * below to match it.
     */
    private static final int REQUEST_SAVETOSYSTEMGALLERY = 4;

    private static final String[] PERMISSION_SAVETOSYSTEMGALLERY = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};


    private ShareAlbumPagerActivityPermissionsDispatcher() {
    }

    /**
     * When both permissions are held, the save runs at once; otherwise the save waits for the
     * result of the request.
     */
    static void saveToSystemGalleryWithCheck(ShareAlbumPagerActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
            target.saveToSystemGallery();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
        }
    }

    static void onRequestPermissionsResult(ShareAlbumPagerActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SAVETOSYSTEMGALLERY:
                // Apps targeting below M get their permissions at install time, so grantResults
                // are not used and a missing permission counts as denied.
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
                    target.onRWExternalDenied();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.saveToSystemGallery();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
                    target.onRWExternalNeverAskAgain();
                } else {
                    target.onRWExternalDenied();
                }
                break;
            // Results for other request codes are ignored.
            default:
                break;
        }
    }
}
