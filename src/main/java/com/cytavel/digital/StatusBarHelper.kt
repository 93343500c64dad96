/*
 * Reads the status bar height in pixels and converts it to dp with SizeUtils, returning an Int.
 */
package com.cytavel.digital

import android.app.Activity
import com.blankj.utilcode.util.SizeUtils
import com.cytavel.publicbundle.utils.DensityUtils

object StatusBarHelper {
    fun getStatusBarHeight(context: Activity): Int {
        return SizeUtils.px2dp(DensityUtils.getStatusBarHeight(context).toFloat())
    }
}
