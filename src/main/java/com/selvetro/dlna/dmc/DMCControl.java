package com.selvetro.dlna.dmc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selvetro.dlna.R;
import com.selvetro.dlna.dmp.DeviceItem;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;

/**
 * Controls one renderer for one share: pushes the media URI (SetAVTransportURI) and asks for its
 * protocol infos (GetProtocolInfo) through the cling control point. The action callbacks report
 * back to mHandler on the main thread.
 */
public class DMCControl {

    private static final String TAG = "selvetro";

    // what values sent by the action callbacks in this package
    private static final int MSG_GET_PROTOCOL_INFO_FAILED = 0;
    private static final int MSG_GET_PROTOCOL_INFO_OK = 1;
    private static final int MSG_STOP_OK = 2;
    private static final int MSG_SET_URI_OK = 3;
    private static final int MSG_STOP_OK_REPLAY = 14;
    private static final int MSG_ACTION_FAILED_TYPE2 = 15;
    private static final int MSG_ACTION_FAILED_TYPE1 = 16;
    private static final int MSG_ACTION_FAILED_TYPE3 = 17;

    private final Activity activity;
    private final int controlType;
    private final DeviceItem executeDeviceItem;
    private final AndroidUpnpService upnpService;
    private final String uriString;
    private final String metaData;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_PROTOCOL_INFO_OK:
                    Log.i(TAG, "----dmc get protocol info ok: " + uriString);
                    break;
                case MSG_GET_PROTOCOL_INFO_FAILED:
                    Log.i(TAG, "----dmc get protocol info failed: " + uriString);
                    break;
                case MSG_SET_URI_OK:
                    Log.i(TAG, "----dmc set uri ok: " + uriString);
                    break;
                case MSG_STOP_OK:
                case MSG_STOP_OK_REPLAY:
                    Log.i(TAG, "----dmc stopped");
                    break;
                case MSG_ACTION_FAILED_TYPE1:
                case MSG_ACTION_FAILED_TYPE2:
                case MSG_ACTION_FAILED_TYPE3:
                    Log.i(TAG, "----dmc action failed, type " + controlType + ": " + uriString);
                    if (!activity.isFinishing()) {
                        Toast.makeText(activity, R.string.joopic_string_common_dlan_share_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * @param controlType 1 for the photo shares DlanManager makes; the callbacks use it to pick
     *                    their failure message
     * @param uri         media URI on this phone's media server
     * @param metaData    URI metadata (DlanManager's "@jpcdata:" file list, or the mime type)
     */
    public DMCControl(Activity activity, int controlType, DeviceItem deviceItem, AndroidUpnpService upnpService,
                      String uri, String metaData) {
        this.activity = activity;
        this.controlType = controlType;
        this.executeDeviceItem = deviceItem;
        this.upnpService = upnpService;
        this.uriString = uri;
        this.metaData = metaData;
    }

    /**
     * Asks the renderer's ConnectionManager for the formats it plays. info (the mime type or the
     * share metadata) is handed to the callback.
     */
    public void getProtocolInfos(String info) {
        Service service = executeDeviceItem.getDevice().findService(new UDAServiceType("ConnectionManager"));
        if (service == null) {
            Log.i(TAG, "----dmc no ConnectionManager service on " + executeDeviceItem);
            mHandler.sendEmptyMessage(MSG_GET_PROTOCOL_INFO_FAILED);
            return;
        }
        upnpService.getControlPoint().execute(new GetProtocolInfoCallback(service, upnpService.getControlPoint(), info, mHandler));
    }

    /**
     * Pushes the URI with the metadata given to the constructor.
     */
    public void setCurrentPlayPath(String path) {
        setCurrentPlayPath(path, metaData);
    }

    /**
     * Pushes the URI and its metadata to the renderer's AVTransport.
     */
    public void setCurrentPlayPath(String path, String metaData) {
        Service service = executeDeviceItem.getDevice().findService(new UDAServiceType("AVTransport"));
        if (service == null) {
            Log.i(TAG, "----dmc no AVTransport service on " + executeDeviceItem);
            mHandler.sendEmptyMessage(failedMessage());
            return;
        }
        upnpService.getControlPoint().execute(new SetAVTransportURIActionCallback(service, path, metaData, mHandler, controlType));
    }

    private int failedMessage() {
        switch (controlType) {
            case 2:
                return MSG_ACTION_FAILED_TYPE2;
            case 3:
                return MSG_ACTION_FAILED_TYPE3;
            default:
                return MSG_ACTION_FAILED_TYPE1;
        }
    }
}
