/*
 * Models one order row in a list that shows more than one kind of row. Jackson fills it from
 * server JSON, and fields the server leaves out keep the defaults shown. getItemType chooses the
 * row layout from platOrderType and falls back to the stored _itemType. The companion object
 * builds placeholder rows with the empty style, used while there is no real data.
 */
package com.cytavel.userbundle.business.orderlist.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.business.order.model.OrderContentItem
import com.cytavel.business.order.model.myorder.OrderTagsItem
import com.cytavel.magiccube.utils.isNotBlankString
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * With ignoreUnknown set, Jackson skips JSON fields not declared here instead of failing the whole
 * order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Order(
        var orderId: String = "",
        var createTime: String = "",
        var money: String? = "",
        var otherMoney: String = "",
        var businessType: Int = -1,
        var businessText: String = "",
        var payExplanation: String = "",
        var status: Int = -1,
        var orderDetail: List<OrderContentItem>? = listOf(),
        var statusText: String = "",
        var statusColor: String = "#999999",
        var remark: String? = "",
        var url: String? = null,
        var startTime: Long = -1,
        var endTime: Long = -1,
        var tags: List<OrderTagsItem>? = listOf(),
        var businessParams: Model? = Model(),
        /** 订单类型，暂时约定为普通订单（common）/场景察觉订单（scene_awareness），主要用来区分展示类型 **/
        var platOrderType: String? = null,
        /** 场景察觉 id，跟订单的业务类型绑定且唯一标识一个业务场景 **/
        var sceneAwarenessId: String? = null,
        /** 场景察觉名称，主要用于表明场景用户运营 **/
        var sceneName: String? = null,
        /** 场景察觉 type，主要唯一标识一个业务场景类型 **/
        var sceneType: String? = null,
        /** 察觉浮层的渲染上下文，主要用于浮层在不同页面上显示做差异化展示 **/
        var showContext: String? = null,
        /** 跳转内部页面的链接（href） **/
        var skipUrl: String? = null,
        /** 用于处理空状态 **/
        private var _itemType: Int = defaultItemStyle
) : MultiItemEntity, Serializable {

    /**
     * When isNotBlankString reports true, "common" gives 0 and "scene_awareness" gives 1, so a
     * server type overrides _itemType. Any other value, or a blank one, returns _itemType. For
     * example, createEmptyItem leaves platOrderType null and so yields -99999.
     */
    override fun getItemType(): Int =
        when {
            platOrderType.isNotBlankString() ->
                when (platOrderType) {
                    "common" -> defaultItemStyle
                    "scene_awareness" -> sceneItemStyle
                    else -> _itemType
                }
            else -> _itemType
        }

    companion object {
        const val defaultItemStyle = 0
        const val sceneItemStyle = 1
        /**
         * This value differs from 0 and 1, so placeholder rows never share a layout with real
         * orders.
         */
        const val emptyItemStyle = -99999

        fun createEmptyItem() =
                Order(_itemType = emptyItemStyle)

        /**
         * Each call builds 10 separate placeholder instances, so changing one row does not affect
         * the others.
         */
        fun createEmptyList(): MutableList<Order> {
            val list = mutableListOf<Order>()
            repeat(10) {
                list.add(createEmptyItem())
            }
            return list
        }
    }

}
