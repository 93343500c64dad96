package com.cytavel.ads.ext

import android.content.res.Resources
import android.view.View
import com.cytavel.atlas.utils.DoubleTapGuard
import java.util.WeakHashMap

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

private val clickGuards = WeakHashMap<View, DoubleTapGuard>()

/** False for a click that comes within DoubleTapGuard's interval of this view's last one. */
fun View.clickEnable(): Boolean = clickGuards.getOrPut(this) { DoubleTapGuard() }.isNotDoubleTap()

/** dp to pixels at the screen's density, rounded. */
fun getDp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** dp to pixels at the screen's density. */
@JvmName("getDp2pxOf")
fun getDp2px(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

/** dp to pixels at the screen's density. */
fun Float.getDp2px(): Float = this * Resources.getSystem().displayMetrics.density

/** pixels to dp at the screen's density. */
fun px2dp(px: Int): Float = px / Resources.getSystem().displayMetrics.density
