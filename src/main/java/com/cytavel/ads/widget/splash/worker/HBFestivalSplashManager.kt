/*
 * Builds festival splash content inside a given container for birthday and
 * registration-anniversary creatives. initFestivalSplash reads the creative's festival model and
 * dispatches on its festival type. Each builder first detaches the previous view through initView,
 * then adds new content to the container and keeps it in the view field, so repeated calls leave
 * one festival view attached. Sizes written as rpx strings go through MagicBoxLayout.parseValue
 * and are applied as pixels.
 */
package com.cytavel.ads.widget.splash.worker

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.ads.R
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBFestivalModel
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.utils.DateFormatUtil
import com.cytavel.magiccube.utils.TypefaceLoader
import com.cytavel.magiccube.widget.MagicBoxLayout

class HBFestivalSplashManager {

    private var layoutInflater: LayoutInflater? = null
    private var view: View? = null

    private fun initBirthdaySplash(viewGroup: ViewGroup, hbFestivalModle: HBFestivalModel) {
        initView()
        // The earlier view is reused when it is already a TextView; otherwise a new one is made
        // with the container's context.
        val textView = view as? TextView ?: TextView(viewGroup.context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxLayout.parseValue("40rpx"))
        textView.setTextColor(Color.WHITE)
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        // The nickname follows the greeting prefix, or the text is empty when the nickname is null
        // or empty.
        textView.text =
            hbFestivalModle.usr_pub_nick_name.takeIf { !it.isNullOrEmpty() }?.let {
                "亲爱的$it"
            } ?: ""
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        val layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
        layoutParams.topMargin = MagicBoxLayout.parseValue("174rpx").toInt()
        textView.layoutParams = layoutParams
        viewGroup.addView(textView)
        this.view = textView
    }

    private fun initRegisterSplash(viewGroup: ViewGroup, hbFestivalModle: HBFestivalModel) {

        initView()
        // The inflater is created once from the container's context and cached for later calls.
        val inflater = layoutInflater ?: LayoutInflater.from(viewGroup.context)
        layoutInflater = inflater

        // Inflating against viewGroup without attaching gives the content layout params suited to
        // the container; it is added explicitly below.
        val contentView = inflater.inflate(R.layout.hb_ad_view_splash_register, viewGroup, false)
        contentView.findViewById<TextView>(R.id.tv_register_tip).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxLayout.parseValue("36rpx"))
            text =
                DateFormatUtil.parseYMD(hbFestivalModle.usr_pub_create_time)
                    ?.takeIf {
                        !it.isNullOrEmpty()
                    }?.let {
                        "$it${"注册了示例应用"}"
                    } ?: ""
            (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin =
                    MagicBoxLayout.parseValue("220rpx").toInt()
            }
        }
        contentView.findViewById<TextView>(R.id.tv_anniversary).apply {
            setTypeface(
                TypefaceLoader.loadTypeface(
                    viewGroup.context,
                    "DINAlternate-Bold"
                ),
                Typeface.NORMAL
            )
            setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxLayout.parseValue("120rpx"))
            // The year count shows only when positive, so a difference of 0 leaves the text empty.
            text =
                DateFormatUtil.calculateYearDiff(hbFestivalModle.usr_pub_create_time).takeIf { it > 0 }?.toString()
                    ?: ""
            (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                height = MagicBoxLayout.parseValue("140rpx").toInt()
                topMargin =
                    MagicBoxLayout.parseValue("282rpx").toInt()
            }
        }
        viewGroup.addView(contentView)
        this.view = contentView
    }

    private fun initView() {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    fun initFestivalSplash(
        viewGroup: ViewGroup,
        creativeBean: HBAdCreativeBean
    ) {
        // Creatives without a festival model add nothing.
        val hbFestivalModle = creativeBean.modeSegment?.festivalModel ?: return

        TryCatch().apply {
            // Unrecognised festival types reach the empty branch and add no view.
            when (creativeBean.findFestivalType()) {
                "birthBlessing" -> {
                    initBirthdaySplash(viewGroup, hbFestivalModle)
                }
                "anniversaryBlessing" -> {
                    initRegisterSplash(viewGroup, hbFestivalModle)
                }
                else -> {
                }
            }
        }
    }
}
