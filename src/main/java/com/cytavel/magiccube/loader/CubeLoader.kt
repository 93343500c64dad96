package com.cytavel.magiccube.loader

import android.app.Activity
import com.cytavel.magiccube.loader.insert.InsertClickHandler
import com.cytavel.magiccube.loader.insert.InsertLoadCallback
import com.cytavel.magiccube.loader.insert.WKDialogController
import com.cytavel.magiccube.v2.LoadListener
import com.cytavel.magiccube.widget.MagicBoxLayout

/**
 * Loads a MagicCube card as a pop-up ("insert"): the card at [LoaderParams.tag] is rendered with
 * [LoaderParams.extras] into a [MagicBoxLayout] of the activity; once it has rendered, the callback
 * gets a [WKDialogController] that shows it in a dialog. The card's clicks and native calls go
 * through an [InsertClickHandler], which closes the pop-up on the close URL and hands the rest to
 * the listeners in the params.
 */
object CubeLoader {

    fun load(activity: Activity, callback: InsertLoadCallback): InsertLoader {
        return InsertLoader(activity, callback)
    }

    class InsertLoader(private val activity: Activity, private val callback: InsertLoadCallback) {

        fun load(params: LoaderParams) {
            callback.onStart()
            val layout = MagicBoxLayout(activity)
            val clickHandler = InsertClickHandler(params)
            layout.loadByUrl(params.tag, params.extras, clickHandler, object : LoadListener {
                override fun onLoadSuccess() {
                    val controller = WKDialogController(layout, params)
                    clickHandler.setInsert(controller)
                    callback.onSuccess(controller)
                }

                override fun onLoadFailed(code: Int, error: String?) {
                    callback.onFailed(code, error)
                }
            }, null)
        }
    }
}
