/*
 * Contract a scan screen uses to drive a skin: inflateSkin builds and binds the views first, then
 * the other methods switch containers, torch state and toggle controls, replace content and route
 * clicks to a ScanCoverView.ViewClickCallBack.
 */
package com.cytavel.platform.scan.v2.skin

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.cytavel.platform.scan.v2.skin.model.SkinEntity
import com.cytavel.platform.scan.v2.view.ScanCoverView

internal interface ScanSkinView {

    /**
     * 获取内容容器，可能为空
     */
    fun getContentContainer(): FrameLayout?

    fun inflateSkin(parent: RelativeLayout, skinData: SkinEntity)

    fun addContent(view: View?)

    fun setContainersVisible(visible: Boolean)

    fun setInputCodeVisible(visible: Boolean)

    fun setToggleState(on: Boolean)

    fun updateLightState(on: Boolean)

    fun setClickCallback(back: ScanCoverView.ViewClickCallBack?)

    fun dismissDialog()
}
