package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.widget.BorderImageView

/**
 * A DSL "img" node.
 */
class ImageWidget(context: Context) : AbsWidget<BorderImageView>(BorderImageView(context))
