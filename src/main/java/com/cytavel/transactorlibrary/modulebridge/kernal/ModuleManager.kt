package com.cytavel.transactorlibrary.modulebridge.kernal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Holds the one configuration that all business modules register into, and opens a module's
 * screen by the intent action it declares.
 */
object ModuleManager {
    @JvmField
    val CONFIGURATION = ModulesConfiguration()

    /**
     * Opens this app's screen whose intent filter declares the action, with params as its extras;
     * flags -1 adds none. An action that no screen declares opens nothing.
     */
    @JvmStatic
    @JvmOverloads
    fun start(context: Context?, action: String, params: Bundle? = null, flags: Int = -1) {
        context ?: return
        val intent = Intent(action).setPackage(context.packageName)
        params?.let { intent.putExtras(it) }
        if (flags != -1) {
            intent.addFlags(flags)
        }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }
}
