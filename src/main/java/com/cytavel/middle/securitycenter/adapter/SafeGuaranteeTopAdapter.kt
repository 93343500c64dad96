/*
 * Renders guarantee entries as rows in one of two styles, chosen by itemId: INSURE and CONTACT
 * rows show a colored button label, and SOUND_RECORD rows show an audio switch with a timer. The
 * recording row reads AudioRecordManager's shared state and treats recording as on only when it
 * belongs to this adapter's orderGuid. The host supplies behaviour through setCheckedListener and
 * setPermissionCallback; convert reads the stored callbacks on every bind, so rows bound before
 * they are set get no callbacks.
 */
package com.cytavel.middle.securitycenter.adapter

import android.Manifest.permission.RECORD_AUDIO
import android.text.TextUtils
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.R.id
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager
import com.cytavel.middle.securitycenter.net.result.GuaranteeEntry
import com.cytavel.middle.securitycenter.util.ElapsedTimeFormatter
import com.cytavel.imageloader.loadImage
import com.cytavel.ui.view.ext.gone
import com.cytavel.ui.view.ext.visible
import com.yanzhenjie.permission.AndPermission

class SafeGuaranteeTopAdapter(resId: Int, private val orderGuid: String) : BaseQuickAdapter<GuaranteeEntry, BaseViewHolder>(resId) {

    /**
     * Set through setCheckedListener; receives the entry, the new checked state and the switch
     * itself.
     */
    private var onCheckedChange: ((GuaranteeEntry, Boolean, SwitchButton) -> Unit)? = null

    /**
     * Set through setPermissionCallback; invoked while binding a SOUND_RECORD row whenever
     * RECORD_AUDIO is missing, so it can fire again on each rebind.
     */
    private var onPermissionDenied: (() -> Unit)? = null

    override fun convert(helper: BaseViewHolder?, item: GuaranteeEntry?) {
        if (helper == null) {
            return
        }
        // A null entry hides the whole row; visible() below restores a recycled row that was
        // hidden this way.
        if (item == null) {
            helper.itemView.gone()
            return
        }
        helper.itemView.visible()
        val ivIcon = helper.getView<ImageView>(id.iv_icon)
        val itemName = helper.getView<TextView>(id.tv_tip_content)
        val buttonLable = helper.getView<TextView>(id.tv_button_label)
        val llPanel = helper.getView<LinearLayout>(id.ll_panel)
        val scAudioSwitch = helper.getView<SwitchButton>(id.sc_audio)
        val timerCounter = helper.getView<Chronometer>(id.tv_timer_counter)
        val llSoundRecorder = helper.getView<LinearLayout>(id.ll_sound_recorder)
        if (!item.iconUrl.isNullOrEmpty()) {
            ivIcon.visible()
            ivIcon.loadImage(item.iconUrl)
        } else {
            ivIcon.gone()
        }
        itemName.text = item.itemName
        // Any other itemId skips both branches and keeps the panel visibility the recycled view
        // already had.
        when (item.itemId) {
            "INSURE", "CONTACT" -> {
                llPanel.visible()
                scAudioSwitch.gone()
                llSoundRecorder.gone()
                buttonLable.text = item.buttonLabel
                // Every status other than STATUS_OFF, including null, gets the second color; for
                // example status "1" gives color_2AC168.
                val labelColor = if (item.status == STATUS_OFF) {
                    ContextCompat.getColor(mContext, R.color.color_6E98FF)
                } else {
                    ContextCompat.getColor(mContext, R.color.color_2AC168)
                }
                helper.setTextColor(id.tv_button_label, labelColor)
            }
            "SOUND_RECORD" -> {
                // 录音特殊逻辑，有权限时候显示真实状态，没有音频权限时候默认开关关闭
                llSoundRecorder.visible()
                llPanel.gone()
                scAudioSwitch.visible()
                // A recycled Chronometer may still be ticking from an earlier bind, so it is
                // stopped, its listener removed and its text reset before the state is decided.
                timerCounter.stop()
                timerCounter.onChronometerTickListener = null
                timerCounter.text = mContext.getString(R.string.recorded_duration)
                val startTime = AudioRecordManager.recordStartTime()
                // All four checks must hold: recording is active, orderGuid is non-empty, it
                // matches the order being recorded, and a start time exists; a recording for
                // another order falls through to the status checks.
                if (AudioRecordManager.isRecording() && !TextUtils.isEmpty(orderGuid) && orderGuid == AudioRecordManager.recordingOrderGuid() && startTime != null) {
                    // 前端录音计时
                    // 策略都用视为是开启
                    scAudioSwitch.setCheckedImmediatelyNoEvent(true)
                    // base is set to the recording start, so the shown time counts from when
                    // recording began rather than from this bind.
                    timerCounter.onChronometerTickListener = ElapsedTimeFormatter()
                    timerCounter.base = startTime
                    timerCounter.start()
                } else if (item.status == STATUS_ON && hasRecordPermission()) {
                    // 接口返回开启录音在此赋值
                    scAudioSwitch.setCheckedImmediatelyNoEvent(true)
                } else {
                    // Reached when this order is not recording and either status is not STATUS_ON
                    // or permission is missing; only the missing-permission case notifies the
                    // host.
                    if (!hasRecordPermission()) {
                        onPermissionDenied?.invoke()
                    }
                    scAudioSwitch.setCheckedImmediatelyNoEvent(false)
                }
            }
        }
        // Attached for every itemId after the switch state is set, replacing the previous item's
        // listener so it reports this item.
        scAudioSwitch.setOnCheckedChangeListener { compoundButton, checked ->
            onCheckedChange?.invoke(item, checked, scAudioSwitch)
        }

    }

    /**
     * Checked on each bind, so a permission granted later takes effect on the next rebind.
     */
    private fun hasRecordPermission(): Boolean {
        return AndPermission.hasPermissions(mContext, RECORD_AUDIO)
    }

    fun getOrderGuid(): String {
        return orderGuid
    }

    fun setPermissionCallback(callback: () -> Unit) {
        this.onPermissionDenied = callback
    }

    fun setCheckedListener(action: (GuaranteeEntry, Boolean, SwitchButton) -> Unit) {
        onCheckedChange = action
    }

    /**
     * String codes compared with GuaranteeEntry.status.
     */
    companion object {
        const val STATUS_OFF = "0"
        const val STATUS_ON = "1"
    }
}
