package com.cytavel.abtest.core.callbacks

import android.content.Context
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.abtest.core.bean.AbExceptionInfo

/**
 * Keeps the exception records of one environment until they are reported in a batch, in the
 * A/B client's preferences (kept in memory before the client is set up).
 */
class ExceptionInfoStorage(env: String) {

    private val key = "ab_exception_infos_$env"
    private val memory = ArrayList<AbExceptionInfo>()

    private fun prefs() = AbTestManager.getInstance().context
        ?.getSharedPreferences("hello_abtest", Context.MODE_PRIVATE)

    @Synchronized
    fun load(): List<AbExceptionInfo>? {
        val prefs = prefs() ?: return ArrayList(memory)
        return ExceptionInfoSerializer.deserialize(prefs.getString(key, null))
    }

    @Synchronized
    fun save(info: AbExceptionInfo) {
        val prefs = prefs()
        if (prefs == null) {
            memory.add(info)
            return
        }
        val list = ExceptionInfoSerializer.deserialize(prefs.getString(key, null))
        list.add(info)
        prefs.edit().putString(key, ExceptionInfoSerializer.serialize(list)).apply()
    }

    @Synchronized
    fun clear() {
        memory.clear()
        prefs()?.edit()?.remove(key)?.apply()
    }
}
