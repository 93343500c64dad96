/*
 * Registers the "mine" tab, at index 1 with tag "skMine", with RegisterManager and wires its
 * selection behaviour. It follows the same two-step pattern as the home tab. registerTabBasicInfo
 * stores the selected and unselected styles. registerPageTab attaches a callback that shows or
 * hides SKMinePageFragment and returns the matching style. Each callback looks up the data under
 * homePageTag when it fires, so registration must happen first.
 */
package com.hello.skrecharge.business.mine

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

class SKMinePageRegisterImpl : IHomePageRegisterTabService {
    /**
     * These fields are mutable. The callbacks read homePageTag on every tab event, not only when
     * they are attached.
     */
    var homeTabTitle = "我的"
    var homePageIndex = 1
    var homePageTag = "skMine"

    override fun registerTabBasicInfo(context: Context?) {
        // A null context skips registration, which leaves the callback lookups without data.
        if (context == null) return
        registerTabBasicInfo(
            context, homeTabTitle, R.drawable.sk_recharge_icon_mine_tab_normal, R.drawable.sk_recharge_icon_mine_tab_selected,
            homePageIndex, homePageTag
        )
    }

    private fun registerTabBasicInfo(context: Context, tabTitle: String, unSelectIcon: Int, selectIcon: Int,
                                     homePageIndex: Int, homePageTag: String){
        // The unselected and selected styles share the title and the size 10 text, and differ only
        // in colour and icon.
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

    override fun registerPageTab(context: Context?) {
        // This tab register is fetched by homePageTag, the same tag used in registerTabBasicInfo.
        RegisterManager.getInstance().getTabRegister(homePageTag).setTabRegisterCallback(object : ITabRegisterCallback {
            override fun onTabUnSelected(context: Context, index: Int): RegisterItemData {
                // For a context that is not a FragmentActivity, the hide is skipped but the style
                // is still returned.
                if (context is FragmentActivity) {
                    FragmentManagementUtil.hideFragment(
                        context.supportFragmentManager,
                        SKMinePageFragment::class.java.canonicalName
                    )
                }
                // This throws NullPointerException if nothing with unselect data is registered
                // under homePageTag.
                return RegisterManager.getInstance().getTabRegister(homePageTag).getRegisterData()!!.getUnSelectData()!!
            }

            override fun onTabSelected(context: Context, index: Int): RegisterItemData {
                if (context is FragmentActivity) {
                    // The index given to the callback is passed straight through to showFragment.
                    FragmentManagementUtil.showFragment(
                        context,
                        context.supportFragmentManager,
                        index,
                        SKMinePageFragment::class.java,
                        false
                    )
                }
                // This throws in the same way when the selected style is missing.
                return RegisterManager.getInstance().getTabRegister(homePageTag).getRegisterData()!!.getSelectData()!!
            }
        })
    }
}
