package com.cytavel.platform.balance.service

import android.app.Activity
import com.cytavel.platform.balance.service.callback.WAMCallback

/**
 * 平台余额服务：由余额业务经路由注册，页面通过 PlatformBalance 桥调起
 */
interface PBBalanceService {

    /**
     * 调起余额弹窗，params 为页面传入的参数
     */
    fun openWAMDialog(activity: Activity, params: Map<String, Any>, callback: WAMCallback)
}
