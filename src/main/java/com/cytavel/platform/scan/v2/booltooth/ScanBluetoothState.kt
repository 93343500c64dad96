/*
 * Names four Bluetooth power states by integer code; fromValue maps a code back, returning
 * STATE_OFF for any unknown code.
 */
package com.cytavel.platform.scan.v2.booltooth

enum class ScanBluetoothState(val value: Int) {
    STATE_OFF(10), // 蓝牙关闭
    STATE_TURNING_ON(11), // 蓝牙正在打开
    STATE_ON(12), // 蓝牙已开启
    STATE_TURNING_OFF(13); // 蓝牙正在关闭

    companion object {
        fun fromValue(value: Int): ScanBluetoothState {
            return values().find { it.value == value } ?: STATE_OFF
        }
    }
}
