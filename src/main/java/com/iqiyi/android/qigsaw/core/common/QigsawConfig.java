/*
 * Holds compile-time build constants; supportedPlugins lists the five plugin keys from
 * SupportedPlugins in a fixed order.
 */
package com.iqiyi.android.qigsaw.core.common;

public class QigsawConfig {

    public static final String version = "6.65.6";

    public static final String fullVersion = "6.65.6_1.0.0";

    public static final boolean defaultEnabled = true;

    public static final String buildFlavor = "demoapp";

    // 设置已经支持的插件
    public static final String[] supportedPlugins = new String[] { SupportedPlugins.huaweiScanPlus, SupportedPlugins.bytedCert, SupportedPlugins.aliyunFace, SupportedPlugins.wbcloudOcr, SupportedPlugins.mpaasVideoPlayer };

}
