package com.cytavel.ads.base.view.slidead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.HolderCreator
import com.cytavel.ads.widget.IOnAdContainerHandler

/**
 * The scrolling container: the creatives side by side in a horizontal list, [setHorizontalMargin]
 * dp apart. The list's height follows its width by the container ratio and each item's width
 * follows that height by the item ratio. Each item shown is told to the show listener (exposure),
 * each tap to the click listener.
 */
class AdsRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), FeedbackInterface, IOnAdContainerHandler {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, url: Any?)
    }

    interface OnItemShowListener {
        fun onItemShow(position: Int)
    }

    var parentContainer: BaseAdView? = null
    var adSourceBean: HBAdSourcesBean? = null
    var holderCreator: HolderCreator? = null

    var data: List<HBAdCreativeBean>? = null
        set(value) {
            field = value
            shown.clear()
            itemAdapter.notifyDataSetChanged()
        }

    private var containerRatio = 0f
    private var itemRatio = 0f
    private var horizontalMargin = 0
    private var itemRoudHelper: HBItemRoudHelper? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemShowListener: OnItemShowListener? = null
    private val shown = hashSetOf<Int>()

    private class TemplateHolder(view: FrameLayout) : ViewHolder(view) {
        var template: ITemplate? = null
    }

    private val itemAdapter = object : Adapter<TemplateHolder>() {
        override fun getItemCount() = data?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TemplateHolder(FrameLayout(parent.context))

        override fun onBindViewHolder(holder: TemplateHolder, position: Int) {
            val bean = data!![position]
            val cell = holder.itemView as FrameLayout
            holder.template?.release()
            cell.removeAllViews()
            val template = holderCreator?.createTemplate(context, position, bean, this@AdsRecyclerView, this@AdsRecyclerView)
            holder.template = template
            template?.setItemRoundCorner(itemRoudHelper)
            template?.getView()?.let {
                (it.parent as? ViewGroup)?.removeView(it)
                cell.addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            }
            val height = this@AdsRecyclerView.measuredHeight - paddingTop - paddingBottom
            val width = if (itemRatio > 0 && height > 0) (height / itemRatio).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
            cell.layoutParams = LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                leftMargin = if (position > 0) getDp2px(horizontalMargin) else 0
            }
            cell.setOnClickListener { onItemClickListener?.onItemClick(it, position, null) }
            if (shown.add(position)) {
                onItemShowListener?.onItemShow(position)
            }
        }
    }

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = itemAdapter
    }

    fun setContainerRatio(width: Int, height: Int): AdsRecyclerView {
        containerRatio = if (width > 0 && height > 0) height.toFloat() / width else 0f
        requestLayout()
        return this
    }

    fun setItemRatio(width: Int, height: Int): AdsRecyclerView {
        itemRatio = if (width > 0 && height > 0) height.toFloat() / width else 0f
        return this
    }

    fun setHorizontalMargin(marginDp: Int): AdsRecyclerView {
        horizontalMargin = marginDp
        return this
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemShowListener(listener: OnItemShowListener?) {
        onItemShowListener = listener
    }

    fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper) {
        this.itemRoudHelper = itemRoudHelper
        itemAdapter.notifyDataSetChanged()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val width = MeasureSpec.getSize(widthSpec)
        if (containerRatio > 0 && width > 0) {
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec((width * containerRatio).toInt(), MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthSpec, heightSpec)
        }
    }

    override fun getAdSourcesBeanData(): HBAdSourcesBean? = adSourceBean

    override fun removeItem(creativeBean: HBAdCreativeBean): Boolean {
        val list = data?.toMutableList() ?: return false
        val index = list.indexOf(creativeBean)
        if (index < 0) return false
        list.removeAt(index)
        holderCreator?.releaseItem(creativeBean)
        if (list.isEmpty()) return false
        val kept = shown.filter { it != index }.map { if (it > index) it - 1 else it }
        data = list
        shown.addAll(kept)
        return true
    }

    override fun processAllDetele() {
        data?.forEach { holderCreator?.releaseItem(it) }
        data = emptyList()
    }
}
