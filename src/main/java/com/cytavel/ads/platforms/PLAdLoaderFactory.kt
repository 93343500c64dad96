/*
 * Chooses a native ad loader from a creative's thirdPartner value. Only one partner key is
 * recognized, and every other value, including null, yields null, which PLNativeAdLoader logs as
 * unsupported.
 */
package com.cytavel.ads.platforms

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.platforms.beizi.BeiziNativeAdLoader
import com.cytavel.ads.platforms.listeners.INativeAdLoader

internal object PLAdLoaderFactory {
    fun createLoader(context: Context, creativeBean: HBAdCreativeBean): INativeAdLoader? {
        return when (creativeBean.thirdPartner) {
            "beizi" -> {
                return BeiziNativeAdLoader(context, creativeBean)
            }
            else -> {
                return null
            }
        }
    }
}
