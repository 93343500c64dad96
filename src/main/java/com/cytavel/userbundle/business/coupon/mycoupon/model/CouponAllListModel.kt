/*
 * Fetches the full grouped coupon data and exposes it through couponAllData. loadCouponAllList
 * builds a CouponAllListRequest, delivers the result on the main thread and writes it into that
 * LiveData.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponAllListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.service.CouponListService
import io.reactivex.android.schedulers.AndroidSchedulers

/**
描述：我的卡券所有数据请求
*/
class CouponAllListModel : ViewModel() {
  /**
   * On success this receives the decoded response, which is null when the body is null. The
   * failure branch never assigns it, so it keeps its previous value.
   */
  val couponAllData = MutableLiveData<CouponAllResult>()

  fun loadCouponAllList(){
    ServiceLocator.create(CouponListService::class.java).run {
          getCouponAllList(CouponAllListRequest())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(object : ApiResultObserver<CouponAllResult>() {
                override fun onApiSuccess(data: CouponAllResult?) {
                  super.onApiSuccess(data)
                  // Assigning value directly is allowed because observeOn moved this callback onto
                  // the main thread.
                  couponAllData.value = data
                }

                override fun onApiFailed(code: Int, msg: String?) {
                  super.onApiFailed(code, msg)
                }
              })
        }
  }

}
