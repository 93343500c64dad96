package com.talrelia.ckshare;

/**
 * 分享配置：微信回调页用 wxAppId 向微信 SDK 注册
 */
public class CkShareConfig {

    public static String wxAppId = "";
}
