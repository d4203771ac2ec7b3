/*
 * Gates ScanActivity.showSelectPic behind read and write external storage access. It runs the
 * method at once when both permissions are held. Otherwise it requests them with code 0 and
 * decides what to do in onRequestPermissionsResult.
 */
package com.selvetro.joopic.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ScanActivityPermissionsDispatcher {
    private static final String[] PERMISSION_SHOWSELECTPIC = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_SHOWSELECTPIC = 0;

    private ScanActivityPermissionsDispatcher() {
    }

    static void showSelectPicWithCheck(ScanActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWSELECTPIC)) {
            target.showSelectPic();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWSELECTPIC, 0);
        }

    }

    static void onRequestPermissionsResult(ScanActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // For a target SDK below 23, the actual permission state is checked instead of
                // grantResults. After that, all granted runs showSelectPic, and a refusal counts
                // as never-ask-again when no rationale would be shown.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWSELECTPIC)) {
                    target.onRWExternalDenied();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showSelectPic();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWSELECTPIC)) {
                    target.onRWExternalNeverAskAgain();
                } else {
                    target.onRWExternalDenied();
                }
                break;
            default:
                break;
        }
    }
}
