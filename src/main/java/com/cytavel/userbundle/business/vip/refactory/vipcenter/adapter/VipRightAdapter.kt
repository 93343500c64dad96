/*
 * Fills membership-privilege rows with an icon, a label and an optional badge. Entries with
 * polymerize set take a fixed drawable and string and never show the badge. Other entries take
 * their own name, a lock or active icon, and a badge gated by several conditions. The hideBadge
 * constructor flag suppresses that badge for every row of the adapter.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest.Builder as ImageOptionsBuilder
import com.cytavel.imageloader.constant.Config
import com.cytavel.throttle.ViewUtils2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

/**
 * 超级vip会员权益
 */
class VipRightAdapter(val hideBadge:Boolean = false) :
    BaseQuickAdapter<PropertyEntity, BaseViewHolder>(R.layout.userbundle_vip_item_privileges_layout) {

    var extra: String? = null

    override fun convert(helper: BaseViewHolder, item: PropertyEntity) {
        val itemView = helper.itemView
        if (item.polymerize) {
            //cp聚合
            itemView.findViewById<TextView>(R.id.badgeTv)
                .visibility = View.GONE
            ImageLoader.loadResource(
                itemView.findViewById<ImageView>(R.id.rightIv),
                R.drawable.userbundle_vip_cp
            )
            // The label comes from a string resource, not from the entry.
            itemView.findViewById<TextView>(R.id.contentTv).text =
                ViewUtils2.getString(
                    itemView.findViewById<TextView>(R.id.contentTv),
                    R.string.userbundle_cp_max_count
                )
        } else {
            // The badge shows only when all four conditions hold: a non-empty badgeTitle,
            // hasGift() true, the gift not yet taken, and hideBadge false. An entry whose gift is
            // taken hides the badge even when it has a title.
            itemView.findViewById<TextView>(R.id.badgeTv)
                .visibility =
                    if (!TextUtils.isEmpty(item.badgeTitle) && item.hasGift() && !item.isGiftTaken && !hideBadge) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.badgeTv).text =
                item.badgeTitle
            // Locked entries always show the lock drawable and ignore propActiveIcon; unlocked
            // entries load that icon only when it is non-null.
            if (!item.isLock) {
                //图标信息
                item.propActiveIcon?.let {
                    ImageLoader.load(
                        itemView.findViewById<ImageView>(R.id.rightIv),
                        ImageOptionsBuilder(it)
                            .withScale(Config.SCALE.CIRCLE_CORP)
                            .build()
                    )
                }
            } else {
                ImageLoader.loadResource(
                    itemView.findViewById<ImageView>(R.id.rightIv),
                    R.drawable.userbundle_vip_property_lock
                )
            }
            itemView.findViewById<TextView>(R.id.contentTv).text =
                item.propName
        }
    }
}
