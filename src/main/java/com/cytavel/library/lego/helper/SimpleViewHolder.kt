package com.cytavel.library.lego.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A holder of a plain view that needs no lookups.
 */
open class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)
