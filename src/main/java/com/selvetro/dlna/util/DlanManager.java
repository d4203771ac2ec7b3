/*
 * Keeps a single shared manager that binds the Cling Android UPnP service, registers a local media
 * server and media renderer, and tracks discovered remote media renderers in sDmrList. Callers
 * must call setContext before startDlanService. startDlanService resolves the Wi-Fi IP on a
 * background thread, builds the icon URL and binds the service. onServiceConnected then registers
 * the local devices, seeds the lists from the registry, attaches the registry listener and starts
 * a search. Listener events post messages to mHandler, which applies every sDmrList change on its
 * own thread. Renderer transport events are relayed to the registered callbacks, and the static
 * host fields are shared without an instance.
 */
package com.selvetro.dlna.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selvetro.dlna.R;
import com.selvetro.dlna.dmc.DMCControl;
import com.selvetro.dlna.dmp.DeviceItem;
import com.selvetro.dlna.dmr.ZxtMediaRenderer;
import com.selvetro.dlna.dms.MediaServer;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

public class DlanManager {

    /**
     * Message codes posted by getIp; only GET_IP_FAIL has a case in handleMessage, so GET_IP_SUC
     * just reaches super.handleMessage.
     */
    public static final int GET_IP_FAIL = 12;
    public static final int GET_IP_SUC = 13;
    private static DlanManager instance = null;
    /**
     * Static so they can be read through the static getters without an instance; getIp fills
     * sHostName and sHostAddress, while sInetAddress is set only through setLocalIpAddress.
     */
    public static InetAddress sInetAddress;
    public static String sHostAddress;
    public static String sHostName;
    private static final String metaPrefix = "@jpcdata:";
    private Context mContext;
    public MediaServer sMediaServer;
    private String TAG = "selvetro";
    private ServiceConnection serviceConnection;
    public AndroidUpnpService sUpnpService;
    public DeviceItem sDeviceItem;
    /**
     * Renderers offered for sharing. It is cleared on each service connection and otherwise
     * changed only inside handleMessage.
     */
    public ArrayList<DeviceItem> sDmrList = new ArrayList<DeviceItem>();
    private DeviceListRegistryListener deviceListRegistryListener;
    private DlanMediaRendererCallBack mDlanMediaRendererCallBack;
    private DlanMediaControllerCallBack mDlanMediaControllerCallBack;
    /**
     * Used as the friendly name of both local devices and, in MSG_DMR_ADDED, to drop our own
     * renderer from sDmrList; replaced by Build.MODEL if still empty when the service connects.
     */
    private String mNickName = "";
    private String mIconPath;
    private URL mIconUrl;
    /**
     * Values differ from GET_IP_FAIL and GET_IP_SUC so one switch can route all four message
     * kinds.
     */
    private static final int MSG_DMR_ADDED = 14;
    private static final int MSG_DMR_REMOVED = 15;
    /**
     * Registry listener callbacks only post messages here, so additions and removals to sDmrList
     * happen on this handler's thread rather than the caller's.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DMR_ADDED: {
                    DeviceItem di = (DeviceItem) msg.obj;
                    // Skip our own renderer; replace any known renderer with the same IP
                    if (!di.getDevice().getDetails().getFriendlyName().contains(mNickName)) {
                        String diIp = getIp(di.getDevice().getIdentity().toString());
                        ArrayList<Integer> repeatList = new ArrayList<>();
                        for (int i = 0; i < sDmrList.size(); i++) {
                            DeviceItem dei = sDmrList.get(i);
                            String dip = getIp(dei.getDevice().getIdentity().toString());
                            if (diIp.equals(dip)) {
                                repeatList.add(i);
                            }
                        }
                        // Removes from the highest collected index down so earlier removals don't
                        // shift the indexes still pending; intValue selects remove(int) instead of
                        // remove(Object).
                        for (int j = repeatList.size() - 1; j >= 0; j--) {
                            sDmrList.remove(repeatList.get(j).intValue());
                        }
                        sDmrList.add(di);
                    } else {
                        // Returning here skips super.handleMessage for our own renderer.
                        return;
                    }
                    break;
                }
                case MSG_DMR_REMOVED: {
                    DeviceItem d = (DeviceItem) msg.obj;
                    // The item posted by dmrRemoved is newly built, so this removal matches by
                    // DeviceItem's equals, not by identity.
                    sDmrList.remove(d);
                    break;
                }
                case GET_IP_FAIL:
                    Toast.makeText(mContext, R.string.ip_get_fail, Toast.LENGTH_SHORT).show();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static DlanManager getIntance() {
        if (instance == null) {
            instance = new DlanManager();
        }
        return instance;
    }

    /**
     * When a connection already exists, the server reference is dropped and the old binding undone
     * first, so the next onServiceConnected builds a fresh MediaServer.
     */
    private void initServiceConnection() {

        if (serviceConnection != null) {
            if (sMediaServer != null) {
                sMediaServer = null;
            }
            mContext.unbindService(serviceConnection);
            serviceConnection = null;
        }
        serviceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                Log.i(TAG, "-------  onServiceConnected");
                // Emptied because the registry is enumerated again below and the listener
                // re-reports renderers.
                sDmrList.clear();
                sUpnpService = (AndroidUpnpService) service;
                if (mNickName.isEmpty()) {
                    mNickName = Build.MODEL;
                }
                // If the server cannot be created, the method returns after the toast, so no
                // renderer is registered, no listener is attached and no search starts.
                if (sMediaServer == null) {
                    try {
                        sMediaServer = new MediaServer(mContext, mNickName, mIconUrl);
                        sUpnpService.getRegistry().addDevice(sMediaServer.getDevice());
                        DeviceItem localDevItem = new DeviceItem(sMediaServer.getDevice());
                        deviceListRegistryListener.deviceAdded(localDevItem);
                        sDeviceItem = localDevItem;
                    } catch (Exception e) {
                        Toast.makeText(mContext, R.string.create_demo_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The local renderer goes through dmrAdded like a remote one. The handler then
                // drops it from sDmrList because its name contains mNickName, but onMRAdded is
                // still called for it.
                ZxtMediaRenderer mediaRenderer = new ZxtMediaRenderer(1, mContext, mNickName, mIconUrl);
                mediaRenderer.getDevice().getServices();
                sUpnpService.getRegistry().addDevice(mediaRenderer.getDevice());
                Log.i(TAG, "------ regist randerer " + mediaRenderer.getDevice().toString());
                deviceListRegistryListener.dmrAdded(new DeviceItem(mediaRenderer.getDevice()));
                // Seeds media servers already in the registry, local and remote, since the
                // listener is attached only afterwards and would not report them.
                for (Device device : sUpnpService.getRegistry().getDevices()) {
                    if (device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaServer")) {
                        DeviceItem display = new DeviceItem(device, device.getDetails().getFriendlyName(), device.getDisplayString(), "(REMOTE) " + device.getType().getDisplayString());
                        deviceListRegistryListener.deviceAdded(display);
                    }
                }
                // Renderers already discovered are replayed through dmrAdded; when a device has no
                // icons the icon URI stays empty.
                for (RemoteDevice device : sUpnpService.getRegistry().getRemoteDevices()) {
                    URI iconuri = URI.create("");
                    if (device.getIcons().length > 0) {
                        iconuri = device.getIcons()[0].getUri();
                    }
                    if (device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaRenderer")) {
                        DeviceItem dmrDisplay = new DeviceItem(device, device.normalizeURI(iconuri), device.getDetails().getFriendlyName(), device.getDisplayString(), "(REMOTE) " + device.getType().getDisplayString());
                        deviceListRegistryListener.dmrAdded(dmrDisplay);
                    }
                }
                // The listener is attached after seeding, and search() asks the network for
                // devices, whose answers then arrive through remoteDeviceAdded.
                sUpnpService.getRegistry().addListener(deviceListRegistryListener);
                sUpnpService.getControlPoint().search();
            }

            public void onServiceDisconnected(ComponentName className) {
                Log.i(TAG, "-------stop dlanserice  onServiceDisconnected");
                // Only the service reference is cleared; sDmrList and sMediaServer keep their
                // contents.
                sUpnpService = null;
            }
        };
    }

    /**
     * The listener must exist before binding because onServiceConnected calls it. A path
     * "/sdcard/icon.png" becomes "file:/sdcard/icon.png"; if the URL is malformed, mIconUrl keeps
     * its earlier value, null on the first call.
     */
    public void startDlanService(String nickName, String iconPath) {
        mNickName = nickName;
        mIconPath = iconPath;
        deviceListRegistryListener = new DeviceListRegistryListener();
        getIp();
        try {
            mIconUrl = new URL("file:" + mIconPath);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        Log.i("selvetro", "   startDlanService    iconUrl:" + mIconUrl);
        initServiceConnection();
        // The bind result is only logged; the devices are set up later and asynchronously in
        // onServiceConnected.
        Boolean result = mContext.bindService(new Intent(mContext, AndroidUpnpServiceImpl.class), serviceConnection, Context.BIND_AUTO_CREATE);
        Log.i(TAG, "----------STARTDLANSERVICE RESULT:" + result);
    }

    /**
     * Expects a prior startDlanService so serviceConnection is set; sMediaServer is left as is and
     * is reset by the next initServiceConnection.
     */
    public void stopDlanSerice() {
        Log.i(TAG, "-------stop dlanserice ");
        mContext.unbindService(serviceConnection);
        serviceConnection = null;
    }


    public void setContext(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    public void setDlanMediaControllerCallBack(DlanMediaControllerCallBack callBack) {
        mDlanMediaControllerCallBack = callBack;
    }

    public void setDlanMediaRendererCallBack(DlanMediaRendererCallBack callBack) {
        mDlanMediaRendererCallBack = callBack;
    }

    public void shareImage(Context context, String imgPath, DeviceItem device) {
        Log.i(TAG, "----shareImage smediaserver:" + sMediaServer.getAddress() + "    filepath:" + imgPath);
        String uri = "http://" + sMediaServer.getAddress() + imgPath;
        DMCControl dmcControl = new DMCControl((Activity) context, 1, device, sUpnpService, uri, "image/jpeg");
        Log.i(TAG, "----shareImage uri:" + uri);
        try {
            dmcControl.setCurrentPlayPath(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dmcControl.getProtocolInfos("image/jpeg");
    }

    /**
     * The first path becomes the play URI and the whole list travels as metadata; an empty list
     * does nothing.
     */
    public void shareImages(Context context, ArrayList<String> imgPathes, DeviceItem device) {
        Log.i(TAG, "----shareImages smediaserver:" + sMediaServer.getAddress());
        if (imgPathes.size() >= 1) {
            String fileUri = "http://" + sMediaServer.getAddress() + imgPathes.get(0);
            String metaData = getShareMetaData(imgPathes);
            DMCControl dmcControl = new DMCControl((Activity) context, 1, device, sUpnpService, fileUri, metaData);
            Log.i(TAG, "----shareImages uri:" + fileUri + "    metaData:" + metaData);
            try {
                dmcControl.setCurrentPlayPath(fileUri, metaData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dmcControl.getProtocolInfos(metaData);
        }
    }

    private String getShareMetaData(ArrayList<String> imgPathes) {
        String result = metaPrefix;
        for (int i = 0; i < imgPathes.size(); i++) {
            if (i > 0) {
                result += ";";
            }
            result += imgPathes.get(i);
        }
        return result;
    }

    private ArrayList<String> parseCustomMetaData(String url, String metadata) {
        Log.i("selvetro", "-----start------parsecustommetadata:" + url);
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(url);
        if (metadata != null && !metadata.isEmpty()) {
            if (metadata.contains(metaPrefix)) {
                metadata = metadata.substring(metaPrefix.length());
                String[] files = metadata.split(";");
                if (url.contains(files[0])) {
                    String rootPath = url.replace(files[0], "");
                    for (int i = 1; i < files.length; i++) {
                        urls.add(rootPath + files[i]);
                    }
                }
            }
        }
        Log.i("selvetro", "-----------parsecustommetadata:" + urls);
        return urls;
    }

    private void getIp() {
        // Runs on its own thread because InetAddress lookups such as getHostName may block on the
        // network.
        new Thread(new Runnable() {

            @Override
            public void run() {
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();

                try {
                    InetAddress inet = InetAddress.getByName(String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                            (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff)));

                    Log.i(TAG, "---inet:" + inet);
                    sHostName = inet.getHostName();
                    Log.i(TAG, "---host name:" + sHostName);
                    sHostAddress = inet.getHostAddress();
                    Log.i(TAG, "---host address:" + sHostAddress);
                    if (inet != null) {
                        mHandler.sendEmptyMessage(GET_IP_SUC);
                    } else {
                        Toast.makeText(mContext, R.string.ip_get_fail, Toast.LENGTH_SHORT).show();
                    }
                } catch (UnknownHostException e) {
                    // Failure is posted to the handler, which shows the toast on its own thread.
                    mHandler.sendEmptyMessage(GET_IP_FAIL);
                }
            }
        }).start();
    }

    /**
     * Returns the text after "uuid:" up to the next comma, so "uuid:abc-123, ..." gives "abc-123".
     */
    private String getUuid(String indetityString) {
        String uuid = indetityString.substring(indetityString.indexOf("uuid:") + 5);
        uuid = uuid.substring(0, uuid.indexOf(","));
        return uuid;
    }

    private String getIp(String indetityString) {
        String ip = indetityString.substring(indetityString.indexOf("http://") + 7);
        ip = ip.substring(0, ip.indexOf(":"));
        return ip;
    }

    /**
     * Called when a controller sets a transport URI on our renderer; the callback gets the
     * expanded URL list plus the raw metadata.
     */
    public void onAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData) {
        Log.i(TAG, "---manager----received currentURI:" + currentURI + "    currentURIMetaData:" + currentURIMetaData);
        if (mDlanMediaRendererCallBack != null) {
            mDlanMediaRendererCallBack.onAVTransportURI(instanceId, parseCustomMetaData(currentURI, currentURIMetaData), currentURIMetaData);
        }
    }

    /**
     * Passes the result of our own SetAVTransportURI request straight to the controller callback.
     */
    public void OnSetAVTransportURIResult(boolean result, ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.i(TAG, "----manager---set avtransporturi result :" + result);
        if (mDlanMediaControllerCallBack != null) {
            mDlanMediaControllerCallBack.OnSetAVTransportURIResult(result, invocation, operation, defaultMsg);
        }
    }

    public static void setLocalIpAddress(InetAddress inetAddr) {
        sInetAddress = inetAddr;
    }

    public static InetAddress getLocalIpAddress() {
        return sInetAddress;
    }

    public static String getHostAddress() {
        return sHostAddress;
    }

    public static void setHostAddress(String hostAddress) {
        DlanManager.sHostAddress = hostAddress;
    }

    public static String getHostName() {
        return sHostName;
    }

    public static void setHostName(String hostName) {
        DlanManager.sHostName = hostName;
    }

    public String getFriendNameByInstanceId(String uri) {
        String friendName = "";
        String[] s = uri.split(":");
        if (s.length >= 3) {
            String ip = s[1];
            for (DeviceItem deviceItem : sDmrList) {
                // The cast relies on sDmrList holding remote renderers only, since our own
                // renderer is filtered out by name in handleMessage.
                URL url = ((RemoteDevice) deviceItem.getDevice()).getIdentity().getDescriptorURL();
                String baseUrl = url.toString();
                if (baseUrl.contains(ip)) {
                    friendName = deviceItem.getDevice().getDetails().getFriendlyName();
                    break;
                }
            }
            return friendName;
        } else {
            return friendName;
        }
    }

    /**
     * Turns registry events into deviceAdded/deviceRemoved for media servers and
     * dmrAdded/dmrRemoved for media renderers, checking the "schemas-upnp-org" namespace and type
     * name.
     */
    public class DeviceListRegistryListener extends DefaultRegistryListener {

        @Override
        public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
        }

        @Override
        public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {
        }

        @Override
        public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
            // Devices without icons keep an empty URI, which normalizeURI then resolves against
            // the device.
            URI iconuri = URI.create("");
            if (device.getIcons().length > 0) {
                iconuri = device.getIcons()[0].getUri();
            }
            Log.e(TAG, "remoteDeviceAdded:" + device.toString() + device.getType().getType() + "     curi:" + device.normalizeURI(iconuri));
            if (device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaServer")) {
                DeviceItem display = new DeviceItem(device, device.normalizeURI(iconuri), device.getDetails().getFriendlyName(), device.getDisplayString(), "(REMOTE) " + device.getType().getDisplayString());
                deviceAdded(display);
            }
            if (device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaRenderer")) {
                DeviceItem dmrDisplay = new DeviceItem(device, device.normalizeURI(iconuri), device.getDetails().getFriendlyName(), device.getDisplayString(), "(REMOTE) " + device.getType().getDisplayString());
                dmrAdded(dmrDisplay);
            }
        }

        @Override
        public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
            URI iconuri = URI.create("");
            if (device.getIcons().length > 0) {
                iconuri = device.getIcons()[0].getUri();
            }
            // Every removed remote device goes to deviceRemoved, and renderers also go through
            // dmrRemoved so sDmrList is updated.
            DeviceItem display = new DeviceItem(device, device.normalizeURI(iconuri), device.getDisplayString());
            deviceRemoved(display);

            if (device.getType().getNamespace().equals("schemas-upnp-org") && device.getType().getType().equals("MediaRenderer")) {
                DeviceItem dmrDisplay = new DeviceItem(device, device.normalizeURI(iconuri), device.getDetails().getFriendlyName(), device.getDisplayString(), "(REMOTE) " + device.getType().getDisplayString());
                dmrRemoved(dmrDisplay);
            }
        }

        @Override
        public void localDeviceAdded(Registry registry, LocalDevice device) {
            Log.e(TAG, "localDeviceAdded:" + device.toString() + device.getType().getType());
            DeviceItem display = new DeviceItem(device, device.getDetails().getFriendlyName(), device.getDisplayString(), "(REMOTE) " + device.getType().getDisplayString());
            deviceAdded(display);
        }

        @Override
        public void localDeviceRemoved(Registry registry, LocalDevice device) {
            Log.e(TAG, "localDeviceRemoved:" + device.toString() + device.getType().getType());
            DeviceItem display = new DeviceItem(device, device.getDisplayString());
            deviceRemoved(display);
        }

        /**
         * Only logs; the media server entries are not stored anywhere in this class.
         */
        public void deviceAdded(DeviceItem di) {
            Device device = di.getDevice();
            Log.e(TAG, "deviceAdded:" + device.toString() + device.getType().getType());
        }

        public void deviceRemoved(DeviceItem di) {
        }


        /**
         * The list change is posted, but onMRAdded runs right away on the caller's thread, so it
         * can run before sDmrList contains the renderer.
         */
        public void dmrAdded(DeviceItem di) {
            Device device = di.getDevice();
            Log.e(TAG, "dmrAdded:" + device.toString() + device.getType().getType());
            Message msg = new Message();
            msg.obj = di;
            msg.what = MSG_DMR_ADDED;
            mHandler.sendMessage(msg);
            if (mDlanMediaControllerCallBack != null) {
                mDlanMediaControllerCallBack.onMRAdded(di);
            }
        }

        /**
         * Same order as dmrAdded: onMRRemoved can run before the handler has removed the entry.
         */
        public void dmrRemoved(DeviceItem di) {
            Message msg = new Message();
            msg.obj = di;
            msg.what = MSG_DMR_REMOVED;
            mHandler.sendMessage(msg);
            if (mDlanMediaControllerCallBack != null) {
                mDlanMediaControllerCallBack.onMRRemoved(di);
            }
        }
    }
}
