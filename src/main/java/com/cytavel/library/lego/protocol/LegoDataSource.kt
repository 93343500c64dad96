package com.cytavel.library.lego.protocol

/**
 * Where the modules of a page came from: fill data handed in by the page, the page cache, or the
 * network. Each later source may replace what an earlier one showed.
 */
enum class LegoDataSource {
    FILL_DATA_SOURCE,
    CACHE_DATA_SOURCE,
    NET_DATA_SOURCE
}
