/*
 * Process-wide mutable state shared by the pay and sign factories: the context handed to platform
 * constructors, cached platform instances keyed by name, and annotation-name-to-class maps filled
 * by scanning.
 */
package com.cytavel.thirdpartypay.init

import android.content.Context
import com.cytavel.thirdpartypay.module.base.BasePayPlatform
import com.cytavel.thirdpartypay.module.base.BaseSignPlatform

object InitDataHolder {
    var context: Context? = null

    //所有支付平台的实例
    var platformMap: MutableMap<String, BasePayPlatform<*>> = mutableMapOf()

    //所有签约平台实例
    var signPlatformMap: MutableMap<String, BaseSignPlatform<*>> = mutableMapOf()

    var annotationClassMap: MutableMap<String, Class<BasePayPlatform<*>>> = mutableMapOf()

    var signAnnotationClassMap: MutableMap<String, Class<BaseSignPlatform<*>>> = mutableMapOf()
}
