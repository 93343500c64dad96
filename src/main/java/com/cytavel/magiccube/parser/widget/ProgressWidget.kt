package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.widget.BorderProgressView

/**
 * A DSL "progress" node.
 */
class ProgressWidget(context: Context) : AbsWidget<BorderProgressView>(BorderProgressView(context))
