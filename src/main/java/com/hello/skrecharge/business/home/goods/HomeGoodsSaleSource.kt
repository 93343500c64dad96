package com.hello.skrecharge.business.home.goods

import com.hello.skrecharge.business.home.goods2.HomePackageItem

/**
 * Abstraction over the location from which goods sale data is retrieved.
 */
interface HomeGoodsSaleSource {

    /**
     * Fetch the current list of goods for the home page cards.
     */
    suspend fun fetchPackageGrid(): List<HomePackageItem>
}
