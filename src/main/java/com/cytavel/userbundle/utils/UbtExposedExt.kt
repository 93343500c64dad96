package com.cytavel.userbundle.utils

import android.graphics.Rect
import android.view.View

/**
 * Whether the view can be seen by the user now (shown, and some part of it on screen), so an
 * exposure event for it may be reported.
 */
val View.ubtExposed: Boolean
    get() = isShown && getGlobalVisibleRect(Rect())
