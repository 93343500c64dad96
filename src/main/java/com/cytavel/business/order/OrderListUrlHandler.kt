/*
 * Sends every order-list request to OrderListActivity. It takes bizType, orderStatus and newOrder
 * from an intent-extra Bundle attached to the request, or from the URL query when no Bundle is
 * attached. Each request is first reported to the tracker. Any exception while handling falls back
 * to opening all orders with newOrder set to "1" and is reported as an error. The callback is
 * completed with 200 in both cases.
 */
package com.cytavel.business.order

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.business.order.datetime.parseIntOrNull
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.router.RouteHandler
import com.cytavel.router.RouterCallback
import com.cytavel.router.RouterRequest
import com.cytavel.user.service.services.orderlist.OrderStatus

class OrderListUrlHandler : RouteHandler() {

    override fun shouldHandle(request: RouterRequest): Boolean {
        return true
    }

    override fun handle(request: RouterRequest, callback: RouterCallback) {

        try {
            this.handleRequest(request)
        } catch (e: Exception) {
            e.printStackTrace()
            startOrderList(request.context, OrderStatus.ALL_ORDER.type, OrderStatus.ALL_ORDER
                    .key, "1")
            reportUrlError("handler_url_order_list", e)
        }
        callback.onComplete(200)
    }

    /**
     * A blank key returns the default at once. getQueryParameter throws on non-hierarchical URIs;
     * that failure is tracked and also yields the default. A missing parameter gives the default,
     * but one present with an empty value gives an empty string.
     */
    private fun getUrlParam(uri: Uri, key: String?, defaultValue: String?): String? {
        if (key.isNullOrBlank()) {
            return defaultValue
        }
        return try {
            uri.getQueryParameter(key) ?: defaultValue
        } catch (e: Exception) {
            UbtTracker.getInstance().track(CustomUbtEvent("get_url_param_error", "platform_error")
                    .putBusinessInfo("key", key)
                    .putBusinessInfo("msg", e.message)
            )
            defaultValue
        }
    }

    /**
     * Does nothing without a context. newOrder is put into the intent only when it is non-empty,
     * so passing "" leaves the extra out.
     */
    private fun startOrderList(context: Context?, bizType: Int, orderStatus: String?,
                               newOrder: String?) {
        if (context == null) {
            return
        }
        val intent = Intent(context, OrderListActivity::class.java)
        intent.putExtra("bizType", bizType)
        intent.putExtra("orderStatus", orderStatus)
        if (!TextUtils.isEmpty(newOrder)) {
            intent.putExtra("newOrder", newOrder)
        }
        context.startActivity(intent)
    }

    private fun handleRequest(request: RouterRequest) {
        val uri: Uri = request.uri
        reportInterceptedUrl(uri.toString())
        val bundle = request.getField(Bundle::class.java,
                "com.sankuai.waimai.router.activity.intent_extra")
        if (null != bundle) {
            // Parsing the string form of the raw value accepts bizType stored either as a number
            // or as text. A missing or unparseable value gives -1.
            val integer = parseIntOrNull(bundle["bizType"]?.toString())
            val bizType = integer ?: -1
            val orderStatus: String = bundle.getString("orderStatus", OrderStatus.ALL_ORDER
                    .key)
            val newOrderExtra = bundle["newOrder"]
            val newOrder: String = if (null != newOrderExtra) newOrderExtra.toString() else ""
            startOrderList(request.context, bizType, orderStatus, newOrder)
        } else {
            handleOrderListUrl(uri, request)
        }
    }

    private fun handleOrderListUrl(uri: Uri, request: RouterRequest) {
        // Stays -1 when bizType is absent or not a whole number. For example, bizType=5 gives 5
        // and bizType=abc gives -1. A missing orderStatus then defaults to the all-orders key.
        var bizType = -1
        val typeString = uri.getQueryParameter("bizType")
        if (!TextUtils.isEmpty(typeString)) {
            try {
                if (typeString != null) {
                    bizType = typeString.toInt()
                }
            } catch (ignore: Exception) {
            }
        }
        val orderStatus = getUrlParam(uri, "orderStatus", OrderStatus.ALL_ORDER.key)
        val newOrder = getUrlParam(uri, "newOrder", "")
        startOrderList(request.context, bizType, orderStatus, newOrder)
    }

    private fun reportInterceptedUrl(url: String?) {
        UbtTracker.getInstance().track(CustomUbtEvent("intercept_url", "platform").putBusinessInfo("url", url
                ?: ""))
    }

    private fun reportUrlError(name: String, e: Exception) {
        UbtTracker.getInstance().track(CustomUbtEvent(name, "platform_error").putBusinessInfo("msg", e.message))
    }


}
