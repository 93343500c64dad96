/*
 * Exposes static helpers for the home-page Compose dialog: a preference key, a flag writer, and
 * pass-throughs that register or remove interceptors in the shared HandlerRegistry.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context
import com.cytavel.publicbundle.storage.SharedPrefsHelper

/**
 * Compose 弹窗配置管理
 */
class ComposeDialogConfig {

    companion object {

        private val COMPOSE_DIALOG_KEY = "homepage_compose_dialog"

        fun getComposeDialogKey(): String = COMPOSE_DIALOG_KEY

        /**
         * 是否启用 compose 弹窗架构组件
         */
        fun isComposeDialogEnabled(context: Context?): Boolean {
            // Returns true for every context, including null.
            return true
        }

        fun saveComposeDialogFlag(context: Context?, enabled: Boolean) {
            // A null context skips the write silently.
            context ?: return
            SharedPrefsHelper.getInstance(context).putBoolean(getComposeDialogKey(), enabled)
        }

        fun removeHandler(popupWindowType: String?) {
            HandlerRegistry.unregisterHandler(popupWindowType)
        }

        fun registerHandler(popupWindowType: String?, interceptor: HomeDialogInterceptor) {
            // HandlerRegistry's first-wins rule still applies, so an already registered type is
            // not replaced.
            HandlerRegistry.registerHandler(popupWindowType, interceptor)
        }
    }

}
