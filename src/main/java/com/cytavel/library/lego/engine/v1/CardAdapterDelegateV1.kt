/*
 * Hosts one BaseCardAdapter as a section of a vlayout DelegateAdapter, so several cards can share
 * one VirtualLayoutManager list. Item count, view types, creation, binding and the attach, detach
 * and recycle events all pass through to the wrapped adapter. onCreateLayoutHelper reads the
 * adapter's LayoutEntity, and createHelper chooses a helper for the layout type. applyPadding then
 * sets horizontal padding on BaseLayoutHelper results. A STAGGER build is also kept in
 * layoutHelperRef so scroll code can reach that helper later.
 */
package com.cytavel.library.lego.engine.v1

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.BaseLayoutHelper
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.RangeGridLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.alibaba.android.vlayout.layout.StickyLayoutHelper
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.delegate.AdapterCallback
import com.cytavel.library.lego.engine.v1.style.BackgroundStyle
import com.cytavel.library.lego.engine.v1.style.BaseLayoutBinder
import com.cytavel.library.lego.engine.v1.style.HeaderGridLayoutBinder
import com.cytavel.library.lego.engine.v1.style.StaggerLayoutBinder
import java.lang.ref.WeakReference

class CardAdapterDelegateV1(viewAdapter: BaseCardAdapter):
    AdapterCallback,
    DelegateAdapter.Adapter<ViewHolder>() {

    /**
     * Mutable; every forwarding call and every helper build reads the current value, so swapping
     * it redirects all later calls.
     */
    var viewAdapter: BaseCardAdapter = viewAdapter

    /**
     * Set only when a STAGGER helper is built. Building a helper of another type leaves it
     * unchanged. The reference is weak, so it does not by itself keep the helper alive, and get()
     * can return null.
     */
    var layoutHelperRef: WeakReference<LayoutHelper>? = null

    private fun createHelper(layout: LayoutEntity): LayoutHelper {
        // LayoutEntity fields take other meanings here: paddingBottom is the column or lane count,
        // paddingRight a divider height, headerHeight a background resource id, footerHeight a
        // sticky offset, paddingLeft and paddingTop the gaps, and spacing an aspect ratio.
        val helper = when (layout.layoutType) {
            LayoutType.LINEAR -> BaseLayoutBinder().apply {
                setDividerHeight(layout.paddingRight)
            }
            // A paddingBottom of 0 falls back to one column; 3 gives three columns.
            LayoutType.GRID -> GridLayoutHelper(if (layout.paddingBottom != 0) layout.paddingBottom else 1)
            LayoutType.SIMPLE -> SingleLayoutHelper()
            LayoutType.IMAGE_LINEAR -> BackgroundStyle().apply {
                backgroundResId = layout.headerHeight
            }
            LayoutType.STICKY -> StickyLayoutHelper().apply {
                setOffset(layout.footerHeight)
            }
            LayoutType.HEADER_GRID -> {
                // 列数为 0 时按 1 列处理
                HeaderGridLayoutBinder((if (layout.paddingBottom != 0) layout.paddingBottom else 1)).apply {
                    setHGap(layout.paddingLeft)
                    setVGap(layout.paddingTop)
                    setAutoExpand(false)
                    // The lookup receives the configured helper itself.
                    setSpanSizeLookup(HeaderSpanSizeLookup(this))
                }
            }
            LayoutType.COLUMN -> ColumnLayoutHelper().apply {
                setWeights(layout.spanWeights)
                // A spacing of 0f leaves the aspect ratio unset; 1.5f is passed through unchanged.
                if (0f != layout.spacing) {
                    setAspectRatio(layout.spacing)
                }
            }
            LayoutType.STAGGER -> StaggerLayoutBinder().apply {
                // Defaults to two lanes when paddingBottom is 0.
                setLane(if (layout.paddingBottom == 0) 2 else layout.paddingBottom)
                setHGap(layout.paddingLeft)
                setVGap(layout.paddingTop)
            }.also {
                layoutHelperRef = WeakReference(it)
            }
        }
        return helper
    }

    /**
     * widthOverride becomes left padding and heightOverride right padding, and a null override
     * keeps the helper's value. RangeGridLayoutHelper also gets setPadding with top and bottom 0
     * and null read as 0, so overrides 8 and null give (8, 0, 0, 0).
     */
    private fun applyPadding(helper: BaseLayoutHelper, layout: LayoutEntity) {
        layout.widthOverride?.let { helper.paddingLeft = it }
        layout.heightOverride?.let { helper.paddingRight = it }
        if (helper is RangeGridLayoutHelper) {
            helper.setPadding(
                (layout.widthOverride ?: 0),
                0,
                (layout.heightOverride ?: 0),
                0
            )
        }
    }

    private fun buildLayoutHelper(): LayoutHelper {
        val layout = viewAdapter.layoutEntity
        val helper = createHelper(layout)
        (helper as? BaseLayoutHelper)?.let { applyPadding(it, layout) }
        return helper
    }

    /**
     * Width is always MATCH_PARENT and height is the caller's value; position is not used. The
     * params are wrapped in VirtualLayoutManager.LayoutParams.
     */
    override fun applyLayoutParams(itemView: View, height: Int, position: Int) {
        itemView.layoutParams =
            VirtualLayoutManager.LayoutParams(RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
    }

    override fun getItemCount(): Int {
        return viewAdapter.getItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        return viewAdapter.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        viewAdapter.bindViewHolder(holder, position)
    }

    /**
     * Each call builds a new helper from the current layoutEntity; for STAGGER this also replaces
     * layoutHelperRef.
     */
    override fun onCreateLayoutHelper(): LayoutHelper? {
        return buildLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return viewAdapter.createViewHolder(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        viewAdapter.onViewAttached(holder)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        viewAdapter.onViewDetached(holder)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        viewAdapter.onViewRecycled(holder)
    }

}
