/*
 * Binds a TravelDataEntranceInfo to a card inflated from a layout. It fills the mileage and
 * sub-figure texts, falling back to defaults for null or blank fields, and routes clicks through a
 * throttle and a login check to the travel data page. setup rewires the click listener and
 * rewrites every view on each call, so it can be called again with new data, and a null argument
 * shows the defaults. Numeric texts pass through formatDisplay so a 'w' or 'k' unit is drawn at
 * 12sp. The corner tip and the two arrows are toggled together, and a festival icon appears only
 * when its URL is present.
 */
package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.common.ext.view.hide
import com.cytavel.common.ext.view.show
import com.cytavel.common.ext.view.throttle
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.magiccube.utils.isNotBlankString
import com.cytavel.security.widget.getSp
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceUtils
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.login.requireLogin
import com.cytavel.userbundle.business.traveldata.model.entity.TravelDataEntranceInfo
import com.cytavel.userbundle.ubt.trackPlatformClick

class MeTravelDataCardV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context,R.layout.view_page_trip_odometer_card_v2,this)
    }


    fun setup(data: TravelDataEntranceInfo?) {
        // Setting the listener here replaces any earlier one, so repeated setup calls don't stack
        // handlers; navigation and the click event run only inside the requireLogin block.
        setOnClickListener {
            throttle {
                requireLogin(context) {
                    UrlRouter.create(context).url("cytavel://cytavel.com/user/traveldata/v2").navigate()
                    trackPlatformClick("app_myAccount", "platform_my_traveling_data")
                }
            }
        }

        // 数据字段兜底
        val mileageTitleText = data?.mileageTitle ?: ""
        findViewById<TextView>(R.id.me_trip_mileage_title_v2).text = if (mileageTitleText.isBlank()) { "总里程" } else { mileageTitleText }

        val mileageText = data?.totalMileage ?: ""
        // A blank total becomes "0"; a value such as "1.2w" keeps its text but has the 'w' resized
        // to 12sp by formatDisplay.
        findViewById<TextView>(R.id.me_trip_mileage_v2).text = (if (mileageText.isBlank()) { "0" } else { mileageText }).formatDisplay(12.getSp())
        findViewById<TextView>(R.id.me_trip_mileage_v2).setTypeface(
            TypefaceUtils
                .getTypeface(context, TypefacesType.DIN_ALTERNATE)
        )

        findViewById<TextView>(R.id.me_trip_data_sub_title_v2).text = data?.bizTitle ?: ""

        val subMileager = data?.bizNum ?: ""
        // Unlike the total, a blank bizNum gets no fallback figure, and formatDisplay adds no span
        // when there is no unit letter.
        findViewById<TextView>(R.id.me_trip_data_sub_unit_v2).text = (if (subMileager.isBlank()) { "" } else { subMileager }).formatDisplay(12.getSp())
        findViewById<TextView>(R.id.me_trip_data_sub_unit_v2).setTypeface(
            TypefaceUtils
                .getTypeface(context, TypefacesType.DIN_ALTERNATE)
        )
        findViewById<TextView>(R.id.me_trip_data_sub_data_v2).text = data?.unit ?: ""

        // 角标
        val tipText = data?.creditDesc.takeIf { it?.isNotBlankString() == true }
            ?: data?.cornerTipCard?.tip.takeIf { it?.isNotBlankString() == true }
        // creditDesc takes priority over cornerTipCard.tip. With a tip, the corner text and its
        // arrow show and the plain arrow hides; without one, it is the reverse, so exactly one
        // arrow is visible.
        if (tipText != null) {
            findViewById<TextView>(R.id.tvCorner).text = tipText.toString()
            findViewById<TextView>(R.id.tvCorner).show()
            findViewById<ImageView>(R.id.ivCornerArrow).show()
            findViewById<ImageView>(R.id.ivArrow).hide()
        } else {
            findViewById<TextView>(R.id.tvCorner).hide()
            findViewById<ImageView>(R.id.ivCornerArrow).hide()
            findViewById<ImageView>(R.id.ivArrow).show()
        }

        // 特殊日期icon
        val topImgUrl = data?.specialDateImg?.iconUrl
        // The icon is hidden when there is no URL, so an icon from an earlier setup call is not
        // left showing.
        if (topImgUrl.isNotBlankString()) {
            ImageLoader2.load(topImgUrl, findViewById<ImageView>(R.id.ivFestival))
            findViewById<ImageView>(R.id.ivFestival).show()
        } else {
            findViewById<ImageView>(R.id.ivFestival).hide()
        }

        findViewById<TextView>(R.id.me_trip_age_des_v2).text = data?.bottomText ?: ""

    }
}
