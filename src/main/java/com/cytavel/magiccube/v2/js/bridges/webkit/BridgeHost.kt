/*
 * Contract a bridge feature uses with its caller: read the call's arguments, find nodes and post
 * work. It answers through success, error or a named callback. isBlocked says whether to act.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.content.Context
import com.cytavel.magiccube.v2.node.ViewNode
import org.json.JSONObject

internal interface BridgeHost {

    val data: JSONObject?

    val context: Context?
    fun findNode(key: String?): ViewNode?
    fun postRunnable(task: Runnable)

    fun sendSuccess(data: JSONObject?)

    fun sendError(code: Int, msg: String, data: JSONObject?)

    fun sendResult(fn: String, data: JSONObject?)

    val isBlocked: Boolean

    fun getString(key: String): String?

    fun getBoolean(key: String): Boolean?

    fun getInt(key: String): Int?
}
