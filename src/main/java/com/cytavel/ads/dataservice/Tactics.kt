package com.cytavel.ads.dataservice

/**
 * Where an ad view takes its data from.
 */
enum class Tactics {
    /** the server only */
    ReadNet,
    /** the local cache only */
    ReadCache,
    /** the cache first, the server when nothing is cached */
    ReadCacheAndNet,
    /** the server, caching its answer */
    ReadNetAndCache,
    /** the data a partner hands in */
    ReadPartner
}
