/*
 * Contract for turning a possibly null Intent into a nullable parameter map.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.content.Intent

interface IntentParamsParser {
    fun parseParams(intent: Intent?): MutableMap<String?, Any?>?
}
