/*
 * Connects a TCP socket to port 8020 of one IP address, sends a "discovery" text, and turns each
 * non-empty reply into an NsdInfo for a listener. The constructor calls init, which builds one
 * SocketClient and registers this object as its connection, sending and receiving delegate, so
 * every socket event comes back through the callbacks below. start opens the connection, and stop
 * or destory closes it. commandStatus records whether the caller asked for an open socket, and
 * connectState records what the socket reports; each change of connectState from a socket event is
 * passed to the listener.
 */
package com.selvetro.joopic.cbpro.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.cbpro.cmds.DeviceConnectCtrlr;
import com.selvetro.joopic.cbpro.listener.CustomDiscoverStateListener;
import com.selvetro.joopic.cbpro.socketClient.SocketClient;
import com.selvetro.joopic.cbpro.socketClient.SocketClientAddress;
import com.selvetro.joopic.cbpro.socketClient.SocketClientDelegate;
import com.selvetro.joopic.cbpro.socketClient.SocketClientReceivingDelegate;
import com.selvetro.joopic.cbpro.socketClient.SocketClientSendingDelegate;
import com.selvetro.joopic.cbpro.socketClient.SocketPacket;
import com.selvetro.joopic.cbpro.socketClient.SocketResponsePacket;
import com.selvetro.joopic.discover.CustomDiscoverResult;
import com.selvetro.joopic.ui.bean.NsdInfo;

import java.util.Map;

public class DiscoverSocket implements DeviceConnectCtrlr, SocketClientDelegate, SocketClientSendingDelegate, SocketClientReceivingDelegate {
    private String mIp;
    /**
     * Fixed port; start(String) can change the address, but it always keeps this port.
     */
    private final int PORT = 8020;
    private SocketClient mSocketClient;

    /**
     * connectState uses these two values plus 2, which onConnected sets once the socket is really
     * up.
     */
    private final int SOCKET_CLOSE = 0;
    private final int SOCKET_OPEN = 1;

    /**
     * Starts at 0, which equals SOCKET_CLOSE, so the first start call always connects.
     */
    private int commandStatus;

    private int reTryCount = 0;
    private final int MAX_RETRY_COUNT = 0;
    private int connectState = SOCKET_CLOSE;

    private CustomDiscoverStateListener mDiscoverSocketStateListener;

    @Override
    public void reStart() {

    }

    @Override
    public int getDeviceConnectState() {
        return connectState;
    }

    public DiscoverSocket(String ip) {
        mIp = ip;
        init();
    }

    private String getName() {
        return mIp;

    }

