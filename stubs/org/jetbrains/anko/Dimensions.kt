// Stand-in for anko-commons (org.jetbrains.anko) Dimensions.kt: dip/sp conversions on Context.
package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.sp(value: Int): Int = (value * resources.displayMetrics.scaledDensity).toInt()
