/*
 * Binds each payment channel row of a pay-type list. convert fills the name and a balance or phone
 * note, the icons and the installment tips, and can build a nested horizontal list of installment
 * plans and a nested vertical list of sub-channels. It then decides whether the row's own select
 * mark shows: rows with a nested list or a short balance hide it. Clicks inside the nested lists
 * update the beans and report the row's index through huabeiListener or subChannelListener.
 * payMoney and composeBalanceChannel are fixed at construction and read on every bind.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.R
import com.cytavel.allpay.init.InitManager
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.PayChannelUtils

/**
 * payMoney is handed to each bean's isBalanceEnough check. composeBalanceChannel decides which
 * prompt text shows and is passed on to every sub-channel list.
 */
class HelloPayTypeAdapter constructor(payMoney: String, data: MutableList<PayTypeBean>?, viewType: Int = VIEW_TYPE_NORMAL, composeBalanceChannel: PayTypeBean? = null) : BaseMultiItemQuickAdapter<PayTypeBean, BaseViewHolder>(data) {

    companion object {
        const val VIEW_TYPE_NORMAL = 1
        const val VIEW_TYPE_SUB = 2
        private const val UNABLE_ICON_URL = "https://resource.pay.example/channel_003_unable.png"
    }

    private var payMoney: String = payMoney
    private val viewType: Int = viewType
    private val composeBalanceChannel: PayTypeBean? = composeBalanceChannel
    /**
     * Both callbacks get data.indexOf(item), the first index whose bean equals the row's item, or
     * -1 if it is no longer in data.
     */
    var subChannelListener: ((index: Int) -> Unit)? = null
    var huabeiListener: ((index: Int) -> Unit)? = null

    init {
        // Only PAY_TYPE_ITEM is mapped to a layout here, and convert reads its views from that
        // layout for every row.
        addItemType(PayTypeBean.PAY_TYPE_ITEM, R.layout.hellopay_component_pay_type_item)
    }

    /**
     * 更新花呗分期的选中状态
     * @param curPos 选中的分期期数的位置
     * @param data 支付渠道中可选的分期信息
     */
    private fun updateHuabeiSelection(curPos: Int, data: MutableList<HuaBeiInfoBean>) {
        // Leaves exactly one plan selected, the one at curPos; a curPos outside 0 until size
        // clears every selection.
        for (i in 0 until data.size) {
            val infoBean = data[i]
            if (curPos == i) {
                infoBean.selected = true
            } else {
                infoBean.selected = false
            }
        }
    }

    /**
     * 刷新text
     */
    private fun setPromptText(bean: PayTypeBean, textView: TextView) {
        var text: String? = null
        // The compose tag is used only when the bean supports compose pay and the compose balance
        // channel is present and ticked; otherwise promptTag is used. A null or empty result hides
        // the view.
        if (bean.isSupportComposePay) {
            if (composeBalanceChannel?.composeIvSelected == true) {
                text = bean.composePromptTag
            } else {
                text = bean.promptTag
            }
        } else {
            text = bean.promptTag
        }
        if (text.isNullOrEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.text = text
            textView.visibility = View.VISIBLE
        }
    }

    /**
     * 加载图标
     */
    private fun loadIcon(iconUrl: String?, ivIcon: ImageView) {
        val activity = mContext as? Activity
        // A destroyed or finishing Activity hides the icon without loading it, and a context that
        // is not an Activity skips this check. The image loader comes from InitManager's config,
        // and any exception it throws hides the icon.
        if (activity != null && (activity.isDestroyed || activity.isFinishing)) {
            ivIcon.visibility = View.GONE
        } else if (iconUrl.isNullOrEmpty()) {
            ivIcon.visibility = View.GONE
        } else {
            ivIcon.visibility = View.VISIBLE
            try {
                val config = InitManager.getConfig() ?: return
                val imageLoader = config.imageLoader ?: return
                imageLoader.load(mContext, iconUrl, ivIcon)
            } catch (e: Exception) {
                e.printStackTrace()
                ivIcon.visibility = View.GONE
            }
        }
    }

