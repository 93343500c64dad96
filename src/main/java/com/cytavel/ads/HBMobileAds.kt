package com.cytavel.ads

import android.app.Application
import android.content.Context
import com.cytavel.ads.platforms.PlatformInstaller
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.router.Router

/**
 * The ads SDK's entry: set up once with the application, it opens the ads' links and keeps the
 * launch's splash state (the scheme the app was opened with, the server's splash strategy and
 * whether a mutual (splash + home pop-up) ad was shown).
 */
object HBMobileAds {

    /** The scheme url the app was launched with (blank when launched from the launcher). */
    var schemeUrl: String = ""

    /** The server's splash strategy; 101 skips the splash. */
    var strategy: Int = 0

    /** The splash ad is paired with the home pop-up ad. */
    var isMutual: Boolean = false

    /** The paired splash ad has been shown, so the home pop-up is not. */
    var hasShownMutual: Boolean = false

    fun init(context: Context) {
        AdsUtil.app = context.applicationContext as Application
        PlatformInstaller.init(context, "beizi")
    }

    /**
     * Opens an ad's link through the app's router; a null or blank link opens nothing.
     */
    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrBlank()) return
        Router.openUrl(context, url)
    }
}
