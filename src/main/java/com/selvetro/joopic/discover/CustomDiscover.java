/*
 * Scans the phone's Wi-Fi subnet for camera devices. It opens one `DiscoverSocket` per candidate
 * address on a shared cached thread pool, with the single instance acting as each socket's
 * listener. Replies are filtered to CBPro devices that are neither SINGLE nor CLOUD, stored
 * without duplicates in `results`, and master and slave devices are registered with
 * `DeviceManager`. Every socket event and accepted result is passed on to one optional outside
 * listener. `sDiscovering` blocks overlapping scans until about three seconds after the probes are
 * queued.
 */
package com.selvetro.joopic.discover;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.cbpro.bean.DiscoverSocket;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.listener.CustomDiscoverStateListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.ui.bean.NsdExtraInfo;
import com.selvetro.joopic.ui.bean.NsdInfo;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomDiscover implements CustomDiscoverStateListener {

    /**
     * Created lazily under the class lock and reused by every scan; this class never shuts it
     * down.
     */
    public static ExecutorService sExecutor = null;

    private ArrayList<String> testIps = new ArrayList<>();
    /**
     * Set under the instance lock in `startDiscover` and cleared in the scan thread's `finally`,
     * three seconds after probes are queued rather than when sockets finish, so sockets from an
     * earlier scan may still report into the next one.
     */
    private static boolean sDiscovering = false;
    /**
     * Shared between the scan thread and pool threads. It is cleared at each scan start, and added
     * to under the instance lock in `onDiscoverResult`.
     */
    private ArrayList<NsdInfo> results;

    private static CustomDiscover mInstance = null;
    private CustomDiscoverStateListener mDiscoverSocketStateListener;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
         }
    };

    private CustomDiscover(){}

    public static ExecutorService getExecutor(){
        synchronized (CustomDiscover.class){
            if(sExecutor == null){
                sExecutor = Executors.newCachedThreadPool();
            }
        }
        return sExecutor;
    }

    /**
     * The lock on the class makes the check and creation atomic, so concurrent first callers get
     * the same instance.
     */
    public static CustomDiscover getInstance(){
       synchronized (CustomDiscover.class){
           if(mInstance == null)
               mInstance = new CustomDiscover();
       }
       return mInstance;
    }

    /**
     * Returns at once; the scan runs on a new thread. If a scan is already flagged, the call only
     * logs, and any listener gets nothing new.
     */
    public void startDiscover(){

        synchronized (this){
            if(sDiscovering){
                MyLog.i("discover_log", "    customdiscovery  discoveryng  return!!!!");
                return;
            }
            MyLog.i("discover_log", "    customdiscovery  startdiscover：" +  getExecutor().toString());
            sDiscovering = true;
            if(results == null)
                results = new ArrayList<>();
            results.clear();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        WifiManager wifiManager = (WifiManager) AppContext.context.getSystemService(Context.WIFI_SERVICE);
                        // When Wi-Fi is off this only asks to enable it and ends without scanning;
                        // the flag is still reset in `finally`, so the caller must start a new
                        // scan later.
                        if (!wifiManager.isWifiEnabled()) {
                            wifiManager.setWifiEnabled(true);
                        } else{
                            DhcpInfo d=wifiManager.getDhcpInfo();
                            String s ="\nipAddress："+intToIp(d.ipAddress);
                            s +="\nnetmask："+intToIp(d.netmask);
                            s +="\ngateway："+intToIp(d.gateway);
                            s +="\nserverAddress："+intToIp(d.serverAddress);
                            s +="\ndns1："+intToIp(d.dns1);
                            s +="\ndns2："+intToIp(d.dns2);
                            MyLog.i("discover_log","网络信息："+s+"\n");
                            String clientIp = intToIp(d.ipAddress);
                            String sp = clientIp.substring(0,clientIp.lastIndexOf(".")+1);
                            int cp = Integer.valueOf(clientIp.substring(clientIp.lastIndexOf(".")+1,clientIp.length()));

                            MyLog.i("discover_log","   sp:"+sp+"   cp:"+cp);
                            testIps.clear();
                            // probe every other host of the local /24 subnet
                            for(int i=2;i<255;i++){
                                // Skips the phone's own address. With the loop from 2 to 254,
                                // addresses .0, .1 and .255 are never probed, so 252 addresses
                                // remain when `cp` is in that range.
                                if(i==cp){
                                    continue;
                                }
                                testIps.add(sp+i);
                            }

                            for (final String s2:testIps) {
                                // Each probe runs on a pool thread and reports back through this
                                // object's callbacks on that thread, which is why result handling
                                // below takes a lock.
                                getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        DiscoverSocket ds = new DiscoverSocket(s2);
                                        ds.setDiscoverSocketStateListener(CustomDiscover.this);
                                        ds.start();
                                    }
                                });

                            }
                            // Keeps `sDiscovering` true for three seconds after queuing, so a
                            // repeated `startDiscover` in that window is ignored.
                            Thread.sleep(3000);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        sDiscovering = false;
                    }
                }
            }).start();
        }

    }

    /**
     * `DhcpInfo` packs the first octet in the lowest byte, so bytes are read from low to high:
     * 0x2501A8C0 gives 192.168.1.37.
     */
    private String intToIp(int i) {
        return ( i & 0xFF)+ "." +
                ((i >> 8 ) & 0xFF) + "." +
                ((i >> 16 ) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    @Override
    public void onSocketStateChanged(DiscoverSocket socket, int status) {
        // Status 2 makes the socket send its discovery request, and status 0 releases it; every
        // status, including others, is then forwarded unchanged.
        if(status == 2){
            socket.discover();
        }else if(status == 0){
            socket.destory();
        }
        if(mDiscoverSocketStateListener!=null){
            mDiscoverSocketStateListener.onSocketStateChanged(socket,status);
        }
    }

    @Override
    public void onDiscoverResult(NsdInfo nsdInfo) {
        if(nsdInfo!=null) {
            MyLog.i("discover_log","     onDiscoverResult c:" + nsdInfo.getName() +"   mode:" + nsdInfo.getExtraInfo().getMODE());
            // Drops replies with no name, a name without "CBPro", or mode SINGLE or CLOUD; these
            // are logged and neither stored nor forwarded.
            if (TextUtils.isEmpty(nsdInfo.getName()) || !nsdInfo.getName().contains("CBPro")
                    || nsdInfo.getExtraInfo().getMODE() == NsdExtraInfo.MODE.SINGLE ||
                    nsdInfo.getExtraInfo().getMODE() == NsdExtraInfo.MODE.CLOUD) {
                MyLog.i("discover_log","     onDiscoverResult c:" + nsdInfo.getName() + "   is not CBPro or is single!!!!!!!!");
                return;
            }
        }

        // Locked because many pool threads call this at once; duplicates are detected with
        // `NsdInfo`'s `equals`.
        synchronized (this) {
            if(results == null)
                results = new ArrayList<>();

            if(!results.contains(nsdInfo))
                results.add(nsdInfo);
        }
        NsdExtraInfo extraInfo = nsdInfo.getExtraInfo();
        if (extraInfo != null) {
            // Only MASTER and SLAVE go to `DeviceManager`; a reply in any other mode that passed
            // the filter is still stored and forwarded.
            switch (extraInfo.getMODE()) {
                case MASTER:
                    DeviceManager.getInstance().addDevice(nsdInfo.getName(), nsdInfo.getIp(), CBProWorkMode.MASTER);
                    break;
                case SLAVE:
                    DeviceManager.getInstance().addDevice(nsdInfo.getName(), nsdInfo.getIp(), CBProWorkMode.SLAVE);
                    break;
            }
        }
        MyLog.i("discover_log","     onDiscoverResult c:" + nsdInfo.getName());
        if(mDiscoverSocketStateListener!=null){
            mDiscoverSocketStateListener.onDiscoverResult(nsdInfo);
        }
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null is ignored, so use
     * `removeDiscoverStateListener` to clear it.
     */
    public void setDiscoverStateListener(CustomDiscoverStateListener listener){
        if(listener != null){
            mDiscoverSocketStateListener = listener;
        }
    }

    /**
     * Clears the listener only if the same instance is passed, so a stale caller cannot unregister
     * a newer listener.
     */
    public void removeDiscoverStateListener(CustomDiscoverStateListener listener){
        if(listener!=null&&listener == mDiscoverSocketStateListener){
            mDiscoverSocketStateListener = null;
        }
    }

    /**
     * Returns the live list, not a copy. It is null until the first scan or result, and pool
     * threads may add to it while the caller reads.
     */
    public ArrayList<NsdInfo> getList(){
        return results;
    }


}
