/*
 * Shows one image that fills this view. bindingData reads the image url. An empty url is reported
 * as a failure to both the image listener and the template. Otherwise the loader prefers a local
 * file named from the url's hash and falls back to the url itself, with an error drawable as
 * placeholder. onTemplateLoadSuccess is called as soon as the load starts, so the image's real
 * outcome reaches only imageLoadListener.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.ads.R
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageLoader2
import kotlin.math.absoluteValue

class HBAdGifTemplate @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseTemplate(context, attributeSet, defStyleAttr) {

    private var listener: ITemplate.InsertClickListener? = null

    /**
     * A single RatioImageView added once in init and reused by every bind.
     */
    private val imageView: AppCompatImageView = RatioImageView(context)

    private var imageLoadListener: ImageLoadListener? = null

    init {
        imageView.let {
            addView(it, FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            ))
        }
    }

    override var templateType: TemplateType = TemplateType("temp_gif")

    override fun getView(): View = this

    fun setImageLoadListener(imageLoadListener: ImageLoadListener?) {
        this.imageLoadListener = imageLoadListener
    }

    override fun bindingData(templateBean: TemplateBean?) {


        val url = templateBean?.image?.url
        // Covers both null and empty urls; here the template reports failure instead of success.
        if (url.isNullOrEmpty()) {
            imageLoadListener?.fail("url is null")
            onTemplateLoadFailed("url is null")
            return
        }

        // The file name is the decimal absolute hash of the url, so a hash of -123 looks for
        // "123".
        val path = FileUtils.getAbsoluteFileName(url.hashCode().absoluteValue.toString())

        // A null or empty path means no local file to use, so the remote url is loaded instead.
        val temp = if (path.isNullOrEmpty()) url else path

        val options = ImageOptions.OptionsBuilder()
                .placeholder(R.drawable.hb_ad_img_error)
                .errorRes(R.drawable.hb_ad_img_error)
                .build()

        val request = ImageRequest.Builder2(temp, options).build()

        // The callbacks run when loading finishes, after bindingData has already returned.
        ImageLoader2.load(request, imageView, {
            //加载错误
            imageLoadListener?.fail("图片加载失败")
        }, {
            //加载成功
            imageLoadListener?.success()
        })

        onTemplateLoadSuccess()
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }
}
