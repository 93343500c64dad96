package com.cytavel.taskcenter.loader.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.cytavel.magiccube.v2.configs.CardConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.taskcenter.loader.listener.Releasable

/**
 * dsl container
 */
internal class DSLContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Releasable {

    /**
     * The inner layout receives the same attrs and style as the container.
     */
    private val dsl: MagicBoxLayout = MagicBoxLayout(context, attrs, defStyleAttr)

    /**
     * on dsl click listener
     */
    var onDslClickListener: OnDslClickListener? = null

    init {
        // Full width, with height fitting the content.
        dsl.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val params = dsl.layoutParams as LayoutParams
        params.gravity = Gravity.CENTER_HORIZONTAL
        // Ensures the DSL layout is the only child.
        removeAllViews()
        addView(dsl)
    }

    /**
     * load dsl with style url
     *
     * @param styleUrl style url
     * @param styleData style data
     * @param config config
     */
    internal suspend fun load(styleUrl: String?, styleData: Map<String, Any?>?, config: CardConfig): Int =
        dsl.loadWithStyleUrl(styleUrl, styleData, config) { url: String ->
            onDslClickListener?.onDslClick(url)
        }

    /**
     * dsl click
     */
    fun interface OnDslClickListener {

        /**
         * on dsl click
         *
         * @param url url
         */
        fun onDslClick(url: String)

    }

    /**
     * Releases only the inner layout. The container stays attached.
     */
    override fun release() {
        dsl.release()
    }

}
