/*
 * Streams TCP notification broadcasts to Flutter over the platform/tcp_event event channel.
 * onListen wraps the event sink in a TcpEventReceiver and registers it through ReceiverUtils;
 * onCancel unregisters the last receiver stored. The receiver forwards each matching broadcast as
 * a map of its code and body strings.
 */
package com.cytavel.flutter.platform.plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.ReceiverUtils
import com.cytavel.publicbundle.logger.Logger2

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.PluginRegistry

import java.util.logging.StreamHandler

class TcpEventPlugin(var registrar: PluginRegistry.Registrar) : StreamHandler(), EventChannel.StreamHandler {
    companion object {
        @JvmStatic
        fun register(registrar: PluginRegistry.Registrar) {
            EventChannel(registrar.messenger(), "platform/tcp_event")
                    .setStreamHandler(TcpEventPlugin(registrar))
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        receiver = TcpEventReceiver(events)
        ReceiverUtils.registerReceiver(registrar.context(), receiver)
        Logger2.log("onListen")
    }


    /**
     * Holds the receiver from the latest onListen, which onCancel later unregisters; it is null
     * until the first listen.
     */
    var receiver: BroadcastReceiver? = null
    override fun onCancel(arguments: Any?) {
        Logger2.log("onCancel")
        receiver?.let {
            registrar.context().unregisterReceiver(it)
        }
    }

    class TcpEventReceiver(val sink: EventChannel.EventSink) : BaseReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // This receiver ignores broadcasts with any other action and sends no event for them.
            if ("com.talrelia.cksocketkit.socketmanager.action_tcp_notify" == intent.action) {
                val notifyCode = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")
                val notifyBody = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody")

                Logger2.log("FlutterTcpEventReceiver", "---> $notifyCode : $notifyBody")
                // Either extra may be null, and the map then carries null for that key.
                sink.success(mapOf("notifyCode" to notifyCode, "notifyBody" to notifyBody))
            }
        }
    }

}
