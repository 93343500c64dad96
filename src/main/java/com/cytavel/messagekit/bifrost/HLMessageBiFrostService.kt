/*
 * Acts as a bridge plugin under "message/bifrost" that turns a web page's JSON request into
 * message pushing calls. doAction re-serializes the request, maps it with Gson into
 * HLMessageBiFrostData and branches on its method. For "msg_receiveMessage" it checks pageUrl and
 * url, then on the UI thread picks one of three HLMessagePusher receive calls by channel. Each of
 * those calls gets a MessageScene listener that reports shown messages through the same callback.
 * Validation failures and exceptions caught in doAction are reported as an errorMessage payload
 * with code -1.
 */
package com.cytavel.messagekit.bifrost

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.messagekit.core.MessageScene
import com.cytavel.messagekit.engine.model.HLMessageBiFrostData
import com.cytavel.messagekit.engine.model.HLMessageBiFrostParams
import com.cytavel.messagekit.view.HLMessagePusher

@BifrostService(name = "message/bifrost")
class HLMessageBiFrostService : BaseBiFrostPlugin() {

    /**
     * Channel codes compared with param.channel. When the request omits channel, the default "2"
     * in HLMessageBiFrostParams selects RECEIVE_TYPE_BOTH.
     */
    private val RECEIVE_TYPE_TCP = "0"  //tcp
    private val RECEIVE_TYPE_HTTP = "1" //http
    private val RECEIVE_TYPE_BOTH = "2" //both

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }


    /**
     * Builds the failure payload sent to the callback. In this class every caller passes -1, so
     * the message text is what tells the failures apart.
     */
    private fun errorMessage(code: Int, message: String): JSONObject {
        val result = JSONObject()
        result["success"] = false
        result["message"] = message
        result["errorCode"] = code
        return result
    }

    private fun receiveTypeTcp(
        context: Activity,
        biFrostData: HLMessageBiFrostParams,
        callback: (result: JSONObject) -> Unit
    ) {
        // The listener is built only when url is non-null. On the doAction path url was already
        // checked as non-empty, so a listener is always passed there.
        HLMessagePusher.getInstance().receiveWebViewMessageTCP(
            context, biFrostData.pageUrl,
            biFrostData.url?.let { registerShowListener(callback, RECEIVE_TYPE_TCP, it) })
    }

    private fun receiveTypeHttp(
        context: Activity,
        biFrostData: HLMessageBiFrostParams,
        callback: (result: JSONObject) -> Unit
    ) {
        HLMessagePusher.getInstance().showWebViewMessage(
            context, biFrostData.pageUrl, null,
            biFrostData.url?.let { registerShowListener(callback, RECEIVE_TYPE_HTTP, it) })
    }

    private fun receiveTypeBoth(
        context: Activity,
        biFrostData: HLMessageBiFrostParams,
        callback: (result: JSONObject) -> Unit
    ) {
        HLMessagePusher.getInstance().receiveWebViewMessage(
            context, biFrostData.pageUrl,
            biFrostData.url?.let { registerShowListener(callback, RECEIVE_TYPE_BOTH, it) })
    }


    /**
     * 消息展示时把页面、通道和消息Id回传给调用方
     */
    private fun registerShowListener(
        callback: (result: JSONObject) -> Unit,
        channel: String,
        url: String
    ) = MessageScene { pageUrl, msgId ->
        try {
            // Each shown message produces a fresh payload holding the page, the requested url, the
            // channel code and the message id. Any exception, including one thrown by the caller's
            // callback, is swallowed here and does not reach HLMessagePusher.
            val result = JSONObject()
            result["pageUrl"] = pageUrl
            result["url"] = url
            result["channel"] = channel
            result["msgId"] = msgId
            result["success"] = true
            callback.invoke(result)
        } catch (e: Exception) {

        }
    }

    /**
     * Clears the listener held by the pusher, so later shown messages no longer reach an earlier
     * callback.
     */
    private fun unRegisterListener() {
        HLMessagePusher.getInstance().run {
            unregisterListener()
        }
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (result: JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // The fastjson object is turned back into a string so that Gson can map it onto the
            // typed request model.
            val jsonString = JSONObject.toJSONString(params)
            val biFrostData = Gson().fromJson<HLMessageBiFrostData>(
                jsonString,
                HLMessageBiFrostData::class.java
            )
            if (biFrostData == null) {
                callback.invoke(errorMessage(-1, "参数为空"))
                return
            }
            if (biFrostData.param == null) {
                callback.invoke(errorMessage(-1, "参数为空"))
                return
            }
            if (biFrostData.method == "msg_receiveMessage") {
                // `or` evaluates both checks. For example, pageUrl "a" with url "" still fails, so
                // both fields must be non-empty.
                if (TextUtils.isEmpty(biFrostData.param?.pageUrl) or TextUtils.isEmpty(biFrostData.param?.url)) {
                    callback.invoke(errorMessage(-1, "pageUrl or url is empty!"))
                    return
                }
                // Dispatch runs on the UI thread, so the callback fires later, when a message is
                // shown, rather than during doAction.
                context.runOnUiThread {
                    when (biFrostData.param?.channel) {
                        RECEIVE_TYPE_TCP -> {
                            receiveTypeTcp(context, biFrostData.param!!, callback)
                        }
                        RECEIVE_TYPE_HTTP -> {
                            receiveTypeHttp(context, biFrostData.param!!, callback)
                        }
                        RECEIVE_TYPE_BOTH -> {
                            receiveTypeBoth(context, biFrostData.param!!, callback)
                        }
                        else -> {
                            //暂不支持该功能
                            callback.invoke(errorMessage(-1, "暂不支持该功能"))
                        }
                    }
                }
            } else if (biFrostData.method == "msg_unregisterReceiver") {
                // The listener is always dropped first. An empty pageUrl unregisters the whole
                // receiver for this activity; otherwise only that page is cancelled. No success
                // callback is sent on this path.
                unRegisterListener()
                if (TextUtils.isEmpty(biFrostData.param?.pageUrl)) {
                    HLMessagePusher.getInstance().unregisterReceiver(context)
                } else {
                    HLMessagePusher.getInstance().cancel(biFrostData.param?.pageUrl)
                }
            } else {
                //暂不支持该功能
                callback.invoke(errorMessage(-1, "暂不支持该功能"))
            }
        } catch (e: Exception) {
            // Catches failures from parsing and dispatch that run synchronously. Code inside
            // runOnUiThread runs later and is not covered by this catch.
            callback.invoke(errorMessage(-1, "调用出错"))
        }
    }
}
