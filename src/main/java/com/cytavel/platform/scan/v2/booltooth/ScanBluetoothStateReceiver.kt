package com.cytavel.platform.scan.v2.booltooth

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Hands the system's Bluetooth state broadcasts to its listeners. It registers itself with the
 * application when the first listener comes and unregisters when the last one goes.
 */
class ScanBluetoothStateReceiver(private val application: Application) : BroadcastReceiver() {

    private val listeners = LinkedHashSet<(ScanBluetoothState) -> Unit>()
    private var registered = false

    @Synchronized
    fun addStateListener(listener: (ScanBluetoothState) -> Unit) {
        listeners.add(listener)
        if (!registered) {
            application.registerReceiver(this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
            registered = true
        }
    }

    @Synchronized
    fun removeStateListener(listener: (ScanBluetoothState) -> Unit) {
        listeners.remove(listener)
        if (listeners.isEmpty() && registered) {
            application.unregisterReceiver(this)
            registered = false
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED != intent.action) {
            return
        }
        val state = ScanBluetoothState.fromValue(
            intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
        )
        // A copy, since a listener may remove itself while being told.
        val current = synchronized(this) { listeners.toList() }
        current.forEach { it(state) }
    }
}
