/*
 * Builds the scan cover by picking one of two ScanSkinView strategies at construction, then
 * forwards each display and click-callback call to it. During construction, init fills a
 * SkinEntity from the routed ScanSkinProvider. It chooses ScanSkinViewImpl only when a non-blank
 * scanSkinImg came back, and LegacyScanSkinView otherwise. It then inflates that strategy into
 * this layout, and the init block hides the close style. The show methods do nothing while
 * strategy is null.
 */
package com.cytavel.platform.scan.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.platform.scan.v2.skin.LegacyScanSkinView
import com.cytavel.platform.scan.v2.skin.ScanSkinView
import com.cytavel.platform.scan.v2.skin.ScanSkinViewImpl
import com.cytavel.platform.scan.v2.skin.model.SkinEntity
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.ScanSkinProvider

//视图环境类
class ScanCoverView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attr, defStyleAttr) {

    //策略成员变量
    internal var strategy: ScanSkinView? = null

    /**
     * 顶部container容器, 提供自定义的内容
     */
    fun getTopRightRoot(): FrameLayout {
        // Without a strategy this returns a new FrameLayout that is attached nowhere, so views
        // added to it are not shown.
        return strategy?.getContentContainer() ?: FrameLayout(context)
    }

    var viewClickCallback: ViewClickCallBack? = null

    /**
     * Kotlin runs initializers in declaration order, so strategy and viewClickCallback are already
     * null here; declaring strategy below this block would reset it to null after init sets it.
     */
    init {
        init(this)
        showCloseStyle(false)
    }

    private fun initData(data: SkinEntity) {
        val scanSkinProvider = Router.getService(ScanSkinProvider::class.java)
        scanSkinProvider?.getScanSkin(context)?.let {
            data.scanSkinInputUrl = it.scanSkinInputUrl
            data.scanSkinLightOffUrl = it.scanSkinLightOffUrl
            data.scanSkinLightOnUrl = it.scanSkinLightOnUrl
            data.scanSkinImg = it.scanSkinImg
            data.scanSkinGuideImg = it.scanSkinGuideImg
        }
        // Overrides the abNew passed in: if the provider or its result is null, scanSkinImg keeps
        // its empty default and abNew becomes false, which selects the legacy skin.
        data.abNew = data.scanSkinImg.isNullOrBlank().not()
    }

    fun init(parent: RelativeLayout) {
        val data = SkinEntity(displayNewSkin = true, abNew = true)
        // 准备数据
        initData(data)
        ErrorLogger.log("scanskin", "newSkin ${data.abNew} 默认显示 ${data.displayNewSkin}")
        // 初始化策略
        val tempStrategy: ScanSkinView = if (data.abNew) {
            ScanSkinViewImpl()
        } else {
            LegacyScanSkinView()
        }
        this.strategy = tempStrategy
        // 挂载皮肤
        tempStrategy.inflateSkin(parent, data)
        // During construction viewClickCallback is still null, so a callback set later reaches the
        // strategy only through showInputCodeAndOpenLight or another init call.
        strategy?.setClickCallback(viewClickCallback)
    }

    fun onDestroy() {
        strategy?.dismissDialog()
    }

    fun showCloseStyle(multiCode: Boolean) {
        strategy?.setToggleState(multiCode)
    }

    fun showLightStyle(on: Boolean) {
        strategy?.updateLightState(on)
    }

    fun showInputCode(show: Boolean) {
        strategy?.setInputCodeVisible(show)
    }

    fun showInputCodeAndOpenLight(show: Boolean) {
        ErrorLogger.log("scanskin", "showInputCodeAndOpenLight, viewClickCallback $viewClickCallback")
        strategy?.setClickCallback(
            viewClickCallback
        )
        strategy?.setContainersVisible(show)
    }

    fun showTopRightView(view: View?) {
        strategy?.addContent(view)
    }


    interface ViewClickCallBack {
        fun onClickLight()
        fun onClickInputCode()
        fun onClickClose()
        fun onClickCancel()
    }
}
