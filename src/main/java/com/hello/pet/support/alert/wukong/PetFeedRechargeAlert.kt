/*
 * Feed recharge popup. It hands a caller-built map to loadAndShow and shows insert once whenLoaded
 * reports true. buildPayload turns a flat config map into catCoin, productions and selectedItem
 * entries.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.alert.wukong.model.RechargeProductionItem

/**
 * 投喂充值弹窗
 */
class PetFeedRechargeAlert constructor(activity: Activity?, data: HashMap<String, Any?>, val alertKey: String = "live_feed_pay") : AbstractWuKongAlert() {

    init {
        loadAndShow(activity, PetAlertPreload.getInstance().getPreloadUrl(alertKey), data)
    }

    override fun show() {
        whenLoaded {
            if (it) insert?.show()
        }
    }

    override fun dismiss() {
        insert?.cancel()
    }

    companion object {
        /**
         * A null input gives an empty map. Example: with configPayKey1/configPayValue1 and
         * configPayKey3/configPayValue3 present, productions holds the share item, item 1
         * (selected) and item 3, and selectedItem is a copy of item 1.
         */
        fun buildPayload(data: HashMap<String, Any?>?): HashMap<String, Any?> {
            val payloadMap = HashMap<String, Any?>().also { send ->
                data?.let {
                    send["catCoin"] = it["leftMoney"]
                    // The list is put into the map before it is filled, so the items added later
                    // show up under productions.
                    val list = ArrayList<Any>().also { list -> send["productions"] = list }
                    list.add(RechargeProductionItem().also { item ->
                        item.share = 1
                        item.procutionId = "configPayKey0"
                        item.num = it["configInvitedFeedFirst"] as? String ?: ""
                    }.toHashMap())

                    var index = 1
                    do {
                        val key = "configPayKey$index"
                        val valueKey = "configPayValue$index"
                        val keyValue = it[key]
                        val valueValue = it[valueKey]
                        // Only indices 1 to 7 that have both a price and an amount become items.
                        // Values that are not Strings make the casts below throw.
                        if (keyValue != null && valueValue != null) {
                            val value = RechargeProductionItem().also { item ->
                                item.procutionId = "config_pay_key$index"
                                item.num = valueValue as String
                                item.price = keyValue as String
                                // Only index 1 is preselected; when it is absent, no selectedItem
                                // key is written.
                                if (index == 1) {
                                    item.selected = 1
                                    send["selectedItem"]  = item.toHashMap()
                                }
                            }
                            list.add(value.toHashMap())
                        }
                        index++
                    } while (index <= 7)
                }
            }
            return payloadMap
        }

    }

}
