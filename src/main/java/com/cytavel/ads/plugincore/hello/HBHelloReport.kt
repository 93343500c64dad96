package com.cytavel.ads.plugincore.hello

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.dataservice.datafetcher.request.ReportFeedbackRequest
import com.cytavel.ads.ext.logd
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.IReporter
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.networking.http.core.HiResponse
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

    /**
     * The feedback entry of a creative was tapped: told to the app's event tracker.
     */
    fun reportBtnClick(creativeBean: HBAdCreativeBean) {
        val tracker = creativeBean.tracker ?: return
        AdsUtil.adsConfig.adUbtReportImpl?.addAdViewClickEvent(tracker.pageId, tracker.moduleId,
            tracker.transformMap().apply { put("feedback", "open") })
    }

    /**
     * A feedback choice was given on a creative: sent to the ad server (adx.ssp.feedback) so it
     * serves fewer such ads.
     */
    fun reportFeedbackClick(value: Int, creativeBean: HBAdCreativeBean) {
        val tracker = creativeBean.tracker
        val request = ReportFeedbackRequest().apply {
            feedbackType = value
            businessId = creativeBean.id
            taskId = tracker?.task_id
            taskName = tracker?.task_name
            rollNum = tracker?.roll_num ?: 0
            childTaskId = tracker?.child_task_id
            childTaskName = tracker?.child_task_name
            materialId = tracker?.material_id
            elemId = tracker?.elem_id
            moduleId = tracker?.moduleId
            createId = tracker?.create_id
            aiSentence = tracker?.ai_sentence
        }
        ServiceFactory.apiService.reportFeedback(request).enqueue(object : retrofit2.Callback<HiResponse<Any>> {
            override fun onResponse(call: retrofit2.Call<HiResponse<Any>>, response: retrofit2.Response<HiResponse<Any>>) {}

            override fun onFailure(call: retrofit2.Call<HiResponse<Any>>, t: Throwable) {
                logd("feedback failed: $t")
            }
        })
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
