package com.cytavel.bundlelibrary.business.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * The settings' on/off switch (message settings, the voice-notice switch): a compound button,
 * checked state and change listener as the platform's.
 */
class SwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchCompat(context, attrs)
