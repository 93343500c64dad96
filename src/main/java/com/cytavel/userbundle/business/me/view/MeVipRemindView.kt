/*
 * Renders a VIP reminder row. The layout is inflated and a background image is loaded at
 * construction; bindData then fills a colored description and a button whose label, color and
 * background depend on openVip. setContentText replaces each %s in frontFormatDesc with the
 * matching frontFormatArgs entry and records where it landed with its color. It then applies
 * ForegroundColorSpans and appends defaultDesc. The click handler tracks first, then routes to
 * jumpUrl when present. pageInVipRemindTrack reports exposure only when showVip is set.
 */
package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.me.model.entity.MeVipInfo

/**
 * VIP 提醒视图
 */

class MeVipRemindView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val MEMBER_CARD_BG_URL = "https://resource.cdn.example/member_card_bg.png"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.page_item_me_vip_remind, this)
        handleRootBgImg()
    }

    private fun clickButtonVipRemindTrack(vipRemindInfo: MeVipInfo?) {
        // A null info sends nothing; otherwise the event carries fixed values and no field from
        // info.
        vipRemindInfo ?: return
        val clickButtonEvent = ClickButtonEvent(
            "platform",
            "app_myAccount", "platform_opencard_entrance"
        )
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    private fun handleRootBgImg() {
        try {
            // During init the view is not yet attached, so rootView is this view itself and the
            // image becomes the card's own background; loader exceptions are swallowed.
            rootView?.let {
                ImageLoader2.load(MEMBER_CARD_BG_URL, it)
            }
        } catch (e: Exception) {
            //ignore
        }
    }

    private fun setContentText(textView: TextView, info: MeVipInfo) {
        // With a null format the TextView keeps its previous text, and defaultDesc is not applied
        // either.
        if (info.frontFormatDesc == null) {
            return
        }

        //记录每处替换的位置和颜色，替换完后统一上色
        val replacePairs = mutableListOf<Pair<Int, String?>>()

        var index = 0
        // Each pass replaces the leftmost %s, so the recorded index is also where that argument
        // starts in the result. For "Save %s on %s" with args ["20","hotels"] and two colors, the
        // pairs are (5, c0) and (11, c1), giving "Save 20 on hotels". The loop stops at the first
        // missing arg or color, leaving any later %s as literal text.
        while (true) {
            //所以的替换完了就break
            if (info.frontFormatDesc?.contains("%s") == false) {
                break
            }
            //有格式但是没有真正的文字替换就break
            if (info.frontFormatArgs?.getOrNull(index) == null) {
                break
            }
            //没有找到对应的颜色
            if (info.frontFormatColour?.getOrNull(index) == null) {
                break
            }
            val replacePair =
                Pair(info.frontFormatDesc?.indexOf("%s") ?: 0, info.frontFormatColour?.get(index))
            val replaceString = info.frontFormatDesc?.replaceFirst(
                "%s",
                info.frontFormatArgs?.get(index) ?: ""
            )
            // This writes back into the caller's MeVipInfo, so a second bindData with the same
            // object finds no %s and applies no colored spans.
            info.frontFormatDesc = replaceString
            replacePairs.add(replacePair)
            index++
        }
        val content = SpannableStringBuilder(info.frontFormatDesc)

        //设置颜色
        replacePairs.forEachIndexed { index, pair ->
            val span = ForegroundColorSpan(Color.parseColor(pair.second))
            // The end adds the length of the argument with the same index, so the color covers
            // exactly the substituted text; Color.parseColor reads the color string from
            // frontFormatColour.
            content.setSpan(
                span,
                pair.first,
                pair.first + (info.frontFormatArgs?.get(index)?.length ?: 0),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        //拼上后面的
        content.append(info.defaultDesc)

        textView.text = content
    }

    /**
     * 绑定数据
     */
    fun bindData(info: MeVipInfo) {
        findViewById<TextView>(R.id.tv_vip_des)?.run {
            setContentText(this, info)
            paint.isFakeBoldText = true
        }

        findViewById<TextView>(R.id.tv_vip_remind_button)?.run {
            paint.isFakeBoldText = true
            // openVip selects the first label, the darker text color and the orange background;
            // otherwise the button gets the other label and the plain background.
            if (info.openVip) {
                text = "去使用"
                setTextColor(resources.getColor(R.color.color_202222))
                background = resources.getDrawable(R.drawable.bg_me_vip_orange_btn)
            } else {
                text = "去领取"
                setTextColor(resources.getColor(R.color.color_222222))
                background = resources.getDrawable(R.drawable.bg_me_vip_btn)
            }
        }

        // Tracking runs before navigation; with a null jumpUrl the click is only tracked.
        setOnClickListener {
            clickButtonVipRemindTrack(info)
            info.jumpUrl?.let {
                UrlRouter.create(context).url(it).navigate()
            }
        }
    }

    fun pageInVipRemindTrack(vipRemindInfo: MeVipInfo?) {
        vipRemindInfo?.let {
            // Exposure depends only on showVip, not on openVip.
            if (it.showVip) {
                val exposeEvent = ExposeEvent(
                    "platform",
                    "app_myAccount",
                    "platform_opencard_entrance",
                    "platform_opencard_entrance",
                    1
                )
                UbtTracker.getInstance().track(exposeEvent)
            }
        }
    }

    fun pageOutVipRemindTrack(vipRemindInfo: MeVipInfo?) {
    }
}
