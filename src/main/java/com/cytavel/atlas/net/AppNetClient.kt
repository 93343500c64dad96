/*
 * Builds Retrofit service implementations from the gateway's Retrofit instance registered under
 * the "platform" key.
 */
package com.cytavel.atlas.net

import com.cytavel.gateway.FetchManager

object AppNetClient {
  fun <T> createService(serviceClass: Class<T>): T {
    return FetchManager.getInstance().loadRetrofit("platform").create(serviceClass)
  }
}
