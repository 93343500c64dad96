/*
 * Inflates a fixed default scan layout and drives it through a ScanSkinViewHolder, which finds the
 * shared controls and routes their clicks. The skin data passed to inflateSkin is ignored, and the
 * torch is drawn with bundled icons only. inflateSkin must run first: until the holder is bound,
 * its views are null and every call here does nothing.
 */
package com.cytavel.platform.scan.v2.skin

import com.cytavel.platform.scan.R
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.platform.scan.v2.skin.model.SkinEntity
import com.cytavel.platform.scan.v2.view.ScanCoverView

internal class LegacyScanSkinView : ScanSkinView {

    /**
     * Returns null until inflateSkin has bound the holder.
     */
    override fun getContentContainer(): FrameLayout? = viewHolder.getContentLayout()

    /**
     * The holder owns the found views, their context and the click callback.
     */
    private val viewHolder = ScanSkinViewHolder()

    private fun bindViews(view: View) {
        viewHolder.bindViews(view)
    }

    override fun addContent(view: View?) {
        viewHolder.addContent(view)
    }

    override fun inflateSkin(parent: RelativeLayout, skinData: SkinEntity) {
        ErrorLogger.log("scanskin", "初始化 扫码老皮肤")
        // Because a parent is passed, View.inflate attaches the layout to it and returns the
        // parent itself, so bindViews searches the whole parent subtree.
        val view = View.inflate(parent.context, R.layout.skin_root_scan_layout_defualt, parent)
        bindViews(view)
    }

    override fun setClickCallback(back: ScanCoverView.ViewClickCallBack?) {
        viewHolder.clickCallback = back
    }

    override fun setContainersVisible(visible: Boolean) {
        viewHolder.setContainersVisible(visible)
    }

    override fun dismissDialog() {

    }

    override fun setInputCodeVisible(visible: Boolean) {
        viewHolder.setInputCodeVisible(visible)
    }

    override fun setToggleState(on: Boolean) {
        viewHolder.setToggleState(on)
    }

    override fun updateLightState(on: Boolean) {
        // Any torch update shows the light container again, even if setContainersVisible(false)
        // had hidden it.
        if (viewHolder.lightContainer?.visibility != View.VISIBLE) {
            viewHolder.lightContainer?.visibility = View.VISIBLE
        }
        if (on) {
            // Both the background and the foreground image are swapped, so the on and off looks
            // each need two bundled resources.
            viewHolder.lightIcon?.setBackgroundResource(R.mipmap.icon_default_scan_light_on)
            viewHolder.lightIcon?.setImageResource(R.mipmap.icon_scan_light_on)
            viewHolder.lightText?.text =
                viewHolder.context?.getString(R.string.cl_scan_light_on)
        } else {
            // 更新图标
            viewHolder.lightIcon?.setBackgroundResource(R.mipmap.icon_default_scan_light_off)
            viewHolder.lightIcon?.setImageResource(R.mipmap.icon_scan_light_off)
            viewHolder.lightText?.text =
                viewHolder.context?.getString(R.string.cl_scan_light_off)

        }
    }

}
