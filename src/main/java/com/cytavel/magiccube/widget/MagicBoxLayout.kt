package com.cytavel.magiccube.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.cytavel.magiccube.v2.LoadListener

/**
 * The container a MagicCube DSL card renders into. The MagicCube renderer (MagicCard and its DSL
 * engine) is not in this build, so a load is checked and then reported to the listener as failed,
 * and the caller takes its fallback path.
 */
class MagicBoxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }


    fun loadByUrl(url: String?, data: Map<String, Any?>?, config: Any?, listener: LoadListener?, extra: Any?) {
        when {
            url.isNullOrBlank() -> listener?.onLoadFailed(INVALID_URL, "invalid_url")
            data == null -> listener?.onLoadFailed(INVALID_DATA, "invalid_data")
            else -> listener?.onLoadFailed(NO_RENDERER, "no renderer for $url")
        }
    }

    /**
     * Loads a card by its style url, as [loadByUrl] does; [onUrlClick] hears the urls the card
     * opens. Answers the load's result code (0 when the card rendered).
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
     * Lets go of what the card rendered, once its pop-up or page is done with it.
     */
    fun release() {
        removeAllViews()
    }

    companion object {
        const val INVALID_URL = -1
        const val INVALID_DATA = -2
        const val NO_RENDERER = -3
    }
}
