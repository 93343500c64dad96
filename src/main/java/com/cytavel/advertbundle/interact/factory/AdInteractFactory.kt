/*
 * Chooses the ad interaction for a message: each method returns a new interaction built from the
 * context, params and listener when model.isAds is true, and null otherwise, so callers must treat
 * null as no ad for this message. The insert path yields InsertAdInteraction and the block path
 * BlockAdInteraction.
 */
package com.cytavel.advertbundle.interact.factory

import android.content.Context
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.callback.AdvertListener
import com.cytavel.advertbundle.interact.insert.BlockAdInteraction
import com.cytavel.advertbundle.interact.insert.InsertAdInteraction
import com.cytavel.advertbundle.model.MsgContentModel

object AdInteractFactory {

    /**
     * 创建插屏广告对象
     */
    fun createInsertInteraction(context: Context, model: MsgContentModel, listener: AdvertListener, params: AdvertParams): AdvertHandler? {
        return if (model.isAds) {
            InsertAdInteraction(context, params, listener)
        } else null
    }

    /**
     * 创建拦截广告对象
     */
    fun createBlockInteraction(context: Context, model: MsgContentModel, listener: AdvertListener, params: AdvertParams): AdvertInteractor? {
        return if (model.isAds) {
            BlockAdInteraction(context, params, listener)
        } else null
    }
}
