/*
 * Contract a web view wrapper implements so its host can navigate it, forward lifecycle and
 * activity results, and obtain the view to show.
 */
package com.cytavel.bifrost.services

import android.content.Intent
import android.view.View

interface IBifrostWebViewDelegate {

    public fun goBack()
    public fun reload()
    public fun loadUrl(url: String)
    public fun getProgress(progress: Int): Int
    public fun onDestory()
    public fun onResumed()
    public fun onPaused()
    public fun canGoBack(): Boolean
    public fun getContentView(): View
    public fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
