package com.cytavel.routerprotocol.service.homepage

import androidx.fragment.app.Fragment

/**
 * Fragment 导航接口
 */
interface FragmentNavigator {

    /**
     * 显示指定类型的 Fragment
     * @param fragmentClass Fragment 类型
     */
    fun <T : Fragment> showFragment(fragmentClass: Class<T>, self: String?)

}
