package com.cytavel.rewardad.loader.a

import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.b.AdResult

/**
 * Callbacks for one DSP request. It ends in onRequestSuccess or onRequestDspFailed, and
 * onCacheComplete arrives separately once material is cached.
 */
interface DspRequestListener {

    /**
     * 缓存完成
     */
    fun onCacheComplete(reqInfo: RequestInfo)

    /**
     * 请求成功
     * @param reqInfo 请求信息
     * @param successResult 请求结果
     * 请求结束后的收尾工作建议在 [onRequestEnd] 实现
     */
    fun onRequestSuccess(reqInfo: RequestInfo, successResult: AdResult)

    /**
     * 请求失败
     * @param reqInfo 请求信息
     * @param sdkType 失败dsp
     * @param errCode 失败原因
     * 请求结束后的收尾工作建议在 [onRequestEnd] 实现
     */
    fun onRequestDspFailed(reqInfo: RequestInfo, sdkType: SDKType, errCode: Int, errMsg: String? = "")

    /**
     * 请求结束
     * @param reqInfo 请求信息
     */
    fun onRequestEnd(reqInfo: RequestInfo)

}
