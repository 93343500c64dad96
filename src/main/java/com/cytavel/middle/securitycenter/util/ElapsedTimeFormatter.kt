package com.cytavel.middle.securitycenter.util

import android.os.SystemClock
import android.widget.Chronometer
import java.util.Locale

/**
 * Shows a recording's running time as HH:mm:ss, counted from the chronometer's base
 * (SystemClock.elapsedRealtime clock).
 */
class ElapsedTimeFormatter : Chronometer.OnChronometerTickListener {
    override fun onChronometerTick(chronometer: Chronometer) {
        val seconds = ((SystemClock.elapsedRealtime() - chronometer.base) / 1000).coerceAtLeast(0)
        chronometer.text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
