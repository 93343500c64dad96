package com.cytavel.atlas.netapi

import android.content.Context
import com.cytavel.corebundle.net.NetCoreInitializer
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Executors

/**
 * The app's long connection. It opens to the server NetCoreInitializer was given at login; with
 * no server or no login yet nothing opens, and a later call (after login or when the network
 * comes back) tries again.
 */
object AppTcpManager {

    private val executor = Executors.newSingleThreadExecutor()

    @Volatile
    private var socket: Socket? = null

    @JvmStatic
    fun initSocket(context: Context) {
        val info = NetCoreInitializer.getTcpInfo() ?: return
        if (NetCoreInitializer.getNetData() == null || info.tcpServer.isNullOrEmpty()) return
        executor.execute {
            if (socket?.isConnected == true && socket?.isClosed == false) return@execute
            socket = try {
                Socket().apply { connect(InetSocketAddress(info.tcpServer, info.tcpPort), CONNECT_TIMEOUT_MS) }
            } catch (e: Exception) {
                null
            }
        }
    }

    @JvmStatic
    fun isConnected(): Boolean = socket?.let { it.isConnected && !it.isClosed } ?: false

    private const val CONNECT_TIMEOUT_MS = 10_000
}