    @Override
    public void start() {
        // Keeps repeated start calls from opening a second connection until stop resets
        // commandStatus.
        if (commandStatus != SOCKET_OPEN) {
            reTryCount = 0;
            commandStatus = SOCKET_OPEN;
            try {
                openConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as start, but first points the client at the new IP; unlike start, this version does
     * not catch exceptions from connecting.
     */
    public void start(String ip) {
        if (commandStatus != SOCKET_OPEN) {
            mIp = ip;
            mSocketClient.setAddress(new SocketClientAddress(mIp,PORT));
            reTryCount = 0;
            commandStatus = SOCKET_OPEN;
            openConnection();
        }
    }

    @Override
    public void stop() {
        commandStatus = SOCKET_CLOSE;
        mSocketClient.disconnect();
    }

    @Override
    public void init() {
        MyLog.i("ljp","discoversocket init:"+mIp+"  port:"+PORT);
        if (mSocketClient == null) {
            mSocketClient = new SocketClient(new SocketClientAddress(mIp, PORT));
            mSocketClient.setCharsetName("UTF-8");
            mSocketClient.registerSocketClientDelegate(this);
            mSocketClient.registerSocketClientSendingDelegate(this);
            mSocketClient.registerSocketClientReceiveDelegate(this);
        }
    }

    private void openConnection() {
        mSocketClient.connect();
        // Set right after connect is called, so 1 means a connection was requested; onConnected
        // later raises it to 2.
        connectState = SOCKET_OPEN;
    }

    private void sendTextMessage(String text) {
        // Text sent while the socket is not connected is dropped without notice.
        if (mSocketClient.isConnected()) {
            try {
                mSocketClient.sendString(text);
            } catch (NullPointerException e) {
                MyLog.i("ljp", "sendByTavendoWSConnection catch nullPointerException......");
            }
        }
    }

    /**
     * Builds the JSON by hand in the map's iteration order: Integer and Long values go in bare,
     * and every other value is quoted through String.valueOf. For example, {cmd="scan", id=5}
     * becomes {"cmd":"scan","id":5}, and a null value becomes "null" in quotes.
     */
    private void sendMessage(Map<String, Object> map) {

        if (mSocketClient == null) {
            MyLog.i("ljp", "connection not initialized before calling the send method:" + getName());
            return;
        }
        String jsonMessage;
        try {
            //将map转为json字符串
            //朴素的拼接json字符串
            StringBuilder sb = new StringBuilder("{");
            int i = 0;
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // A comma goes before every entry but the first, so an empty map gives "{}".
                if (i > 0) {
                    sb.append(",");
                }
                // 添加键值对, 之间用逗号分隔
                sb.append("\"").append(entry.getKey()).append("\":");

                if (Integer.class.isInstance(entry.getValue())) {
                    sb.append(entry.getValue());
                } else if (Long.class.isInstance(entry.getValue())) {
                    sb.append(entry.getValue());
                } else {
                    sb.append("\"").append(String.valueOf(entry.getValue())).append("\"");
                }
                i++;
            }
            sb.append("}");
            jsonMessage = sb.toString();
            MyLog.i("ljp", "   sendMessage  " + getName() + ":" + jsonMessage);
        } catch (Exception e) {
            MyLog.i("ljp", "  " + getName() + "   :" + e.toString());
            throw new RuntimeException("Object would be serialized to `null`");
        }

        if (jsonMessage == null) {
            MyLog.i("ljp", "You cannot send `null` messages :" + getName());
        }

        if (mSocketClient.isConnected()) {
            MyLog.i("ljp", "send: " + jsonMessage);
            try {
                mSocketClient.sendString(jsonMessage);
            } catch (NullPointerException e) {
                MyLog.i("ljp", "sendByTavendoWSConnection catch nullPointerException......");
            }
        }
    }

    @Override
    public void onConnected(SocketClient client) {
        // 2: connected
        connectState = 2;
        if (mDiscoverSocketStateListener != null) {
            mDiscoverSocketStateListener.onSocketStateChanged(this, connectState);
        }
    }

    @Override
    public void onDisconnected(SocketClient client) {
        // reTryCount starts at 0 and is raised only in the else branch, so this branch runs: the
        // state drops to 0 and the listener is told.
        if (reTryCount >= 0) {
            connectState = SOCKET_CLOSE;
            if (mDiscoverSocketStateListener != null) {
                mDiscoverSocketStateListener.onSocketStateChanged(this, connectState);
            }
        } else {
            reTryCount++;
            openConnection();

        }
    }

    @Override
    public void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket) {

    }

    @Override
    public void onSendPacketBegin(SocketClient client, SocketPacket packet) {

    }

    @Override
    public void onSendPacketEnd(SocketClient client, SocketPacket packet) {
        // After each sent packet, the client is given a new 1024-byte buffer to read into; the
        // buffer is not used again here.
        byte[] receiveBytes = new byte[1024];
        mSocketClient.readDataToData(receiveBytes);

    }

    @Override
    public void onSendPacketCancel(SocketClient client, SocketPacket packet) {

    }

    @Override
    public void onSendingPacketInProgress(SocketClient client, SocketPacket packet, float progress, int sendedlength) {

    }

    @Override
    public void onReceivePacketBegin(SocketClient client, SocketResponsePacket packet) {
        MyLog.i("ljp", "   onReceivePacketBegin:" + packet.getMessage() + "    " + getName());
    }

    @Override
    public void onReceivePacketEnd(SocketClient client, SocketResponsePacket packet) {
        MyLog.i("ljp", "   onReceivePacketEnd:" + packet.getMessage() + "    " + getName());
        // Empty replies and replies that arrive with no listener are only logged; otherwise the
        // reply text and this socket's IP are parsed into an NsdInfo.
        if (!TextUtils.isEmpty(packet.getMessage())) {
            if (mDiscoverSocketStateListener != null) {
                CustomDiscoverResult result = new CustomDiscoverResult(packet.getMessage(), mIp);
                NsdInfo info = NsdInfo.parseToNsdInfo(result);
                mDiscoverSocketStateListener.onDiscoverResult(info);
            }
        }


    }

    @Override
    public void onReceivePacketCancel(SocketClient client, SocketResponsePacket packet) {
        MyLog.i("ljp", "   onReceivePacketCancel:" + packet.getMessage() + "    " + getName());

    }

    @Override
    public void onReceivingPacketInProgress(SocketClient client, SocketResponsePacket packet, float progress, int receivedLength) {
        MyLog.i("ljp", "   onReceivingPacketInProgress:" + packet.getMessage() + "   progress:" + progress + "    sendedlenght:" + receivedLength + "    " + getName());

    }

    /**
     * After this, mSocketClient is null, so start, stop and discover would throw; make a new
     * DiscoverSocket instead of reusing this one.
     */
    public void destory() {
        stop();
        mSocketClient = null;
        mDiscoverSocketStateListener = null;
    }

    public void discover() {
        // Goes through sendTextMessage, so it has no effect unless the socket is connected.
        sendTextMessage("discovery");
    }

    public void setDiscoverSocketStateListener(CustomDiscoverStateListener discoverSocketStateListener) {
        this.mDiscoverSocketStateListener = discoverSocketStateListener;
    }

    public String getIp() {
        return mIp;
    }
}
