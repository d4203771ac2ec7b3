/*
 * Gates startScanActivity behind the camera permission. startScanActivityWithCheck runs the scan
 * at once when the permission is held, and otherwise requests it with code 24.
 * onRequestPermissionsResult maps the answer for that code to the scan, the denied handler or the
 * never-ask-again handler.
 */
package com.selvetro.joopic.ui.fragment;

import permissions.dispatcher.PermissionUtils;

final class DiscoverRewardCollectionFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_STARTSCANACTIVITY = new String[]{"android.permission.CAMERA"};
    /**
     * Must match the literal 24 used in requestPermissions and in the switch below.
     */
    private static final int REQUEST_STARTSCANACTIVITY = 24;

    private DiscoverRewardCollectionFragmentPermissionsDispatcher() {
    }

    static void startScanActivityWithCheck(DiscoverRewardCollectionFragment target) {
        if(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTSCANACTIVITY)) {
            target.startScanActivity();
        } else {
            target.requestPermissions(PERMISSION_STARTSCANACTIVITY, 24);
        }

    }

    static void onRequestPermissionsResult(DiscoverRewardCollectionFragment target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 24:
                // Under a target SDK below 23, the permission is checked directly rather than
                // trusting grantResults, and a missing one counts as a denial.
                if(PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTSCANACTIVITY)) {
                    target.onRWExternalDenied();
                } else if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.startScanActivity();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_STARTSCANACTIVITY)) {
                    target.onRWExternalNeverAskAgain();
                } else {
                    target.onRWExternalDenied();
                }
            default:
        }
    }
}
