/*
 * A reusable bottom sheet that offers to turn the custom scan skin on or off. bindSkin stores the
 * entity, labels the confirm button by the current flag and shows the sheet. Confirm reports the
 * state, flips displayNewSkin on that same instance, notifies the listener and dismisses. Cancel
 * only dismisses.
 */
package com.cytavel.platform.scan.v2.skin

import com.cytavel.platform.scan.R
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.platform.scan.v2.skin.model.SkinEntity

internal class SkinSettingDialog @JvmOverloads constructor(
    context: Context,
    theme: Int,
    private var listener: OnSkinChangeListener? = null
) : BottomSheetDialog(context, theme) {

    private var skinEntity: com.cytavel.platform.scan.v2.skin.model.SkinEntity? = null

    interface OnSkinChangeListener {
        fun onSkinChanged(entity: com.cytavel.platform.scan.v2.skin.model.SkinEntity)
    }

    init {
        setContentView(R.layout.skin_setting_bottom_sheet)
        // The Material sheet container is made transparent, so only the inflated layout's own
        // background shows.
        window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            ?.setBackgroundResource(R.color.transparent)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.confirm)?.setOnClickListener(::onConfirmClick)
        findViewById<TextView>(R.id.cancel)?.setOnClickListener(::onDismissClick)
    }

    /**
     * The label is reset on every call because the dialog is reused; the dialog is returned for
     * chaining.
     */
    fun bindSkin(data: com.cytavel.platform.scan.v2.skin.model.SkinEntity): SkinSettingDialog {
        this.skinEntity = data
        if (data.displayNewSkin) {
            findViewById<TextView>(R.id.confirm)?.text = context.getString(R.string.manager_skin)
        } else {
            findViewById<TextView>(R.id.confirm)?.text = context.getString(R.string.open_skin)
        }
        show()
        return this
    }

    private fun onConfirmClick(v: View) {
        skinEntity?.let {
            // Tracking uses the flag's value from before the flip.
            reportSkinState(it)
            it.displayNewSkin = !it.displayNewSkin
            // The flip happens even when no listener is set.
            listener?.onSkinChanged(it)
        }
        // The sheet is dismissed even when no entity was bound.
        dismissSafely()
    }

    private fun onDismissClick(v: View) {
        dismissSafely()
    }

    /**
     * Any exception thrown by dismiss is caught and dropped, so callers such as
     * ScanSkinViewImpl.dismissDialog never see it.
     */
    fun dismissSafely() {
        try {
            dismiss()
        } catch (e: Exception) {
        }
    }

    private fun reportSkinState(entity: com.cytavel.platform.scan.v2.skin.model.SkinEntity) {
        if (entity.displayNewSkin) {
            trackSkinOpen()
        } else {
            trackSkinClose()
        }
    }

    private fun trackSkinOpen() {
        val event = ExposeEvent("platform", "all_sacn", "platform_skin_open", "platform_skin_open", 1)
        UbtTracker.getInstance().track(event)
    }

    private fun trackSkinClose() {
        val event = ExposeEvent("platform", "all_sacn", "platform_skin_close", "platform_skin_close", 1)
        UbtTracker.getInstance().track(event)
    }

}
