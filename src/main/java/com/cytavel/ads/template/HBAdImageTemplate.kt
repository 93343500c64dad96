/*
 * Shows one ad image that fills the frame and reports the outcome to an optional ImageLoadListener
 * and to the base template's load callbacks. bindingData picks its source in this order: a
 * Drawable already stored in the bean's segment map, then a local file name derived from the URL's
 * hash, then the URL itself.
 */
package com.cytavel.ads.template

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.ads.R
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequest

class HBAdImageTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    /**
     * Set by setInsertCLickListener and only stored here.
     */
    private var listener: ITemplate.InsertClickListener? = null
    final override var templateType: TemplateType

    /**
     * This is read when each callback fires, so it must be assigned before bindingData for results
     * to reach it.
     */
    var imageLoadListener: ImageLoadListener? = null

    private val imageView: AppCompatImageView = RatioImageView(context)

    init {
        addView(imageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        templateType = TemplateType("temp_img")
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val urlStr = templateBean?.image?.url

        // A null or empty URL tells both the listener and the base template that loading failed,
        // then returns before any load request is made.
        if (urlStr.isNullOrEmpty()) {
            imageLoadListener?.fail("url is null")
            imageView.invisible()
            onTemplateLoadFailed("url is null")
            return
        }

        imageView.visible()

        // 优先使用预加载的 Drawable
        val preloadedDrawable = templateBean?.segment?.get("specialDrawable") as? Drawable
        // A preloaded Drawable is shown at once and reported as a success to both the listener and
        // the base, without going through ImageLoader2.
        if (preloadedDrawable != null) {
            imageView.setImageDrawable(preloadedDrawable)
            imageLoadListener?.success()
            onTemplateLoadSuccess()
            return
        }

        // 本地文件名可用时加载本地文件，否则使用网络地址
        val name = FileUtils.getAbsoluteFileName(Math.abs(urlStr.hashCode()).toString())
        val imgUrl = if (name.isNullOrEmpty()) urlStr else name

        ImageLoader2.load(ImageRequest.Builder2(imgUrl, ImageOptions.OptionsBuilder().placeholder(R.drawable.ic_hbad_placeholder).errorRes(R.drawable.ic_hbad_placeholder).build()).build(), imageView, {//加载不成功图片依然显示默认图片
            imageLoadListener?.fail("图片加载失败")
        }, {
            imageLoadListener?.success()
        })

        // This call is made as soon as the request is issued, not from the loader's callbacks, so
        // the base template is told of success even when the loader later reports a failure.
        onTemplateLoadSuccess()
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        this.listener = insertClickListener
    }

    override fun getView(): View {
        return this
    }
}
