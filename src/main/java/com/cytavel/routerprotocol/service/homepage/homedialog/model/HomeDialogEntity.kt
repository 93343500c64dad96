package com.cytavel.routerprotocol.service.homepage.homedialog.model

/**
 * One home-page pop-up of the queue that HomeDialogChainHandler works through: its type (the name
 * its HomeDialogInterceptor is registered under), the data handed to that interceptor, its order,
 * and whether it may show after another pop-up has shown.
 */
class HomeDialogEntity {
    var popupWindowType: String? = null
    var popupWindowData: Any? = null
    var weight: Int = 0
    var showIfExist: Boolean = false
}
