/*
 * Inflates the configurable scan skin and draws the input and torch icons either from SkinEntity
 * URLs or from bundled defaults, chosen by displayNewSkin. On inflate, that flag is first
 * overwritten by any stored preference. The toggle button then opens SkinSettingDialog, which
 * flips the flag on the same entity instance. The listener stores the entity, redraws the images
 * and writes the choice back to SharedPreferences. lightOn and skinEntity are remembered, so later
 * redraws keep both the torch state and the skin choice.
 */
package com.cytavel.platform.scan.v2.skin

import com.cytavel.platform.scan.R
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cytavel.userbundle.widget.SafeLottieAnimationView
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.platform.scan.kernal.intent.LottieLoader
import com.cytavel.platform.scan.kernal.intent.ScanTracker
import com.cytavel.platform.scan.v2.skin.model.SkinEntity
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.publicbundle.storage.SharedPrefsHelper

internal class ScanSkinViewImpl : ScanSkinView {

    private var context: Context? = null

    override fun getContentContainer(): FrameLayout? = viewHolder.getContentLayout()

    override fun addContent(view: View?) {
        viewHolder.addContent(view)
    }

    // ------------------ state & model ------------------
    private var skinEntity: SkinEntity? = null
    /**
     * This holds the last state from updateLightState, so refreshSkin after a skin switch does not
     * reset the torch icon.
     */
    private var lightOn: Boolean = false

    // ------------------ views ------------------
    private val viewHolder = ScanSkinViewHolder()
    private var inputIcon: ImageView? = null
    private var lottieView: SafeLottieAnimationView? = null
    private var toggleButton: ImageView? = null
    /**
     * The dialog is created lazily on the first toggle click and reused afterwards.
     */
    private var settingDialog: SkinSettingDialog? = null

    // ------------------ lifecycle ------------------
    override fun inflateSkin(parent: RelativeLayout, skinData: SkinEntity) {
        ErrorLogger.log("scanskin", "初始化 扫码新皮肤")
        val root = View.inflate(parent.context, R.layout.skin_root_scan_layout, parent)
        // The context must be set before syncSkinFromPref, because loadSkinPref reads it.
        this.context = parent.context
        this.skinEntity = skinData

        // 进入页面时同步一次 SP 状态
        syncSkinFromPref(skinData)
        // 打点有效开关状态
        trackSkinSwitch(skinData)

        // The views are bound after the sync, so updateSkinImage draws the stored choice and not
        // the raw server value.
        bindViews(root, parent, skinData)
        updateSkinImage(skinData)
    }

    override fun setClickCallback(back: ScanCoverView.ViewClickCallBack?) {
        viewHolder.clickCallback = back
    }

    override fun setContainersVisible(visible: Boolean) {
        viewHolder.setContainersVisible(visible)
        // Reapplies the input and torch icons after the containers change visibility.
        refreshSkin(skinEntity)
    }

    override fun dismissDialog() {
        // This does nothing until the toggle has been clicked once, since the dialog is created
        // lazily.
        settingDialog?.dismissSafely()
    }

    override fun setInputCodeVisible(visible: Boolean) {
        viewHolder.setInputCodeVisible(visible)
    }

    override fun setToggleState(on: Boolean) {
        viewHolder.setToggleState(on)
    }

    override fun updateLightState(on: Boolean) {
        lightOn = on
        if (viewHolder.lightContainer?.visibility != View.VISIBLE) {
            viewHolder.lightContainer?.visibility = View.VISIBLE
        }
        // 更新文字
        updateHintText(on)
        // 更新图标
        updateLightIcon(on, skinEntity)
    }

    // ------------------ bind views ------------------
    private fun bindViews(root: View, parent: ViewGroup, model: SkinEntity) {
        // The toggle listener captures the model given to inflateSkin. The dialog flips that same
        // instance in place, so reopening the dialog shows the current state.
        viewHolder.bindViews(root)
        inputIcon = root.findViewById(R.id.imv_input)
        lottieView = root.findViewById(R.id.lottie_view)
        // toggle
        toggleButton = root.findViewById<ImageView>(R.id.imv_toggle).also { iv ->
            iv.setOnClickListener { v -> onToggleClick(parent, model, v) }
        }
    }

    // ------------------ dialog ------------------
    private fun ensureDialog(parent: ViewGroup) {
        if (settingDialog == null) {
            // On a change, the listener keeps the entity, redraws the images, then persists the
            // flag, in that order.
            settingDialog = SkinSettingDialog(
                parent.context, R.style.NoAnimBottomSheetDialogTheme,
                object : SkinSettingDialog.OnSkinChangeListener {
                    override fun onSkinChanged(entity: SkinEntity) {
                        setSkinEntity(entity)
                        applySkinDisplay(entity)
                        onSkinChangedCallback(entity, parent.context)
                    }
                })
        }
    }

    private fun showSkinDialog(parent: ViewGroup, model: SkinEntity) {
        // The click is tracked with the flag as it stands before the dialog can flip it.
        trackSwitchClick(model)
        ensureDialog(parent)
        settingDialog?.bindSkin(model)
    }

