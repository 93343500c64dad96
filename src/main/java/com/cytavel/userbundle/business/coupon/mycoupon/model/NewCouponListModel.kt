/*
 * Loads a page of the newer coupon list using status, tab, sort and filter choices, and publishes
 * it through newCouponList. Before publishing, it tags the result with the requested page and
 * copies the list-wide style URL onto each coupon. Failures never touch newCouponList; they are
 * reported only through callback, which must be set before loading for the caller to hear about
 * them.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCouponListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.service.CouponListService
import io.reactivex.android.schedulers.AndroidSchedulers

class NewCouponListModel : ViewModel() {

    val newCouponList = MutableLiveData<NewCouponListResult?>()


    interface RequestCallback{
        fun requestErrorCallback()
    }
    /**
     * Optional listener, called on the main thread for each failed load; while it is null,
     * failures produce no notification at all.
     */
    var callback: RequestCallback? = null

    fun loadNewCouponList(couponStatus: Int, couponTabCode: Int?, sortTypeList: List<String>?, filterTypeList: List<String>?, pageIndex: Int) {
        ErrorLogger.log("hCoupon", "-loadNewCouponList status: $couponStatus code: $couponTabCode pageIndex: $pageIndex")
        ServiceLocator.create(CouponListService::class.java).run {
            getNewCouponList(NewCouponListRequest(couponStatus, couponTabCode, sortTypeList, filterTypeList, pageIndex))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiResultObserver<NewCouponListResult>() {
                        override fun onApiSuccess(data: NewCouponListResult?) {
                            super.onApiSuccess(data)
                            // The requested page is stamped onto the result because the response
                            // is published without its request, so observers would otherwise not
                            // know which page arrived.
                            data?.curPageIndex = pageIndex
                            val couponBeanList = data?.myUserCouponDTOList
                            val styleUrl = data?.styleUrl
                            // Propagate the list-level style URL to every coupon
                            if (couponBeanList != null && couponBeanList.isNotEmpty() && !styleUrl.isNullOrBlank()) {
                                // This step is skipped when the list is null or empty or styleUrl
                                // is null or blank; in that case each coupon keeps the styleUrl it
                                // arrived with.
                                couponBeanList.forEach { it.styleUrl = styleUrl }
                            }
                            newCouponList.value = data
                        }

                        override fun onApiFailed(code: Int, msg: String?) {
                            super.onApiFailed(code, msg)
                            callback?.requestErrorCallback()
                        }
                    })
        }
    }

}
