package com.cytavel.magiccube.parser.widget

import android.view.View
import android.view.ViewGroup
import com.cytavel.magiccube.model.MagicValue
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.StyleViewModel
import com.cytavel.magiccube.parser.MagicCubeParser
import com.cytavel.magiccube.widget.IBorder
import com.google.android.flexbox.AlignSelf
import com.google.android.flexbox.FlexboxLayout

/**
 * What the DSL widgets share: the container they are built in and the node's layout as flexbox
 * layout params (sizes in px/rpx/%, margins, flex grow/shrink, align-self).
 */
abstract class AbsWidget<V : View>(final override val view: V) : IWidget {
    var parent: ContainerWidget? = null
        private set

    override fun attachToParent(parent: ContainerWidget?) {
        this.parent = parent
    }

    override fun applyLayout(layout: LayoutViewModel) {
        val lp = (view.layoutParams as? FlexboxLayout.LayoutParams)
            ?: FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        size(layout.width)?.let { lp.width = it }
        size(layout.height)?.let { lp.height = it }
        percent(layout.width)?.let { lp.flexBasisPercent = it }
        layout.minWidth?.let { px(it)?.let { v -> lp.minWidth = v } }
        layout.minHeight?.let { px(it)?.let { v -> lp.minHeight = v } }
        layout.maxWidth?.let { px(it)?.let { v -> lp.maxWidth = v } }
        layout.maxHeight?.let { px(it)?.let { v -> lp.maxHeight = v } }
        layout.flexGrow?.toFloatOrNull()?.let { lp.flexGrow = it }
        layout.flexShrink?.toFloatOrNull()?.let { lp.flexShrink = it }
        alignSelf(layout.alignSelf)?.let { lp.alignSelf = it }
        edges(layout.margin)?.let { lp.setMargins(it[3], it[0], it[1], it[2]) }
        edges(layout.padding)?.let { view.setPadding(it[3], it[0], it[1], it[2]) }
        view.layoutParams = lp
    }

    /**
     * A four-value border radius ("lt rt rb lb") sets each corner.
     */
    override fun applyStyle(style: StyleViewModel) {
        val border = view as? IBorder ?: return
        val corners = style.borderRadiusArray()
        if (corners.size == 4 && corners.none { it.startsWith(MagicCubeParser.DATA_PREFIX) }) {
            val v = corners.map { magic(it).floatValue() }
            border.setRadii(v[0], v[1], v[2], v[3])
        }
    }

    protected fun magic(value: String): MagicValue = with(MagicCubeParser) { value.trim().toMagicValue() }

    private fun bound(value: String?): Boolean = value != null && !value.startsWith(MagicCubeParser.DATA_PREFIX)

    private fun size(value: String?): Int? {
        if (!bound(value)) return null
        if (value.equals("auto", true)) return ViewGroup.LayoutParams.WRAP_CONTENT
        val m = magic(value!!)
        return when {
            m.isPercent() && m.float >= 100f -> ViewGroup.LayoutParams.MATCH_PARENT
            m.isPercent() -> null
            else -> m.float.toInt()
        }
    }

    private fun percent(value: String?): Float? {
        if (!bound(value)) return null
        val m = magic(value!!)
        return if (m.isPercent() && m.float < 100f) m.float / 100f else null
    }

    private fun px(value: String): Int? = if (bound(value)) magic(value).float.toInt() else null

    /**
     * CSS-like edges: one, two, three or four values (top right bottom left).
     */
    private fun edges(value: String?): IntArray? {
        if (!bound(value)) return null
        val parts = value!!.trim().split(Regex("\\s+")).map { magic(it).float.toInt() }
        return when (parts.size) {
            1 -> intArrayOf(parts[0], parts[0], parts[0], parts[0])
            2 -> intArrayOf(parts[0], parts[1], parts[0], parts[1])
            3 -> intArrayOf(parts[0], parts[1], parts[2], parts[1])
            4 -> intArrayOf(parts[0], parts[1], parts[2], parts[3])
            else -> null
        }
    }

    private fun alignSelf(value: String?): Int? = when (value) {
        "flex-start" -> AlignSelf.FLEX_START
        "flex-end" -> AlignSelf.FLEX_END
        "center" -> AlignSelf.CENTER
        "stretch" -> AlignSelf.STRETCH
        "baseline" -> AlignSelf.BASELINE
        else -> null
    }
}
