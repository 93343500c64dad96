/*
 * Builds the newer scan cover. It inflates its own layout into the container, hands the shared
 * buttons to a ScanCoverSkinBasic, and adds a lottie scan-frame animation, a remotely loaded input
 * image and a toggle that opens SkinSettingDialog. initialize fixes the order: first the saved
 * display flag is applied to the SkinEntity, then the exposure is reported, the views are bound
 * and the animation is drawn. Remote images and the animation appear only when displayNewSkin is
 * true; otherwise bundled drawables are used. Picking a skin in the dialog replaces skinEntity,
 * redraws the views and saves the flag to shared preferences for the next initialize.
 */
package com.cytavel.platform.scan.v2.skin

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.loadImage
import com.cytavel.platform.scan.R
import com.cytavel.platform.scan.kernal.utils.loadLottie
import com.cytavel.platform.scan.kernal.utils.reportUbtError
import com.cytavel.platform.scan.v2.skin.model.SkinEntity
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.publicbundle.sp.SPHandle

class ScanCoverSkinNewStrategy: IScanCoverSkinStrategy {

    private val basicSkin = ScanCoverSkinBasic()

    /**
     * 扫码车辆编号的静态背景图片
     */
    private var inputImage: ImageView? = null

    /**
     * 扫码框的动画
     */
    private var lottieView: SafeLottieAnimationView? = null

    private var context: Context ?= null

    /**
     * Last torch state from updateLightState. refreshSkinViews reuses it, so a skin change keeps
     * the matching light icon.
     */
    private var lightOn: Boolean = false

    /**
     * Starts as the entity passed to initialize and is replaced by each dialog selection. It stays
     * null before initialize.
     */
    private var skinEntity: SkinEntity? = null
    /**
     * 皮肤切换弹窗
     */
    private var settingDialog: SkinSettingDialog?= null
    private var toggleView: ImageView ?= null//显示皮肤切换开关


    override val contentView: FrameLayout?
        get() = basicSkin.contentView

    /**
     * The context is stored before restoreDisplayFlag because readSavedDisplayFlag reads
     * preferences through it. The flag is restored before reporting, so the exposure event logs
     * the value in effect.
     */
    override fun initialize(container: RelativeLayout, skinData: SkinEntity) {
        HiLogger.log("scanskin", "初始化 扫码新皮肤")
        val rootView = View.inflate(container.context, R.layout.com_scan_main_activity_v2_new_skin, container)
        this.context = container.context
        skinEntity = skinData
        restoreDisplayFlag(skinData)
        reportSwitchExposure(skinData)
        bindViews(rootView, container, skinData)
        updateScanAnimation(skinData)
    }

    override fun attachContent(contentView: View?) {
        basicSkin.replaceContent(contentView)
    }

    private fun bindViews(rootView: View, container: ViewGroup, skinData: SkinEntity) {
        basicSkin.bindViews(rootView)

        inputImage = rootView.findViewById(R.id.iv_by_input)

        lottieView = rootView.findViewById(R.id.lottie_view)
        // The listener captures the skinData passed to initialize, not skinEntity, so the click
        // event and the dialog receive that object even after another skin is selected.
        toggleView = rootView.findViewById<ImageView>(R.id.iv_skin_switch).apply {
            setOnClickListener {
                applySkin(container, skinData)
            }
        }

    }

    override fun setClickCallBack(clickCallBack: ScanCoverView.ViewClickCallBack?) {
        basicSkin.clickCallBack = clickCallBack
    }

    /**
     * After the basic buttons, the images are redrawn from skinEntity. A null entity falls back to
     * the bundled drawables.
     */
    override fun updateVisibility(isShow: Boolean) {
        basicSkin.updateVisibility(isShow)
        refreshSkinViews(skinEntity)
    }

    override fun dismissDialog() {
        settingDialog?.dismissDialog()
    }

    override fun showInputContainer(isShow: Boolean) {
        basicSkin.showInputContainer(isShow)
    }

    /**
     * Shows the light button even if updateVisibility hid it, then swaps the hint and the icon.
     * The state is kept in lightOn for later redraws.
     */
    override fun updateLightState(isOpen: Boolean) {
        lightOn = isOpen
        if (basicSkin.lightContainer?.visibility != View.VISIBLE) {
            basicSkin.lightContainer?.visibility = View.VISIBLE
        }

        updateHintText(isOpen)
        updateLightImage(isOpen, skinEntity)
    }

    override fun updateCloseButton(isCancel: Boolean) {
        basicSkin.updateCloseButton(isCancel)
    }

    private fun updateHintText(isOpen: Boolean) {
        basicSkin.statusText?.text = context?.getString(if (isOpen) R.string.scan_v2_expect_scan_code_action_top
        else R.string.scan_v2_expect_scan_code_action_bottom)
    }

