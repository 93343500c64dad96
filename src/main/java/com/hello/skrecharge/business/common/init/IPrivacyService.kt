/*
 * Contract to show a fragment through a FragmentManager and return a Boolean privacy check.
 */
package com.hello.skrecharge.business.common.init

import android.content.Context
import androidx.fragment.app.FragmentManager

interface IPrivacyService {

    fun showFragment(context: Context, manager: FragmentManager, listener: IPrivacyListener? = null)
    fun checkPrivacy(context: Context): Boolean

}
