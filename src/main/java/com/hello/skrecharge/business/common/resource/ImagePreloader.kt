/*
 * Warms Glide's caches for a fixed set of remote images, so later loads of the same URLs can come
 * from cache. preloadImages starts one preload per image, each with the same 100x100 target and
 * with the source data kept on disk.
 */
package com.hello.skrecharge.business.common.resource

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

object ImagePreloader {

    fun preloadImages(context: Context?) {
        val glide = Glide.with(context)

        glide.apply {
            // DiskCacheStrategy.SOURCE keeps the original downloaded data rather than the resized
            // result, so the 100x100 size used here does not limit later loads at other sizes.
            load(HOME_NAVBAR_NORMAL_URL).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .preload(PRELOAD_WIDTH, PRELOAD_HEIGHT)

            load(HEADER_LOGO_URL).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .preload(PRELOAD_WIDTH, PRELOAD_HEIGHT)

            load(MINE_NAVBAR_SIMPLE_URL).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .preload(PRELOAD_WIDTH, PRELOAD_HEIGHT)

            load(MINE_BACKGROUND_URL).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .preload(PRELOAD_WIDTH, PRELOAD_HEIGHT)

            load(DIALOG_HEADER_URL).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .preload(PRELOAD_WIDTH, PRELOAD_HEIGHT)
        }
    }

    const val HOME_NAVBAR_NORMAL_URL =
        "https://cdn.example/sk_navbar_home_normal.png"
    const val HEADER_LOGO_URL = "https://cdn.example/bg_hzk_new_header_logo.png"
    const val MINE_NAVBAR_SIMPLE_URL =
        "https://cdn.example/sk_navbar_mine_simple.png"
    const val MINE_BACKGROUND_URL =
        "https://cdn.example/sk_mine_background.png"
    const val MINE_NAVBAR_AVATAR_URL = "https://cdn.example/sk_navbar_mine_avatar.png"
    const val MINE_NAVBAR_SETTING_URL =
        "https://cdn.example/sk_navbar_mine_setting.png"

    const val DIALOG_HEADER_URL = "https://cdn.example/bg_hzk_new_dialog_header.png"
    /**
     * Shared target size passed to each of the five preloads.
     */
    const val PRELOAD_WIDTH = 100
    const val PRELOAD_HEIGHT = 100
}
