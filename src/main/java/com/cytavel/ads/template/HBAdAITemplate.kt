/*
 * Builds an ad from a segment of freely placed text and image items. The constructor inflates a
 * layout into this view. bindingData clears ai_container, converts templateBean.segment to an
 * AIBean through a JSON round trip, and makes one view per body item. Each view gets size and
 * margins scaled from a 750-unit-wide design to the screen width. onTemplateLoadSuccess runs in
 * every case, even when parsing fails or nothing is added.
 */
package com.cytavel.ads.template

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.ads.R
import com.cytavel.ads.dataservice.model.AIBean
import com.cytavel.ads.dataservice.model.Position
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.dataservice.model.Text
import com.cytavel.ads.dataservice.model.ViewSize
import com.cytavel.ads.ext.loge
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.constant.Config

class HBAdAITemplate @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attributeSet, defStyleAttr) {

    private var listener: ITemplate.InsertClickListener? = null
    /**
     * Maps design units to pixels. For example, on a 1080 px wide screen this is 1080 / 750 =
     * 1.44, so a design value of 100 becomes 144 px.
     */
    val coefficient: Double = DeviceUtils.getScreen(context).width / 750.0

    init {
        // Inflated with a null root, so the layout params are set by hand before addView to fill
        // this view and stay centered.
        LayoutInflater.from(context).inflate(R.layout.hb_ad_layout_ai, null)
            .apply {
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
                )
            }
            .let { addView(it) }
    }

    override var templateType: TemplateType = TemplateType("temp_ai")

    override fun getView(): View = this

    /**
     * A null url returns null, so bindingData skips the item; the image itself loads
     * asynchronously and is fitted to center.
     */
    private fun createIamgeView(url: String?): AppCompatImageView? {
        if (url == null) return null
        val imageView = AppCompatImageView(context)
        val option = ImageOptions.OptionsBuilder().scale(Config.SCALE.FIT_CENTER).build()
        ImageLoader2.load(ImageRequest.Builder2(url, option).build(), imageView)
        return imageView
    }

    /**
     * A missing size, or a zero width or height, gives a 0x0 view that stays attached but takes no
     * space. Otherwise each value is scaled and truncated, so width 200 with coefficient 1.44
     * gives 288 px. The optional position becomes the start and top margins.
     */
    private fun createLayoutParams(viewSize: ViewSize?, position: Position?): LayoutParams {
        if (viewSize == null || viewSize.width == 0.0f || viewSize.height == 0.0f) {
            // 大小为空时将view宽高设置为0
            return LayoutParams(0, 0)
        }

        val width = viewSize.width * coefficient
        val height = viewSize.height * coefficient

        return LayoutParams(width.toInt(), height.toInt()).apply {
            position?.run {
                marginStart = (x * coefficient).toInt()
                topMargin = (y * coefficient).toInt()
            }
        }
    }

    /**
     * Joins every text piece, each with its own style, into one line that is ellipsized at the
     * end. Pieces with null content are skipped. An exception, such as Color.parseColor rejecting
     * a bad color, is logged and turns into null, so the item is dropped.
     */
    private fun createTextView(textList: List<Text>?): AppCompatTextView? {
        if (textList == null || textList.isEmpty()) return null

        try {
            val builder = SpannableStringBuilder()
            textList.forEach { text ->
                val content = text.content ?: return@forEach

                val spannableString = SpannableString(content)

                val width = text.let {
                    // Any positive weight gives bold; there is no finer weight scale.
                    if (it.weight > 0) Typeface.BOLD else Typeface.NORMAL
                }

                // Font size is given in design units and truncated to whole pixels after scaling.
                val size = (text.size * coefficient).toInt()

                val color = text.let {
                    // A missing color falls back to the default gray, and a bare hex value gets a
                    // '#' prefix, so "ff0000" becomes "#ff0000".
                    val colorStr = it.color ?: "#879099"
                    if (colorStr.startsWith("#")) {
                        colorStr
                    } else {
                        "#$colorStr"
                    }
                }

                val span = TextAppearanceSpan(
                    null,
                    width,
                    size,
                    ColorStateList.valueOf(Color.parseColor(color)),
                    null
                )

                // The span is applied to the piece's own SpannableString, so its length equals
                // content.length and the range always covers the whole piece, from 0 to the end.
                spannableString.setSpan(
                    span,
                    spannableString.length - content.length,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                builder.append(spannableString)
            }
            return AppCompatTextView(context).apply {
                text = builder
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
        } catch (e: Exception) {
            loge(e.message.toString())
            return null
        }
    }

    override fun bindingData(templateBean: TemplateBean?) {
        try {
            // Cleared first so that binding again replaces the items instead of stacking them.
            findViewById<FrameLayout>(R.id.ai_container).removeAllViews()

            // The JSON round trip turns whatever type segment holds into an AIBean.
            val aiBean = JsonUtils.fromJson(
                JsonUtils.toJson(templateBean?.segment),
                AIBean::class.java
            )

            if (aiBean == null || aiBean.aiBody == null) {
                return
            }

            aiBean.aiBody.forEach { aiBodyBean ->
                var view: View? = null

                // Types other than "text" and "image" leave view null and are ignored.
                when (aiBodyBean.type) {
                    "text" -> {
                        view = createTextView(aiBodyBean.text)
                    }
                    "image" -> {
                        view = createIamgeView(aiBodyBean.url)
                    }
                }

                if (view != null) {
                    val layoutParams = createLayoutParams(aiBodyBean.viewSize, aiBodyBean.position)
                    findViewById<FrameLayout>(R.id.ai_container).addView(view, layoutParams)
                }
            }

        } catch (e: Exception) {
            loge(e.message.toString())
        } finally {
            // Reported as loaded even after an exception or a missing aiBody; image loading is not
            // awaited.
            onTemplateLoadSuccess()
        }
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }
}
