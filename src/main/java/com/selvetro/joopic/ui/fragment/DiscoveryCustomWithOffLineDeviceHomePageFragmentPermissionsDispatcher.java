/*
 * Runs the fragment's device scan only when fine location access is held, and otherwise requests
 * it under code 7. On the forwarded result it either scans or reports denial through
 * blePermissionDemied. There is no never-ask-again branch, so every refusal takes the same denial
 * path.
 */
package com.selvetro.joopic.ui.fragment;

import static permissions.dispatcher.PermissionUtils.getTargetSdkVersion;
import static permissions.dispatcher.PermissionUtils.hasSelfPermissions;
import static permissions.dispatcher.PermissionUtils.verifyPermissions;

final class DiscoveryCustomWithOffLineDeviceHomePageFragmentPermissionsDispatcher {
  private static final int REQUEST_SCANDEVICES = 7;

  private static final String[] PERMISSION_SCANDEVICES = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private DiscoveryCustomWithOffLineDeviceHomePageFragmentPermissionsDispatcher() {
  }

  static void scanDevicesWithCheck(DiscoveryCustomWithOffLineDeviceHomePageFragment target) {
    if (hasSelfPermissions(target.getActivity(), PERMISSION_SCANDEVICES)) {
      target.scanDevices();
    } else {
      target.requestPermissions(PERMISSION_SCANDEVICES, REQUEST_SCANDEVICES);
    }
  }

  static void onRequestPermissionsResult(DiscoveryCustomWithOffLineDeviceHomePageFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SCANDEVICES:
      // For apps targeting below API 23 the current permission state decides, not the grant array.
      if (getTargetSdkVersion(target.getActivity()) < 23 && !hasSelfPermissions(target.getActivity(), PERMISSION_SCANDEVICES)) {
        target.blePermissionDemied();
        return;
      }
      if (verifyPermissions(grantResults)) {
        target.scanDevices();
      } else {
        target.blePermissionDemied();
      }
        break;
      default:
        break;
    }
  }
}
