package com.cytavel.ads.adapters

/**
 * The answer of a request made from an ad: its HTTP code and whether it succeeded.
 */
interface IAdsResponseAdapter {
    val responseCode: Int
    val isSuccess: Boolean
}
