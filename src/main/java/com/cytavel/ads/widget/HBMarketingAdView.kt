/*
 * A ConstraintLayout that inflates a marketing layout holding three ad containers (left, middle,
 * right) and fills them from an HBMarketingAdSourcesBean. refresh stores the bean and picks the
 * multi or single template from multiType. The multi template sizes the side containers against a
 * 375-wide design scaled to the shorter screen edge, while the single template hides them. Both
 * post a callback reporting topColor and this view's height once the middle container is visible,
 * and revert hides all three containers.
 */
package com.cytavel.ads.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.ads.R
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingAdSourcesBean
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.loge
import com.cytavel.ads.ext.visible
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.ads.widget.container.HBContainerAdView
import kotlin.math.floor
import kotlin.math.min

class HBMarketingAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val view: View =
        LayoutInflater.from(context).inflate(R.layout.hb_ad_widget_marketing_view, this)

    /**
     * Read again inside the posted callback, so a refresh before that callback runs changes the
     * topColor it reports.
     */
    private var curMarketingSourcesBean: HBMarketingAdSourcesBean? = null

    private var adContainerLeft: HBContainerAdView? = null
    private var adContainerMiddle: HBContainerAdView? = null
    private var adContainerRight: HBContainerAdView? = null

    /**
     * Stays 0 until showMultiTemplate sets it, and scaleWidth returns 0 before then.
     */
    private var scale = 0f

    /**
     * Takes the shorter screen edge, so a 1080x2340 screen gives 1080 in either orientation.
     */
    val screenWidth: Int
        get() = min(
            HBUIDisplayHelper.getScreenWidth(context),
            HBUIDisplayHelper.getScreenHeight(context)
        )

    /**
     * Rounds down: with scale 2.88, 80 gives 230.4 and then 230.
     */
    private fun scaleWidth(originWidth: Float) = floor(scale * originWidth).toInt()

    private fun setContainerContent(
        adContainerLeft: HBContainerAdView,
        widthOfImageView: Int,
        heightOfImageView: Int,
        leftImage: Int,
        rightImage: Int,
        topImage: Int,
        adUnitId: String?,
        adSourcesBean: HBAdSourcesBean?
    ) {
        adContainerLeft.visible()
        // Reassigning layoutParams applies the edited margins and size; if the params are not
        // MarginLayoutParams, they are set back unchanged.
        val layoutParams = adContainerLeft.layoutParams
        val imgLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
        imgLayoutParams?.also {
            it.width = widthOfImageView
            it.height = heightOfImageView
            it.leftMargin = leftImage
            it.rightMargin = rightImage
            it.topMargin = topImage
        }
        adContainerLeft.layoutParams = layoutParams
        adContainerLeft.setAdUnitId(adUnitId)
        adContainerLeft.loadPlaceholder(adSourcesBean)
    }

    private fun showMultiTemplate(block: ((String?, Int) -> Unit)? = null) {
        "showMultiTemplate: ".loge("mantianxing")
        // Sizes are laid out against a 375-wide design width
        scale = screenWidth / 375f

        // With screenWidth 1080, scale is 2.88, so these become 230, 224, 80 and 48.
        val widthOfImageView = scaleWidth(80f)
        val heightOfImageView = scaleWidth(78f)
        val sideImage = scaleWidth(28f)
        val topImage = scaleWidth(17f)

        // The middle container keeps its size from the layout; only its content is set.
        adContainerMiddle?.also {
            "adContainerMiddle".loge("mantianxing")
            it.visible()
            it.setAdUnitId(curMarketingSourcesBean?.multiMainImageBean?.adm?.impid)
            it.loadPlaceholder(curMarketingSourcesBean?.multiMainImageBean?.adm)
        }

        // The left container gets the side margin on its left, and the right container mirrors it
        // on its right.
        adContainerLeft?.also {
            setContainerContent(
                it,
                widthOfImageView,
                heightOfImageView,
                sideImage,
                0,
                topImage,
                curMarketingSourcesBean?.multiLeftImageBean?.adm?.impid,
                curMarketingSourcesBean?.multiLeftImageBean?.adm
            )
        }

        adContainerRight?.also {
            setContainerContent(
                it,
                widthOfImageView,
                heightOfImageView,
                0,
                sideImage,
                topImage,
                curMarketingSourcesBean?.multiRightImageBean?.adm?.impid,
                curMarketingSourcesBean?.multiRightImageBean?.adm
            )
        }
        // Deferred to the message queue, so height is read after the layout changes above have had
        // a chance to apply.
        post {
            // 0 is View.VISIBLE.
            if (adContainerMiddle?.visibility == 0) {
                block?.invoke(curMarketingSourcesBean?.topColor, height)
            }
        }
    }

    private fun showSingleTemplate(block: ((String?, Int) -> Unit)? = null) {
        "showSingleTemplate: ".loge("mantianxing")
        // Hides side containers that an earlier multi refresh may have shown.
        adContainerLeft?.gone()
        adContainerRight?.gone()
        adContainerMiddle?.also {
            it.visible()
            it.setAdUnitId(curMarketingSourcesBean?.singleImageBean?.adm?.impid)
            it.loadPlaceholder(curMarketingSourcesBean?.singleImageBean?.adm)
        }
        post {
            if (adContainerMiddle?.visibility == 0) {
                block?.invoke(curMarketingSourcesBean?.topColor, height)
            }
        }
    }

    fun refresh(
        curMarketingSourcesBean: HBMarketingAdSourcesBean?,
        block: ((String?, Int) -> Unit)? = null
    ) {
        this.curMarketingSourcesBean = curMarketingSourcesBean
        // A null bean or a null multiType falls through to the single template.
        if (curMarketingSourcesBean?.multiType == true) {
            showMultiTemplate(block)
        } else {
            showSingleTemplate(block)
        }
    }

    fun revert() {
        "revert----------".loge("mantianxing")
        // view is never null, so the block always runs.
        view?.also {
            adContainerLeft?.gone()
            adContainerMiddle?.gone()
            adContainerRight?.gone()
        }
    }

    /**
     * Runs after the view initializer because it is declared later, so the containers are already
     * inflated.
     */
    init {
        adContainerLeft = view.findViewById(R.id.adContainerLeft)
        adContainerMiddle = view.findViewById(R.id.adContainerMiddle)
        adContainerRight = view.findViewById(R.id.adContainerRight)
    }
}
