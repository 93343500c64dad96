/*
 * Renders payment sub-channels as a single-choice list. convert hands each row to bindItem, which
 * fills the title, icons, check mark, prompt tag and left margin from its PayTypeBean.
 * selectedPosition links binding and clicks: binding a checked row records its index, and the
 * handler installed by setOnItemSelectListener uses that index to uncheck the previous row.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.R
import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.utils.DensityUtils
import com.cytavel.allpay.utils.PayChannelUtils

class SubChannelListAdapter : BaseQuickAdapter<PayTypeBean, BaseViewHolder> {

    /**
     * With no composeBalanceChannel passed, bindPromptText always shows each item's plain
     * promptTag.
     */
    constructor(mContext: Context, data: List<PayTypeBean>?, composeBalanceChannel: PayTypeBean? = null) : super(R.layout.allpay_list_item_sub_channel, data) {
        this.composeBalanceChannel = composeBalanceChannel
    }

    private var composeBalanceChannel: PayTypeBean? = null

    protected fun bindItem(helper: BaseViewHolder, item: PayTypeBean) {
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val ivLogo = helper.getView<ImageView>(R.id.iv_logo)
        val desc = PayChannelUtils.getChannelName(item.payChannel)
        val iconIv = helper.getView<ImageView>(R.id.iv_icon2)
        val llContainer = helper.getView<View>(R.id.ll_container)

        ivLogo.visibility = View.VISIBLE
        // E.g. channel name "Card" with phoneNum "1234" gives "Card(1234)".
        tvTitle.text = if (item.phoneNum.isNullOrEmpty()) desc else desc + "(" + item.phoneNum + ")"
        val iconUrl = item.icon
        if (iconUrl.isNullOrBlank()) {
            iconIv.visibility = View.GONE
        } else {
            iconIv.visibility = View.VISIBLE
            // Without a config or image loader, the view stays visible and empty.
            InitManager.getConfig()?.imageLoader?.load(mContext, iconUrl, iconIv)
        }
        //支付方式的选择，
        ivLogo.setImageResource(if (item.isCheck) R.drawable.allpay_pay_type_selected
        else R.drawable.allpay_pay_type_unselected)
        //附加标签
        val subIconIv = helper.getView<ImageView>(R.id.iv_icon3)

        //选中当前项
        if (item.isCheck) {
            // indexOf matches by equals, so among equal items the first index is recorded; the
            // click handler later unchecks that row.
            setSelectedPosition(getData().indexOf(item))
        }
        //icon展示类型
        var isSetSuccess = false
        val subIconUrl = item.subIconUrl
        if (!subIconUrl.isNullOrBlank()) {
            try {
                InitManager.getConfig()?.imageLoader?.load(mContext, subIconUrl, subIconIv)
                subIconIv.visibility = View.VISIBLE
                isSetSuccess = true
            } catch (e: Exception) {
            }
        }
        if (!isSetSuccess) {
            subIconIv.visibility = View.GONE
        }

        //描述性文字展示类型
        val paySubItemDescTv = helper.getView<TextView>(R.id.tv_prompt_tag)
        bindPromptText(item, paySubItemDescTv)

        //是否展示在二级界
        val layoutParam = llContainer.layoutParams as? LinearLayout.LayoutParams
        // Row 0 gets a 12dp left margin, and every later row gets 48dp.
        if (data?.isNotEmpty() == true && getData().indexOf(item) == 0) {
            // Params that are not LinearLayout params keep their margin; this is the last step, so
            // the return skips nothing else.
            if (layoutParam == null) return
            layoutParam.leftMargin = DensityUtils.dp2px(llContainer.context, 12f)
        } else {
            if (layoutParam == null) return
            layoutParam.leftMargin = DensityUtils.dp2px(llContainer.context, 48f)
        }
    }

    private fun bindPromptText(item: PayTypeBean, mTvPromptTag: TextView) {
        val promptTag = when {
            // The compose prompt needs both the item's compose support and composeIvSelected on
            // the balance channel; a null or empty result hides the tag.
            item.isSupportComposePay && composeBalanceChannel?.composeIvSelected == true -> item.composePromptTag
            else -> item.promptTag
        }
        if (!promptTag.isNullOrEmpty()) {
            mTvPromptTag.text = promptTag
            mTvPromptTag.visibility = View.VISIBLE
        } else {
            mTvPromptTag.visibility = View.GONE
        }
    }

    /**
     * -1 means no checked row has been recorded yet.
     */
    private var selectedPosition = -1

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    fun setOnItemSelectListener(listener: (adapter: SubChannelListAdapter, position: Int) -> Unit) {
        // E.g. with row 0 selected, tapping row 2 checks and redraws row 2, unchecks and redraws
        // row 0, stores 2, then calls listener; tapping the row already selected does nothing.
        setOnItemClickListener { adapter, view, position ->
            val adapterTmp: SubChannelListAdapter = adapter as SubChannelListAdapter
            if (selectedPosition != position) {
                (adapterTmp.getData()[position] as PayTypeBean).isCheck = true
                adapterTmp.notifyItemChanged(position)
                if (adapterTmp.selectedPosition != -1) {
                    (adapterTmp.getData()[adapterTmp.selectedPosition] as PayTypeBean).isCheck = false
                    adapterTmp.notifyItemChanged(adapterTmp.selectedPosition)
                }
                selectedPosition = position
                listener(adapterTmp, position)
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: PayTypeBean?) {
        // A null holder or item throws through the non-null assertions.
        bindItem(helper!!, item!!)
    }
}
