/*
 * Gathers the Wi-Fi helpers for device discovery: reading the phone's Wi-Fi IPv4 address, starting
 * a scan of its /24 network on a shared cached thread pool, and reporting results to a Handler.
 * With USE_NIO_SCAN set, scanDevices hands the whole scan to one ScanDeviceNio task. The other
 * scanDevices overload instead queues one ScanRunnable per address, each doing a blocking connect.
 * sScanHash tracks which addresses are still pending, so only the task that finishes last sends
 * MSG_FIND_DEVICE_FINISHED.
 */
package com.selvetro.joopic.discover;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScanUtils {
    private static final String TAG = "ScanUtils";
    public static final int SCAN_PORT = 8020;
    public static final int SCAN_TIMES_MAX = 5;
    public static final int SCAN_TIME_OUT = 3000; // 3s
    public static final int MSG_FIND_DEVICE = 10000;
    public static final int MSG_FIND_DEVICE_FINISHED = 10001;
    private static final boolean USE_NIO_SCAN = true;
    public static ExecutorService sExecutor = null;

    private static ConcurrentHashMap<Integer, Integer> sScanHash= new ConcurrentHashMap<Integer,
            Integer>();

    /**
     * WifiInfo packs the address with the first octet in the low byte, so 0x0101A8C0 becomes
     * 192.168.1.1.
     */
    private static String ipToString(int ip){
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."+ ((ip >> 16) & 0xFF) + "."+ ((ip >> 24) & 0xFF);
    }

    public static String getIpAddress(Context context){
        WifiManager wifi_service = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Turns Wi-Fi on when it is off, then reads whatever address the current connection info
        // holds.
        if(!wifi_service.isWifiEnabled()){
            wifi_service.setWifiEnabled(true);
        }
        WifiInfo wifiinfo = wifi_service.getConnectionInfo();
        return ipToString(wifiinfo.getIpAddress());
    }

    /**
     * Blocking connect with a 3000 ms timeout; any exception, including timeout, refusal or a bad
     * address, yields false.
     */
    public static boolean isAddressEnable(String ip, int port){
        boolean isWork;
        try {
            Socket socket = new Socket();

            SocketAddress socketAddress = new InetSocketAddress(ip,port);

            socket.connect(socketAddress,SCAN_TIME_OUT);

            socket.close();
            isWork=true;
        } catch (Exception e) {
            isWork=false;
        }
        return isWork;
    }

    /**
     * Creates the cached pool on first use and returns the same instance afterwards.
     */
    public static ExecutorService getExecutor(){
        if(sExecutor == null){
            sExecutor = Executors.newCachedThreadPool();
        }
        return sExecutor;
    }

    public static void scanDevices(Context context, Handler handler){
        String ip = getIpAddress(context);
        if (USE_NIO_SCAN){
            getExecutor().execute(new ScanDeviceNio(context, handler, ip, SCAN_PORT));
            return;
        }
        scanDevices(ip, ScanUtils.SCAN_PORT, handler);
    }

    /**
     * Only writes the found address to the log; no message is sent to the handler here.
     */
    public static void reportDevices(String ip, int port, Handler mHandler){
        Log.i("ljp","   discover:"+ip+"   "+port);
    }

    public static void reportScanFinish(Handler mHandler){
        mHandler.sendEmptyMessage(MSG_FIND_DEVICE_FINISHED);
    }

    public static void scanDevices(String ip, int port, Handler mHandler){
        Log.i(TAG, "prepare to scan device, local ip=" + ip + "|dest port=" + port);
        String ips[] = ip.split("\\.");
        String iphead = ips[0] + "." + ips[1] + "." + ips[2] + ".";
        int selfAddr = Integer.parseInt(ips[3]);
        // Filled before any task is queued, so an early finisher cannot empty the map while later
        // keys are still being added.
        sScanHash.clear();
        for (int i = 0xfe; i > 1; i--){
            if (i == selfAddr) continue;
            sScanHash.put(i, i);
        }
        for (int i = 0xfe; i > 1; i--){
            if (i == selfAddr) continue;
            String address = iphead + i;
            getExecutor().execute(new ScanRunnable(address, port, mHandler, i));
        }
    }

    private static class ScanRunnable implements Runnable{
        private final String ip;
        private final int port;
        private final Handler handler;
        private final int key;
        public ScanRunnable(String ip, int port, Handler handler, int key){
            this.ip = ip;
            this.port = port;
            this.handler = handler;
            this.key = key;
        }
        @Override
        public void run() {
            boolean success = isAddressEnable(ip, port);
            Log.i(TAG, "check ip=" + ip + "|port=" + port + "|" + success);
            if (success) {
                reportDevices(ip, port, handler);
            }
            boolean last;
            // Locking makes remove and isEmpty one step across tasks, and remove returns non-null
            // only once per key, so exactly one task sees the map become empty and reports the
            // finish.
            synchronized (sScanHash) {
                last = sScanHash.remove(key) != null && sScanHash.isEmpty();
            }
            if (last){
                Log.i("ScanActivity", "ip = " + ip);
                reportScanFinish(handler);
                Log.i(TAG, "scan device finished.");
            }
        }
    }
}
