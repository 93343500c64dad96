/*
 * Gives each supported plugin a fixed lowercase string key; QigsawConfig.supportedPlugins
 * references all five.
 */
package com.iqiyi.android.qigsaw.core.common;

public class SupportedPlugins {

    public static final String bytedCert = "bytedcert";
    public static final String aliyunFace = "aliyun_face";
    public static final String huaweiScanPlus = "huawei_scanplus";
    public static final String wbcloudOcr = "wbcloud_ocr";
    public static final String mpaasVideoPlayer = "mpaas_video_player";

}
