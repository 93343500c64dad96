/*
 * Holds process-wide settings through the shared instance: two mPaaS switches backed by private
 * flags that default to true, the wxId string, and a white list that addWhiteList only appends to,
 * keeping duplicates.
 */
package com.cytavel.bifrost.services

class BiFrostConfig {

    companion object {
        val instance = BiFrostConfig()
    }

    private var isOpenMPaaSH5 = true
    private var isOpenMPaaSPermission = true
    var wxId = "YOUR_WX_APP_ID"
    val whiteList = ArrayList<String>()
    var mPaaSH5: Boolean
        get() = isOpenMPaaSH5
        set(value) {
            isOpenMPaaSH5 = value
        }

    var mPaaSPermission: Boolean
        get() = isOpenMPaaSPermission
        set(value) {
            isOpenMPaaSPermission = value
        }

    fun addWhiteList(list: ArrayList<String>) {
        whiteList.addAll(list)
    }

}
