package com.cytavel.ads.reporter

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.plugincore.hello.HBHelloReport

/**
 * Hands a creative's exposure and click reports to the reporters: the app's own
 * ([HBHelloReport]).
 */
object HBReporterManager {

    private val reporters = listOf<IReporter>(HBHelloReport)

    fun reportImpression(context: Context, isUseRealTimeReport: Boolean, creativeBean: HBAdCreativeBean) {
        reporters.forEach { it.reportImpression(context, isUseRealTimeReport, creativeBean) }
    }

    fun reportClicked(context: Context, creativeBean: HBAdCreativeBean) {
        reporters.forEach { it.reportClicked(context, creativeBean.link ?: "", creativeBean) }
    }

    fun reportClickedWithBusInfo(context: Context, creativeBean: HBAdCreativeBean, extendParams: ExtendParams) {
        reporters.forEach { it.reportClickedWithBusInfo(context, creativeBean, extendParams) }
    }
}
