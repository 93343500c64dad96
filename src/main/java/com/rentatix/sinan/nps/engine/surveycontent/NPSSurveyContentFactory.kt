/*
 * Hides construction of an NPS survey behind the INPSSurvey interface, so callers never name the
 * NPSSurvey class.
 */
package com.rentatix.sinan.nps.engine.surveycontent

import android.content.Context
import com.rentatix.sinan.nps.engine.SurveySubmitCallback
import com.rentatix.sinan.nps.entity.InputParams

object NPSSurveyContentFactory{
    fun createSurvey(context:Context, inputParams: InputParams, callback:SurveySubmitCallback):INPSSurvey{
        return NPSSurvey(context, inputParams, callback)
    }
}
