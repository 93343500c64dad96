/*
 * Declares the callbacks a host app implements to receive the ad code's click and impression
 * reports; ExtendParams carries the options for the bus-info variants.
 */
package com.cytavel.ads.reporter

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/**
 * 此文件中包括，自主实现上报AdsSDK的回调接口
 */

interface IReporter {

    /**
     * 点击上报，并可处理点击跳转链接。
     */
    fun reportClicked(context: Context, link: String, data:Any?)

    fun reportImpression(context: Context, isUseRealTimeReport:Boolean, data:Any?)

    fun reportClickedWithBusInfo(context: Context, data:Any?, extend: ExtendParams?)

    fun reportExposeWithBusInfo(creativeBean: HBAdCreativeBean, extend: ExtendParams?)

}
