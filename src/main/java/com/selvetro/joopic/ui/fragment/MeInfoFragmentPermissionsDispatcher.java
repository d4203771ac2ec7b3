/*
 * Gates three MeInfoFragment actions behind runtime permissions using PermissionsDispatcher's
 * PermissionUtils. Each WithCheck method runs the action at once if the permissions are held;
 * otherwise it requests them under its own request code. The fragment must pass its
 * onRequestPermissionsResult calls here, which run the action or report denial or never-ask-again.
 * The select-picture arguments are held in a static pending request until that result arrives.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.Intent;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MeInfoFragmentPermissionsDispatcher {
    /**
     * These request codes identify which action a result belongs to in onRequestPermissionsResult.
     */
    private static final int REQUEST_SCANQRCODE = 12;
    private static final int REQUEST_SHOWTAKEPIC = 13;
    private static final int REQUEST_SHOWSELECTPIC = 14;
    private static final String[] PERMISSION_SCANQRCODE = {"android.permission.CAMERA"};
    private static final String[] PERMISSION_SHOWTAKEPIC = {"android.permission.CAMERA"};
    /**
     * Both storage permissions must be granted before the select-picture action runs.
     */
    private static final String[] PERMISSION_SHOWSELECTPIC = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Only one pending select request is kept; a second request before the result replaces the
     * first.
     */
    private static GrantableRequest PENDING_SHOWSELECTPIC;

    static void scanQrCodeWithCheck(MeInfoFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SCANQRCODE)) {
            target.scanQrCode();
        } else {
            target.requestPermissions(PERMISSION_SCANQRCODE, REQUEST_SCANQRCODE);
        }
    }

    static void showTakePicWithCheck(MeInfoFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWTAKEPIC)) {
            target.showTakePic();
        } else {
            target.requestPermissions(PERMISSION_SHOWTAKEPIC, REQUEST_SHOWTAKEPIC);
        }
    }

    static void showSelectPicWithCheck(MeInfoFragment target, Intent intent, boolean system) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWSELECTPIC)) {
            target.showSelectPic(intent, system);
        } else {
            PENDING_SHOWSELECTPIC = new MeInfoFragmentPermissionsDispatcher.ShowSelectPicPermissionRequest(target, intent, system);
            target.requestPermissions(PERMISSION_SHOWSELECTPIC, REQUEST_SHOWSELECTPIC);
        }
    }

    /**
     * For each code, a target SDK below 23 reports denial based on the actual permission state.
     * Otherwise verifyPermissions requires every result to be granted. If any is not and no
     * rationale should be shown, it is treated as never ask again; if a rationale should be shown,
     * it is treated as a plain denial.
     */
    static void onRequestPermissionsResult(MeInfoFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SCANQRCODE:
                if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23) && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SCANQRCODE)) {
                    target.onCaremaDenied();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.scanQrCode();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SCANQRCODE)) {
                    target.onCaremaNeverAskAgain();
                } else {
                    target.onCaremaDenied();
                }
                break;
            case REQUEST_SHOWTAKEPIC:
                if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23) && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWTAKEPIC)) {
                    target.onCaremaDenied();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showTakePic();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWTAKEPIC)) {
                    target.onCaremaNeverAskAgain();
                } else {
                    target.onCaremaDenied();
                }
                break;
            case REQUEST_SHOWSELECTPIC:
                if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23) && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWSELECTPIC)) {
                    target.onRWExternalDenied();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Null when no select request is pending, for example after a previous result
                    // already cleared it.
                    if (PENDING_SHOWSELECTPIC != null) {
                        PENDING_SHOWSELECTPIC.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWSELECTPIC)) {
                    target.onRWExternalNeverAskAgain();
                } else {
                    target.onRWExternalDenied();
                }

                // Cleared after any outcome that reaches here; the early return for target SDK
                // below 23 leaves it set.
                PENDING_SHOWSELECTPIC = null;
                break;
        }
    }

    /**
     * Static helpers only; no instances.
     */
    private MeInfoFragmentPermissionsDispatcher() {
    }

    /**
     * Holds the select-picture arguments and keeps the fragment only weakly, so this static
     * pending request does not keep it alive. Each method does nothing once the fragment has been
     * collected.
     */
    private static final class ShowSelectPicPermissionRequest implements GrantableRequest {
        private final WeakReference<MeInfoFragment> weakTarget;
        private final Intent intent;
        private final boolean system;

        private ShowSelectPicPermissionRequest(MeInfoFragment target, Intent intent, boolean system) {
            this.weakTarget = new WeakReference<>(target);
            this.intent = intent;
            this.system = system;
        }

        /**
         * Re-issues the same storage permission request under REQUEST_SHOWSELECTPIC.
         */
        @Override
        public void proceed() {
            MeInfoFragment target = this.weakTarget.get();
            if (target != null) {
                target.requestPermissions(MeInfoFragmentPermissionsDispatcher.PERMISSION_SHOWSELECTPIC, MeInfoFragmentPermissionsDispatcher.REQUEST_SHOWSELECTPIC);
            }

        }

        @Override
        public void cancel() {
            MeInfoFragment target = this.weakTarget.get();
            if (target != null) {
                target.onRWExternalDenied();
            }

        }

        /**
         * Runs the deferred select action with the intent and flag saved when the request was
         * made.
         */
        @Override
        public void grant() {
            MeInfoFragment target = this.weakTarget.get();
            if (target != null) {
                target.showSelectPic(this.intent, this.system);
            }

        }
    }
}
