/*
 * A layout that inflates its own content and keeps the entry last passed to populate. A click
 * sends that entry to the tracker and, when it has a link, logs it and hands the link to the URL
 * router. Until populate runs, a click tracks null and opens nothing.
 */
package com.cytavel.userbundle.business.cs.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.cs.CSEntryLogger
import com.cytavel.userbundle.business.cs.CSEntryTracker
import com.cytavel.userbundle.business.cs.model.CSEntry

class CSEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    var entry: CSEntry? = null

    init {
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls in populate resolve inside this view.
        inflate(context, R.layout.view_cs_entry, this)

        setOnClickListener {
            CSEntryTracker.trackClick(entry)
            entry?.linkUrl?.let {
                CSEntryLogger.onOpenLink()
                UrlRouter.with(context).setUrl(it).start()
            }
        }
    }

    fun populate(entry: CSEntry) {
        this.entry = entry
        // INVISIBLE, not GONE, keeps the toast's space reserved, so hiding it does not shift the
        // rest of the layout.
        val visibility = if (entry.showToast) VISIBLE else INVISIBLE
        findViewById<TextView>(R.id.layout_toast).visibility = visibility
        findViewById<ImageView>(R.id.iv_toast).visibility = visibility
    }
}
