/*
 * Loads one page of coupons for a tab and publishes it through couponList, with null written on a
 * failed request. Each call sends a fresh CouponListRequest, and whichever response arrives last
 * is what observers see.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.service.CouponListService
import io.reactivex.android.schedulers.AndroidSchedulers

class CouponListModel : ViewModel() {

    val couponList = MutableLiveData<CouponListResult?>()

    fun loadCouponList(tabType: Int, pageIndex: Int) {
        ServiceLocator.create(CouponListService::class.java).run {
            // The argument order swaps here: pageIndex fills start and tabType fills
            // couponTabCode. For example, loadCouponList(2, 3) sends start 3, couponTabCode 2 and
            // limit 10.
            getCouponList(CouponListRequest(pageIndex, tabType))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiResultObserver<CouponListResult>() {
                        override fun onApiSuccess(data: CouponListResult?) {
                            super.onApiSuccess(data)
                            couponList.value = data
                        }

                        override fun onApiFailed(code: Int, msg: String?) {
                            super.onApiFailed(code, msg)
                            // Observers cannot tell this null apart from a success whose data was
                            // null.
                            couponList.value = null
                        }
                    })
        }
    }

}
