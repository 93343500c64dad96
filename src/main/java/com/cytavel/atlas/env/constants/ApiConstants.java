/*
 * Per-environment constants: plain API hosts, BFF hosts, TCP hosts and ports, and logging URLs.
 * ServerEnvironment reads the plain hosts, while FinanceEnvironment reads the BFF hosts. The BFF
 * values include an "/api" path, so they are not bare host names. Every port here is 8000.
 */
package com.cytavel.atlas.env.constants;

public class ApiConstants {

    //环境API
    public static final String DEV_API_HOST = "newdev-api.mobility.example";

    public static final String FAT_API_HOST = "fat-api.mobility-cn.example";

    public static final String UAT_API_HOST = "uat-api.mobility-cn.example";

    public static final String VUAT_API_HOST = "vuat-api.mobility.example";

    public static final String PRO_API_HOST = "api.mobility-cn.example";

    //初始化BFF地址
    public static final String DEV_BFF_API_HOST = "dev-api-shop.mobility-cn.example/api";

    public static final String FAT_BFF_API_HOST = "fat-api-shop.mobility-cn.example/api";

    public static final String UAT_BFF_API_HOST = "uat-api-shop.mobility-cn.example/api";

    /**
     * Holds the same value as UAT_BFF_API_HOST.
     */
    public static final String UAT_BFF_API_HOST_ALT = "uat-api-shop.mobility-cn.example/api";

    public static final String PRE_BFF_API_HOST = "pre-api-shop.mobility-cn.example/api";

    /**
     * The production BFF host, read by FinanceEnvironment.getProGateway.
     */
    public static final String BFF_GATEWAY_HOST = "api.shop.example/api";

    // TCP
    //开发环境
    public static final String DEV_TCP_HOST = "dev.devtcp.example";

    /**
     * All environments in this class share port 8000.
     */
    public static final int DEV_PORT = 8000;
    //测试环境
    public static final String FAT_TCP_HOST = "fat.tcp.gateway-cn.example";

    public static final int FAT_PORT = 8000;

    public static final String UAT_TCP_HOST = "uat.tcp.gateway-cn.example";

    public static final int UAT_PORT = 8000;

    public static final String VUAT_TCP_HOST = "vuat.tcp.gateway-cn.example";

    public static final int VUAT_PORT = 8000;

    /**
     * Read only by FinanceEnvironment's pre gateway, since ServerEnvironment defines no pre
     * address.
     */
    public static final String PRE_TCP_HOST = "pre.tcp.gateway-cn.example";

    public static final int PRE_PORT = 8000;

    //正式环境
    public static final String PRO_TCP_HOST = "prod-tcp.mobility.example";

    public static final int PRO_PORT = 8000;

    //UBT URL
    public static final String DEV_UBT_URL = "https://dev-ubt.mobility.example/logging";

    public static final String FAT_UBT_URL = "https://fat-ubt.mobility.example/logging";

    public static final String UAT_UBT_URL = "https://uat-ubt.mobility.example/logging";

    /**
     * Holds the same value as UAT_UBT_URL.
     */
    public static final String UAT_UBT_URL_ALT = "https://uat-ubt.mobility.example/logging";

    public static final String PRE_UBT_URL = "https://pre-ubt.mobility.example/logging";

    /**
     * The production logging URL, used by both ServerEnvironment and FinanceEnvironment.
     */
    public static final String PRO_UBT_URL = "https://ubt.mobility.example/logging";
}
