/*
 * Collects device details for the verification flow: manufacturer, model, screen size, density and
 * a Wi-Fi MAC address. The MAC lookup tries two MacAddressUtils calls and then a sysfs file. Every
 * step treats "02:00:00:00:00:00" as "not found", and the result is an empty string when all
 * sources fail or on API levels above 28.
 */
package com.cytavel.identityverify.device

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import com.cytavel.bundlelibrary.util.MacAddressUtils
import com.cytavel.startup.AppContextProvider
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer

object DeviceUtils2 {

    /**
     * Closes each non-null resource and only logs an IOException, so one failing close does not
     * stop the rest from closing.
     */
    private fun closeAll(vararg cs: Closeable?) {
        cs.forEach {
            if (it != null) {
                try {
                    it.close()
                } catch (t: IOException) {
                    t.printStackTrace()
                }
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 in 2048-char chunks and returns it trimmed. A null stream
     * yields the not-found sentinel, so callers treat it as an absent address.
     */
    private fun readStream(stream: InputStream?): String {
        stream ?: return "02:00:00:00:00:00"
        val writer: Writer = StringWriter()
        val cs = CharArray(2048)
        var reader: Reader? = null
        var result = ""

        try {
            reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
            while (true) {
                val r = reader.read(cs)
                if (r != -1) {
                    writer.write(cs, 0, r)
                } else {
                    break
                }
            }
            result = writer.toString().trim()
        } finally {
            closeAll(stream, reader!!, writer)
            stream.close()
        }
        return result
    }

    private fun getMacFromApplication(): String {
        return MacAddressUtils.getMacAddress(AppContextProvider.getApplication())
    }

    private fun getMacFromSysFile(): String {
        return try {
            // Any failure opening or reading this file, such as when it is missing or unreadable,
            // is caught below and maps to the sentinel.
            val file = File("/sys/class/net/wlan0/address")
            readStream(FileInputStream(file))
        } catch (e: Exception) {
            e.printStackTrace()
            "02:00:00:00:00:00"
        }
    }

    private fun getMacFromContext(context: Context): String {
        return MacAddressUtils.getMacAddress(context)
    }

    /**
     * 返回屏幕尺寸
     *
     * @param context 上下文
     * @return Point 屏幕宽高像素
     */
    fun getScreenSize(context: Context): Point {
        val dm: DisplayMetrics = context.resources.displayMetrics
        return Point().apply {
            x = dm.widthPixels
            y = dm.heightPixels
        }
    }

    /**
     * 获取厂商
     */

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    /**
     * 获取密度
     *
     * @param context 上下文
     * @return 密度
     */
    fun getDensity(context: Context): Float {
        val dm = context.resources.displayMetrics
        return dm.density
    }

    /**
     * 获取手机型号
     */
    fun getModel(): String {
        // Trims leading and trailing control characters and spaces, then removes all inner
        // whitespace, so " Pixel 7 Pro " becomes "Pixel7Pro". A null MODEL gives "".
        return Build.MODEL?.trim { it <= ' ' }?.replace("\\s*".toRegex(), "") ?: ""
    }

    /**
     * 获取MACS
     */
    fun getMacAddressCompat(context: Context): String {
        // Only API 28 and below attempt the lookup; newer levels always get "".
        return if (Build.VERSION.SDK_INT <= 28) {
            getDeviceMac(context)
        } else {
            ""
        }
    }

    /**
     * 获取设备mac
     */
    fun getDeviceMac(context: Context): String {
        // The first source returning anything other than the sentinel wins. A sentinel from the
        // last source becomes "", so this method never returns the sentinel itself.
        val context_address = getMacFromContext(context)
        if ("02:00:00:00:00:00" != context_address) {
            return context_address
        }
        val app_address = getMacFromApplication()
        if ("02:00:00:00:00:00" != app_address) {
            return app_address
        }
        val file_address = getMacFromSysFile()
        if ("02:00:00:00:00:00" == file_address) {
            return ""
        }
        return file_address
    }

}
