package com.cytavel.magiccube.v2.reports

/**
 * 曝光回调
 */
fun interface ExposureCallback {
    /**
     * 曝光的统计时长
     *
     * @param exposureTimeMs 曝光时长，单位：ms
     */
    fun onExposure(exposureTimeMs: Int)
}
