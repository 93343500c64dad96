/*
 * Single entry point that builds an advert receiver for a context and a parameter set.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import com.cytavel.advertbundle.interact.api.AdvertReceiver

object AdvertReceiverFactory {
    fun createReceiver(context: Context, params: AdvertParams): AdvertReceiver {
        return AdvertReceiverImpl(context, params)
    }
}
