/*
 * Shows modules as views described by style URLs and sends their events to a single callback.
 * onCreateViewHolder builds holders only for view types that the DSL helper recognizes. Each
 * holder is a FrameLayout whose first child is a MagicBoxLayout. canRecycle acts as the bind step:
 * it finds that child, reads the module map for the position and calls loadDslStyle. loadDslStyle
 * launches the load on support with the shared lazy dslConfig. Data events and native calls from
 * loaded views reach callback, and native calls arrive as "legoCallNative" events.
 */
package com.cytavel.library.lego.helper.dsl

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.utils.ExposeLogger
import com.cytavel.library.lego.utils.ProtocolHelper
import com.cytavel.library.lego.core.CardViewAdapter
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.EngineSupport
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ActionListener
import com.cytavel.magiccube.v2.configs.CardConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import kotlinx.coroutines.launch

open class DslAdapter(
    val layoutConfig: LayoutConfig,
    val support: EngineSupport?,
    val data: Map<Int, Any?>,
    val moduleKey: String? = ""
) : CardViewAdapter() {
    /**
     * Read each time an event fires, so it can be set after construction; while it is null, data
     * events and native calls are dropped.
     */
    open var callback: ((String, HashMap<String, Any?>) -> Unit)? = null

    /**
     * Built on first use and shared by every row; its listener forwards data events to callback
     * and native calls through dispatchLegoCall.
     */
    private val dslConfig: CardConfig by lazy {
        CardConfig.DslConfigBuilder()
            .withClickListener(ProtocolHelper.createProtocol(object: ActionListener {
                override fun onDataEvent(action: String, params: HashMap<String, Any?>) {
                    callback?.invoke(action, params)
                }

                override fun onCallNative(url: String, params: Map<String, Any?>) {
                    dispatchLegoCall(url, params)
                }
            }))
            .build()
    }

    private fun getModuleData(position: Int): Map<String, Any?>? {
        // Returns null when the position has no entry or the entry is not a Map; the key and value
        // types are not checked.
        return data.get(position) as? Map<String, Any?>
    }

    private fun dispatchLegoCall(url: String, params: Map<String, Any?>) {
        // Packs the call as one "legoCallNative" event with the url, moduleKey, and params under
        // "data".
        callback?.invoke("legoCallNative", hashMapOf<String, Any?>("url" to url, "moduleKey" to moduleKey, "data" to params))
    }

    open fun createDslViewHolder(context: Context, position: Int): RecyclerView.ViewHolder {
        ExposeLogger.log {
            "dsl $moduleKey createDslViewHolder"
        }
        // canRecycle expects the MagicBoxLayout at child index 0.
        return SimpleViewHolder(FrameLayout(context).also {
            it.addView(MagicBoxLayout(context))
        })
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder? {
        // viewType is passed on as the position argument.
        return if (parent.context != null && layoutConfig.getDslDataHelper().isDslId(viewType)) {
            createDslViewHolder(parent.context, viewType)
        } else {
            null
        }

    }

    override fun getItemSpan(position: Int): Int? {
        // Span is the helper's index for this module's style URL; it is null when the position has
        // no map.
        val data = getModuleData(position) ?: return null
        val dslKey = layoutConfig.getDslDataHelper().getDslUrl(data)
        return layoutConfig.getDslDataHelper().getIndexByUrl(dslKey)
    }

    protected fun openUrl(context: Context?, url: String) {
        context?.let {
            EngineHolder.getEngine()?.openUrl(it, url, moduleKey)
        }
    }

    protected open fun loadDslStyle(dslContainerView: MagicBoxLayout, dslData: Map<String, Any?>) {
        ExposeLogger.log {
            "dsl $moduleKey loadStyleUrl dslData $dslData"
        }
        // With support null, nothing is launched and the view stays empty.
        support?.launch {
            dslContainerView.loadStyleUrl(
                layoutConfig.getDslDataHelper().getDslUrl(dslData),
                dslData,
                dslConfig
            ) {
                // Native calls go to the callback; other urls are handled by the layout config or opened by the engine
                when {
                    // When callback is null, legoCallNative URLs fall through to the next branch.
                    callback != null && it.startsWith("legoCallNative") -> {
                        dispatchLegoCall(it, dslData)
                    }
                    // URLs that interceptUrl does not claim are opened by the engine.
                    !layoutConfig.interceptUrl(dslContainerView.context, it, moduleKey, dslData) -> openUrl(dslContainerView.context, it)
                }
            }
        }
    }

    override fun canRecycle(
        holder: RecyclerView.ViewHolder,
        position: Int
    ): Boolean {
        ExposeLogger.log {
            "dsl $moduleKey onBindViewHolder moduleKey position $position"
        }
        // Returns false if the holder is not a FrameLayout, has no children, or its first child is
        // not a MagicBoxLayout.
        val dslContainerView = (holder.itemView as? FrameLayout)?.let {
            if (it.childCount <= 0) {
                return false
            }
            it[0] as? MagicBoxLayout
        } ?: return false
        // Reset on every bind to full width with content height.
        dslContainerView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dslContainerView.gravity = Gravity.CENTER
        // The layout params are already applied when this returns false.
        val dslData = getModuleData(position) ?: return false
        loadDslStyle(dslContainerView, dslData)
        return true
    }
}
