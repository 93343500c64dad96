/*
 * Builds survey pages; create always returns a SurveyPageView given the context, input parameters
 * and action listener.
 */
package com.rentatix.sinan.nps.engine.factory

import android.content.Context

import com.rentatix.sinan.nps.engine.SurveyActionListener
import com.rentatix.sinan.nps.entity.InputParams

object SessionFactory {
    fun create(context: Context, inputParams: InputParams, callback: SurveyActionListener): SurveyPage {
        return SurveyPageView(context, inputParams, callback)
    }
}
