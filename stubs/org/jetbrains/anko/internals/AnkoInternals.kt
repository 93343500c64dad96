// Stand-in for anko-commons (org.jetbrains.anko.internals.AnkoInternals): starting an activity with extras.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import org.jetbrains.anko.fillIntentArguments

object AnkoInternals {

    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        ctx.startActivity(fillIntentArguments(Intent(ctx, activity), params))
    }

    @JvmStatic
    fun internalStartActivityForResult(act: Activity, activity: Class<out Activity>, requestCode: Int, params: Array<out Pair<String, Any?>>) {
        act.startActivityForResult(fillIntentArguments(Intent(act, activity), params), requestCode)
    }
}
