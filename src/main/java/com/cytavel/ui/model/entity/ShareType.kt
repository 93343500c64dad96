package com.cytavel.ui.model.entity

import androidx.annotation.DrawableRes
import com.caltalor.hzk.R

/**
 * A share target shown in the share sheet: its name under the icon and its icon.
 */
enum class ShareType(val shareTypeName: String, @DrawableRes val iconRes: Int) {
    WECHAT("WeChat", R.drawable.hmui_share_wechat),
    WECHAT_MOMENT("Moments", R.drawable.hmui_share_wechat_moment)
}
