/*
 * Pages one NewCouponContainerFragment per coupon tab, in the order given. Fragments are built
 * eagerly in setTabItems and stored in a list that backs getCount and getItem.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.NewCouponContainerFragment
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.constants.CouponSortType

class NewCouponFragmentAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private val fragments: MutableList<NewCouponContainerFragment> = mutableListOf()

    /**
     * Appends rather than replaces, so calling it twice duplicates every page.
     */
    fun setTabItems(tabItems: MutableList<CouponTabItem>, isDefaultType: Boolean) {
        tabItems.forEachIndexed { index, tabItem ->
            val fragment = NewCouponContainerFragment.newInstance(CouponSortType.VALID_COUPON_STATUS, tabItem, isDefaultType,index)
            fragments.add(fragment)
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = this.fragments[position]

}
