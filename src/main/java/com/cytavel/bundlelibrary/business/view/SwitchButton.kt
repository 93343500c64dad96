package com.cytavel.bundlelibrary.business.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat

/**
 * The settings' on/off switch (message settings, the voice-notice switch): a compound button,
 * checked state and change listener as the platform's; the NoEvent setters change the state
 * without telling the listener.
 */
class SwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchCompat(context, attrs) {

    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        checkedChangeListener = listener
        super.setOnCheckedChangeListener(listener)
    }

    fun setCheckedNoEvent(checked: Boolean) {
        super.setOnCheckedChangeListener(null)
        isChecked = checked
        super.setOnCheckedChangeListener(checkedChangeListener)
    }

    /** As setCheckedNoEvent, with the thumb moved at once instead of animated. */
    fun setCheckedImmediatelyNoEvent(checked: Boolean) {
        setCheckedNoEvent(checked)
        jumpDrawablesToCurrentState()
    }
}
