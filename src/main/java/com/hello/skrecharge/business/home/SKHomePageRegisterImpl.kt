/*
 * Registers the home tab, at index 0 with tag "skHome", with RegisterManager and wires its
 * selection behaviour. registerTabBasicInfo builds one RegisterData holding a selected and an
 * unselected RegisterItemData. registerPageTab attaches a callback that shows or hides
 * SKHomePageFragment. Both callbacks return the style stored under homePageTag, so the data must
 * be registered under that tag before a tab event arrives.
 */
package com.hello.skrecharge.business.home

import android.content.Context
import android.graphics.Color

import androidx.fragment.app.FragmentActivity

import com.hello.skrecharge.R
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService

class SKHomePageRegisterImpl : IHomePageRegisterTabService {

    /**
     * These public fields are read at call time, and the callbacks look up homePageTag when they
     * fire. Changing the tag after registration makes those lookups use the new tag.
     */
    var homeTabTitle = "首页"
    var homePageIndex = 0
    var homePageTag = "skHome"

    private fun registerTabBasicInfo(
        context: Context,
        tabTitle: String,
        unSelectIcon: Int,
        selectIcon: Int,
        homePageIndex: Int,
        homePageTag: String
    ) {
        // The two styles differ only in text colour and icon; both use tabTitle and text size 10.
        val bizRegisterDataUnSelect = RegisterItemData().apply {
            setTextColor(Color.parseColor("#242729"))
            setTitle(tabTitle)
            setTextSize(10)
            setIconRes(unSelectIcon)
        }

        val bizRegisterDataSelect = RegisterItemData().apply {
            setTextColor(Color.parseColor("#FA4614"))
            setTitle(tabTitle)
            setTextSize(10)
            setIconRes(selectIcon)
        }

        val bizRegisterData = RegisterData().apply {
            setIndex(homePageIndex)
            setTag(homePageTag)
            setSelectData(bizRegisterDataSelect)
            setUnSelectData(bizRegisterDataUnSelect)
        }

        RegisterManager.getInstance().register(bizRegisterData)
    }

    override fun registerTabBasicInfo(context: Context?) {
        // With a null context nothing is registered, and the later callback lookups will find no
        // data.
        if (context == null) return
        registerTabBasicInfo(
            context,
            homeTabTitle,
            R.drawable.sk_recharge_icon_search_tab_normal,
            R.drawable.sk_recharge_icon_search_tab_selected,
            homePageIndex,
            homePageTag
        )
    }

    override fun registerPageTab(context: Context?) {
        // This does not check context; the callback receives its own context on each tab event.
        RegisterManager.getInstance().getTabRegister(homePageTag)
            .setTabRegisterCallback(object : ITabRegisterCallback {
                override fun onTabUnSelected(context: Context, index: Int): RegisterItemData {
                    // For a context that is not a FragmentActivity, the fragment switch is skipped
                    // but the style is still returned.
                    if (context is FragmentActivity) {
                        // The fragment is found by SKHomePageFragment's canonical class name.
                        FragmentManagementUtil.hideFragment(
                            context.supportFragmentManager, SKHomePageFragment::class.java.canonicalName
                        )
                    }
                    // Both non-null assertions throw if no RegisterData with unselect data exists
                    // under homePageTag.
                    return RegisterManager.getInstance().getTabRegister(homePageTag).getRegisterData()!!.getUnSelectData()!!
                }

                override fun onTabSelected(context: Context, index: Int): RegisterItemData {
                    if (context is FragmentActivity) {
                        FragmentManagementUtil.showFragment(
                            context, context.supportFragmentManager, index, SKHomePageFragment::class.java, false
                        )
                    }
                    // This throws in the same way if the selected style was never registered.
                    return RegisterManager.getInstance().getTabRegister(homePageTag).getRegisterData()!!.getSelectData()!!
                }
            })
    }

}
