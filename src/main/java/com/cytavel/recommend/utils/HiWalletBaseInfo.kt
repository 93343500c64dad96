package com.cytavel.recommend.utils

import android.content.Context
import com.blankj.utilcode.util.Utils

/**
 * The running application's context, for loads that outlive a single view.
 */
object HiWalletBaseInfo {

    val context: Context
        get() = Utils.getApp()
}
