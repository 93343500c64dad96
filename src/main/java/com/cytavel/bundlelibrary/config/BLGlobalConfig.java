/*
 * Holds app-wide constants: the names of two config files, a product id, social-login app ids and
 * keys, a signing key and a default page size of 20.
 */
package com.cytavel.bundlelibrary.config;

public class BLGlobalConfig {
    public static final String systemIdFileName = "systemid.cfg";
    public static final String systemFileName = "system.cfg";
    public static final String productId = "62";
    public static final String wechatAppId = "YOUR_WECHAT_APP_ID";
    public static final String qqAppId = "YOUR_QQ_APP_ID";
    public static final String qqAppKey = "YOUR_QQ_APP_KEY";
    public static final int defaultPageSize = 20;
    public static final String signKey  = "YOUR_SIGN_KEY";

}
