/*
 * Shows a completion screen with a close button and an ad slot, and offers a static launch helper.
 * The presenter is built lazily, and building it records a page view, so the screen forces it in
 * getExtendValue. The ad container reports load success or failure through a listener, which shows
 * or hides both the ad view and the layout around it.
 */
package com.cytavel.userbundle.business.commitsuccess

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.commitsuccess.presenter.CommitSuccessPresenter
import com.cytavel.userbundle.business.commitsuccess.presenter.Contract

class TurnToWalletCommitSuccessActivity : BaseBackActivity(), Contract.View2 {

    private val presenter: Contract by lazy {
        CommitSuccessPresenter(this, this)
    }

    override fun getTopBarId(): Int {
        return com.mpaas.mriver.jsapi.R.id.top_bar
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_wallet_commit_success
    }

    override fun getExtendValue() {
        super.getExtendValue()
        // Reading the lazy property is its only use here; the read triggers construction, and with
        // it the page view record.
        presenter
        findViewById<TextView>(R.id.close).setOnClickListener {

            finish()
        }
        findViewById<HBContainerAdView>(R.id.ad_view).apply {
            // Both views are toggled together, so a failed load leaves no empty ad section;
            // loading starts only after the listener is set.
            setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdFailedToLoad(errorCode: Int, errorMsg: String?) {
                    this@apply.visibility = View.GONE
                    this@TurnToWalletCommitSuccessActivity.findViewById<LinearLayout>(R.id.view_ad).visibility = View.GONE
                }

                override fun onAdLoaded() {
                    this@apply.visibility = View.VISIBLE
                    this@TurnToWalletCommitSuccessActivity.findViewById<LinearLayout>(R.id.view_ad).visibility = View.VISIBLE
                }
            }).loadAd()
        }
    }

    fun refreshView() {}

    override fun useTransparentStatusBar(): Boolean {
        return true
    }
    
    companion object Launcher {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, TurnToWalletCommitSuccessActivity::class.java))
        }
    }
}
