/*
 * Holds the image URLs for a scan-screen skin, each defaulting to an empty string, as plain
 * mutable fields.
 */
package com.cytavel.routerprotocol.service.homepage.model

class ScanSkinEntity {
    /**
     * 扫一扫用的modImg，生成用的半透明图
     */
    var scanSkinInputUrl: String = ""

    /**
     * 扫一扫用的beforLightImg，灯灭的图片
     */
    var scanSkinLightOffUrl: String = ""

    /**
     * 扫一扫用的afterLightImg，灯亮的图片
     */
    var scanSkinLightOnUrl: String = ""

    /**
     * 扫码框切换的图标
     */
    var scanSkinImg: String = ""

    /**
     * 使用图标参考图
     */
    var scanSkinGuideImg: String = ""
}
