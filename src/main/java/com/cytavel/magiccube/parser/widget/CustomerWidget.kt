package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.View

/**
 * A DSL node drawn by a view of its own (a custom template's container, a Lottie view).
 */
class CustomerWidget(context: Context, view: View) : AbsWidget<View>(view)
