/*
 * Feeds the coupon screen's tab list and bottom buttons through three independent loaders, each
 * calling CouponListService and writing its own LiveData on the main thread. The loaders share no
 * state, so they can be called in any order. They differ on failure: the old bottom-button data is
 * set to null, the new bottom-button list is left unchanged, and the tab list falls back to one
 * built-in tab.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponBottomButtonRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCouponBottomButtonRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.TabItemRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButton
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButtonItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.service.CouponListService
import io.reactivex.android.schedulers.AndroidSchedulers

class CouponTabModel : ViewModel() {
    val couponTabItems = MutableLiveData<ArrayList<CouponTabItem>>()

    val couponBottomButton = MutableLiveData<CouponBottomButton?>()
    val newCouponBottomButton = MutableLiveData<List<CouponBottomButtonItem>?>()

    /**
     * Fixed fallback tab with code 100, the same code CouponAllListRequest always sends and
     * CouponListRequest uses by default. This one instance is reused for every failed tab load.
     */
    private val couponTabItem: CouponTabItem = CouponTabItem("全部券", 100)

    fun loadCouponBottomButton() {
        ServiceLocator.create(CouponListService::class.java).run {
            getBottomButtons(CouponBottomButtonRequest())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiResultObserver<CouponBottomButton>() {
                        override fun onApiSuccess(data: CouponBottomButton?) {
                            super.onApiSuccess(data)
                            // A success with a null body also writes null, the same value the
                            // failure branch writes.
                            couponBottomButton.value = data
                        }

                        override fun onApiFailed(code: Int, msg: String?) {
                            super.onApiFailed(code, msg)
                            couponBottomButton.value = null
                        }
                    })
        }
    }

    fun loadNewCouponBottomButton() {
        ServiceLocator.create(CouponListService::class.java).run {
            getNewBottomButtons(NewCouponBottomButtonRequest())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiResultObserver<List<CouponBottomButtonItem>>() {
                        override fun onApiSuccess(data: List<CouponBottomButtonItem>?) {
                            super.onApiSuccess(data)
                            newCouponBottomButton.value = data
                        }

                        override fun onApiFailed(code: Int, msg: String?) {
                            // Nothing is assigned here, so observers keep the list from the last
                            // successful load, or receive nothing if no load has succeeded.
                            super.onApiFailed(code, msg)
                        }
                    })
        }
    }

    fun loadTabItem() {
        ServiceLocator.create(CouponListService::class.java).run {
            getTabItem(TabItemRequest())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiResultObserver<ArrayList<CouponTabItem>>() {
                        override fun onApiSuccess(data: ArrayList<CouponTabItem>?) {
                            super.onApiSuccess(data)
                            // setValue accepts the nullable data, so a success with an empty body
                            // publishes null even though the LiveData's type argument is non-null.
                            couponTabItems.setValue(data)
                        }

                        override fun onApiFailed(code: Int, msg: String?) {
                            super.onApiFailed(code, msg)
                            // Each failure publishes a new one-element list. For example, a view
                            // that had shown three server tabs now sees only the fallback tab.
                            couponTabItems.value = arrayListOf(couponTabItem)
                        }
                    })
        }
    }
}
