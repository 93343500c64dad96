package com.cytavel.magiccube.v2.preload

/**
 * A card's data ("meta data"), kept under a key: the url it was preloaded from, or a name the
 * caller chose when it hands the data in itself.
 */
interface IMetaData {
    fun getKey(): String?
    fun getData(): Map<String, Any>?
}
