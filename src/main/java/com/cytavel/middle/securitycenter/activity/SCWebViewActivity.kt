/*
 * Shows a safety-centre web page with a help entry. getExtendValue reads the order details from
 * intent extras, then sizes the status bar spacer and wires the back and help buttons. With a
 * network, the help button opens an environment-specific web page with the order appended. Without
 * one, it passes the same details to RecordLauncher's offline help.
 */
package com.cytavel.middle.securitycenter.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.gyf.barlibrary.ImmersionBar
import com.talrelia.cknetworking.utils.NetworkUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.throttle.ViewUtils2
import com.cytavel.gateway.GatewayRouter
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.RecordLauncher
import com.cytavel.middle.securitycenter.entity.JourneyInfo

class SCWebViewActivity : WebActivity(){
    private var userType = 1
    /**
     * The field starts at 4, but getExtendValue replaces it with the extra or 44.
     */
    private var productType = 4 // 业务线
    private var journeyInfo: JourneyInfo? = null // 行程轨迹信息
    private var orderGuid: String? = null // orderGuid
    private var pageName: String? = null // name
    private var orderStatus: Int? = null
    override fun getLayoutId(): Int = R.layout.activity_sc_web_view

    /**
     * The extras are read before the listeners are bound, because the help click reads these
     * fields.
     */
    override fun getExtendValue() {
        super.getExtendValue()
        userType = intent.getIntExtra("userType", 1)
        productType = intent.getIntExtra("productType", 44)
        orderGuid = intent.getStringExtra("orderGuid")
        pageName = intent.getStringExtra("name")
        orderStatus = intent.getIntExtra("orderStatus", -1)
        journeyInfo = intent.getParcelableExtra("journeyInfo")
        initStatusBar()
        bindListeners()
    }

    private fun initStatusBar() {
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        if (statusBarHeight > 0) { // 设置标题距离状态栏的距离（此处statusBarHeight为状态栏的高度）
            val params = findViewById<View>(R.id.view_status_bar).layoutParams
            params.height = statusBarHeight
            findViewById<View>(R.id.view_status_bar).layoutParams = params
        }
        val layout = findViewById<LinearLayout>(R.id.llShareOrder)
        // The share-order row is always hidden on this screen.
        ViewUtils2.gone(layout)
    }

    private fun bindListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.layout_help).setOnClickListener {
            if (NetworkUtil.isNetworkConnected(this)){
                // userType 1 maps to 10001; any other value, including a missing extra that
                // defaults to 1, follows the same rule.
                val bizType = if (userType == 1) 10001 else 10002
                // An environment name not listed here gets the same URL as "pro".
                val baseUrl : String = when (GatewayRouter.getInstance().environment) {
                    "fat" -> "https://m.rideapp.example/AppRcpSafeCenterMPass/fat/latest/index.html#/callThePolice?bizType="
                    "pre" -> "https://m.rideapp.example/AppRcpSafeCenterMPass/pre/latest/index.html#/callThePolice?bizType="
                    "pro" -> "https://m.rideapp.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice?bizType="
                    "uat" -> "https://m.rideapp.example/AppRcpSafeCenterMPass/uat/latest/index.html#/callThePolice?bizType="
                    else -> "https://m.rideapp.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice?bizType="
                }
                // The values are appended as they are; a null orderGuid becomes the text null, and
                // a missing orderStatus becomes -1.
                val url = "$baseUrl$bizType&orderId=$orderGuid&orderStatus=$orderStatus"

                UrlRouter.from(this).url(url).start()
            }else{
                // Without a network, the offline help receives the raw extras, including the
                // journey info parcel.
                RecordLauncher.openOfflineHelp(
                    this,
                    userType,
                    productType,
                    orderGuid,
                    pageName,
                    orderStatus,
                    journeyInfo
                )
            }
        }
    }
}
