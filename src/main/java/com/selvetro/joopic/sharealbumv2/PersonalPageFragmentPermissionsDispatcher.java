/*
 * Gates phone calls from PersonalPageFragment behind the CALL_PHONE runtime permission.
 * callPhoneWithCheck dials at once if the permission is held; otherwise it stores a pending
 * request with the fragment and number and asks for the permission with code 35. The fragment must
 * forward its permission results to onRequestPermissionsResult, which runs the pending call only
 * when all results are granted and then clears it.
 */
package com.selvetro.joopic.sharealbumv2;

import android.os.Build;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PersonalPageFragmentPermissionsDispatcher {
    /**
     * Must match the case checked in onRequestPermissionsResult, or the pending call never runs.
     */
    private static final int REQUEST_CALLPHONE = 35;

    private static final String[] PERMISSION_CALLPHONE = new String[] {"android.permission.CALL_PHONE"};

    /**
     * Static and single: a second callPhoneWithCheck before the result arrives replaces the first
     * number.
     */
    private static GrantableRequest PENDING_CALLPHONE;

    private PersonalPageFragmentPermissionsDispatcher() {
    }

    static void callPhoneWithCheck(PersonalPageFragment target, String phone) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLPHONE)) {
            target.callPhone(phone);
        } else {
            PENDING_CALLPHONE = new PersonalPageFragmentPermissionsDispatcher.CallPhonePermissionRequest(target, phone);
            target.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
        }
    }

    static void onRequestPermissionsResult(PersonalPageFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALLPHONE:
                // When the app targets below Android 6.0 and the permission is still missing, the
                // result is ignored and the pending request is left in place.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLPHONE)) {
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)  && PENDING_CALLPHONE != null) {
                    PENDING_CALLPHONE.grant();
                }
                // Cleared after both grant and denial, so a later result with the same code does
                // nothing.
                PENDING_CALLPHONE = null;
                break;
            default:
                break;
        }
    }

    private static final class CallPhonePermissionRequest implements GrantableRequest {
        /**
         * Held weakly so a pending request does not keep the fragment alive; once it is collected,
         * proceed and grant do nothing.
         */
        private final WeakReference<PersonalPageFragment> weakTarget;
        private final String phone;
        private CallPhonePermissionRequest(PersonalPageFragment target, String phone) {
            this.weakTarget = new WeakReference<>(target);
            this.phone = phone;
        }

        @Override
        public void proceed() {
            // Re-issues the same permission request with the same code, so the result comes back
            // through the same path.
            PersonalPageFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            PersonalPageFragment target = weakTarget.get();
            if (target == null) return;
            target.callPhone(phone);
        }
    }
}
