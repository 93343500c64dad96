package com.cytavel.magiccube.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.cytavel.magiccube.LoadRequest
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.ResourceData
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.MagicCubeParser
import com.cytavel.magiccube.v2.LoadListener
import com.cytavel.magiccube.v2.click.CubeClickListener
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicStarer
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The container a MagicCube DSL card renders into. [loadByUrl] loads the card's style (the DSL
 * JSON at the url: from the parsed-style cache, the disk cache or the network), builds its view
 * tree with [MagicCubeParser], fills in the data and tells the listener. The urls the card opens
 * go to the config when it is a [CubeClickListener] (else to [onUrlClick] or MagicCube's global
 * handler).
 */
class MagicBoxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var loadingUrl: String? = null

    init {
        orientation = VERTICAL
    }

    fun loadByUrl(url: String?, data: Map<String, Any?>?, config: Any?, listener: LoadListener?, extra: Any?) {
        when {
            url.isNullOrBlank() -> listener?.onLoadFailed(INVALID_URL, "invalid_url")
            data == null -> listener?.onLoadFailed(INVALID_DATA, "invalid_data")
            else -> load(url, data, clickHandlerOf(config, extra), listener)
        }
    }

    private fun clickHandlerOf(config: Any?, extra: Any?): ((String) -> Unit)? {
        if (config is CubeClickListener) {
            return { url -> config.onCubeClick(url) }
        }
        @Suppress("UNCHECKED_CAST")
        return extra as? ((String) -> Unit)
    }

    private fun load(url: String, data: Map<String, Any?>, onClick: ((String) -> Unit)?, listener: LoadListener?) {
        if (MagicCube.starterOrNull() == null) {
            MagicCube.doInit(MagicStarer.Builder().build(context))
        }
        loadingUrl = url
        val request = LoadRequest(url)
        StyleManager.load(object : StyleManager.LoadListener {
            override fun getRequest() = request

            override fun onSuccess(url: String, result: StyleModel) {
                if (loadingUrl != url) return
                val code = render(result, data, onClick)
                if (code == MagicCubeParser.ResultCode.success) {
                    listener?.onLoadSuccess()
                } else {
                    listener?.onLoadFailed(code, "render failed for $url")
                }
            }

            override fun onError(url: String, code: Int, msg: String?) {
                if (loadingUrl != url) return
                listener?.onLoadFailed(code, msg)
            }
        })
    }

    private fun render(style: StyleModel, data: Map<String, Any?>, onClick: ((String) -> Unit)?): Int {
        val layout = style.layoutModel ?: return MagicCubeParser.ResultCode.code1007
        val resourceMap = HashMap<String, ResourceData>()
        val values = HashMap<String, Any>()
        data.forEach { (k, v) -> if (v != null) values[k] = v }
        // The data is in before the widgets are built ("$fs{...}" texts are evaluated then), and
        // again after, for the entries they registered.
        MagicCubeParser.filterLeafData(resourceMap, values)
        val globalHandler = MagicCubeParser.getJumpUrlHandler()
        // A click handler is bound when a widget is built and when its bound url or list row is
        // applied, so the card's own handler stays set through both.
        onClick?.let { MagicCubeParser.setJumpUrlHandler(it) }
        try {
            val root = MagicCubeParser.createWidget(context, layout, resourceMap) ?: return MagicCubeParser.ResultCode.code1008
            MagicCubeParser.filterLeafData(resourceMap, values)
            val code = MagicCubeParser.render(context, resourceMap)
            if (code == MagicCubeParser.ResultCode.success) {
                removeAllViews()
                addView(root.view)
            }
            return code
        } finally {
            MagicCubeParser.setJumpUrlHandler(globalHandler)
        }
    }

    /**
     * Loads a card by its style url, as [loadByUrl] does; [onUrlClick] hears the urls the card
     * opens. Answers the load's result code known when it returns (0 while it loads or once it
     * rendered).
     */
    fun loadStyleUrl(url: String?, data: Map<String, Any?>?, config: Any?, onUrlClick: ((String) -> Unit)?): Int {
        var code = 0
        loadByUrl(url, data, config, object : LoadListener {
            override fun onLoadFailed(code2: Int, error: String?) {
                code = code2
            }

            override fun onLoadSuccess() {
                code = 0
            }
        }, onUrlClick)
        return code
    }

    /**
     * Loads a card by its style url, as [loadByUrl] does, and answers when the load ends: 0 once
     * it rendered, else the failure code. [onUrlClick] hears the urls the card opens.
     */
    suspend fun loadWithStyleUrl(url: String?, data: Map<String, Any?>?, config: Any?, onUrlClick: ((String) -> Unit)?): Int =
        suspendCancellableCoroutine { continuation ->
            loadByUrl(url, data, config, object : LoadListener {
                override fun onLoadFailed(code: Int, error: String?) {
                    if (continuation.isActive) continuation.resume(code)
                }

                override fun onLoadSuccess() {
                    if (continuation.isActive) continuation.resume(MagicCubeParser.ResultCode.success)
                }
            }, onUrlClick)
        }

    /**
     * Lets go of what the card rendered, once its pop-up or page is done with it.
     */
    fun release() {
        loadingUrl = null
        removeAllViews()
    }

    companion object {
        const val INVALID_URL = 1001
        const val INVALID_DATA = 1002
        const val NO_RENDERER = -3
    }
}
