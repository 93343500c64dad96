package com.cytavel.router

import android.util.Log
import com.sankuai.waimai.router.core.Debugger

/**
 * 路由日志输出到 logcat
 */
class RouterLogger : Debugger.Logger {

    override fun d(msg: String, vararg args: Any?) {
        Log.d(TAG, format(msg, args))
    }

    override fun i(msg: String, vararg args: Any?) {
        Log.i(TAG, format(msg, args))
    }

    override fun w(msg: String, vararg args: Any?) {
        Log.w(TAG, format(msg, args))
    }

    override fun e(msg: String, vararg args: Any?) {
        Log.e(TAG, format(msg, args))
    }

    override fun fatal(t: Throwable) {
        Log.e(TAG, "router fatal", t)
    }

    private fun format(msg: String, args: Array<out Any?>): String {
        return if (args.isEmpty()) msg else try {
            String.format(msg, *args)
        } catch (e: Exception) {
            msg
        }
    }

    companion object {
        private const val TAG = "HelloRouter"
    }
}
