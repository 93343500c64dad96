/*
 * Declares the Retrofit endpoints the my-coupon screens use to fetch coupon lists, the bottom
 * button row and the tab items. Each method sends its request object as the POST body and returns
 * an RxJava Observable of a HiResponse that wraps the result type. Every call carries the
 * MustLogin marker. The methods share no state, so callers may invoke them in any order.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponAllListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponBottomButtonRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCouponBottomButtonRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCouponListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.TabItemRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButton
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButtonItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResult

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface CouponListService {

    @MustLogin
    @POST
    fun getCouponList(@Body api: CouponListRequest): Observable<HiResponse<CouponListResult>>

    @MustLogin
    @POST
    fun getNewCouponList(@Body api: NewCouponListRequest): Observable<HiResponse<NewCouponListResult>>

    @MustLogin
    @POST
    fun getCouponAllList(@Body api: CouponAllListRequest): Observable<HiResponse<CouponAllResult>>

    @MustLogin
    @POST
    fun getBottomButtons(@Body api: CouponBottomButtonRequest): Observable<HiResponse<CouponBottomButton>>

    /**
     * Unlike getBottomButtons, which yields one CouponBottomButton wrapper, this call returns the
     * button items directly as a list.
     */
    @MustLogin
    @POST
    fun getNewBottomButtons(@Body api: NewCouponBottomButtonRequest): Observable<HiResponse<List<CouponBottomButtonItem>>>

    /**
     * The tabs come back as a mutable ArrayList rather than a read-only List.
     */
    @MustLogin
    @POST
    fun getTabItem(@Body api: TabItemRequest): Observable<HiResponse<ArrayList<CouponTabItem>>>
}
