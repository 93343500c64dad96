package com.cytavel.allpay.paycomponent

import android.content.Context
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum

/**
 * 收银台渠道列表的整理：展示与折叠的划分、默认选中、花呗分期选中项
 */
object HuaBeiHelper {

    /**
     * 把渠道分为展示与折叠两组并选中一个渠道。
     * position 记录渠道在完整列表中的位置，展开时按它插回。已展开过（isClickedExpand）时全部展示。
     * 选中顺序：上次选中的渠道、服务端默认选中的渠道、第一个可用的展示渠道；余额不足的渠道不选中。
     */
    fun buildChannelLists(
        context: Context,
        data: PayTypeData,
        showList: MutableList<PayTypeBean>,
        foldList: MutableList<PayTypeBean>,
        payMoney: String,
        isClickedExpand: Boolean,
        curSelectType: PayTypeBean?
    ) {
        showList.clear()
        foldList.clear()
        val channels = data.channelList ?: emptyList()
        channels.forEachIndexed { index, bean ->
            bean.position = index
            if (bean.isFold && !isClickedExpand) foldList.add(bean) else showList.add(bean)
        }
        val all = showList + foldList
        fun usable(bean: PayTypeBean) = !bean.isBalanceChannel || bean.isBalanceEnough(payMoney)
        val selected = all.firstOrNull { curSelectType != null && it.channelCode == curSelectType.channelCode && usable(it) }
            ?: all.firstOrNull { it.isCheck && usable(it) }
            ?: showList.firstOrNull { usable(it) && it.subChannelList.isNullOrEmpty() }
        all.forEach { it.isCheck = it === selected }
    }

    /**
     * 渠道查询失败时的默认渠道：支付宝（选中）与微信
     */
    fun fillDefaultChannels(showList: MutableList<PayTypeBean>, foldList: MutableList<PayTypeBean>) {
        showList.clear()
        foldList.clear()
        listOf(PayTypeEnum.ALI_PAY, PayTypeEnum.WECHAT_PAY).forEachIndexed { index, type ->
            showList.add(PayTypeBean().apply {
                channelCode = type.channelCode
                payChannel = type.payTypeName
                position = index
                isCheck = index == 0
            })
        }
    }

    /** 当前选中的渠道；选中的是子渠道时返回子渠道 */
    fun findCurrentSelected(showList: List<PayTypeBean>, foldList: List<PayTypeBean>): PayTypeBean? {
        for (bean in showList + foldList) {
            if (bean.isCheck) return bean
            bean.subChannelList?.firstOrNull { it.isCheck }?.let { return it }
        }
        return null
    }

    /** 列表中选中项的位置，没有时为 -1 */
    fun findCheckedIndex(list: List<PayTypeBean>): Int = list.indexOfFirst { it.isCheck }

    /** 选中的花呗分期 */
    fun pickFqInfo(fqInfos: List<HuaBeiInfoBean>): HuaBeiInfoBean? = fqInfos.firstOrNull { it.selected == true }
}
