/*
 * Chooses the template class for a view model by its runtime type, so each model gets the subclass
 * that knows which of its fields hold expressions. Layout models are split further by their type
 * string. Any unmatched model falls back to a plain ViewTemplate, which collects only style,
 * action and condition bindings.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.model.contractmodel.SafeBottomModel
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel

object TemplateFactory {

    fun create(baseModel: BaseViewModel): ViewTemplate {
        // The first matching branch wins, so a model that matches several is checks gets the
        // earliest one.
        return when (baseModel) {
            is LayoutViewModel -> {
                // Only the exact strings counting and list get special templates. Any other type
                // string, or none, becomes a general layout template.
                when (baseModel.type) {
                    "counting" -> CountingTemplate(baseModel)
                    "list" -> ListTemplate(baseModel)
                    else -> LayoutTemplate(baseModel)
                }
            }

            is SpanViewModel -> SpanTemplate(baseModel)

            is TextViewModel -> TextTemplate(baseModel)

            is ImageViewModel -> ImageTemplate(baseModel)

            is LottieViewModel -> LottieTemplate(baseModel)

            is ProgressViewModel -> ProgressTemplate(baseModel)

            is LineViewModel -> LineTemplate(baseModel)

            is SafeBottomModel -> SafeBottomTemplate(baseModel)

            is QRCodeModel -> QrCodeTemplate(baseModel)

            is DatePickerModel -> DatePickerTemplate(baseModel)

            is EditTextModel -> EditTextTemplate(baseModel)

            else -> ViewTemplate(baseModel)
        }
    }
}
