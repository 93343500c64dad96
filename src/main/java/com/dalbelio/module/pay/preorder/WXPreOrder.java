package com.dalbelio.module.pay.preorder;

/**
 * 微信支付预下单配置：支付回调页用 APP_ID 向微信 SDK 注册
 */
public class WXPreOrder {

    public static String APP_ID = "";
}
