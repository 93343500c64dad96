package com.cytavel.userbundle.business.vip.refactory.vipdetail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The member detail page's two tabs: the rights (given the page's extras) and the growth points.
 */
class VipDetailFragmentAdapter(private val detailActivity: FragmentActivity) :
    FragmentPagerAdapter(detailActivity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment =
        if (position == 0) RightFragment().apply { arguments = detailActivity.intent.extras } else VipScoreFragment()

    override fun getCount(): Int = 2

    override fun getPageTitle(position: Int): CharSequence = if (position == 0) "会员权益" else "成长值明细"
}
