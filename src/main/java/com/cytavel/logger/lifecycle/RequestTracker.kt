package com.cytavel.logger.lifecycle

import android.content.Context
import com.cytavel.logger.entity.ApiRequest
import com.cytavel.logger.facade.LogCore
import org.json.JSONObject

/**
 * Collects the failed gateway calls the network interceptor records, while the in-time network
 * log is on, and writes them to the "network" log on each sync.
 */
object RequestTracker {

    private const val MAX_PENDING = 100

    @Volatile
    private var enabled = false
    private val current = ThreadLocal<ApiRequest?>()
    private val committed = ArrayList<ApiRequest>()

    @JvmStatic
    fun init(context: Context) {
        enabled = true
    }

    /** A record to fill for the call that just failed, or null while tracking is off. */
    @JvmStatic
    @Synchronized
    fun obtainApiRequest(): ApiRequest? {
        if (!enabled) return null
        return ApiRequest().also { current.set(it) }
    }

    @JvmStatic
    @Synchronized
    fun commitApiRequest() {
        val request = current.get() ?: return
        current.remove()
        if (committed.size >= MAX_PENDING) committed.removeAt(0)
        committed.add(request)
    }

    @JvmStatic
    fun flush() {
        val pending = synchronized(this) {
            ArrayList(committed).also { committed.clear() }
        }
        for (request in pending) {
            val json = JSONObject()
                .put("action", request.action)
                .put("start", request.start)
                .put("end", request.end)
                .put("duration", request.duration)
                .put("network", request.network)
                .put("state", request.state)
                .put("error", request.errorMSg)
                .put("body", request.body)
            LogCore.getInstance().enqueueLog("network", json.toString())
        }
    }
}
