/*
 * Holds the skin choice flags and the image and link fields that ScanCoverView fills from the skin
 * provider.
 */
package com.cytavel.platform.scan.v2.skin.model

/**
 * 皮肤的实体bean
 */
internal class SkinEntity(
    var displayNewSkin: Boolean = true, // 默认展示新UI
    var abNew: Boolean = false // 是否走 AB 实验,true 表示走新UI

) {
    var scanSkinInputUrl: String? = ""
    var scanSkinLightOffUrl: String? = ""
    var scanSkinLightOnUrl: String? = ""
    var scanSkinImg: String? = ""
    var scanSkinGuideImg: String? = ""
}
