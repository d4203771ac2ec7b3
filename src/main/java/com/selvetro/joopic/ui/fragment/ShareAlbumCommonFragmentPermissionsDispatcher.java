/*
 * Guards the fragment's picture import behind the read and write external storage permissions.
 * importPicturesWithCheck either imports right away or requests both with code 23. The fragment
 * must pass its permission results on to onRequestPermissionsResult, which then imports, reports a
 * denial, or reports that the user chose never to be asked again.
 */
package com.selvetro.joopic.ui.fragment;

import permissions.dispatcher.PermissionUtils;

final class ShareAlbumCommonFragmentPermissionsDispatcher {
    private static final int REQUEST_IMPORTPICTURES = 23;

    private static final String[] PERMISSION_IMPORTPICTURES = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private ShareAlbumCommonFragmentPermissionsDispatcher() {
    }

    static void importPicturesWithCheck(ShareAlbumCommonFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTPICTURES)) {
            target.importPictures();
        } else {
            target.requestPermissions(PERMISSION_IMPORTPICTURES, REQUEST_IMPORTPICTURES);
        }
    }

    static void onRequestPermissionsResult(ShareAlbumCommonFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_IMPORTPICTURES:

                // Below target SDK 23 the grant results are not relied on; the live permission
                // check alone decides denial.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTPICTURES)) {
                    target.onRWExternalDenied();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.importPictures();
                } else {
                    // After a refusal, Android reports no rationale to show when the user chose
                    // never to be asked again, so that case gets its own callback.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_IMPORTPICTURES)) {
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
}
