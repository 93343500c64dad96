package com.cytavel.abtest.core.callbacks

import com.alibaba.fastjson.JSON
import com.cytavel.abtest.core.bean.AbExceptionInfo

/** Turns stored exception records into the JSON array that is stored and reported. */
object ExceptionInfoSerializer {

    @JvmStatic
    fun serialize(infos: List<AbExceptionInfo>): String = JSON.toJSONString(infos)

    @JvmStatic
    fun deserialize(json: String?): MutableList<AbExceptionInfo> {
        if (json.isNullOrEmpty()) return ArrayList()
        return JSON.parseArray(json, AbExceptionInfo::class.java) ?: ArrayList()
    }
}
