/*
 * Declares a privacy check for a context and a call that shows a fragment, with an optional flow
 * listener.
 */
package com.caltalor.business.login.privacy

import android.content.Context

import androidx.fragment.app.FragmentManager

interface LoginService {
    fun checkPrivacy(context: Context): Boolean

    fun showFragment(context: Context, childFragmentManager: FragmentManager, flowListener: LoginFlowListener? = null)
}
