/*
 * Runs BleMatchingFragment.scanDevices only once ACCESS_FINE_LOCATION is held, asking for the
 * permission first when it isn't. scanDevicesWithCheck either calls scanDevices at once or
 * requests the permission with REQUEST_SCANDEVICES. The fragment's onRequestPermissionsResult
 * passes the answer on to onRequestPermissionsResult here, which calls scanDevices or
 * onAccessFineLocationDenied.
 */
package com.selvetro.joopic.ui.fragment;

import permissions.dispatcher.PermissionUtils;

final class BleMatchingFragmentPermissionsDispatcher {
    private static final int REQUEST_SCANDEVICES = 28;
    private static final String[] PERMISSION_SCANDEVICES = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

    private BleMatchingFragmentPermissionsDispatcher() {
    }

    static void scanDevicesWithCheck(BleMatchingFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SCANDEVICES)) {
            target.scanDevices();
        } else {
            target.requestPermissions(PERMISSION_SCANDEVICES, REQUEST_SCANDEVICES);
        }
    }

    static void onRequestPermissionsResult(BleMatchingFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SCANDEVICES:
                // For a target SDK below 23 the grant results are not relied on; the permission is
                // read again, and a missing one counts as denied.
                if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SCANDEVICES))) {
                    target.onAccessFineLocationDenied();
                    return;
                }
                // Otherwise every entry in grantResults must be a grant for the scan to start.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.scanDevices();
                } else {
                    target.onAccessFineLocationDenied();
                }
                break;
            default:
                break;
        }
    }
}
