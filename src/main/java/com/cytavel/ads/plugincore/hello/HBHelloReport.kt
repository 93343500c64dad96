package com.cytavel.ads.plugincore.hello

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.IReporter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * The app's own reporter: a creative's exposure and click send its monitoring urls
 * (imptracker/clktracker); with reportOnce a creative's exposure or click is sent once.
 */
object HBHelloReport : IReporter {

    private val client by lazy { OkHttpClient() }

    override fun reportClicked(context: Context, link: String, data: Any?) {
        reportClickedWithBusInfo(context, data, null)
    }

    override fun reportImpression(context: Context, isUseRealTimeReport: Boolean, data: Any?) {
        val creativeBean = data as? HBAdCreativeBean ?: return
        reportExposeWithBusInfo(creativeBean, ExtendParams().apply { isRealTime = isUseRealTimeReport })
    }

    override fun reportClickedWithBusInfo(context: Context, data: Any?, extend: ExtendParams?) {
        val creativeBean = data as? HBAdCreativeBean ?: return
        if (creativeBean.isClick && extend?.reportOnce != false) return
        creativeBean.isClick = true
        send(creativeBean.clktracker)
    }

    override fun reportExposeWithBusInfo(creativeBean: HBAdCreativeBean, extend: ExtendParams?) {
        if (creativeBean.isExposure && extend?.reportOnce != false) return
        creativeBean.isExposure = true
        send(creativeBean.imptracker)
    }

    private fun send(urls: List<String>?) {
        urls?.filter { it.startsWith("http") }?.forEach { url ->
            client.newCall(Request.Builder().url(url).get().build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    logd("tracker failed: $url $e")
                }

                override fun onResponse(call: Call, response: Response) {
                    response.close()
                }
            })
        }
    }
}
