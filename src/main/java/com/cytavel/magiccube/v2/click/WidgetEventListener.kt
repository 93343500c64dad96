/*
 * Callback fired with the widget that raised an event together with an HttpTemplateResult.
 */
package com.cytavel.magiccube.v2.click

import android.view.View
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.v2.template.http.HttpTemplateResult

interface WidgetEventListener{
    fun onWidgetEvent(baseWidget: BaseWidget<View>, templateResult: HttpTemplateResult)
}
