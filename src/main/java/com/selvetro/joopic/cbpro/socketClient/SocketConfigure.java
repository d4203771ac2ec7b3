/*
 * Holds the settings a socket client reads: charset name, server address, packet-receiving rules
 * and heart-beat rules. Setters return the same object so calls can be chained, and three of them
 * keep the result of the argument's copy() instead of the argument itself.
 */
package com.selvetro.joopic.cbpro.socketClient;

public class SocketConfigure {
    /**
     * Points at this instance; every setter returns it to allow chaining.
     */
    final SocketConfigure self = this;

    private String charsetName;
    private SocketClientAddress address;
    private SocketPacketHelper socketPacketHelper;
    private SocketHeartBeatHelper heartBeatHelper;

    public SocketConfigure() {
    }

    public SocketConfigure setCharsetName(String charsetName) {
        this.charsetName = charsetName;
        return self;
    }

    /**
     * @return 编码格式
     */
    public String getCharsetName() {
        return charsetName;
    }

    /**
     * 配置 SocketClient 的服务器地址
     */
    public SocketConfigure setAddress(SocketClientAddress address) {
        // Calls copy() on the argument, so passing null throws NullPointerException; the same
        // holds for the two helper setters below.
        this.address = address.copy();
        return self;
    }

    /**
     * @return IP地址+端口号
     */
    public SocketClientAddress getAddress() {
        return address;
    }

    /**
     * 配置数据接收规则
     */
    public SocketConfigure setSocketPacketHelper(SocketPacketHelper helper) {
        this.socketPacketHelper = helper.copy();
        return self;
    }

    public SocketPacketHelper getSocketPacketHelper() {
        return socketPacketHelper;
    }

    /**
     * 配置SocketClient 心跳规则
     */
    public SocketConfigure setHeartBeatHelper(SocketHeartBeatHelper heartBeatHelper) {
        this.heartBeatHelper = heartBeatHelper.copy();
        return self;
    }

    /**
     * @return 心跳设置
     */
    public SocketHeartBeatHelper getHeartBeatHelper() {
        return heartBeatHelper;
    }


}
