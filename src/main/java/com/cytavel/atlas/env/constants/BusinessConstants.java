/*
 * Per-environment values for the business gateway: business hosts with an "/api" path, TCP hosts,
 * ports and logging URLs. BusinessEnvironment reads the business hosts, TCP hosts, ports and
 * logging URLs from here. Those TCP, port and logging values match ApiConstants but are separate
 * copies, so a change in one class does not reach the other.
 */
package com.cytavel.atlas.env.constants;

public class BusinessConstants {

    //环境API
    public static final String DEV_API_HOST = "newdev-api.mobility.example";

    public static final String FAT_API_HOST = "fat-api.mobility-cn.example";

    public static final String UAT_API_HOST = "uat-api.mobility-cn.example";

    public static final String VUAT_API_HOST = "vuat-api.mobility.example";

    //正式环境API
    public static final String BUSINESS_HOST = "business.shop.example";

    //初始化BFF地址
    public static final String DEV_BUSINESS_HOST = "dev-business-shop.mobility-cn.example/api";

    public static final String FAT_BUSINESS_HOST = "fat-business-shop.mobility-cn.example/api";

    public static final String UAT_BUSINESS_HOST = "uat-business-shop.mobility-cn.example/api";

    /**
     * Read by BusinessEnvironment.getVuatGateway together with the VUAT TCP host and port.
     */
    public static final String VUAT_BUSINESS_HOST = "vuat-business-shop.mobility-cn.example/api";

    public static final String PRE_BUSINESS_HOST = "pre-business-shop.mobility-cn.example/api";

    /**
     * The production business host, read by BusinessEnvironment.getProGateway.
     */
    public static final String BUSINESS_GATEWAY_HOST = "business.shop.example/api";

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

    /**
     * Holds the same value as UAT_UBT_URL.
     */
    public static final String UAT_UBT_URL_ALT = "https://uat-ubt.mobility.example/logging";

    public static final String PRE_UBT_URL = "https://pre-ubt.mobility.example/logging";

    public static final String PRO_UBT_URL = "https://ubt.mobility.example/logging";
}
