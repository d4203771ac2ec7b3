/*
 * Makes SelvetroCustomScanQrCodeActivity.selectPicFromAlbum wait for both storage permissions. The
 * check call runs it at once when they are already held, or requests them. The activity forwards
 * the request result here, which then either runs the pick or reports the denial.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

public class SelvetroCustomScanQrCodePermissionsDispatcher {
    /**
     * Results with any other request code fall through and nothing happens.
     */
    private static final int REQUEST_SAVETOSYSTEMGALLERY = 2;
    private static final String[] PERMISSION_SAVETOSYSTEMGALLERY = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private SelvetroCustomScanQrCodePermissionsDispatcher() {
    }

    static void selectPicFromAlbumWithCheck(SelvetroCustomScanQrCodeActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
            target.selectPicFromAlbum();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY, REQUEST_SAVETOSYSTEMGALLERY);
        }
    }

    static void onRequestPermissionsResult(SelvetroCustomScanQrCodeActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_SAVETOSYSTEMGALLERY:
                // When the target SDK is below 23, the actual permission state is checked rather
                // than the grant array.
                if(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
                    target.onRWExternalDenied();
                } else if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.selectPicFromAlbum();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVETOSYSTEMGALLERY)) {
                    target.onRWExternalNeverAskAgain();
                } else {
                    target.onRWExternalDenied();
                }
            default:
        }
    }
}
