package com.cytavel.digital

import android.app.Activity
import com.blankj.utilcode.util.aw
import com.cytavel.publicbundle.util.WindowHelper

object StatusBarHelper {
    fun getStatusBarHeight(context: Activity): Int {
        return aw.b(WindowHelper.getStatusBarHeight(context))
    }
}
