/*
 * Single-method callback for reporting that the splash has been dismissed.
 */
package com.cytavel.advertbundle.splash

interface SplashCallback {
    fun onSplashDismissed()
}
