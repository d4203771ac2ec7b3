/*
 * Groups the callback contracts for a device's cloud-side operations as nested interfaces, each
 * handing back the Device it concerns plus a typed result from the mqttresult package. The outer
 * interface declares no methods, so it serves only as a namespace, and a class implements just the
 * nested interfaces it needs.
 */
package com.selvetro.joopic.cbpro.listener;

import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.mqttresult.CloudDownloadFirmwareResult;
import com.selvetro.joopic.cbpro.bean.mqttresult.CloudUpgradeResult;
import com.selvetro.joopic.cbpro.bean.mqttresult.GetApListResult;
import com.selvetro.joopic.cbpro.bean.mqttresult.UpdateApResult;
import com.selvetro.joopic.cbpro.bean.mqttresult.UploadExistedResult;

public interface CloudDeviceListener {
    interface ExitCloudModeListener{
        void onExitCloudModeResult(Device device);
    }

    interface PublishCmdDeliveryCompleteListener{
        void onPublishCmdDeliveryComplete(Device device,String cmd);
    }
    interface CloudConnectStateChangeListener{
        /**
         * The connection state arrives as a raw int, so implementers must compare it against the
         * same constants the sender uses.
         */
        void onCloudConnectStateChanged(Device device, int connectState);
    }
    interface GetAplistResultListener{
        void onGetApListResult(Device device, GetApListResult getApListResult);
    }

    interface UpdateApResultListener {
        void onUpdateApResult(Device device, UpdateApResult updateApResult);
    }

    interface UploadExistedResultListener {
        void onUploadExistedResult(Device device, UploadExistedResult uploadExistedResult);
    }

    interface CloudUpgradeFirmwareResultListener {
        void onDownloadFirmwareResult(Device device, CloudDownloadFirmwareResult cloudDownloadFirmwareResult);

        void onUpgradeFirmwareResult(Device device, CloudUpgradeResult cloudUpgradeResult);
    }
}
