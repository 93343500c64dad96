package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 车辆核验：提交拍摄的图片与上传后的视频 */
@ActionValue("safe.center.car.check")
class CarCheckRequest(
    var imagePath: String? = null,
    var ossPath: String? = null,
    var requestId: String? = null,
    var status: String = ""
) : BaseRequestInfo()
