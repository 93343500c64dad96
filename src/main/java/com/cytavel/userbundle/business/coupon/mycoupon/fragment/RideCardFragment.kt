/*
 * Shows the ride card layout as a plain fragment; it binds no views, and onRefresh takes no
 * action.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.fragment

import android.os.Bundle
import android.view.View

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.userbundle.R

class RideCardFragment : BaseFragment() {

    fun onRefresh() {}

    override fun getContentViewId(): Int {
        return R.layout.usercenter_fragment_ridecard
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {}
}
