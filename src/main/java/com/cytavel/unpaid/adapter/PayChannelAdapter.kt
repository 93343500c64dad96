/*
 * Renders each payment channel row in the list: a name label, icons, tags, a check mark, and
 * either an installment picker or an expandable sub-channel list. For balance channels the label
 * gets a balance-enough or balance-not-enough suffix, and an insufficient row is dimmed. Rows that
 * carry installment options or sub-channels get their own nested list, and those rows hide the
 * check mark. Picks made in nested lists are reported through onPositionSelected or
 * onPayTypeSelected, with the outer row index found by data.indexOf. Set balanceAmount before
 * binding, because every convert reads it to decide whether the balance is enough.
 */
package com.cytavel.unpaid.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.paycomponent.adapter.HuabeiListAdapter
import com.cytavel.allpay.paycomponent.adapter.SubChannelListAdapter
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.PayChannelUtils
import com.cytavel.unpaid.R

class PayChannelAdapter(data: MutableList<PayTypeBean>?) :
    BaseQuickAdapter<PayTypeBean, BaseViewHolder>(R.layout.layout_pay_channel_item, data) {

    /**
     * Passed to isBalanceEnough for balance channels. A null value is treated as "0".
     */
    var balanceAmount: String? = "0" //钱包余额

    /**
     * Called when a sub-channel is picked, with the picked sub-channel bean and the outer row
     * index. That row is then rebound.
     */
    var onPayTypeSelected: ((payTypeBean: PayTypeBean?, position: Int) -> Unit)? = null
    /**
     * Called with the outer row index after an installment option is tapped. It does not receive
     * the index of the option itself.
     */
    var onPositionSelected: ((position: Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        val tvPayType: TextView = helper.getView(R.id.tv_pay_type)
        val ivPayChecked: ImageView = helper.getView(R.id.iv_pay_checked)
        val channelCode = item.channelCode
        var name: String
        val channelName = PayChannelUtils.getChannelName(item.payChannel)
        val rvFq: RecyclerView = helper.getView(R.id.rv_fq)
        val ivIconType: ImageView = helper.getView(R.id.iv_icon_type)
        val tvFqTip: TextView = helper.getView(R.id.tv_fq_tip)
        val viewLine: View = helper.getView(R.id.view_line)
        // Set by the balance branch, then forced to false when an installment list or sub-channel
        // list is shown. It is finally applied to the check mark near the end of convert.
        var showSelect: Boolean
        if (item.isBalanceChannel || channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
            val accountBalance = if (item.accountBalance.isNullOrBlank()) "0" else item.accountBalance
            // The not-enough case applies only to channels whose code is not ALL_BALANCE_PAY. For
            // example, a balance channel whose isBalanceEnough returns false is drawn at alpha 0.5
            // with no check mark.
            if (!item.isBalanceEnough(balanceAmount ?: "0") && channelCode != PayTypeEnum.ALL_BALANCE_PAY.channelCode) {//余额不足
                name = channelName + mContext.getString(R.string.banlance_not_enough, accountBalance)
                helper.itemView.alpha = 0.5f
                showSelect = false
                // When balanceEnough is null, a fixed disabled icon is shown instead of the item's
                // own icon.
                ivIconType.loadUrl(if (item.balanceEnough == null) ICON_UNABLE_URL else item.icon)
            } else {
                name = channelName + mContext.getString(R.string.banlance_enough, accountBalance)
                // Alpha is set in every branch because view holders are reused. A row dimmed
                // earlier would otherwise stay dimmed.
                helper.itemView.alpha = 1f
                showSelect = true
                ivIconType.loadUrl(item.icon)
            }

        } else {
            name = channelName
            helper.itemView.alpha = 1f
            showSelect = true
            ivIconType.loadUrl(item.icon)
        }
        tvPayType.text = name


        ivPayChecked.setImageResource(if (item.isCheck) R.drawable.pay_icon_checked else R.drawable.pay_icon_unchecked)

        //Ali 渠道 内测标识
        val tvBetaSign: TextView = helper.getView(R.id.tv_beta_sign)
        tvBetaSign.visibility = if (item.isAliChannel) View.VISIBLE else View.GONE

        //支付渠道子图片
        val ivSubIconType: ImageView = helper.getView(R.id.iv_sub_icon_type)
        val subIconUrl = item.subIconUrl
        if (!subIconUrl.isNullOrBlank()) {
            try {
                // If the load throws, the sub icon is hidden instead.
                InitManager.getConfig()?.imageLoader?.load(mContext, item.subIconUrl!!, ivSubIconType)
                ivSubIconType.visibility = View.VISIBLE
            } catch (e: Exception) {
                ivSubIconType.visibility = View.GONE
            }
        } else {
            ivSubIconType.visibility = View.GONE
        }
        //活动标签
        if (item.promptTag.isNullOrBlank()) {
            helper.getView<TextView>(R.id.tv_prompt_tag).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.tv_prompt_tag).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_prompt_tag).text = item.promptTag
        }
        //分期
        updateFqTips(item, tvFqTip)
        val fqInfos = item.fqInfos
        if (fqInfos.isNullOrEmpty()) {
            rvFq.visibility = View.GONE
        } else {
            rvFq.visibility = View.VISIBLE
            // The check mark is hidden because the choice is made inside the installment list.
            showSelect = false
            // A fresh adapter and horizontal layout manager are created on every bind of this row.
            val adapter = HuabeiListAdapter(mContext, fqInfos)
            val manager = LinearLayoutManager(mContext)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            rvFq.layoutManager = manager
            rvFq.adapter = adapter
            // Marks only the tapped option as selected, redraws the nested list, and then reports
            // the outer row index.
            var onItemClick = { adapterView: BaseQuickAdapter<*, *>, _: View, position: Int ->
                val adapterV = adapterView as HuabeiListAdapter
                val list = adapterV.data
                markSelectedPosition(position, list)
                adapterV.notifyDataSetChanged()
                onPositionSelected?.invoke(data.indexOf(item))
            }
            adapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        }


        //扩展小类
        val rvSubChannel: RecyclerView = helper.getView(R.id.rv_sub_channel)
        val ivArrow: ImageView = helper.getView(R.id.iv_arrow)
        val hasSubChannel = item.hasSubChannel
        // Only the exact value "Y" enables sub-channels. Null, empty or any other value hides both
        // the arrow and the list.
        if (hasSubChannel.isNullOrEmpty() || hasSubChannel != "Y") {
            ivArrow.visibility = View.GONE
            rvSubChannel.visibility = View.GONE
        } else {
            val subChannelList = item.subChannelList
            if (subChannelList.isNullOrEmpty()) {
                ivArrow.visibility = View.GONE
                rvSubChannel.visibility = View.GONE
            } else {
                ivArrow.visibility = View.VISIBLE
                showSelect = false
                val adapter = SubChannelListAdapter(mContext, subChannelList)
                val manager = LinearLayoutManager(mContext)
                manager.orientation = LinearLayoutManager.VERTICAL
                rvSubChannel.layoutManager = manager
                rvSubChannel.adapter = adapter
                // Whether the list is expanded comes from isSubChannelShow on the bean.
                rvSubChannel.visibility = if (!item.isSubChannelShow) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // Arrow rules: expanded with a checked sub-channel hides the arrow, expanded with
                // none checked shows the up arrow, and collapsed shows the down arrow.
                if (item.isSubChannelShow) {
                    if (hasCheckedSubChannel(item)) {
                        ivArrow.visibility = View.GONE
                    } else {
                        ivArrow.visibility = View.VISIBLE
                        ivArrow.setImageResource(R.drawable.pay_icon_arrow_up)
                    }
                } else {
                    ivArrow.visibility = View.VISIBLE
                    ivArrow.setImageResource(R.drawable.pay_icon_arrow_down)
                }
                // After reporting the pick, the whole outer row is rebound so the arrow, the tip
                // and the nested list reflect the new state.
                adapter.setOnItemSelectListener { adapter: SubChannelListAdapter, selectedPos: Int ->
                    this@PayChannelAdapter.onPayTypeSelected?.invoke(adapter.data[selectedPos], this@PayChannelAdapter.data.indexOf(item))
                    this@PayChannelAdapter.notifyItemChanged(this@PayChannelAdapter.data.indexOf(item))
                }
            }
        }

        ivPayChecked.visibility = if (showSelect) View.VISIBLE else View.GONE

        //分割线
        if (!data.isNullOrEmpty() && data.indexOf(item) == 0) {
            viewLine.visibility = View.GONE
        } else {
            viewLine.visibility = View.VISIBLE
        }
    }

    /**
     * Single selection: only the option at position is marked selected. A position outside the
     * list clears every option.
     */
    private fun markSelectedPosition(position: Int, list: List<HuaBeiInfoBean>) {
        for ((index, item) in list.withIndex()) {
            item.selected = index == position
        }
    }


    /**
     * A null or blank URL hides the image view instead of loading anything.
     */
    private fun ImageView.loadUrl(url: String?) {
        if (url.isNullOrBlank()) {
            this.visibility = View.GONE
        } else {
            this.visibility = View.VISIBLE
            InitManager.getConfig()?.imageLoader?.load(mContext, url, this)
        }
    }

    /**
     * 更新分期文案
     */
    private fun updateFqTips(payTypeInfo: PayTypeBean?, tvFqTip: TextView) {
        // The installment tip takes priority. The sub-channel tip shows only when hasSubChannel is
        // "Y", the list is non-empty and it is expanded.
        when {
            !payTypeInfo?.fqInfos.isNullOrEmpty() -> {
                tvFqTip.visibility = View.VISIBLE
                tvFqTip.text = mContext.getString(R.string.pay_fenqi_tip)
            }
            payTypeInfo?.hasSubChannel == "Y" -> {
                val subChannelList = payTypeInfo.subChannelList
                if (!subChannelList.isNullOrEmpty() && payTypeInfo.isSubChannelShow) {
                    tvFqTip.visibility = View.VISIBLE
                    tvFqTip.text = mContext.getString(R.string.select_pay_sub_channel)
                } else {
                    tvFqTip.visibility = View.GONE
                }
            }
            else -> {
                tvFqTip.visibility = View.GONE
            }
        }
    }

    /**
     * 判断是否有checked
     */
    private fun hasCheckedSubChannel(item: PayTypeBean): Boolean {
        // A null sub-channel list counts as having nothing checked.
        return item.subChannelList?.any { it.isCheck } ?: false
    }

    companion object {
        private const val ICON_UNABLE_URL = "https://resource.cdn.example/channel_003_unable.png"
    }
}
