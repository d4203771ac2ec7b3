/*
 * Keeps a plain socket to a device on port 8088, used to send a restart command and report the
 * reply. The expected order is init, which creates the client and registers this object for
 * connection, send and receive callbacks, then start to connect, reStart to send "restart", and
 * stop to disconnect. Connection callbacks drive a retry loop through onDisconnected and report
 * state to the owning CBProDevice through onReStartWebSocketState. onReceivePacketEnd maps each
 * reply to a CmdResult for onRestartResult. commandStatus records what the caller asked for, and
 * connectState records what the socket reached.
 */
package com.selvetro.joopic.cbpro.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.cmds.DeviceConnectCtrlr;
import com.selvetro.joopic.cbpro.socketClient.SocketClient;
import com.selvetro.joopic.cbpro.socketClient.SocketClientAddress;
import com.selvetro.joopic.cbpro.socketClient.SocketClientDelegate;
import com.selvetro.joopic.cbpro.socketClient.SocketClientReceivingDelegate;
import com.selvetro.joopic.cbpro.socketClient.SocketClientSendingDelegate;
import com.selvetro.joopic.cbpro.socketClient.SocketPacket;
import com.selvetro.joopic.cbpro.socketClient.SocketResponsePacket;

import java.util.Map;

public class CBProReStartSocket implements DeviceConnectCtrlr,
        SocketClientDelegate, SocketClientSendingDelegate,
        SocketClientReceivingDelegate {

    private final int PORT = 8088;
    private SocketClient mSocketClient;

    private final int SOCKET_CLOSE = 0;
    private final int SOCKET_OPEN = 1;

    /**
     * Counts reconnects since the last start. It is not reset on a successful connect, so one
     * start allows at most five reconnects in total.
     */
    private int reTryCount = 0;
    private final int MAX_RETRY_COUNT = 5;
    /**
     * Takes only 0 or 2 in this class: 2 once connect is requested or onConnected fires, and 0
     * initially and after onDisconnected gives up.
     */
    private int connectState = SOCKET_CLOSE;

    private int commandStatus;
    private boolean closeBySelf = false;

    private final int SOCKET_CLOSE_WEBSOCKETCONNECTION_IS_NULL = 0xff60;
    private final int SOCKET_CLOSE_WEBSOCKETCONNECTION_IS_CONNECTED = 0xff61;

    private CBProDevice mDevice;
    private String mIp;

    public CBProReStartSocket(CBProDevice device, String ip) {
        mIp = ip;
        // The device's own AP address goes where the joopic.cambuddy.host setting says (stand-in runs).
        mIp = java.net.URI.create(com.selvetro.joopic.controller.impl.CamBuddyController.deviceUrl("http://" + mIp + ":8090/")).getHost();
        mDevice = device;
    }

    private String getName() {
        String deviceName = "";
        if (mDevice != null) {
            deviceName = mDevice.mId;
        }
        return deviceName;
    }

    @Override
    public void init() {
        MyLog.i("ljp", "web socket init:" + getName());
        // Creates the client once, and later calls keep the existing one. After stop sets the
        // client to null, this builds a new one, which start needs because openConnection calls
        // connect on it.
        if (mSocketClient == null) {
            mSocketClient = new SocketClient(new SocketClientAddress(mIp, PORT));
            mSocketClient.setCharsetName("UTF-8");
            mSocketClient.registerSocketClientDelegate(this);
            mSocketClient.registerSocketClientSendingDelegate(this);
            mSocketClient.registerSocketClientReceiveDelegate(this);
        }

    }

    @Override
    public void start() {

        // A start while already open is ignored and does not reset the retry count. After stop,
        // start clears both the count and closeBySelf before reconnecting.
        if (this.commandStatus != SOCKET_OPEN) {
            reTryCount = 0;
            closeBySelf = false;
            this.commandStatus = SOCKET_OPEN;
            openConnection();
        }
    }

    /**
     * closeBySelf is set before disconnect so that onDisconnected does not reconnect. start clears
     * it again, so disconnects after the next start are retried. The client is dropped, so init
     * must run before the next start.
     */
    @Override
    public void stop() {

        this.commandStatus = SOCKET_CLOSE;
        closeBySelf = true;
        mSocketClient.disconnect();
        mSocketClient = null;


    }

    @Override
    public void reStart() {
        // Sent only when the client reports connected; otherwise nothing is sent and no result
        // callback follows.
        sendTextMessage("restart");
    }

    @Override
    public int getDeviceConnectState() {
        return connectState;
    }

    private void openConnection() {
        mSocketClient.connect();
        // State becomes 2 as soon as connect is requested, before onConnected confirms it.
        connectState = 2;
    }

    private void sendTextMessage(final String text) {
        // A NullPointerException from sendString is logged and swallowed, while any other
        // Throwable is rethrown to the caller.
        if (mSocketClient.isConnected()) {
            MyLog.i("ljp", "send textMsg: " + text);
            try {
                try {
                    mSocketClient.sendString(text);
                } catch (NullPointerException e) {
                    MyLog.i("ljp", "sendByTavendoWSConnection catch nullPointerException......");
                } catch (Throwable ex) {
                    throw ex;
                }
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Serialises the map to a JSON object by hand. Integer and Long values go in bare, and
     * everything else is quoted via its toString with no escaping. For example, {cmd=restart,
     * id=5} becomes {"cmd":"restart","id":5} in the map's iteration order, and a Boolean true
     * becomes "true".
     */
    private void sendMessage(Map<String, Object> obj) {
        if (mSocketClient == null) {
            MyLog.i("ljp", "connection not initialized before calling the send method:" + getName());
        } else {
            String message = null;  //得到的是json格式
            try {
                StringBuilder msg = new StringBuilder().append("{");
                int n = 0;
                for (Map.Entry<String, Object> e : obj.entrySet()) {
                    if (n > 0) {
                        msg.append(",");
                    }
                    msg.append("\"").append(e.getKey()).append("\":");

                    if (Integer.class.isInstance(e.getValue())) {
                        msg.append(e.getValue());
                    } else if (Long.class.isInstance(e.getValue())) {
                        msg.append(e.getValue());
                    } else {
                        msg.append("\"").append(e.getValue()).append("\"");
                    }

                    n++;
                }
                msg.append("}");
                message = msg.toString();

                MyLog.i("ljp", "   sendMessage  " + getName() + ":" + message);

            } catch (Exception e) {
                MyLog.i("ljp", "  " + getName() + "   :" + e.toString());
                throw new RuntimeException("Object would be serialized to `null`");
            }
            if (message == null) {
                MyLog.i("ljp", "You cannot send `null` messages :" + getName());
            }
            if (mSocketClient.isConnected()) {
                MyLog.i("ljp", "send: " + message);
                try {
                    try {
                        mSocketClient.sendString(message);
                    } catch (NullPointerException e) {
                        MyLog.i("ljp", "sendByTavendoWSConnection catch nullPointerException......");
                    } catch (Throwable ex) {
                        throw ex;
                    }
                } catch (Throwable th) {
                    throw th;
                }
            }
        }
    }

    @Override
    public void onConnected(SocketClient client) {
        // Reports 2 to the device, the same value connectState holds, which is distinct from the 0
        // or 1 that onDisconnected passes.
        connectState = 2;
        if (mDevice != null) {
            mDevice.onReStartWebSocketState(mDevice, 2);
        }
    }

    @Override
    public void onDisconnected(SocketClient client) {

        // Each disconnect not caused by stop triggers a reconnect until five have been spent since
        // start. For example, after start the first five drops reconnect, and the sixth sets
        // connectState to 0 and reports SOCKET_OPEN (1) to the device, whereas a drop after stop
        // reports SOCKET_CLOSE (0). closeBySelf also keeps openConnection from running on the
        // client that stop has set to null.
        if (reTryCount < MAX_RETRY_COUNT && !closeBySelf) {
            reTryCount++;

            openConnection();
        } else {
            connectState = 0;
            if (mDevice != null) {
                mDevice.onReStartWebSocketState(mDevice, commandStatus);
            }
        }
    }

    @Override
    public void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket) {
    }

    @Override
    public void onSendPacketBegin(SocketClient client, SocketPacket packet) {
        MyLog.i("ljp", "   onSendPacketBegin:" + packet.getMessage() + "    " + getName());
    }

    @Override
    public void onSendPacketEnd(SocketClient client, SocketPacket packet) {
        MyLog.i("ljp", "   onSendPacketEnd:" + packet.getMessage() + "    " + getName());
        // A fresh 1024-byte buffer is handed to readDataToData after every sent packet; this
        // method does not look at it afterwards.
        byte[] receiveBytes = new byte[1024];
        client.readDataToData(receiveBytes);
    }

    @Override
    public void onSendPacketCancel(SocketClient client, SocketPacket packet) {
        MyLog.i("ljp", "   onSendPacketCancel:" + packet.getMessage() + "    " + getName());
    }

    @Override
    public void onSendingPacketInProgress(SocketClient client, SocketPacket packet, float progress, int sendedlenght) {
        MyLog.i("ljp", "   onSendingPacketInProgress:" + packet.getMessage() + "   progress:" + progress + "    sendedlenght:" + sendedlenght + "    " + getName());
    }

    @Override
    public void onReceivePacketBegin(SocketClient client, SocketResponsePacket packet) {
        MyLog.i("ljp", "   onReceivePacketBegin:" + packet.getMessage() + "    " + getName());
    }

    @Override
    public void onReceivePacketEnd(SocketClient client, SocketResponsePacket packet) {
        MyLog.i("ljp", "   onReceivePacketEnd:" + packet.getMessage() + "    " + getName());

        // Empty or null messages are ignored. Only an exact, case-sensitive "ok" counts as
        // success, so "OK" or "ok " is reported as "error".
        if (!TextUtils.isEmpty(packet.getMessage())) {
            if (mDevice != null) {
                CmdResult result = new CmdResult();
                if (packet.getMessage().equals("ok")) {
                    result.setResult("ok");
                } else {
                    result.setResult("error");
                }
                mDevice.onRestartResult(mDevice, result);
            }
        }
    }

    @Override
    public void onReceivePacketCancel(SocketClient client, SocketResponsePacket packet) {
        MyLog.i("ljp", "   onReceivePacketCancel:" + packet.getMessage() + "    " + getName());
    }

    @Override
    public void onReceivingPacketInProgress(SocketClient client, SocketResponsePacket packet, float progress, int receivedlenght) {
        MyLog.i("ljp", "   onReceivingPacketInProgress:" + packet.getMessage() + "   progress:" + progress + "    sendedlenght:" + receivedlenght + "    " + getName());
    }
}
