/*
 * Holds the parameters for the home top-banner request sent under the @ActionValue action;
 * TopBannerOptPos fills in the location codes and business type.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * description: 顶部banner广告的请求网络参数
 */
@ActionValue("user.homePage.bannerPos")
class TopBannerRequest: BaseRequestInfo() {
  /**
   * 业务类型 1单车 2助力车 5网约车 10换电 20红包车
   */
  var businessType: Int = 0
  var adCode: String? = null
  var cityCode: String? = null
}
