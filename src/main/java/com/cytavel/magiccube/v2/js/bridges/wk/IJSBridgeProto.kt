/*
 * Describes what a single JS bridge call can do: read its argument object, reach the card's
 * context and nodes, and answer JS with success, error or a named callback.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.content.Context
import com.cytavel.magiccube.v2.node.VNode
import org.json.JSONObject

internal interface IJSBridgeProto {

  val context: Context?

  val args: JSONObject?

  fun callback(methodName: String, args: JSONObject?)

  fun isSessionInactive(): Boolean

  fun runOnCard(runnable: Runnable)

  fun getString(key: String): String?

  fun getBoolean(key: String): Boolean?

  fun getInt(key: String): Int?

  fun sendError(code: Int, msg: String, data: JSONObject?)

  fun sendSuccess(data: JSONObject?)

  fun findNode(nodeId: String?): VNode?
}
