/*
 * Draws text with fake bold while leaving measurement unchanged.
 */
package com.cytavel.vehicle.ui.richtextview.b

import android.text.TextPaint
import android.text.style.CharacterStyle

class BoldStyleSpan : CharacterStyle() {

    override fun updateDrawState(tp: TextPaint?) {
        tp?.isFakeBoldText = true
    }
}
