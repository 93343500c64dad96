/*
 * Holds one order from the order list and tells a multi-type list adapter which card layout to
 * render it with. getItemType checks cardType first, and only the "standard" card falls through to
 * getOrderBizType, which chooses from bizType instead. Card types it does not recognise get
 * ITEM_TYPE_NONE.
 */
package com.cytavel.business.order.model.myorder

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.business.order.model.myorder.expresscar.HitchCarType
import com.cytavel.business.order.model.myorder.ticket.TicketType
import java.io.Serializable

data class MyOrderEntity(
    val orderNo: String? = "",
    val bizScene: String? = "",
    val bizType: String? = "",
    val bizTypeCode: Int = 0,
    val cardType: String? = "",
    val detailUrl: String? = "",
    val payInfo: PayInfo? = null,
    val ticketType: TicketType? = null,
    val hitchCarType: HitchCarType? = null,
    val bizOrderType: BizOrderType? = null
) : MultiItemEntity, Serializable {

    companion object {
        // 景点门票
        const val ITEM_TYPE_ENTRANCE_TICKET = 1001

        // 四轮车
        const val ITEM_TYPE_CAR_MIX = 1002

        // 门票
        const val ITEM_TYPE_TICKET = 2

        // 拼车
        const val ITEM_TYPE_HITCH_CAR = 3

        // 通用服务卡片
        const val ITEM_TYPE_STANDARD = 4

        /**
         * Sentinel returned when cardType matches no known card, including when it is null.
         */
        const val ITEM_TYPE_NONE = -999

    }

    fun update(next: MyOrderEntity){
    }

    /**
     * Used only for standard cards: "HELLO_FOURWHEELS" gives 1002, while any unmatched or null
     * bizType gives ITEM_TYPE_STANDARD (4).
     */
    private fun getOrderBizType(): Int {
        return when (bizType) {
            "HELLO_SCENICTICKETS" -> ITEM_TYPE_ENTRANCE_TICKET
            "HELLO_FOURWHEELS" -> ITEM_TYPE_CAR_MIX
            else -> ITEM_TYPE_STANDARD
        }
    }

    override fun getItemType(): Int {
        when (cardType) {
            "ticketType" -> return ITEM_TYPE_TICKET
            "hitchCarType" -> return ITEM_TYPE_HITCH_CAR
            "standard" -> return getOrderBizType()
        }
        return ITEM_TYPE_NONE
    }
}
