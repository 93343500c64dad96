/*
 * Optional text overrides for the update prompt and for a Wi-Fi tips dialog, plus the top image
 * resource; all text fields start as null.
 */
package com.cytavel.versionupdate.init.config

import com.cytavel.versionupdate.R

class DefaultTextConfig {
    /**配置升级提示文案*/
    var updateTitleText: String? = null
    /**配置描述文案*/
    var updateText: String? = null
    /**配置安装更新文案*/
    var installUpdateText: String? = null
    /**配置顶部图片*/
    var topImgResId: Int = R.drawable.version_update_top_default
    /**
     * The four Wi-Fi tips texts default to null like the prompt texts above.
     */
    var wifiTipsTitleText: String? = null
    var wifiTipsContentText: String? = null
    var wifiTipsCancelBtnText: String? = null
    var wifiTipsConfirmBtnText: String? = null
}
