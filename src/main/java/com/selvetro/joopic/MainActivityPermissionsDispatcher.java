/*
 * Gates two MainActivity actions behind runtime permissions: starting the location service needs
 * fine location, and downloading software needs external storage write. Each WithCheck call runs
 * the action at once when the permission is held; otherwise it asks the system under its own
 * request code. onRequestPermissionsResult maps that code back to the action, or to a denial or
 * never-ask-again callback on the activity.
 */
package com.selvetro.joopic;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    /**
     * Distinct request codes let onRequestPermissionsResult tell the two prompts apart; other
     * codes fall to default and are ignored.
     */
    private static final int REQUEST_STARTLOCATIONSERVICE = 33;
    private static final int REQUEST_DOWNLOADSOFTWARE = 34;

    private static final String[] PERMISSION_STARTLOCATIONSERVICE = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    private static final String[] PERMISSION_DOWNLOADSOFTWARE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private MainActivityPermissionsDispatcher() {
    }

    static void startLocationServiceWithCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTLOCATIONSERVICE)) {
            target.startLocationService();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATIONSERVICE, REQUEST_STARTLOCATIONSERVICE);
        }
    }

    static void downloadSoftwareWithCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOWNLOADSOFTWARE)) {
            target.downloadSoftware();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADSOFTWARE, REQUEST_DOWNLOADSOFTWARE);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTLOCATIONSERVICE:
                // When the app targets an SDK below 23, the real permission state is checked
                // first; if the permission is missing, the denial callback fires without looking
                // at grantResults.
                if ((PermissionUtils.getTargetSdkVersion(target) < 23) && !PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTLOCATIONSERVICE)) {
                    target.onLocationPermissionDenied();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startLocationService();
                } else {
                    // After a refusal, a false rationale flag means the user chose not to be asked
                    // again, so the activity gets the never-ask-again callback instead of the
                    // plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCATIONSERVICE)) {
                        target.onLocationPermissionNeverAskAgain();
                    } else {
                        target.onLocationPermissionDenied();
                    }
                }
                break;

            case REQUEST_DOWNLOADSOFTWARE:
                // Same flow as the location case, for the storage write permission and its
                // callbacks.
                if ((PermissionUtils.getTargetSdkVersion(target) < 23) && !PermissionUtils.hasSelfPermissions(target, PERMISSION_DOWNLOADSOFTWARE)) {
                    target.onWriteSDCardDenied();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.downloadSoftware();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOWNLOADSOFTWARE)) {
                        target.onWriteSDCardNeverAskAgain();
                    } else {
                        target.onWriteSDCardDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
