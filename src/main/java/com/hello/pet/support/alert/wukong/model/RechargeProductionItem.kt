package com.hello.pet.support.alert.wukong.model

/**
 * One product of the feed top-up pop-up: the share item (share = 1) or a paid amount (price, num),
 * with selected = 1 on the one picked first. toHashMap is what the pop-up's card reads.
 */
class RechargeProductionItem {
    var share: Int = 0
    var procutionId: String = ""
    var num: String = ""
    var price: String = ""
    var selected: Int = 0

    fun toHashMap(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        map["share"] = share
        map["procutionId"] = procutionId
        map["num"] = num
        map["price"] = price
        map["selected"] = selected
        return map
    }
}
