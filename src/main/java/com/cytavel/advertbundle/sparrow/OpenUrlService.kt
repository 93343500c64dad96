/*
 * Serves the openUrl method of the marketing Sparrow service. It reads url from the call params
 * and fails with -1 when the url is null or empty. Otherwise it opens the url through AdRouter
 * with a UrlRouter starter and reports success.
 */
package com.cytavel.advertbundle.sparrow

import com.cytavel.advertbundle.AdRouter
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.sparrow.ads.base.HBAdsBaseSparrowService
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("marketing")
class OpenUrlService : HBAdsBaseSparrowService() {
    /**
     * 跳转页面
     */
    @SparrowMethod("openUrl")
    fun openWebPage(serviceEntity: ServiceEntity) {
        val url = serviceEntity.params["url"] as String?
        if (url.isNullOrEmpty()) {
            onFail(serviceEntity, -1, "url不能为空")
            return
        }

        // isNeedLogin defaults to true when absent or null, so login is required unless the caller
        // passes false.
        val isNeedLogin = serviceEntity.params["isNeedLogin"] as Boolean? ?: true
        AdRouter.start(serviceEntity.activity, isNeedLogin = isNeedLogin, starter = UrlRouter
                .from(serviceEntity.activity)
                .url(url))

        onSuccess(serviceEntity, true)
    }
}
