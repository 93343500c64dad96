package com.cytavel.configcenterclient.abtest

/** One experiment switch of the config centre: its key and its current value (read on each get). */
class Tweak<T>(val key: String, private val reader: (String) -> T) {
    fun get(): T = reader(key)
}
