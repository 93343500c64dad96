package com.mpaas.thirdparty.wire;

/**
 * 打包参数
 */
public final class BuildInfo {
    /**
     * 包名
     */
    public static final String packageName = "com.alipay.android.phone.thirdparty.wire";
    /**
     * 打包类型
     */
    public static final String buildType = "release";
    /**
     * 渠道参数
     */
    public static final String flavor = "";
    /**
     * versionCode
     */
    public static final int versionCode = 200;
    /**
     * versionName
     */
    public static final String versionName = "2.0.0";
    /**
     * artifact
     */
    public static final String artifactId = "com-mpaas-thirdparty-wire";
    /**
     * fullVersion
     */
    public static final String fullVersion = "1.0.0.220720150605";

    /** 调试开关 */
    public static final boolean debug = false;

}
