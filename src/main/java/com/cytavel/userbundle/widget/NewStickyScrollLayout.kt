package com.cytavel.userbundle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A row around a horizontal list that can show a "more" tag after it: a drag that ends with the
 * list at its end, while the tag shows, asks for more (the listener given to
 * [setOnScrollLoadMoreListener]).
 */
class NewStickyScrollLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private var footerTag: View? = null
    private var footerLayout = 0
    private var loadMoreListener: (() -> Unit)? = null
    private var dragged = false

    init {
        orientation = HORIZONTAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        (0 until childCount).map { getChildAt(it) }.filterIsInstance<RecyclerView>().firstOrNull()
            ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        dragged = true
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE && dragged) {
                        dragged = false
                        if (footerTag?.visibility == View.VISIBLE && !recyclerView.canScrollHorizontally(1)) {
                            loadMoreListener?.invoke()
                        }
                    }
                }
            })
    }

    fun setOnScrollLoadMoreListener(listener: () -> Unit) {
        loadMoreListener = listener
    }

    /** Shows the tag (the layout [layoutId]) after the list; the same layout is inflated once. */
    fun showFooterTagView(layoutId: Int) {
        if (footerTag == null || footerLayout != layoutId) {
            footerTag?.let { removeView(it) }
            footerTag = LayoutInflater.from(context).inflate(layoutId, this, false).also { addView(it) }
            footerLayout = layoutId
        }
        footerTag?.visibility = View.VISIBLE
    }

    fun hideFooterTagView() {
        footerTag?.visibility = View.GONE
    }
}