    private fun hasCheckedSubChannel(bean: PayTypeBean): Boolean {
        // True when at least one sub-channel has isCheck set; a null or empty list gives false.
        if (bean.subChannelList.isNullOrEmpty()) {
            return false
        }
        var selected = false
        for (subChannel in bean.subChannelList ?: return false) {
            if (subChannel.isCheck) {
                selected = true
                break
            }
        }
        return selected
    }

    /**
     * 设置分期提示文字
     */
    private fun setInstallmentText(bean: PayTypeBean, tips: TextView) {
        var text: String? = null
        // Plans in fqInfos take precedence and show the late-install text. Without them, the
        // sub-channel text shows only when hasSubChannel is "Y" and the list is non-empty and
        // expanded; otherwise the tips are hidden.
        if (bean.fqInfos.isNullOrEmpty()) {
            if ("Y" != bean.hasSubChannel) {
                tips.visibility = View.GONE
                return
            }
            if (bean.subChannelList.isNullOrEmpty() || !bean.isSubChannelShow) {
                tips.visibility = View.GONE
                return
            }
            tips.visibility = View.VISIBLE
            text = mContext.getString(R.string.pay_type_install_sub)
        } else {
            tips.visibility = View.VISIBLE
            text = mContext.getString(R.string.pay_type_install_late)
        }

        tips.text = text
    }

    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        val tvChannelNote = helper.getView<TextView>(R.id.tv_channel_note)
        val ivSelectChannel = helper.getView<ImageView>(R.id.iv_select_channel)
        val channelCode = item.channelCode
        val name = PayChannelUtils.getChannelName(item.payChannel)
        val rvHuabei = helper.getView<RecyclerView>(R.id.rv_huabei)
        val ivIcon = helper.getView<ImageView>(R.id.iv_paytype_icon)
        val tvPromptTag = helper.getView<TextView>(R.id.tv_paytype_desc)
        val tvTips = helper.getView<TextView>(R.id.tv_installment_tips)
        val divider = helper.getView<View>(R.id.view_pay_type)
        // Cleared when the balance is short, when installment plans show, or when a sub-channel
        // list is bound. The select mark then stays hidden.
        var isShowChecked = true
        //余额数据赋值
        if (item.isBalanceChannel || channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
            // A null or blank balance is shown as "0".
            val accountBalance = if (item.accountBalance.isNullOrBlank()) {
                "0"
            } else {
                item.accountBalance
            }
            // The all-balance channel renders as usable at full opacity whatever isBalanceEnough
            // returns.
            if (item.isBalanceEnough(payMoney) || channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                //余额够，或全部余额支付渠道
                helper.itemView.setAlpha(1f)
                tvChannelNote.text = name + mContext.getString(R.string.pay_channel_balance, accountBalance)
                loadIcon(item.icon, ivIcon)
            } else {
                //余额不足
                helper.itemView.setAlpha(0.5f)
                tvChannelNote.text = name + mContext.getString(R.string.pay_channel_no_balance, accountBalance)
                // With insufficient balance, a null balanceEnough swaps in the disabled icon; any
                // non-null value keeps the channel's own icon, which is hidden when missing.
                val icon = if (item.balanceEnough == null) UNABLE_ICON_URL else item.icon
                loadIcon(icon, ivIcon)
                isShowChecked = false
            }
        } else {
            //显示绑定手机号
            val childMobileNo = item.phoneNum
            if (childMobileNo.isNullOrEmpty()) {
                tvChannelNote.text = name
            } else {
                // A bound phone number is appended to the name in parentheses.
                tvChannelNote.text = name + "(" + item.phoneNum + ")"
            }
            helper.itemView.setAlpha(1f)
            loadIcon(item.icon, ivIcon)
        }
        helper.getView<TextView>(R.id.tv_ali_huabei_tag).visibility =
            if (item.isAliChannel) View.VISIBLE else View.GONE
        //支付方式副图标
        val ivSubIcon = helper.getView<ImageView>(R.id.iv_second_pay_icon)
        val subIcon = item.subIconUrl
        // A blank sub icon hides the view here, because loadIcon on its own only hides null or
        // empty URLs.
        if (!subIcon.isNullOrBlank()) {
            loadIcon(subIcon, ivSubIcon)
        } else {
            ivSubIcon.visibility = View.GONE
        }
        /******************分期数据赋值*****************/
        setInstallmentText(item, tvTips)
        //恢复华贝数据状态
        if (!item.fqInfos.isNullOrEmpty()) {
            rvHuabei.visibility = View.VISIBLE
            //花呗分期
            val fqInfos = item.fqInfos!!
            // A new plan adapter and layout manager are created on every bind, including rebinds
            // from notifyItemChanged.
            val listAdapter = HuabeiListAdapter(mContext, fqInfos)
            val manager = LinearLayoutManager(mContext)
            manager.setOrientation(RecyclerView.HORIZONTAL)
            rvHuabei.layoutManager = manager
            rvHuabei.adapter = listAdapter
            // Marks the tapped plan selected, redraws the plan list, then reports this row's
            // index. The outer row is not rebound here.
            listAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                updateHuabeiSelection(position, (adapter as HuabeiListAdapter).data)
                adapter.notifyDataSetChanged()
                huabeiListener?.invoke(data.indexOf(item))
            }
            isShowChecked = false
        } else {
            rvHuabei.visibility = View.GONE
        }
        //子支付渠道
        val rvSubChannel = helper.getView<RecyclerView>(R.id.rv_sub_channel)
        val ivArrowSubChannel = helper.getView<ImageView>(R.id.iv_sub_channel_arrow)
        // Sub-channels need hasSubChannel to be exactly "Y" and a non-empty list; otherwise the
        // arrow and the list are both hidden.
        if (item.hasSubChannel.isNullOrEmpty() || "Y" != item.hasSubChannel) {
            ivArrowSubChannel.visibility = View.GONE
            rvSubChannel.visibility = View.GONE
        } else {
            if (item.subChannelList.isNullOrEmpty()) {
                ivArrowSubChannel.visibility = View.GONE
                rvSubChannel.visibility = View.GONE
            } else {
                ivArrowSubChannel.visibility = View.VISIBLE
                val listAdapter = SubChannelListAdapter(mContext, item.subChannelList, composeBalanceChannel)
                val manager = LinearLayoutManager(mContext)
                manager.setOrientation(RecyclerView.VERTICAL)
                rvSubChannel.layoutManager = manager
                rvSubChannel.adapter = listAdapter
                rvSubChannel.visibility = if (item.isSubChannelShow) View.VISIBLE else View.GONE
                // Arrow states: a collapsed list shows a right arrow, an expanded list with no
                // checked child shows a down arrow, and an expanded list with a checked child
                // shows no arrow.
                if (item.isSubChannelShow) {
                    //展开所有子渠道
                    if (hasCheckedSubChannel(item)) {
                        //有子渠道选中，不显示箭头
                        ivArrowSubChannel.visibility = View.GONE
                    } else {
                        //展开，但未选中子渠道
                        ivArrowSubChannel.visibility = View.VISIBLE
                        ivArrowSubChannel.setImageResource(R.drawable.hellopay_component_ic_down_arrow)
                    }
                } else {
                    //收起所有子渠道
                    ivArrowSubChannel.visibility = View.VISIBLE
                    ivArrowSubChannel.setImageResource(R.drawable.hellopay_component_ic_right_arrow)
                }
                // After a sub-channel selection, the row's index goes to subChannelListener and
                // only this row is rebound. That rebind rebuilds the sub-channel adapter and
                // recomputes the arrow and the tips.
                listAdapter.setOnItemSelectListener { _, _ ->
                    subChannelListener?.invoke(data.indexOf(item))
                    //只刷新当前item
                    notifyItemChanged(data.indexOf(item))
                }
                isShowChecked = false
            }
        }
        //选中状态图标
        ivSelectChannel.visibility = if (isShowChecked) View.VISIBLE else View.GONE
        // The image follows isCheck even while the mark is hidden.
        ivSelectChannel.setImageResource(if (item.isCheck) R.drawable.hellopay_component_select_y else R.drawable.hellopay_component_select_n)
        setPromptText(item, tvPromptTag)
        //分割线
        if (data.isNotEmpty() && data.indexOf(item) == 0) {
            divider.visibility = View.GONE
        } else {
            divider.visibility = View.VISIBLE
        }
    }
}
