/*
 * Gates BleScanFragment.scanDevices on ACCESS_FINE_LOCATION the same way. scanDevicesWithCheck
 * starts the scan when the permission is held and otherwise requests it.
 * onRequestPermissionsResult turns the answer into scanDevices or onAccessFineLocationDenied and
 * ignores request codes other than REQUEST_SCANDEVICES.
 */
package com.selvetro.joopic.ui.fragment;

import permissions.dispatcher.PermissionUtils;

final class BleScanFragmentPermissionsDispatcher {
    private static final int REQUEST_SCANDEVICES = 11;
    private static final String[] PERMISSION_SCANDEVICES = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

    private BleScanFragmentPermissionsDispatcher() {
    }

    static void scanDevicesWithCheck(BleScanFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SCANDEVICES)) {
            target.scanDevices();
        } else {
            // The literal 11 equals REQUEST_SCANDEVICES, so the answer matches the case in
            // onRequestPermissionsResult.
            target.requestPermissions(PERMISSION_SCANDEVICES, 11);
        }
    }

    static void onRequestPermissionsResult(BleScanFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SCANDEVICES:
                // Below target SDK 23 the permission is read again instead of trusting
                // grantResults; a missing one counts as denied.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SCANDEVICES)) {
                    target.onAccessFineLocationDenied();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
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
