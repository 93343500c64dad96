package com.alipay.mobile.nebulamyweb;

/**
 * 开关配置类
 */
public class MYWebConfig {

    /**
     * 是否是多进程模式
     */
    public static  boolean sMultiProcess = false;

}
