package com.cytavel.bundlelibrary.phWeb

import android.content.Context
import android.webkit.WebView
import android.widget.Toast
import com.cytavel.bundlelibrary.business.view.MidToast
import com.cytavel.bundlelibrary.phWeb.contract.TopBarSupport
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro
import com.cytavel.bundlelibrary.share.callback.ShareCallback
import com.cytavel.bundlelibrary.web.contract.WebHost
import com.cytavel.bundlelibrary.web.share.SharePresenter
import com.cytavel.bundlelibrary.web.share.ShareView
import com.dalbelio.hybrid.host.HybridHost

/**
 * What the web container's page asks of native code besides the bridge services: the shares and
 * the top bar's right actions, run through the share presenter with the host's top bar.
 */
class JsApiAdapter(private val context: Context, private val host: Host) : ShareView.ShareWebPage {

    /** The container screen: the page's host for the bridge, its top bar and its page states. */
    interface Host : HybridHost, TopBarSupport, WebHost {

        override fun getHostObject(): Any = this

        fun onLoadingStart()

        fun showErrorView()

        fun showContentView()

        fun showErrorPage()
    }

    interface RightTextListener {
        fun onClick()
    }

    private val sharePresenter: ShareView by lazy { SharePresenter(context, this) }

    fun showFeedback() {
        sharePresenter.showFeedback()
    }

    fun showRideHistory() {
        sharePresenter.showRideHistory()
    }

    fun shareEvent(pro: EventSharePro) {
        sharePresenter.shareEvent(pro)
    }

    fun shareRide(pro: RideSharePro) {
        sharePresenter.shareRide(pro)
    }

    fun shareDirect(pro: DirectSharePro) {
        sharePresenter.shareDirect(pro)
    }

    fun shareDirectItem(pro: DirectSharePro) {
        sharePresenter.shareDirectWithCallback(pro, null)
    }

    fun shareDirectItem(pro: DirectSharePro, callback: ShareCallback) {
        sharePresenter.shareDirectWithCallback(pro, callback)
    }

    override fun setNavBarRightActionTxt(txt: String?) {
        host.setRightText(txt)
    }

    override fun setOnRightActionClickListener(listener: ShareView.RightActionListener?) {
        host.setRightTextClickListener(object : RightTextListener {
            override fun onClick() {
                listener?.onRightActionClick()
            }
        })
    }

    override fun getWebView(): WebView = host.currentWebView

    override fun showMessage(message: String?) {
        MidToast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
