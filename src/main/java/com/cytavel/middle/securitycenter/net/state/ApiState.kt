package com.cytavel.middle.securitycenter.net.state

import android.app.Activity
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.ui.widget.HMUIToast

/**
 * The state of a security-centre call as its screen shows it: loading, done, or failed with the
 * server's message (or the given fallback text).
 */
object ApiState {

    sealed class State {
        object Loading : State()
        object Success : State()
        class Error(val msg: String?) : State()
    }

    fun handleState(activity: Activity, state: State, errorText: String?) {
        val base = activity as? BaseActivity
        when (state) {
            State.Loading -> base?.showLoading()
            State.Success -> base?.hideLoading()
            is State.Error -> {
                base?.hideLoading()
                (state.msg ?: errorText)?.takeIf { it.isNotEmpty() }?.let { HMUIToast.toast(activity, it) }
            }
        }
    }
}
