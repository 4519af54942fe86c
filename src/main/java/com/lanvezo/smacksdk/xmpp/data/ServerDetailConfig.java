/*
 * Holds the server port and the connect timeout, replacing a non-positive timeout with 10000.
 */
package com.lanvezo.smacksdk.xmpp.data;

/**
 * 服务连接详细配置数据
 */

public class ServerDetailConfig {

    /**
     * 服务器端口
     */
    public int serverPort;

    /**
     * 连接超时时间，未设置（<=0）时为10000
     */
    public int packetConnectTimeout;

    public ServerDetailConfig(int serverPort, int packetConnectTimeout) {
        this.serverPort = serverPort;
        this.packetConnectTimeout = packetConnectTimeout;
        // Examples: 0 or -5 become 10000, while 5000 stays 5000.
        if (packetConnectTimeout <= 0) {
            this.packetConnectTimeout = 10000;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(serverPort).append("#").append(packetConnectTimeout);
        return builder.toString();
    }
}
