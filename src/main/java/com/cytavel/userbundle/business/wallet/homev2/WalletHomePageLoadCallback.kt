package com.cytavel.userbundle.business.wallet.homev2

import android.content.Context
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener

/**
 * 首页加载完成的回调（钱包页）；首页加载后钱包页无需额外处理
 */
class WalletHomePageLoadCallback : HomePageLoadListener {

    override fun afterHomePageLoad(context: Context) {
    }
}
