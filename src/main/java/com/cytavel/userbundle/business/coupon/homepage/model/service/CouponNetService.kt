package com.cytavel.userbundle.business.coupon.homepage.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.coupon.homepage.model.api.HomePageCouponStoreRequest
import com.cytavel.userbundle.business.coupon.homepage.model.entity.HomePageStoreInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The coupon store's calls on the platform gateway.
 */
interface CouponNetService {

    @POST
    fun getHomePageCouponStoreInfo(@Body request: HomePageCouponStoreRequest): Observable<HiResponse<HomePageStoreInfo>>
}
