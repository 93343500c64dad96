package com.cytavel.allpay.paycomponent.callback

import com.cytavel.allpay.paycomponent.model.entity.ComponentData

/**
 * 收银组件事件：确认支付返回了渠道支付数据
 */
interface PayComponentListener {
    fun onLoadArear(data: ComponentData)
}
