package com.cytavel.ads.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.HolderCreator
import com.cytavel.ads.widget.IOnAdContainerHandler

/**
 * The grid container: the creatives in rows of [spanCount] cells, [horizontalSpacing] and
 * [verticalSpacing] px apart, each cell's height following its width by the item ratio. Every cell
 * shown is told to [onGridLayoutViewListener] (exposure), each tap too.
 */
class GridLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), FeedbackInterface, IOnAdContainerHandler {

    interface OnGridLayoutViewListener {
        fun onCellClick(view: View, position: Int, url: Any?)

        fun onPageSelected(position: Int)
    }

    var parentContainer: BaseAdView? = null
    var adSourceBean: HBAdSourcesBean? = null
    var holderCreator: HolderCreator? = null
    var onGridLayoutViewListener: OnGridLayoutViewListener? = null
    var horizontalSpacing = 0
    var verticalSpacing = 0
    var spanCount = 1

    var data: List<HBAdCreativeBean>? = null
        set(value) {
            field = value
            templates.forEach { it.release() }
            templates.clear()
            removeAllViews()
            value?.let { build(it) }
        }

    private val templates = mutableListOf<ITemplate>()
    private var itemRoudHelper: HBItemRoudHelper? = null
    private var ratio = 0f

    init {
        orientation = VERTICAL
    }

    fun setItemRatio(width: Int, height: Int) {
        ratio = if (width > 0 && height > 0) height.toFloat() / width else 0f
        requestLayout()
    }

    fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper) {
        this.itemRoudHelper = itemRoudHelper
        templates.forEach { it.setItemRoundCorner(itemRoudHelper) }
    }

    private fun build(list: List<HBAdCreativeBean>) {
        val span = spanCount.coerceAtLeast(1)
        var row: LinearLayout? = null
        list.forEachIndexed { position, bean ->
            if (position % span == 0) {
                row = LinearLayout(context).apply { orientation = HORIZONTAL }
                val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                if (position > 0) params.topMargin = verticalSpacing
                addView(row, params)
            }
            val template = holderCreator?.createTemplate(context, position, bean, this, this)
            val view = template?.getView() ?: View(context)
            template?.let {
                templates.add(it)
                it.setItemRoundCorner(itemRoudHelper)
            }
            (view.parent as? ViewGroup)?.removeView(view)
            view.setOnClickListener { onGridLayoutViewListener?.onCellClick(it, position, null) }
            val params = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            if (position % span > 0) params.leftMargin = horizontalSpacing
            row!!.addView(view, params)
            onGridLayoutViewListener?.onPageSelected(position)
        }
        // The last row keeps empty cells so every cell has the same width.
        val rest = (span - list.size % span) % span
        repeat(rest) {
            row?.addView(View(context), LayoutParams(0, 0, 1f).apply { leftMargin = horizontalSpacing })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        if (ratio > 0 && width > 0) {
            val span = spanCount.coerceAtLeast(1)
            val cellWidth = (width - paddingLeft - paddingRight - horizontalSpacing * (span - 1)) / span
            val cellHeight = (cellWidth * ratio).toInt()
            for (i in 0 until childCount) {
                val row = getChildAt(i) as? ViewGroup ?: continue
                for (j in 0 until row.childCount) {
                    row.getChildAt(j).layoutParams.height = cellHeight
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun getAdSourcesBeanData(): HBAdSourcesBean? = adSourceBean

    override fun removeItem(creativeBean: HBAdCreativeBean): Boolean {
        val list = data?.toMutableList() ?: return false
        if (!list.remove(creativeBean)) return false
        holderCreator?.releaseItem(creativeBean)
        if (list.isEmpty()) return false
        // The cells left were reported when first built, so the rebuild reports none again.
        val listener = onGridLayoutViewListener
        onGridLayoutViewListener = null
        data = list
        onGridLayoutViewListener = listener
        return true
    }

    override fun processAllDetele() {
        data?.forEach { holderCreator?.releaseItem(it) }
        data = emptyList()
    }
}