    // ------------------ skin switch logic ------------------
    private fun syncSkinFromPref(model: SkinEntity) {
        val saved = loadSkinPref()
        // A stored -1 means nothing was saved, so the server value stands. Otherwise the stored
        // value decides: 1 gives true, and 0 or any other value gives false.
        if (saved >= 0) {
            model.displayNewSkin = (saved == 1)
        }
    }

    private fun setSkinEntity(model: SkinEntity) {
        this.skinEntity = model
    }

    private fun applySkinDisplay(model: SkinEntity) {
        updateSkinImage(model)
    }

    private fun onSkinChangedCallback(model: SkinEntity, context: Context) {
        savePreference(model, context)
    }

    // ------------------ skin images ------------------
    private fun updateSkinImage(model: SkinEntity) {
        // The animation appears only when the flag is on and scanSkinImg is not blank; otherwise
        // the view is hidden.
        if (model.displayNewSkin && !model.scanSkinImg.isNullOrBlank()) {
            // Even without a Lottie view or a loaded composition, the icons are still refreshed
            // before returning.
            val lv = lottieView ?: run {
                refreshSkin(model)
                return
            }
            lv.visibility = View.VISIBLE
            val composition = LottieLoader.loadLottie(lv, model.scanSkinImg)
            if (composition == null) {
                refreshSkin(model)
                return
            }
            composition.addFailureListener { e ->
                val jsonPropertyName = "url"
                // The failure listener reports the URL of the entity current when the failure
                // fires, or an empty string if there is none.
                val value = skinEntity?.scanSkinImg ?: ""
                ScanTracker.reportException(
                    "scan_skin_img_display",
                    e,
                    hashMapOf(jsonPropertyName to value)
                )
            }
            refreshSkin(model)
        } else {
            lottieView?.visibility = View.GONE
            refreshSkin(model)
        }
    }

    private fun refreshSkin(model: SkinEntity?) {
        updateInputIcon(model)
        updateLightIcon(lightOn, model)
    }

    private fun updateHintText(isOn: Boolean) {
        viewHolder.lightText?.text =
            context?.getString(if (isOn) R.string.cl_scan_light_on else R.string.cl_scan_light_off)
    }

    private fun updateLightIcon(isOn: Boolean, model: SkinEntity?) {
        // The URL follows the torch state. For example, with isOn true and a blank
        // scanSkinLightOnUrl, the bundled icon_scan_light_on is used.
        val imageUrl = if (isOn) model?.scanSkinLightOnUrl else model?.scanSkinLightOffUrl
        if (!imageUrl.isNullOrBlank() && model?.displayNewSkin == true) {
            viewHolder.lightIcon?.let { ImageLoader.load(it, imageUrl) } ?: return
        } else {
            viewHolder.lightIcon?.setImageResource(
                if (isOn) R.mipmap.icon_scan_light_on else R.mipmap.icon_scan_light_off
            )
        }
    }

    private fun updateInputIcon(model: SkinEntity?) {
        val imageUrl = model?.scanSkinInputUrl
        // A remote input icon needs both a non-blank URL and displayNewSkin; otherwise the bundled
        // icon is shown.
        if (!imageUrl.isNullOrBlank() && model?.displayNewSkin == true) {
            inputIcon?.let { ImageLoader.load(it, imageUrl) }
        } else {
            inputIcon?.setImageResource(R.mipmap.icon_scan_input)
        }
    }

    // ------------------ events ------------------
    private fun onToggleClick(parent: ViewGroup, model: SkinEntity, v: View) {
        showSkinDialog(parent, model)
    }

    // ------------------ helpers ------------------
    private fun savePreference(model: SkinEntity, context: Context) {
        // The flag is stored as 1 or 0, so it can be told apart from the -1 that loadSkinPref
        // returns when nothing is stored.
        SharedPrefsHelper.getInstance(context, PREF_NAME)
            .putInt(DISPLAY_KEY, if (model.displayNewSkin) 1 else 0)
    }

    private fun loadSkinPref(): Int {
        return SharedPrefsHelper.getInstance(context, PREF_NAME).getInt(DISPLAY_KEY, -1)
    }

    private fun trackSwitchClick(model: SkinEntity) {
        val latestAbout = ClickButtonEvent("platform", "all_sacn", "platform_skin_switch")
        latestAbout.putBusinessInfo("skin_switch", if (model.displayNewSkin) 1 else 0)
        UbtTracker.getInstance().track(latestAbout)
    }

    private fun trackSkinSwitch(model: SkinEntity) {
        // This exposure records the flag after syncSkinFromPref has applied any stored value.
        val latestAbout = ExposeEvent("platform", "all_sacn", "platform_skin_switch", "platform_skin_switch", 1)
        latestAbout.putBusinessInfo("skin_switch", if (model.displayNewSkin) 1 else 0)
        UbtTracker.getInstance().track(latestAbout)
    }

    companion object {
        private const val PREF_NAME = "SCAN_SKIN_SP"
        private const val DISPLAY_KEY = "DISPLAY_NEW_SKIN_V2"
    }
}
