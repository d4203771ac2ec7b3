/*
 * Gates the fragment's MCU update behind the fine-location permission. doMcuUpdateWithCheck runs
 * the update at once if the permission is held, and otherwise requests it under code 29.
 * onRequestPermissionsResult, fed by the fragment's permission callback, finishes the flow by
 * running the update or reporting denial.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class CambuddyUpdatingFragmentPermissionsDispatcher {
    private static final int REQUEST_DOMCUUPDATE = 29;

    private static final String[] PERMISSION_DOMCUUPDATE = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    private CambuddyUpdatingFragmentPermissionsDispatcher() {
    }

    static void doMcuUpdateWithCheck(CambuddyUpdatingFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_DOMCUUPDATE)) {
            target.doMcuUpdate();
        } else {
            target.requestPermissions(PERMISSION_DOMCUUPDATE, REQUEST_DOMCUUPDATE);
        }
    }

    static void onRequestPermissionsResult(CambuddyUpdatingFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DOMCUUPDATE:
                // With a target SDK below 23 the grant array is not consulted. The permission is
                // checked directly, and a missing one counts as denied.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_DOMCUUPDATE)) {
                    target.onAccessFineLocationDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.doMcuUpdate();
                } else {
                    target.onAccessFineLocationDenied();
                }
                break;
            default:
                break;
        }
    }
}
