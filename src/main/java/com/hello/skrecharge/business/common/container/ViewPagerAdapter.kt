/*
 * Adapts a fixed list of SKLinkFragment instances to a FragmentPagerAdapter, returning those same
 * instances from getItem and getFragmentAt so callers can reach the pager's fragments directly.
 */
package com.hello.skrecharge.business.common.container

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager适配器，用于管理SKLinkFragment
 * @param fm FragmentManager
 * @param fragmentList Fragment列表
 */
class ViewPagerAdapter(fm: FragmentManager, private val fragmentList: ArrayList<SKLinkFragment>
) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int = fragmentList.size

    override fun getItem(position: Int): Fragment = fragmentList[position]

    /**
     * 获取指定位置的SKLinkFragment
     * @param position 位置索引
     * @return SKLinkFragment实例
     */
    fun getFragmentAt(position: Int): SKLinkFragment = fragmentList[position]
}
