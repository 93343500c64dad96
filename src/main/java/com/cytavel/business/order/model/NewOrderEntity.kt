/*
 * An order card for a diffable list. The constructor properties hold the card payload. viewType
 * maps cardType to a layout code, and getUniqueId gives the identity used for diffing. update
 * refreshes an existing instance in place from a newer one.
 */
package com.cytavel.business.order.model

import android.text.TextUtils
import com.cytavel.adapter.compose.diff.DiffItem
import com.cytavel.business.order.model.child.CommonOrderEntity
import com.cytavel.business.order.model.child.PayInfoEntity
import com.cytavel.business.order.model.child.StandEntity
import com.cytavel.business.order.model.child.TextEntity
import java.io.Serializable

data class NewOrderEntity(
    var cardType: String? = null,//"standard"、"oldList"
    var commonOrder: CommonOrderEntity? = null,
    var payInfo: PayInfoEntity? = null,
    var bizText: TextEntity? = null,
    var orderPrice: TextEntity? = null,
    var orderStatus: TextEntity? = null,
    var url: String? = null,
    var bizTypeCode: String? = null,
    var standItems: ArrayList<StandEntity>? = arrayListOf()
) : DiffItem, Serializable {

    /**
     * TextUtils.equals accepts null. Only "standard" gives 1; "oldList", null and any other value
     * give 0.
     */
    val viewType: Int
        get() {
            return when {
                TextUtils.equals(cardType, "oldList") -> {
                    0
                }
                TextUtils.equals(cardType, "standard") -> {
                    1
                }
                else -> {
                    0
                }
            }
        }

    override fun getUniqueId(): String {
        // cardType "standard" with orderId "A1" gives "standard_A1". A null part prints as "null".
        return "${cardType}_${commonOrder?.orderId}"
    }

    /**
     * It is declared in the body, so equals, hashCode and copy ignore it, and update leaves it
     * unchanged.
     */
    var mOrderSort = 0

    /**
     * References are assigned, not copied, so both entities then share the same standItems list
     * and child objects.
     */
    fun update(newEntity: NewOrderEntity) {
        cardType = newEntity.cardType
        orderStatus = newEntity.orderStatus
        bizText = newEntity.bizText
        bizTypeCode = newEntity.bizTypeCode
        commonOrder = newEntity.commonOrder
        orderPrice = newEntity.orderPrice
        payInfo = newEntity.payInfo
        standItems = newEntity.standItems
        url = newEntity.url
    }
}
