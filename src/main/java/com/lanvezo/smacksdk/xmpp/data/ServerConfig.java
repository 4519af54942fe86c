package com.lanvezo.smacksdk.xmpp.data;

/**
 * 服务连接配置数据
 */
public class ServerConfig {

    /**
     * 是否保持连接
     * 
     * @deprecated
     */
    @Deprecated
    public boolean keepAlive;

    /**
     * 域名
     */
    public String serviceName;

    /**
     * host
     */
    public String hostName;

    /**
     * 是否DEBUG打印
     */
    public boolean isDebug;

    /**
     * 详细配置
     */
    public ServerDetailConfig detailConfig;

    /**
     * 服务器配置
     * 
     * @param serviceName
     *            服务名
     * @param hostName
     *            主机地址
     * @param serverDetailConfig
     *            服务器配置详情 see {@link ServerDetailConfig}
     * @param keepAlive
     *            是否保持连接
     * @param isDebug
     *            是否打印DEBUG
     */

    public ServerConfig(String serviceName, String hostName, ServerDetailConfig serverDetailConfig,
            boolean keepAlive, boolean isDebug) {
        // keepAlive is still stored even though it is deprecated; TDCBaseImplService.init disables
        // keep-alive regardless of this value.
        this.serviceName = serviceName;
        this.hostName = hostName;
        this.keepAlive = keepAlive;
        this.isDebug = isDebug;
        this.detailConfig = serverDetailConfig;
    }

}
