package com.cytavel.advertbundle

import android.app.Application
import android.content.Context
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.advertbundle.utils.AdvertPrefs
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.Router

/**
 * Where the marketing pieces send the user: a page (only once signed in, when it needs it) or the
 * login screen.
 */
object AdRouter {

    private fun isLogin(): Boolean = Router.getService(AccountService::class.java)?.isLogin() == true

    /** Opens the login screen. */
    @JvmStatic
    fun openLogin(context: Context?) {
        context ?: return
        Router.getService(AccountService::class.java)?.startLogin(context)
    }

    @JvmStatic
    fun login(context: Context?) = openLogin(context)

    @JvmStatic
    fun toLogin(context: Context?) = openLogin(context)

    /** Opens the starter's page; one that needs login opens the login screen instead while signed out. */
    @JvmStatic
    fun start(context: Context?, isNeedLogin: Boolean = true, starter: UrlRouter) {
        if (isNeedLogin && !isLogin()) {
            openLogin(context)
        } else {
            starter.start()
        }
    }

    @JvmStatic
    fun navigate(context: Context?, starter: UrlRouter) = start(context, true, starter)

    @JvmStatic
    fun navigate(context: Context?, isNeedLogin: Boolean, starter: UrlRouter) = start(context, isNeedLogin, starter)

    @JvmStatic
    fun route(context: Context?, starter: UrlRouter) = start(context, true, starter)

    /** Drops the kept ads (their answers and preloads), as the settings page's cache clearing asks. */
    @JvmStatic
    fun clearAdCache(application: Application) {
        Preference.clear(application)
        AdvertPrefs.clearAdvertCache(application)
    }
}
