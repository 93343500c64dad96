/*
 * Shows a horizontal row of wallet entry items in a RecyclerView that WalletTopEnterAdapter fills.
 * setClickListener stores the listener and passes it on to the adapter. setData drops corner marks
 * that WalletPageCache records as already clicked. It then gives each remaining mark to the
 * matching tool entry, up to cornerMarkMaxShowNum marks, and hands the result to the adapter.
 */
package com.cytavel.userbundle.business.wallet.homev2.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.wallet.homev2.adapter.WalletTopEnterAdapter
import com.cytavel.userbundle.business.wallet.homev2.util.WalletPageCache
import com.cytavel.userbundle.business.wallet.homev2.model.entity.TopEnterData
import kotlinx.android.synthetic.main.market_view_top_enter.view.*

/**
 * <pre>
 *     @class   : WalletTopEnterView
 *     @desc    : 钱包v2 网格入口
 * </pre>
 */
class WalletTopEnterView : LinearLayout {

    private var topEnterAdapter: WalletTopEnterAdapter? = null

    private var onClickListener: OnClickListener? = null

    private var topEnterData: TopEnterData? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // Inflates into this view, so the synthetic recyclerView below comes from
        // market_view_top_enter.
        LayoutInflater.from(context).inflate(R.layout.market_view_top_enter, this)
        topEnterAdapter = WalletTopEnterAdapter()

        recyclerView.setHasFixedSize(true)
        recyclerView.isFocusable = false
        // The int focusable property only exists from API 26, so older devices rely on isFocusable
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            recyclerView.focusable = NOT_FOCUSABLE
        }
        recyclerView.scrollToPosition(0)
        recyclerView.run {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = topEnterAdapter
        }

    }

    fun setClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
        this.topEnterAdapter?.setClickListener(onClickListener)
    }

    fun setData(topEnterData: TopEnterData?) {
        if (null == topEnterData) {
            return
        }
        this.topEnterData = topEnterData
        // The check uses equals, so data equal to what the adapter already holds is not rebuilt.
        if (this.topEnterAdapter?.topEnterData != topEnterData) {
            var tool = topEnterData.tool
            var cornerMark = topEnterData.cornerMark
            // 已点击过的角标不再展示，其余角标按最大展示数分配到对应入口
            if (null != tool && null != cornerMark && cornerMark.isNotEmpty()) {
                // Counts the marks placed so far. A null cornerMarkMaxShowNum counts as 0, so no
                // mark is placed.
                var count = 0
                for (mark in cornerMark) {
                    if (WalletPageCache.hasClickedCorner(context, mark.guid)) {
                        // minus returns a new list. The loop keeps iterating the list it started
                        // with while cornerMark is reassigned.
                        cornerMark = cornerMark.minus(mark)
                        continue
                    }
                    for (gridData1 in tool) {
                        // A mark goes only to an entry with no mark yet whose guid matches
                        // exactly. The break gives each mark to at most one entry. Example: with a
                        // max of 2 and three unclicked marks for three different entries, the
                        // first two are placed and the third stays in cornerMark.
                        if (null == gridData1.localCornerMarkDTo && gridData1.guid.equals(
                                mark.gridGuid,
                                ignoreCase = false
                            )
                        ) {
                            if (count < (topEnterData?.cornerMarkMaxShowNum ?: 0)) {
                                gridData1.localCornerMarkDTo = mark
                                ++count
                                cornerMark = cornerMark.minus(mark)
                                break
                            }
                        }
                    }
                }
            }
            // Writes the lists back, so cornerMark now holds only the marks that are unclicked and
            // unplaced.
            topEnterData?.run {
                this.tool = tool
                this.cornerMark = cornerMark
            }
            this.topEnterAdapter?.setNewData(topEnterData?.tool)
            this.topEnterAdapter?.setTopEnterData(topEnterData)
        }
    }

    interface OnClickListener {

        fun gotoWeb(url: String)
    }
}
