/*
 * Frame layout that inflates the publicity layout, sets up the ad container's close icon and
 * starts an ad load as soon as it is built. The container is shown when the load succeeds and
 * hidden when it fails, and clicks are ignored. onDestroy hides the container and drops its
 * reference, so every later adView call here does nothing.
 */
package com.cytavel.platform.scan.internal.publicity

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.platform.scan.R
import com.cytavel.publicbundle.utils.DensityUtils

// 广告展示
internal class PublicityView (context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    private var adView: HBContainerAdView? = null

    init {
        // Inflation must come first, or findViewById below returns null and every later adView
        // call does nothing.
        LayoutInflater.from(context).inflate(R.layout.platformsdk_publicity_layout, this, true)

        // 绑定view
        adView = findViewById(R.id.publicity)
        // 设置关闭图标置于右侧
        applyClipConfig()

        // 请求广告并添加监听器
        loadAdWithListener()
    }

    private fun loadAdWithListener() {
        adView?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
                // 广告点击回调
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                // 广告加载失败回调
                adView?.visibility = View.GONE
            }

            override fun onAdLoaded() {
                // 广告加载成功回调
                adView?.visibility = View.VISIBLE
            }
        })?.loadAd()
    }

    private fun applyClipConfig() {
        // The close icon is a 14 dp square at the end edge, set 10 dp in on the side axis, with
        // both values turned into pixels by DensityUtils.
        val closeIconSize = DensityUtils.dp2px(context, 14f)
        val clipConfig = HBContainerAdView.ClipConfig()
        clipConfig.gravity = Gravity.END
        clipConfig.closeResource = com.cytavel.therouter.R.drawable.taxi_icon_close
        clipConfig.width = closeIconSize
        clipConfig.height = closeIconSize
        // 关闭按钮在主轴的位置
        clipConfig.mainShaftMargin = 0
        // 关闭按钮在侧轴的位置
        clipConfig.sideShaftMargin = DensityUtils.dp2px(context, 10f)
        // 是否居中对齐
        clipConfig.sideCenter = false
        adView?.clipConfig = clipConfig
    }

    fun onDestroy() {
        adView?.visibility = View.GONE
        adView = null
    }

}
