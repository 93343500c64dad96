package com.cytavel.platform.scan.v2.booltooth

import android.content.Context
import com.cytavel.publicbundle.utils.AppSettingsHelper
import com.jingyao.blelibrary.BleUtil

/**
 * 蓝牙工具类
 */
object BluetoothUtils {

    /**
     * 检查设备是否支持蓝牙开启功能
     * @param context Context
     * @return Boolean
     */
    @JvmStatic
    fun isBleSupported(context: Context?): Boolean {
        val adapter = AppSettingsHelper.getBluetoothAdapter(context)
        // Needs both the BLE feature and a non-null adapter.
        return BleUtil.hasBLESupport(context) && adapter != null
    }

    /**
     * 检查蓝牙开关是否打开
     * @param context Context
     * @return Boolean
     */
    @JvmStatic
    fun isBluetoothEnabled(context: Context?): Boolean {
        // A null context or a missing adapter reads as disabled.
        return AppSettingsHelper.getBluetoothAdapter(context)?.isEnabled ?: false
    }

    /**
     * 检查蓝牙是否准备好（硬件支持且开关打开）
     * @param context Context
     * @return Boolean
     */
    @JvmStatic
    fun isBleReady(context: Context): Boolean {
        return isBleSupported(context) && isBluetoothEnabled(context)
    }

}
