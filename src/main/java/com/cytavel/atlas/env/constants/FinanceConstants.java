/*
 * Per-environment finance BFF hosts, TCP hosts, ports and logging URLs. Unlike the other BFF
 * hosts, these carry no "/api" path. FinanceEnvironment builds its gateways from ApiConstants, so
 * editing this class does not change its addresses.
 */
package com.cytavel.atlas.env.constants;

public class FinanceConstants {

    //环境API
    public static final String DEV_API_HOST = "newdev-api.mobility.example";

    public static final String FAT_API_HOST = "fat-api.mobility-cn.example";

    public static final String UAT_API_HOST = "uat-api.mobility-cn.example";

    public static final String VUAT_API_HOST = "vuat-api.mobility.example";

    public static final String PRO_API_HOST = "api.mobility-cn.example";

    //初始化BFF地址
    public static final String DEV_FINANCE_HOST = "dev-bff-finance.mobility.example";

    public static final String FAT_FINANCE_HOST = "fat-bff-finance.mobility.example";

    public static final String UAT_FINANCE_HOST = "uat-bff-finance.mobility.example";

    /**
     * Holds the same value as UAT_FINANCE_HOST.
     */
    public static final String UAT_FINANCE_HOST_ALT = "uat-bff-finance.mobility.example";

    public static final String PRE_FINANCE_HOST = "pre-bff-finance.mobility.example";

    /**
     * The production finance host, with no path suffix.
     */
    public static final String FINANCE_GATEWAY_HOST = "bff-finance.mobility.example";

    // TCP
    //开发环境
    public static final String DEV_TCP_HOST = "dev.devtcp.example";

    public static final int DEV_PORT = 8000;

    //测试环境
    public static final String FAT_TCP_HOST = "fat.tcp.gateway-cn.example";

    public static final int FAT_PORT = 8000;

    public static final String UAT_TCP_HOST = "uat.tcp.gateway-cn.example";

    public static final int UAT_PORT = 8000;

    public static final String VUAT_TCP_HOST = "vuat.tcp.gateway-cn.example";

    public static final int VUAT_PORT = 8000;

    public static final String PRE_TCP_HOST = "pre.tcp.gateway-cn.example";

    public static final int PRE_PORT = 8000;

    //正式环境
    public static final String PRO_TCP_HOST = "prod-tcp.mobility.example";

    /**
     * Every port in this class is 8000.
     */
    public static final int PRO_PORT = 8000;

    //UBT URL
    public static final String DEV_UBT_URL = "https://dev-ubt.mobility.example/logging";

    public static final String FAT_UBT_URL = "https://fat-ubt.mobility.example/logging";

    public static final String UAT_UBT_URL = "https://uat-ubt.mobility.example/logging";

    public static final String UAT_UBT_URL_ALT = "https://uat-ubt.mobility.example/logging";

    public static final String PRE_UBT_URL = "https://pre-ubt.mobility.example/logging";

    /**
     * Same production logging URL as ApiConstants and BusinessConstants.
     */
    public static final String PRO_UBT_URL = "https://ubt.mobility.example/logging";
}
