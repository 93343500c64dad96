/*
 * Renders one item whose module data, a string-keyed map, is drawn by a MagicBoxLayout from a
 * style URL supplied by getDslUrl. onDataRefresh stores the data and calls show(). getItemCount
 * reports one item only when data is present and the URL is non-empty. onBindViewHolder checks the
 * context, casts the data to a map and hands it to bindMagicView, which loads the style in a
 * coroutine using a shared MagicInfo that routes DSL events back to sendDataEvent and callNative.
 * onDestroy cancels pending loads, and onValidExpose reports exposure tracking read from the data.
 */
package com.cytavel.library.lego.helper

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.IEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.createMagicEventHandler
import com.cytavel.library.lego.utils.LegoTrackHelper
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import kotlinx.coroutines.launch

@Deprecated("不再建议使用,请使用 [DynamicCard]")
open class MagicDslCard : SimpleCard() {

    /**
     * Written only by setModuleData and read only through getModuleData, so a subclass overriding
     * both can keep the data elsewhere.
     */
    private var moduleData: Any? = null
    /**
     * Every style load runs here; onDestroy cancels it, which stops loads still pending when the
     * card is destroyed.
     */
    private val coroutineSupport = CoroutineSupport()

    /**
     * Built on first use and reused for every later load.
     */
    private val magicConfig: MagicInfo by lazy {
        MagicInfo.Builder()
            .setEventHandler(createMagicEventHandler(object : IEvent {
                override fun onDataEvent(action: String, params: HashMap<String, Any?>) {
                    sendDataEvent(action, params)
                }

                override fun onCallNative(url: String, params: Map<String, Any?>) {
                    callNative(url, params)
                }

            }))
            .build()
    }

    @CallSuper
    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val context = context ?: return SimpleViewHolder(View(context))
        return createBoxViewHolder(context)
    }

    /**
     * bindMagicView loads only into holders whose itemView is a MagicBoxLayout, so a different
     * view from an override is left unbound.
     */
    protected open fun createBoxViewHolder(context: Context): RecyclerView.ViewHolder {
        return SimpleViewHolder(MagicBoxLayout(context))
    }

    protected open fun getModuleData(): Any? {
        return moduleData
    }

    @CallSuper
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // A missing context or a finishing activity skips binding, so no load starts for a closing
        // screen.
        val moduleContext = context ?: return
        if (moduleContext is Activity) {
            if (moduleContext.isFinishing) {
                return
            }
        }
        // Null or non-map data ends the bind silently; the keys are taken to be strings without
        // checking.
        @Suppress("UNCHECKED_CAST")
        val dataMap = getModuleData() as? Map<String, Any?> ?: return
        bindMagicView(holder, dataMap)
    }

    protected open fun bindMagicView(holder: RecyclerView.ViewHolder, dataMap: Map<String, Any?>) {
        val holderView = holder.itemView
        if (holderView is MagicBoxLayout) {
            getCoroutineSupport().launch {
                // The URL is read when the coroutine runs, not when the bind is requested.
                val dslUrl = this@MagicDslCard.getDslUrl()
                holderView.loadStyleUrl(dslUrl, dataMap, magicConfig, null)
            }
        }
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    @CallSuper
    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // The data is stored before show() so getItemCount already sees it.
        setModuleData(moduleData)
        show()
    }

    protected open fun setModuleData(moduleData: Any?) {
        this.moduleData = moduleData
    }

    protected open fun getCoroutineSupport(): CoroutineSupport {
        return coroutineSupport
    }

    override fun getItemCount(): Int {
        // For example, data present with an empty URL gives 0 items, so nothing is bound.
        return if (getModuleData() != null && !getDslUrl().isNullOrEmpty()) 1 else 0
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        getCoroutineSupport().cancel()
    }

    protected fun reportExposeTrack() {
        if (getItemCount() <= 0) {
            return
        }
        try {
            val moduleData = getModuleData()
            // falls back to the card's track params when the module data carries none
            val trackParamMap = (if (moduleData is Map<*, *>) {
                moduleData["trackParam"]
            } else {
                null
            } ?: getTrackParam())?.let {
                it as? Map<*, *>
            } ?: return
            // All three ids must be strings; any missing or non-string value ends the report
            // without tracking.
            val categoryId = trackParamMap["categoryId"] as? String ?: return
            val pageId = trackParamMap["pageId"] as? String ?: return
            val moduleId = trackParamMap["moduleId"] as? String ?: return

            // Only a HashMap passes this cast; any other map type is sent as null.
            @Suppress("UNCHECKED_CAST")
            val businessInfo = trackParamMap["businessInfo"] as? HashMap<String, Any?>
            LegoTrackHelper.trackExpose(categoryId, pageId, moduleId, businessInfo)
        } catch (e: Exception) {
        }
    }

    @CallSuper
    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        reportExposeTrack()
    }
}
