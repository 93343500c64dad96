/*
 * Turns the upload codes in an OcrParseParam into an ordered list of OCR steps. Each step stores
 * its list position as index and a card type mapped from its code (4→5, 5→9, 6→6, else 3).
 * currentStatus 0 means pending: findPendingAction returns the first such step, and resetAction
 * returns a step to pending and clears its image paths.
 */
package com.alnovel.business.driverauth.handle

import com.alnovel.business.driverauth.model.OcrActionModel
import com.alnovel.business.hybrid.model.OcrParseParam

class OcrActionManager {

    var actions: List<OcrActionModel>? = null

    fun resetAction(action: OcrActionModel): OcrActionModel {
        return action.apply {
            currentStatus = 0
            mPath = null
            originImageUrl = null
        }
    }

    fun findPendingAction() = actions?.firstOrNull { it.currentStatus == 0 }

    /**
     * A null model or index 0 gives null; otherwise index 2 returns actions[1], relying on index
     * matching list position as set in initActions.
     */
    fun getPreviousAction(model: OcrActionModel?): OcrActionModel? {
        val index = model?.index ?: -1
        if (index < 1) return null
        return actions?.get(index - 1)
    }

    fun initActions(param: OcrParseParam?) {
        actions = if (param?.uploadTypes == null) null else {
            var index = 0
            param?.uploadTypes?.map { code ->
                OcrActionModel().apply {
                    mBizScene = param.bizScene
                    ocrCardType = when (code.toInt()) {
                        4 -> 5
                        5 -> 9
                        6 -> 6
                        else -> 3
                    }
                    uploadType = code
                    // Post-increment numbers the steps 0, 1, 2 in list order.
                    this.index = index++
                }
            } as? MutableList<OcrActionModel>
        }
    }
}
