package com.cytavel.configcenterclient

import com.cytavel.publicbundle.utils.JsonUtils2

/** The value under [key] read from its JSON text as [type]; null when absent. */
fun <T> ConfigItem.getObject(key: String, type: Class<T>): T? =
    getString(key, null)?.let { JsonUtils2.fromJson(it, type) }
