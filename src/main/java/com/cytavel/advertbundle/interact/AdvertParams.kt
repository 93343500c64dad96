/*
 * Holds optional business info for advert handling; instances come only from the builder, whose
 * busInfo map reference is handed over at construction.
 */
package com.cytavel.advertbundle.interact

open class AdvertParams private constructor(builder: AdvertParamsBuilder) {

    var busInfo: HashMap<String, Any>? = null

    init {
        this.busInfo = builder.busInfo
    }

    open class AdvertParamsBuilder {
        var busInfo: HashMap<String, Any>? = null
        fun withBusInfo(busInfo: HashMap<String, Any>) = apply { this.busInfo = busInfo }

        fun build(): AdvertParams {
            return AdvertParams(this)
        }

    }
}
