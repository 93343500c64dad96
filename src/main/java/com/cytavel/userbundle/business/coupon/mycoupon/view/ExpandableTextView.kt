package com.cytavel.userbundle.business.coupon.mycoupon.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseBooleanArray
import androidx.appcompat.widget.AppCompatTextView

/**
 * A coupon's description: collapsed to its first lines (one on the new card style, two on the old
 * one) and opened or closed by a tap; the state of each list position is kept in the array the
 * list hands over.
 */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private var collapsedLines = 2
    private var collapsed = true
    private var collapsedStatus: SparseBooleanArray? = null
    private var position = 0

    /** Whether the text shows its first lines only. */
    var mCollapsed: Boolean
        get() = collapsed
        set(value) {
            collapsed = value
            applyState()
        }

    /** Whether a tap on the text opens or closes it. */
    var mExpandToggleOnTextClick = true

    init {
        ellipsize = TextUtils.TruncateAt.END
        setOnClickListener {
            if (!mExpandToggleOnTextClick) return@setOnClickListener
            collapsed = !collapsed
            collapsedStatus?.put(position, collapsed)
            applyState()
        }
    }

    fun setIsNewFlag(isNew: Boolean) {
        collapsedLines = if (isNew) 1 else 2
        applyState()
    }

    fun setText(text: CharSequence?, collapsedStatus: SparseBooleanArray, position: Int) {
        this.collapsedStatus = collapsedStatus
        this.position = position
        collapsed = collapsedStatus.get(position, true)
        setText(text)
        applyState()
    }

    private fun applyState() {
        maxLines = if (collapsed) collapsedLines else Int.MAX_VALUE
    }
}
