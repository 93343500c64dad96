package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 修改行程自动分享设置：type 1 为夜间（市内）分享，2 为跨城分享；enable 1 开启、0 关闭。
 */
@ActionValue("safe.center.auto.share.update")
class UpdateAutoShareRequest(
    var autoShareId: Int = 4,
    var type: Int = 1,
    var enable: Int = 0,
    var startTime: String = "",
    var endTime: String = ""
) : BaseRequestInfo()
