package com.cytavel.networking.http.core

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol

/**
 * One okhttp EventListener that passes each call event on to the listeners added to it.
 * detach drops a listener the same way remove does.
 */
class EventListenerHub : EventListener() {

    private val listeners = CopyOnWriteArrayList<EventListener>()

    fun add(listener: EventListener) {
        listeners.add(listener)
    }

    fun remove(listener: EventListener) {
        listeners.remove(listener)
    }

    fun detach(listener: EventListener) {
        listeners.remove(listener)
    }

    override fun callStart(call: Call) = listeners.forEach { it.callStart(call) }

    override fun dnsStart(call: Call, domainName: String) = listeners.forEach { it.dnsStart(call, domainName) }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) =
        listeners.forEach { it.dnsEnd(call, domainName, inetAddressList) }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) =
        listeners.forEach { it.connectStart(call, inetSocketAddress, proxy) }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) =
        listeners.forEach { it.connectEnd(call, inetSocketAddress, proxy, protocol) }

    override fun responseHeadersEnd(call: Call, response: okhttp3.Response) =
        listeners.forEach { it.responseHeadersEnd(call, response) }

    override fun callEnd(call: Call) = listeners.forEach { it.callEnd(call) }

    override fun callFailed(call: Call, ioe: IOException) = listeners.forEach { it.callFailed(call, ioe) }
}
