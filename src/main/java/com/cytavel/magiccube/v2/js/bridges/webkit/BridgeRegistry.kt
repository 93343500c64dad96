/*
 * Builds the list of bridges exposed to scripts: twelve fixed bridge objects plus one
 * DynamicBridge for each name in bridgeMap.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

object BridgeRegistry {
    /**
     * Maps a script-facing name to a BridgeLifecycle class. It is built once, on first use, and
     * the HashMap's iteration order sets the order of the dynamic bridges.
     */
    private val bridgeMap by lazy {
        val map = HashMap<String, Class<out BridgeLifecycle>>()
        map[CopyTextBridge.NAME] = CopyTextBridge::class.java
        map[DatePickerSelectBridge.NAME] = DatePickerSelectBridge::class.java
        map[FocusBridge.NAME] = FocusBridge::class.java
        map[UnFocusBridge.NAME] = UnFocusBridge::class.java
        map[NodeAttrBridge.NAME] = NodeAttrBridge::class.java
        map
    }

    /**
     * This is a getter, so each read creates fresh bridge objects, including new DynamicBridge
     * wrappers that each make their own instance lazily.
     */
    val bridges: List<WkBridge> get() {
        val list = ArrayList<WkBridge>()

        list.add(AjaxBridge())
        list.add(HideLoadingBridge())
        list.add(LoadingBridge())
        list.add(SetStateBridge())
        list.add(CallNativeBridge())
        list.add(AlertBridge())
        list.add(PaymentBridge())
        list.add(ShareBridge())
        list.add(SetTimeoutBridge())
        list.add(CustomActionBridge())
        list.add(DismissBridge())
        list.add(CloseAndRouterBridge())

        bridgeMap.forEach { (k, v) ->
            list.add(DynamicBridge(k, v))
        }

        return list
    }
}
