/*
 * Loads ads for a request by suspending on the shared API service's loadAds call and returning its
 * wrapped response unchanged.
 */
package com.cytavel.ads.dataservice.datafetcher

import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.networking.http.core.HiResponse

suspend fun fetchAdResponse(adRequest:HBAdRequest): HiResponse<HBAdContent> {
    return ServiceFactory.apiService.loadAds(adRequest)
}
