/*
 * Declares how ad creative events are reported: impressions, third-party impressions, clicks and
 * errors each take the creative bean plus ExtendParams, and error reports also carry a code and
 * message.
 */
package com.cytavel.ads.base

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.ExtendParams

interface ITracker {

    /**
     * 上报曝光
     */
    fun reportShow(creativeBean: HBAdCreativeBean, extend: ExtendParams)

    /**
     * 上报三方曝光
     */
    fun reportThirdShow(creativeBean: HBAdCreativeBean, extend: ExtendParams)

    /**
     * 上报点击
     */
    fun reportClick(creativeBean: HBAdCreativeBean, extend: ExtendParams)

    /**
     * 上报异常
     */
    fun reportException(creativeBean: HBAdCreativeBean, code: Int, msg: String, extend: ExtendParams)
}