    /**
     * The remote image is used only when its URL is non-blank and displayNewSkin is true. For
     * example, a lit torch with a blank scanSkinLightOnUrl falls back to
     * com_scan_v2_scan_light_on.
     */
    private fun updateLightImage(isOpen: Boolean, skinData: SkinEntity?) {
        val url: String? = when {
            isOpen -> skinData?.scanSkinLightOnUrl//开启手电筒
            else -> skinData?.scanSkinLightOffUrl//关闭手电筒
        }
        basicSkin.skinImage?.run {
            if (!url.isNullOrBlank() && skinData?.displayNewSkin == true) {
                loadImage(url)
            } else {
                setImageResource(if (isOpen) R.drawable.com_scan_v2_scan_light_on else R.drawable.com_scan_v2_scan_light_off)
            }
        }
    }

    private fun updateInputImage(skinData: SkinEntity?) {
        val url: String? = skinData?.scanSkinInputUrl
        if (!url.isNullOrBlank() && skinData?.displayNewSkin == true) {
            inputImage?.apply {
                loadImage(url)
            }
        } else {
            inputImage?.setImageResource(R.drawable.com_scan_v2_scan_input)
        }
    }

    /**
     * The animation shows only when displayNewSkin is true and scanSkinImg is non-blank. Both
     * branches end by refreshing the input and light images.
     */
    private fun updateScanAnimation(skinData: SkinEntity) {
        if (skinData.displayNewSkin && !skinData.scanSkinImg.isNullOrBlank()) {
            lottieView?.let {
                it.visibility = View.VISIBLE
                // loadLottie can return null, and then no failure listener is attached.
                val task = it.loadLottie(skinData.scanSkinImg)
                task?.apply {
                    addFailureListener {
                        reportLoadError(it)
                    }
                }
            }
        } else {
            lottieView?.visibility = View.GONE
        }
        refreshSkinViews(skinData)
    }

    private fun refreshSkinViews(skinData: SkinEntity?) {
        updateInputImage(skinData)
        updateLightImage(lightOn, skinData)
    }

    /**
     * 皮肤替换切换相关
     */
    private fun applySkin(container: ViewGroup, skinData: SkinEntity) {
        reportSwitchClick(skinData)
        ensureDialog(container)
        settingDialog?.showDialog(skinData)
    }

    /**
     * The dialog is created once and reused. Its callback keeps the container's context for saving
     * the flag.
     */
    private fun ensureDialog(container: ViewGroup) {
        if (settingDialog == null) {
            settingDialog = SkinSettingDialog(
                container.context,
                R.style.com_scan_v2_skin_setting_style,
                object : SkinSettingDialog.DialogCallback {
                    override fun onSkinSelected(data: SkinEntity) {
                        skinEntity = data
                        // 更新扫码框的动画
                        updateScanAnimation(data)
                        saveDisplayFlag(data, container.context)
                    }
                })
        }
    }
    /**
     * A stored -1 means nothing was saved, so the entity keeps its own displayNewSkin. A stored 1
     * forces true, and any other non-negative value forces false.
     */
    private fun restoreDisplayFlag(skinData: SkinEntity) {
        val saved = readSavedDisplayFlag()
        if (saved >= 0) {
            skinData.displayNewSkin = saved == 1
        }
    }

    /**
     * Stored as 1 or 0 so that restoreDisplayFlag can tell a saved choice from the -1 default.
     */
    private fun saveDisplayFlag(skinData: SkinEntity, ctx: Context) {
        SPHandle.getInstance(ctx, SP_SKIN_SETTING).putInt(KEY_DISPLAY_NEW_SKIN, if (skinData.displayNewSkin) 1 else 0)
    }
    // ----------- UBT -------
    /**
     * 皮肤切换开关曝光
     */
    private fun reportSwitchExposure(skinData: SkinEntity) {
        // skin_switch records 1 when the new skin is displayed and 0 otherwise. The click event
        // below uses the same encoding.
        val exposeEvent = ExposeEvent(
            "platform",
            "all_sacn",
            "platform_skin_switch",
            "platform_skin_switch",
            1
        )
        exposeEvent.putBusinessInfo("skin_switch", if (skinData.displayNewSkin) 1 else 0)
        HiUBT.getInstance().track(exposeEvent)
    }

    private fun reportSwitchClick(skinData: SkinEntity) {
        val clickEvent = ClickButtonEvent(
            "platform",
            "all_sacn",
            "platform_skin_switch"
        )
        clickEvent.putBusinessInfo("skin_switch", if (skinData.displayNewSkin) 1 else 0)
        HiUBT.getInstance().track(clickEvent)
    }

    /**
     * 扫码框动画 异常上报
     */
    private fun reportLoadError(throwable: Throwable) {
        // The URL is read from skinEntity when the failure happens, falling back to an empty
        // string when no skin is set.
        val map = hashMapOf<String, String>()
        map["url"] = skinEntity?.scanSkinImg ?: ""
        reportUbtError("scan_skin_img_display", throwable, map)
    }

    private fun readSavedDisplayFlag(): Int {
        return SPHandle.getInstance(context, SP_SKIN_SETTING).getInt(KEY_DISPLAY_NEW_SKIN, -1)
    }

    companion object {
        private const val SP_SKIN_SETTING = "SCAN_SKIN_SP"
        private const val KEY_DISPLAY_NEW_SKIN = "DISPLAY_NEW_SKIN_V2"
    }
}
