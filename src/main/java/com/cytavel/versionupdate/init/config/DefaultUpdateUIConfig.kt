/*
 * Text, image and callback settings for the default update UI: prompt texts, the top image, close
 * and update button handlers, and lifecycle and show-status listeners for the prompt dialog and
 * the download progress view.
 */
package com.cytavel.versionupdate.init.config

import com.cytavel.versionupdate.R
import com.cytavel.versionupdate.listener.IAppUpdateShowStatusListener
import com.cytavel.versionupdate.listener.IUILifecycleListener
import com.cytavel.versionupdate.listener.OnClickListener

/**
 * Each listener is optional and null by default, while appSmallIconId starts at -1, unlike
 * topImgResId, which starts with a bundled drawable.
 */
class DefaultUpdateUIConfig {
    /**配置升级提示文案*/
    var updateTitleText: String? = null
    /**配置描述文案*/
    var updateText: String? = null
    /**配置安装更新文案*/
    var installUpdateText: String? = null
    /**配置顶部图片*/
    var topImgResId: Int = R.drawable.version_update_top_default
    /**配置右上角关闭按钮事件*/
    var closeBtnListener: OnClickListener? = null
    /**配置升级按钮事件*/
    var updateBtnListener: OnClickListener? = null
    /**配置升级提示框生命周期监听*/
    var updateDialogLifecycleListener: IUILifecycleListener? = null
    /**配置下载进度条生命周期监听*/
    var downloadProgressLifecycleListener: IUILifecycleListener? = null
    /**配置升级提示框展示状态监听*/
    var showStatusListener: IAppUpdateShowStatusListener? = null
    /**配置应用小图标图片*/
    var appSmallIconId: Int = -1
}
