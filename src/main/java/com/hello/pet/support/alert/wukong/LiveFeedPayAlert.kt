/*
 * Loads the live feed payment alert from the preload url under key and shows it once loading
 * succeeds. buildPayProductions turns a flat config map into catCoin, productions and selectedItem
 * entries that a caller can pass in as alert data.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.alert.wukong.model.RechargeProductionItem

class LiveFeedPayAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    val key: String = "live_feed_pay"
) : WukongAlertBase() {
    companion object {
        /**
         * Example: with configPayKey1 "6" and configPayValue1 "60", slot 2 absent, and
         * configPayKey3 "30" and configPayValue3 "300", productions holds the first-recharge item,
         * then slot 1 (selected and copied to selectedItem), then slot 3. A null data gives an
         * empty map.
         */
        fun buildPayProductions(data: HashMap<String, Any?>?): HashMap<String, Any?> {
            val map: HashMap<String, Any?> = HashMap()
            data ?: let { return map }

            map["catCoin"] = data["leftMoney"]
            val productions = arrayListOf<Any?>()
            map["productions"] = productions

            var index = 0
            // 首冲 RechargeProductionItem
            RechargeProductionItem().apply {
                share = 1
                procutionId = "configPayKey$index"
                num = data["configInvitedFeedFirst"] as? String ?: ""
            }.also {
                productions.add(it.toHashMap())
            }

            index = 1
            // index is bumped right after reading, so index - 1 is the slot just read. The loop
            // breaks once index passes 7, which covers slots 1 to 7. A slot missing its key or its
            // value is skipped, and present values are expected to be Strings.
            while (true) {
                val key = data["configPayKey$index"]
                val value = data["configPayValue$index"]
                index++

                key?.let {
                    value?.let {
                        RechargeProductionItem().apply {
                            procutionId = "config_pay_key${index - 1}"
                            num = value as String
                            price = key as String
                        }.also {
                            if (index - 1 == 1) {
                                it.selected = 1
                                map["selectedItem"] = it.toHashMap()
                            }

                            productions.add(it.toHashMap())
                        }
                    }
                }

                if (index > 7) break
            }

            return map
        }
    }

    init {
        val url = AlertPreloader.getInstance().getPreloadUrl(key)
        loadAlert(activity, url, data)
    }

    override fun show() {
        bindResultCallback {
            if (it) {
                insertAd?.show()
            }
        }
    }

    override fun dismiss() {
        insertAd?.cancel()
    }
}
