/*
 * Builds the older scan cover: it inflates its own layout and hands all shared buttons to a
 * ScanCoverSkinBasic. It ignores the SkinEntity given to initialize and has no dialog, so
 * dismissDialog does nothing. The torch state is drawn only from bundled drawables.
 */
package com.cytavel.platform.scan.v2.skin

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.platform.scan.R
import com.cytavel.platform.scan.v2.skin.model.SkinEntity
import com.cytavel.platform.scan.v2.view.ScanCoverView

class ScanCoverSkinOldStrategy: IScanCoverSkinStrategy {

    private val basicSkin = ScanCoverSkinBasic()

    override val contentView: FrameLayout?
        get() = basicSkin.contentView

    override fun initialize(container: RelativeLayout, skinData: SkinEntity) {
        HiLogger.log("scanskin", "初始化 扫码老皮肤")
        // Passing container as the root adds the inflated layout to it directly, and skinData is
        // never read.
        val rootView = View.inflate(container.context, R.layout.com_scan_main_activity_v2_old_skin, container)
        bindViews(rootView)
    }

    override fun attachContent(contentView: View?) {
        basicSkin.replaceContent(contentView)
    }

    private fun bindViews(rootView: View) {
        basicSkin.bindViews(rootView)
    }


    override fun setClickCallBack(clickCallBack: ScanCoverView.ViewClickCallBack?) {
        basicSkin.clickCallBack = clickCallBack
    }

    override fun updateVisibility(isShow: Boolean) {
        basicSkin.updateVisibility(isShow)
    }

    override fun dismissDialog() {}

    override fun showInputContainer(isShow: Boolean) {
        basicSkin.showInputContainer(isShow)
    }

    /**
     * Forces the light button visible even after updateVisibility(false). When on, it shows a blue
     * circle and the lit icon; when off, a white circle and the unlit icon. It then sets the
     * matching hint through the basic skin's context.
     */
    override fun updateLightState(isOpen: Boolean) {
        if (basicSkin.lightContainer?.visibility != View.VISIBLE) {
            basicSkin.lightContainer?.visibility = View.VISIBLE
        }
        basicSkin.skinImage?.run {
            setBackgroundResource(if (isOpen) R.drawable.com_scan_v2_blue_circle else R.drawable.com_scan_v2_white_circle)
            setImageResource(if (isOpen) R.drawable.com_scan_v2_scan_light_on else R.drawable.com_scan_v2_scan_light_off)
        }

        basicSkin.statusText?.text = basicSkin.context?.getString(
            if (isOpen) R.string.scan_v2_expect_scan_code_action_top
            else R.string.scan_v2_expect_scan_code_action_bottom)
    }

    override fun updateCloseButton(isCancel: Boolean) {
        basicSkin.updateCloseButton(isCancel)
    }

}
