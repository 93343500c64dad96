/*
 * Holds the remote image addresses used across screens and warms Glide's cache for them. Calling
 * preloadImages before those screens appear lets later loads of the same URLs come from cache
 * instead of the network.
 */
package com.hello.skrecharge.business.common.resource

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * 网络图片URL管理类
 * 统一管理项目中所有使用的网络图片URL
 */
object NetImageUrlUtil {
    // 缩略图宽度
    const val thumbnailWidth = 100
    // 缩略图高度
    const val thumbnailHeight = 100

    // 首页导航图标
    const val homeNavIconUrl = "https://assets.example/sk_navbar_home_normal.png"
    
    // 头部Logo
    const val headerLogoUrl = "https://assets.example/bg_hzk_header_logo.png"
    
    // 我的导航图标
    const val mineNavIconUrl = "https://assets.example/sk_navbar_mine_simple.png"
    
    // 我的背景图片
    const val mineBackgroundUrl = "https://assets.example/sk_mine_background.png"
    
    // 默认头像
    const val mineAvatarUrl = "https://assets.example/sk_navbar_mine_avatar.png"
    
    // 我的设置图标
    const val mineSettingIconUrl = "https://assets.example/sk_navbar_mine_setting.png"
    
    // 对话框头部背景
    const val dialogHeaderUrl = "https://assets.example/sk_dialog_fragment_header_background.png"

    /**
     * 预加载常用图片
     */
    fun preloadImages(context: Context) {
        // The request manager follows the lifecycle of the given context, so preloads started from
        // an activity may be cleared when that activity is destroyed.
        val manager = Glide.with(context)

        // Each request keeps the original downloaded data in the disk cache and decodes it at the
        // 100 by 100 thumbnail size.
        manager
            .load(homeNavIconUrl)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .preload(thumbnailWidth, thumbnailHeight)


        manager
            .load(headerLogoUrl)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .preload(thumbnailWidth, thumbnailHeight)


        manager
            .load(mineNavIconUrl)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .preload(thumbnailWidth, thumbnailHeight)


        manager
            .load(mineBackgroundUrl)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .preload(thumbnailWidth, thumbnailHeight)


        // Five URLs are preloaded; the avatar and setting icon URLs are not.
        manager
            .load(dialogHeaderUrl)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .preload(thumbnailWidth, thumbnailHeight)

    }
}
