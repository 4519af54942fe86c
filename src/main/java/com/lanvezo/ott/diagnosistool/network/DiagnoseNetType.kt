package com.lanvezo.ott.diagnosistool.network

/**
 * 局域网mac地址
 * 外网连接状况
 * 局域网dns服务器状态
 * 局域网dns账户校验
 * 局域网网关
 * 服务器连通性
 * nat type
 * 局域网ip
 */
enum class DiagnoseNetType {
    /**
     * Kinds of network check; each DiagnoseResult carries one of these.
     */
    GANIN_MAC,
    NET_CONNECT_CHECK,
    GANIN_DNS_STATUS,
    GANIN_DNS_CONTENT,
    GANIN_GATEWAY,
    SERVER_CONNECT_CHECK,
    NAT_TTPE_CHECK,
    GANIN_IP,
    CONNECT_SPEED_CHECK
}
