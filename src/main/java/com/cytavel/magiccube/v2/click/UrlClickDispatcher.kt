/*
 * Routes a clicked URL to the first handler that applies.
 */
package com.cytavel.magiccube.v2.click

import android.view.View
import com.cytavel.magiccube.parser.MagicCubeParser
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.v2.configs.CardConfig

class UrlClickDispatcher(
    private var cubeConfig: CardConfig?,
    private val clickHandler: ((String)->Unit)?
):UrlClickListener{

    override fun dispatchClick(baseWidget: BaseWidget<View>, url: String) {
        // A supplied clickHandler takes every URL and the exposure listener is never consulted;
        // otherwise onCubeClick returning true consumes it, and only then does the global default
        // jump handler run, if one is set.
        when {
            clickHandler != null -> clickHandler.invoke(url)
            cubeConfig?.exposureListener?.onCubeClick(url) == true -> return
            else -> MagicCubeParser.DefaultClickHandlers.defaultJumpUrlHandler?.invoke(url)
        }
    }
}
