/*
 * Builds the VIP center header: avatar and nickname, a level card with an arc showing growth
 * toward the next level, and a four-column grid of rights. bindHeadInfo trims the rights list,
 * gives it to both the differ and the adapter, binds the level card, and installs click handlers.
 * Those handlers log a tracking event and open the detail screens with the full data parcelled
 * into extras. The view is the differ's ListUpdateCallback, so list-relative change events are
 * shifted by the adapter's header count before notifying. bindUserInfo works on its own and can be
 * called in any order.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadImage
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.rightdetail.RightDetailActivity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipRightAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.diff.PropertyDiffer
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.util.DateFormatter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.widget.ArcProgressBar
import com.cytavel.userbundle.business.vip.refactory.vipdetail.VipDetailActivity

class VipInfoHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ListUpdateCallback {

    /**
     * Passing this view as the callback routes the differ's events into
     * onChanged/onInserted/onMoved/onRemoved below.
     */
    private val differ = PropertyDiffer(this)

    private val adapter = VipRightAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.usr_layout_head_vip_info, this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = this.adapter
        // Four columns means the at most eight cells kept by bindHeadInfo fill two rows.
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(context, 4)
    }

    fun bindHeadInfo(userLevelEntity: UserLevelEntity?, properties: List<PropertyEntity>?) {
        properties?.apply {
            // More than eight: show the first seven plus the last one, which aggregates the rest
            val props = if (this.size > 8) {
                // With 10 properties, indices 0–6 and 9 are kept, so items 7 and 8 are hidden.
                // Lists of 8 or fewer pass through unchanged.
                this.slice(listOf(0,1,2,3,4,5,6,this.size - 1))
            } else {
                this
            }
            if (this.size > 8) {
                // slice keeps the same objects, so flagging the original last element also flags
                // the last visible cell. That flag later travels as the "polymerize" extra.
                this.last().polymerize = true
            }
            differ.submitList(props as MutableList<PropertyEntity>)
            this@VipInfoHeadView.adapter.setNewData(props)
        }
        userLevelEntity?.let { bindLevelInfo(it) }
        // The listeners capture this call's arguments, so each re-bind replaces them. The detail
        // screens get the untrimmed properties list.
        findViewById<CardView>(R.id.cardview_level).setOnClickListener { onLevelCardClick(userLevelEntity, properties, it) }
        findViewById<LinearLayout>(R.id.linearlayout_growth_container).setOnClickListener { onGrowthClick(userLevelEntity, properties, it) }
        adapter.setOnItemClickListener { adapter, view, position ->
            onPropertyItemClick(properties, adapter, view, position)
        }
        TextViewCompat.getAutoSizeTextType(findViewById<TextView>(R.id.textview_user_name))
    }

    private fun onPropertyItemClick(properties: List<PropertyEntity>?, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val hashMap = HashMap<String, String>()
        // The item is read from the field adapter at the clicked position, not from the listener's
        // adapter parameter.
        this.adapter.getItem(position)?.let {
            it.propName?.apply {
                hashMap["权益名称"] = this
            }
        }
        UbtTracker.getInstance().track(ClickButtonEvent("平台", "APP_我的_会员中心首页新", "APP_我的_会员中心首页新_权益").apply {
            this@VipInfoHeadView.adapter.getItem(position)?.let {
                it.propName?.apply {
                    putBusinessInfo("权益名称", this)
                }
            }
        })
        // The whole untrimmed list is sent along with the grid position and the clicked cell's
        // polymerize flag.
        val array = arrayListOf<Parcelable>()
        properties?.forEach {
            array.add(it)
        }
        val bundle = Bundle().apply {
            putParcelableArrayList("list", array)
            // extra is set to the current level's guid in bindLevelInfo; it is unset if no current
            // level was bound.
            putString("levelGuid", this@VipInfoHeadView.adapter.extra)
            putInt("index", position)
            putBoolean("polymerize", this@VipInfoHeadView.adapter.getItem(position)?.polymerize ?: false)
        }
        val intent = Intent(view?.context, RightDetailActivity::class.java)
        intent.putExtras(bundle)
        view?.context?.startActivity(intent)
    }

    private fun onGrowthClick(userLevelEntity: UserLevelEntity?, properties: List<PropertyEntity>?, view: View) {
        UbtTracker.getInstance().track(ClickButtonEvent("平台", "APP_我的_会员中心首页新", "APP_我的_会员中心首页新_成长值查看明细"))
        // The growth area passes index 1 and starts from the clicked view's context, while the
        // level card passes index 0 and uses this header's context.
        openVipDetail(userLevelEntity, properties, view, 1)
    }

    private fun onLevelCardClick(userLevelEntity: UserLevelEntity?, properties: List<PropertyEntity>?, view: View) {
        UbtTracker.getInstance().track(ClickButtonEvent("平台", "APP_我的_会员中心首页新", "APP_我的_会员中心首页新_会员背景卡"))
        openVipDetail(userLevelEntity, properties, this, 0)
    }

    private fun bindLevelInfo(it: UserLevelEntity) {
        // Missing levels count as 0, and the labels change only for positive values, so a zero
        // leaves the previous text in place.
        val currentPoint = it.currentLevel?.growthPoint ?: 0
        val nextPoint = it.nextLevel?.growthPoint ?: 0
        if (currentPoint > 0) findViewById<TextView>(R.id.textview_current_growth).text = "保级值$currentPoint"
        if (nextPoint > 0) findViewById<TextView>(R.id.textview_target_growth).text = "升级值$nextPoint"
        it.nextLevel?.apply {
            // The arc's maximum is the next level's growth point. For example, with current 1000,
            // next 3000 and currentPoint 1800, the arc shows 1800 of 3000 with the point marker at
            // 1000.
            findViewById<ArcProgressBar>(R.id.arcprocessbar_growth).setMaxProgress(this.growthPoint)
        }
        it.currentLevel?.apply {
            findViewById<ImageView>(R.id.imageview_vip_background).setBackgroundColor(this.color)
            this.bgImg?.apply{findViewById<ImageView>(R.id.imageview_vip_background).loadImage(this)}
            findViewById<TextView>(R.id.textview_level_name).text = this.levelName
            findViewById<TextView>(R.id.textview_level_desc).text = this.levelDesc
            findViewById<ArcProgressBar>(R.id.arcprocessbar_growth).setArcBgColor(this.color)
            findViewById<ArcProgressBar>(R.id.arcprocessbar_growth).setPointProgress(this.growthPoint)
            // This guid is the "levelGuid" sent when a right is clicked.
            adapter.extra = this.guid
        }
        if (it.nextLevel == null) {
            // 已经是最高等级
            it.currentLevel?.growthPoint?.apply {
                // At the top level there is no next threshold, so the current level's growth point
                // becomes the arc maximum.
                findViewById<ArcProgressBar>(R.id.arcprocessbar_growth).setMaxProgress(this)
            }
        }
        findViewById<ArcProgressBar>(R.id.arcprocessbar_growth).setProgress(it.currentPoint)
        findViewById<TextView>(R.id.textview_current_progress).text = "${it.currentPoint}"
        // The expiry date is rendered as month.day through DateFormatter.
        findViewById<TextView>(R.id.textview_level_expire).text = "(${DateFormatter.formatDate(it.endDate, "MM.dd")}号 到期)"
    }

    private fun openVipDetail(userLevelEntity: UserLevelEntity?, properties: List<PropertyEntity>?, view: View, index: Int) {
        val intent = Intent(view.context, VipDetailActivity::class.java)
        val bundle = Bundle()
        if (properties != null) {
            val list = arrayListOf<Parcelable>()
            properties.forEach {
                list.add(it)
            }
            bundle.putParcelableArrayList("properties", list)
        }
        userLevelEntity?.let { bundle.putParcelable("level", it) }
        bundle.putInt("index", index)
        intent.putExtras(bundle)
        view.context.startActivity(intent)
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        // Differ positions are relative to the list; adding the header count turns them into
        // adapter positions. For example, with one header, a change at 0 notifies position 1.
        adapter.notifyItemRangeChanged(position + adapter.headerLayoutCount, count, payload)
    }

    override fun onInserted(position: Int, count: Int) {
        adapter.notifyItemRangeInserted(position + adapter.headerLayoutCount, count)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        adapter.notifyItemMoved(fromPosition + adapter.headerLayoutCount, toPosition + adapter.headerLayoutCount)
    }

    override fun onRemoved(position: Int, count: Int) {
        adapter.notifyItemRangeRemoved(position + adapter.headerLayoutCount, count)
    }

    /**
     * A null list skips the dispatch. Otherwise the differ dispatches, and its results come back
     * through the callback methods above.
     */
    fun updateListProperty(properties: List<PropertyEntity>?) {
        properties?.apply {
            differ.dispatchUpdates()
        }
    }

    fun bindUserInfo(userInfo: UserInfo?) {
        userInfo?.apply {
            findViewById<TextView>(R.id.textview_user_name).text = this.nickName
            // With a null or empty portrait, a bundled placeholder is chosen by sex (0, 1, or any
            // other value). Both branches crop the image to a circle.
            if (TextUtils.isEmpty(this.headPortrait)) {
                ImageLoader.load(findViewById<ImageView>(R.id.imageview_user_icon),
                    ImageRequest.Builder(
                        when (this.sex) {
                            0 -> R.drawable.usr_icon_vip_info_female_boy
                            1 -> R.drawable.usr_icon_vip_info_lady
                            else -> R.drawable.usr_icon_vip_info_default
                        }
                    ).withScale(Config.SCALE.CIRCLE_CORP).build()
                )
            } else {
                this.headPortrait?.apply {
                    ImageLoader.load(findViewById<ImageView>(R.id.imageview_user_icon),
                        ImageRequest.Builder(this).withScale(Config.SCALE.CIRCLE_CORP).build()
                    )
                }
            }
        }
    }
}
