package com.cytavel.h5offline.prerequest

import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto

/**
 * "business/ajax": the page's ajax hook hands its requests to the app, which sends them and answers
 * through window.hb_hitch_ajax_callback (from the last good answer when the network is gone).
 */
@HybridService(name = "business/ajax")
class PreRequestHybridService : BaseHybridService() {

    private val recorder by lazy { PhAjaxPayloadRecorder() }

    @HybridMethod
    fun sendAjaxRequest(jsCallProto: JsCallProto) {
        recorder.sendAjaxRequest(jsCallProto, webView)
    }
}
