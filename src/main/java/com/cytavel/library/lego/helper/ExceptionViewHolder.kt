package com.cytavel.library.lego.helper

import android.view.View

/**
 * The blank holder given when a card failed to create its view; it is never bound.
 */
class ExceptionViewHolder(view: View) : SimpleViewHolder(view)
