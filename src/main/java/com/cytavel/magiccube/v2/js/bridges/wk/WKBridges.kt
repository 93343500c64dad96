/*
 * Registry of the bridges exposed to card scripts. It pairs a lazily built name-to-class map of
 * ICardJSBridge implementations with a list of directly created void bridges.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

object WKBridges {

    /**
     * Keys are each class's NAME constant, and a repeated key would keep only the last class.
     * HashMap iteration order is unspecified, so the order of the wrappers in the list is not
     * fixed.
     */
    private val wkJSBridges by lazy {
        val bridges = HashMap<String, Class<out ICardJSBridge>>()
        bridges[WKCopyTextBridge.NAME] = WKCopyTextBridge::class.java
        bridges[WKGetDatePickerSelectOption.NAME] = WKGetDatePickerSelectOption::class.java
        bridges[WKFocusBridge.NAME] = WKFocusBridge::class.java
        bridges[WKUnFocusBridge.NAME] = WKUnFocusBridge::class.java
        bridges[WKGetNodeAttrByIdBridge.NAME] = WKGetNodeAttrByIdBridge::class.java
        bridges
    }

    /**
     * Builds a new list of fresh instances on every call: twelve direct bridges followed by one
     * WKBridgeWrapper per map entry, seventeen in all.
     */
    fun getVoidBridges(): List<IWKVoidBridge> {
        return mutableListOf<IWKVoidBridge>().apply {
            add(WKAjaxBridge())
            add(WKHideLoadingBridge())
            add(WKShowLoadingBridge())
            add(WKSetStateBridge())
            add(WKCallNativeBridge())
            add(WKAlert())
            add(WKPaymentBridge())
            add(WKShareBridge())
            add(WKSetTimeoutBridge())
            add(WKShowWukongDialogBridge())
            add(WKDismissBridge())
            add(WKCloseAndRouterBridge())
            wkJSBridges.forEach {
                add(WKBridgeWrapper(it.key, it.value))
            }
        }
    }

}
