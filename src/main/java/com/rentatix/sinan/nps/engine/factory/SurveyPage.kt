package com.rentatix.sinan.nps.engine.factory

import android.view.View

/**
 * One survey session as a view that the caller places in its own container.
 */
interface SurveyPage {
    fun getRootView(): View
}
