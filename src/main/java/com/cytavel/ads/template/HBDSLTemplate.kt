/*
 * Shows an ad card described by the template's segment, falling back to a plain image when no card
 * can be shown. bindingData turns the segment into a DSLBean by a JSON round trip, then picks a
 * path. Without a style id it reports failure. Without a style URL, or with an empty data map, it
 * shows the fallback image. Otherwise it loads a MagicBoxLayout by URL and swaps it into contentFl
 * when loading succeeds. magicLayout is the shared state between binds: it is null after the
 * fallback image is shown, and non-null while a card is kept for reuse.
 */
package com.cytavel.ads.template

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.R
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequest
import com.cytavel.magiccube.parser.MagicCubeParser
import com.cytavel.magiccube.utils.isNotBlankString
import com.cytavel.magiccube.v2.LoadListener
import com.cytavel.magiccube.v2.configs.CardConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import java.io.Serializable

open class HBDSLTemplate @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseTemplate(context, attrs, defStyleAttr) {

    /**
     * Single container whose children every bind replaces, so the template itself only ever holds
     * this one child.
     */
    lateinit var contentFl: FrameLayout

    /**
     * Stays null until a bind with a style URL creates it; displayRevealImg sets it back to null,
     * so the next bind clears contentFl and builds a new card.
     */
    var magicLayout: MagicBoxLayout? = null

    final override var templateType: TemplateType


    init {
        setBackgroundColor(Color.WHITE)

        contentFl = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        }
        addView(contentFl)
        templateType = TemplateType("temp_style")
    }


    override fun getView(): View? = this

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
    }

    private fun displayRevealImg(bean: DSLBean) {
        // Forgetting the card here makes the next bindingData start from an empty contentFl and a
        // fresh MagicBoxLayout.
        magicLayout = null
        RatioImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            // The image is placed only when defaultImg is set; with no image, contentFl keeps its
            // current children.
            if (bean.defaultImg != null) {
                ImageLoader2.load(
                    ImageRequest.Builder2(
                        imageUrl = bean.defaultImg,
                        imageStrategy = ImageOptions.OptionsBuilder()
                            .placeholder(R.drawable.ic_ad_default_img)
                            .errorRes(R.drawable.ic_ad_default_img)
                            .build()
                    ).build(),
                    imageView = this,
                    onSuccessOfBitmap = {},
                    onFailed = {}
                )
                // A blank or null defaultUrl leaves the image without a click action.
                if (bean.defaultUrl.isNotBlankString()) {
                    setOnClickListener {
                        HBMobileAds.openUrl(context, bean.defaultUrl)
                    }
                }
                contentFl.removeAllViews()
                contentFl.addView(this, 0)
            }
        }
    }

    /**
     * On any path other than a successful card load, the card already on screen stays in place
     * until the fallback image or the new card replaces it.
     */
    override fun bindingData(templateBean: TemplateBean?) {
        try {
            if (magicLayout == null) {
                contentFl.removeAllViews()
            }

            //set data
            val dslBean = JsonUtils.fromJson<DSLBean>(JsonUtils.toJson(templateBean?.segment), DSLBean::class.java)
            MagicCubeParser.Monitor.onBindStart()
            // Without a style id the bind fails here, so any card shown before stays in place.
            if (dslBean == null || dslBean._styleId == null) {
                onTemplateLoadFailed("styleId is null")
                return
            }

            // A style id with no style URL counts as a successful bind showing only the fallback
            // image.
            if (dslBean.styleUrl == null) {
                displayRevealImg(dslBean)
                onTemplateLoadSuccess()
                return
            }

            // An existing card is reused, so a later bind reloads into the same view.
            if (magicLayout == null) {
                magicLayout = MagicBoxLayout(context)
                magicLayout!!.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            }

            // Only a present but empty map takes this branch; null data gives false here and goes
            // on to loadByUrl.
            if (dslBean.data?.isEmpty() == true) {
                MagicCubeParser.Monitor.onEmptyData()
                displayRevealImg(dslBean)
                onTemplateLoadSuccess()
                return
            }

            // Start time for the duration written to both load logs.
            val start = System.currentTimeMillis()
            magicLayout!!.loadByUrl(
                url = dslBean.styleUrl,
                data = dslBean.data,
                config = CardConfig.DslConfigBuilder()
                    .withScene("ads")
                    .withSubScene(templateType.templateId)
                    .build(),
                listener = object : LoadListener {

                    override fun onLoadSuccess() {
                        // If a later bind has already switched to the fallback image and cleared
                        // magicLayout, this result is dropped and no success is reported.
                        val card = magicLayout ?: return
                        (magicLayout?.parent as? ViewGroup)?.let { layout ->
                            magicLayout?.let {
                                layout.removeView(it)
                            }
                        }
                        contentFl.removeAllViews()
                        contentFl.addView(card)
                        logd("dsl Load success: >> duration: ${System.currentTimeMillis() - start}")
                        onTemplateLoadSuccess()
                    }

                    override fun onLoadFailed(code: Int, msg: String?) {
                        // The fallback image replaces the failed card before the failure is
                        // reported.
                        displayRevealImg(dslBean)
                        onTemplateLoadFailed(msg)
                        logd("dsl Load failed [$code, $msg]" + " >> duration:${System.currentTimeMillis() - start}")
                    }

                },
                extra = { url: String ->
                    HBMobileAds.openUrl(context, url)
                    creativeBean?.let {
                        // The URL is opened in every case, but only a non-empty URL is written
                        // into creativeBean's link and exported as a click.
                        if (url.isNotEmpty()) {
                            it.link = url
                            BaseAdView.exportClick(context, it)
                        }
                    }
                }
            )
        } catch (e: Exception) {
            // The card's own outcome is reported when loadByUrl answers; an exception before
            // that is reported as a failure and still propagates.
            onTemplateLoadFailed(e.message)
            throw e
        }
    }

    override fun release() {
        super.release()
        // The card is released after the base release.
        magicLayout?.release()
    }

    /**
     * Holds the segment fields read by bindingData; _styleId is only checked for null, and ext is
     * not read in this class.
     */
    private data class DSLBean(
        var _styleId: String? = null,
        var data: Map<String, Any>? = null,
        var defaultImg: String? = null,
        var defaultUrl: String? = null,
        var ext: Model? = null,
        var styleUrl: String? = null
    ) : Serializable

}
