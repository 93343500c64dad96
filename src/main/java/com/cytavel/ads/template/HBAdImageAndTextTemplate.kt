/*
 * Shows a title, a description and an image in an inflated layout. bindingData keeps the bean,
 * hides an empty title or description with gone, and hides the image with invisible when its url
 * is empty. Otherwise it loads the image like the gif template, preferring a hash-named local
 * file. onTemplateLoadSuccess runs in finally, so it is reported even without an image.
 * onSizeChanged later reads the kept bean to size the image view within the space the texts leave.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.ads.R
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.ImageOptions
import kotlin.math.absoluteValue

class HBAdImageAndTextTemplate @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseTemplate(context, attributeSet, defStyleAttr) {

    private var listener: ITemplate.InsertClickListener? = null
    private var imageLoadListener: ImageLoadListener? = null
    /**
     * Kept so that onSizeChanged can read the image's declared size after binding.
     */
    private var templateBean: TemplateBean? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hb_ad_layout_image_and_text, null)
                .apply {
                    layoutParams = LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT,
                            Gravity.CENTER
                    )
                }
                .let { addView(it) }
    }

    override var templateType: TemplateType = TemplateType("temp_img_text")

    override fun getView(): View = this

    fun setImageLoadListener(imageLoadListener: ImageLoadListener?) {
        this.imageLoadListener = imageLoadListener
    }

    override fun bindingData(templateBean: TemplateBean?) {
        try {
            this.templateBean = templateBean
            val title = templateBean?.title
            if (title.isNullOrEmpty()) {
                // gone removes the text from layout so its space goes to the image; the text is
                // still set below, even when it is null.
                findViewById<AppCompatTextView>(R.id.img_txt_title).gone()
            } else findViewById<AppCompatTextView>(R.id.img_txt_title).visible()
            findViewById<AppCompatTextView>(R.id.img_txt_title).text = title

            val desc = templateBean?.desc
            if (desc.isNullOrEmpty()) {
                findViewById<AppCompatTextView>(R.id.img_txt_desc).gone()
            } else findViewById<AppCompatTextView>(R.id.img_txt_desc).visible()
            findViewById<AppCompatTextView>(R.id.img_txt_desc).text = desc

            val imageUrl = templateBean?.image?.url

            if (imageUrl.isNullOrEmpty()) {
                imageLoadListener?.fail("url is null")
                // invisible keeps the image's space in the layout, unlike the gone texts.
                findViewById<RatioImageView>(R.id.imageViewAds).invisible()
                return
            }

            findViewById<RatioImageView>(R.id.imageViewAds).visible()

            // Looks for a local file named after the url's absolute hash, falling back to the url
            // when none is returned.
            val path = FileUtils.getAbsoluteFileName(imageUrl.hashCode().absoluteValue.toString())

            val temp = if (path.isNullOrEmpty()) imageUrl else path


            val options = ImageOptions.OptionsBuilder()
                    .placeholder(R.drawable.hb_ad_img_error)
                    .errorRes(R.drawable.hb_ad_img_error)
                    .build()

            val request = ImageRequest.Builder2(temp, options).build()

            ImageLoader2.load(request, findViewById<RatioImageView>(R.id.imageViewAds), {
                imageLoadListener?.fail("图片加载失败")
            }, {
                imageLoadListener?.success()
            })
        } finally {
            onTemplateLoadSuccess()
        }


    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Does nothing until a bean with an image has been bound.
        val image = templateBean?.image ?: return

        // Declared sizes are halved and then converted from dp to pixels with getDp2px, so a width
        // of 600 becomes 300 dp before conversion.
        val imageWidth = (image.width / 2.0f).getDp2px()
        val imageHeight = (image.height / 2.0f).getDp2px()

        // Stops when the width is missing or zero, or when the view has no height yet.
        if (imageWidth <= 0) return
        if (h <= 0) return

        val titleHeight = findViewById<AppCompatTextView>(R.id.img_txt_title).measuredHeight
        val descHeight = findViewById<AppCompatTextView>(R.id.img_txt_desc).measuredHeight

        val layoutParams = findViewById<RatioImageView>(R.id.imageViewAds).layoutParams

        // The height left for the image is the view's height minus the measured heights of both
        // texts.
        val imageMaxHeight = measuredHeight - titleHeight - descHeight

        // When the image is too tall or too wide, it is scaled by aspect ratio to fit within the
        // available height and the view width. For example, 600x400 with 200 available becomes
        // 300x200.
        if (imageHeight > imageMaxHeight || imageWidth > measuredWidth) {
            // 按图片宽高比缩放到可用宽高内
            val scale = minOf(imageMaxHeight / imageHeight, measuredWidth / imageWidth)
            // The scaled size is truncated to whole pixels.
            layoutParams.width = (imageWidth * scale).toInt()
            layoutParams.height = (imageHeight * scale).toInt()
        } else {
            // An image that already fits keeps its converted size and is never enlarged.
            layoutParams.width = imageWidth.toInt()
            layoutParams.height = imageHeight.toInt()
        }

        // Assigning the params again requests a new layout, so the size change takes effect.
        findViewById<RatioImageView>(R.id.imageViewAds).layoutParams = layoutParams
    }
}
