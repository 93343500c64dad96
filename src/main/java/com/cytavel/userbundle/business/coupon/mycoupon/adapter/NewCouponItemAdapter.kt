/*
 * Shows a list that mixes coupon cards and banners. Each item's itemType picks its row. Banner
 * items pass their banner id and tab item to a NewCouponBannerView. Every other item is turned
 * into a key-value map and drawn by a MagicBoxLayout from its styleUrl. The only native call the
 * card can make that is handled here copies the coupon code and shows a success or failure toast.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.configs.CardConfig
import com.cytavel.magiccube.v2.LoadListener
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.utils.AppSettingsHelper
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponCornerInfo
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponBean
import com.cytavel.userbundle.business.coupon.mycoupon.view.NewCouponBannerView

class NewCouponItemAdapter(
    private val context: Context,
    private val couponList: List<NewCouponBean> = ArrayList()
) : BaseMultiItemQuickAdapter<NewCouponBean, BaseViewHolder>(couponList) {

    /**
     * bindItem treats any itemType other than TYPE_BANNER as a coupon.
     */
    companion object {
        const val TYPE_COUPON = 1
        const val TYPE_BANNER = 2
    }

    /**
     * The coupon layout must hold magic_box_new_coupon and the banner layout must hold banner,
     * because the bind methods look up those ids.
     */
    init {
        addItemType(TYPE_COUPON, R.layout.user_item_new_coupon)
        addItemType(TYPE_BANNER, R.layout.item_layout_coupon_list_banner)
    }

    public override fun convert(holder: BaseViewHolder, item: NewCouponBean?) {
        bindItem(holder, item)
    }

    /**
     * A null item binds nothing. With a null holder, a coupon map is still built, but
     * renderMagicBox then skips drawing.
     */
    protected fun bindItem(holder: BaseViewHolder?, item: NewCouponBean?) {
        if (item?.itemType == TYPE_BANNER) {
            bindBanner(holder, item)
        } else {
            item?.let { coupon ->
                val params = buildParams(coupon)
                renderMagicBox(holder?.itemView, params)
            }
        }
    }

    fun getHostContext(): Context = context

    /**
     * Keys are the names the card reads from its data. couponCornerInfo is always put in as a
     * nested map, so with no corner info it holds three null values.
     */
    private fun buildParams(item: NewCouponBean): HashMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            put("guid", item.guid)
            put("batchCode", item.batchCode)
            put("propertyType", item.propertyType)
            put("businessName", item.businessName)
            put("name", item.name)
            put("couponType", item.couponType)
            put("promoValue", item.promoValue)
            put("unitName", item.unitName)
            put("useLimitInfo", item.useLimitInfo)
            put("effectiveTimeInfo", item.effectiveTimeInfo)
            put("expireTimeStamp", item.expireTimeStamp)
            put("desc", item.desc)
            put("targetUrl", item.targetUrl)
            put("logo", item.logo)
            put("couponCode", item.couponCode)
            put("couponStatus", item.couponStatus)
            put("styleUrl", item.styleUrl)
            put("businessTabName", item.businessTabName)
            put("businessKeyName", item.businessKeyName)
            put("order", item.order)
            put("couponCornerInfo", mapOf(
                "cornerName" to item.couponCornerInfo?.cornerName,
                "vipName" to item.couponCornerInfo?.vipName,
                "vipType" to item.couponCornerInfo?.vipType
            ))
        }
    }

    /**
     * data arrives as Any? and is cast back to a map. A value that is not a map gives a null
     * dataMap, so the style URL and the card data passed to loadByUrl are both null.
     */
    private fun renderMagicBox(containerView: View?, data: Any?) {
        containerView?.let {
            @Suppress("UNCHECKED_CAST")
            val dataMap = data as? Map<String, Any?>
            val magicBoxLayout = it.findViewById<MagicBoxLayout>(R.id.magic_box_new_coupon)

            magicBoxLayout.loadByUrl(
                dataMap?.get("styleUrl") as? String,
                dataMap,
                CardConfig.DslConfigBuilder()
                    .withClickListener(object : NativeCallListener.NoOpNativeCallListener() {
                        override fun onCallNative(params: Map<String, Any?>) {
                            val action = params["action"] as? String
                            // The card asks the app to copy the coupon code to the clipboard
                            if (action == "/new_coupon/copy_code") {
                                // The code to copy comes from the card's call parameters, not from
                                // the bound item.
                                val text = params["couponCode"] as? String
                                // A blank code is reported as a failure without trying the copy,
                                // since || short-circuits.
                                if (text.isNullOrBlank() || !AppSettingsHelper.copyText(context, text)) {
                                    HMUIToast.toast(context, context.resources.getString(R.string.user_coupon_copy_clipboard_fail))
                                } else {
                                    HMUIToast.toast(context, context.resources.getString(R.string.user_coupon_copy_clipboard_success))
                                }
                            }
                        }
                    })
                    .build(),
                EmptyLoadCallback(),
                null
            )
        }
    }

    /**
     * Safe calls skip the setup when the holder or the banner view is null.
     */
    private fun bindBanner(bannerHolder: BaseViewHolder?, coupon: NewCouponBean) {
        bannerHolder?.getView<NewCouponBannerView>(R.id.banner)?.setupData(coupon.bannerId, coupon.couponTabItem)
    }

    /**
     * Card load results are ignored, so a failed load shows no message.
     */
    class EmptyLoadCallback internal constructor() : LoadListener {
        override fun onLoadSuccess() {}
        override fun onLoadFailed(errorCode: Int, errorMessage: String?) {}
    }
}
