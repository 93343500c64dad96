/*
 * Base DSP listener: startRequest logs and then calls the subclass's doRequest, and the default
 * callbacks only log, with both success and failure funneling into onRequestEnd.
 */
package com.cytavel.rewardad.loader.a

import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logInfo
import com.cytavel.rewardad.ext.logWarn
import com.cytavel.rewardad.loader.b.AdResult

abstract class BaseDspRequestListener : DspRequestListener {

    /**
     * 加载dsp
     * @param reqInfo 请求信息
     */
    abstract fun doRequest(reqInfo: RequestInfo)

    /**
     * 发起请求
     * @param reqInfo 请求信息
     */
    fun startRequest(reqInfo: RequestInfo) {
        logInfo("DSP 开始请求 >> $reqInfo")
        doRequest(reqInfo)
    }

    override fun onCacheComplete(reqInfo: RequestInfo) {
        logInfo("DSL 物料缓存完成 >> $reqInfo")
    }

    /**
     * A subclass that overrides success or failure without calling super skips onRequestEnd, which
     * is where shared cleanup belongs.
     */
    override fun onRequestSuccess(reqInfo: RequestInfo, successResult: AdResult) {
        logInfo("DSP 请求成功 >> $reqInfo")
        onRequestEnd(reqInfo)
    }

    override fun onRequestDspFailed(reqInfo: RequestInfo, sdkType: SDKType, code: Int, msg: String?) {
        logWarn("DSP 请求失败 >> $code : $msg $reqInfo")
        onRequestEnd(reqInfo)
    }

    override fun onRequestEnd(reqInfo: RequestInfo) {
        logInfo("DSP 请求结束 >> $reqInfo")
    }

}
