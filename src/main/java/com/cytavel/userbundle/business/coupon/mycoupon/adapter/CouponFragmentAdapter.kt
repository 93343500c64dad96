/*
 * Pages one CouponFragment per coupon tab, in the order given. Fragments are created eagerly in
 * setTabItems and kept in a list that getCount and getItem read. The tab-click listener is read
 * only while fragments are being created, so setTabClickListener must be called before setTabItems
 * for the code-100 fragment to receive it.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.CouponFragment
import com.cytavel.userbundle.business.coupon.mycoupon.listener.TabClickListener
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem

class CouponFragmentAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager) {
    private val fragments: MutableList<CouponFragment> = mutableListOf()
    private var tabClickListener: TabClickListener? = null
    fun setTabClickListener(tabClickListener: TabClickListener){
        this.tabClickListener = tabClickListener
    }
    /**
     * Appends to the existing pages rather than replacing them. Calling it twice doubles the page
     * list. Each fragment gets its tab, the shared flag and its index in tabItems.
     */
    fun setTabItems(tabItems: MutableList<CouponTabItem>, isDefaultType: Boolean) {
        tabItems.forEachIndexed { index, tabItem ->
            val fragment = CouponFragment.newInstance(tabItem, isDefaultType,index)
            // Only the tab whose code is 100 receives the listener; every other page gets none.
            if (tabItem.couponTabCode == 100){
                fragment.setAdapterListener(tabClickListener)
            }
            fragments.add(fragment)
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

}
