package com.cytavel.platform.pages

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.platform.service.mainpage.MainPageService

/**
 * Brings the main page (the launcher screen with the bottom tabs) to the front on the sub page
 * registered under the tag; the main page switches its tab from the "bottomTab" extra.
 */
class MainSubPageRouterServiceImpl : MainPageService {

    override fun goSubPage(context: Context?, tag: String, url: String) {
        context ?: return
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.putExtra("bottomTab", tag)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
