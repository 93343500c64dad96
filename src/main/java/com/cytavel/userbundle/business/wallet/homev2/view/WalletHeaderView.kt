/*
 * Shows a wallet header with asset figures (balance, coupons, reward, red envelope, ride cards)
 * and one or two ride-card purchase tiles, and passes taps to a host-supplied OnClickListener.
 * setState stores the AssetData and fills the figures either from the data or masked with a hide
 * string, depending on the WalletPageCache privacy flag. The balance view's eye toggle re-renders
 * the figures whenever it changes. Tap handlers are installed once in init and read
 * onClickListener only at tap time, so setClickListener may be called before or after setState.
 */
package com.cytavel.userbundle.business.wallet.homev2.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.ui.util.SafeClickListener
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.wallet.homev2.util.WalletPageCache
import com.cytavel.userbundle.business.wallet.homev2.model.entity.AssetData
import com.cytavel.userbundle.business.wallet.homev2.model.entity.RideCardDetail
import java.util.regex.Pattern

class WalletHeaderView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
 
	/**
	 * Null until setClickListener is called; every handler uses a safe call, so earlier taps do
	 * nothing.
	 */
	private var onClickListener: OnClickListener? = null
 
	/**
	 * Latest value from setState, re-read by setNumberTextByPrivacyHideStatus each time the eye
	 * toggle changes the masking.
	 */
	private var assetData: AssetData? = null

    init {
		// Inflating into this view makes the layout's children reachable through the findViewById
		// calls used throughout the class.
		LayoutInflater.from(context).inflate(R.layout.user_wallet_layout_homev2_asset_header_view, this)
		findViewById<WalletMoneyView>(R.id.user_wallet_tv_wallet_balance).setOnClickListener(object : SafeClickListener() {
			override fun onNoDoubleClick(v: View?) {
				onClickListener?.gotoBalance()
			}
		})
		findViewById<WalletMoneyView>(R.id.user_wallet_tv_wallet_coupons).setOnClickListener(object : SafeClickListener() {
			override fun onNoDoubleClick(v: View?) {
				onClickListener?.gotoMoreCoupon()
			}
		})
		findViewById<WalletStateView>(R.id.user_wallet_tv_wallet_reward).setOnClickListener(object : SafeClickListener() {
			override fun onNoDoubleClick(v: View?) {
				onClickListener?.gotoReward()
			}
		})
		findViewById<LinearLayout>(R.id.user_wallet_dsl_header_card_checkbill_ll).setOnClickListener(object : SafeClickListener() {
			override fun onNoDoubleClick(v: View?) {
				onClickListener?.gotoCheckBill()
			}
		})
		findViewById<WalletStateView>(R.id.user_wallet_tv_wallet_coupon).setOnClickListener(object : SafeClickListener() {
			override fun onNoDoubleClick(v: View?) {
				onClickListener?.gotoRedpacket()
			}
		})
		findViewById<WalletStateView>(R.id.user_wallet_tv_wallet_ride).setOnClickListener(object : SafeClickListener() {
			override fun onNoDoubleClick(v: View?) {
				onClickListener?.gotoRideCard()
			}
		})
	}
 
	// 将描述中的数字替换为隐藏文本
	private fun hideTextNumber(desc: String?, hideText: String): String {
		// The first alternative needs at least two digits, with an optional dot between them, and
		// the second catches single digits. With hideText "**", "earn 12.5 or 3" becomes "earn **
		// or **". Null or empty input returns "".
		return if (TextUtils.isEmpty(desc)) "" else Pattern.compile("(\\d+\\.?\\d+)|(\\d+)").matcher(desc).replaceAll(hideText)
	}
 
	/**
	 * The corner mark is recorded as clicked only when its content is non-empty. The badge is
	 * hidden only if the tapped view is a WalletRideView.
	 */
	private fun saveRideCardBadge(v: View?, rideCardDetail: RideCardDetail?) {
        if (!TextUtils.isEmpty(rideCardDetail?.cornerMarkContent)) {
			WalletPageCache.saveClickedCorner(context, rideCardDetail?.cornerMarkSpKey)
        }
		(v as? WalletRideView)?.hideBadgeView()
    }
 
	/**
	 * When hiding, every figure becomes hideText, and only the reward subtitle keeps its text,
	 * with its digits masked. When showing, values come from assetData, which may be null.
	 */
	private fun setNumberTextByPrivacyHideStatus(needHide: Boolean) {
		context ?: return
		val hideText: String = context.getString(R.string.user_wallet_privacy_number_hide)
		if (needHide) {
			findViewById<WalletMoneyView>(R.id.user_wallet_tv_wallet_balance).setData("余额(元)", hideText, true)
			findViewById<WalletMoneyView>(R.id.user_wallet_tv_wallet_coupons).setData("优惠券(张)", hideText, false)
			findViewById<WalletStateView>(R.id.user_wallet_tv_wallet_reward)
					.setData("奖励金(个)", hideText, hideTextNumber(assetData?.bonusSubtitle ?: "", hideText), true)
			findViewById<WalletStateView>(R.id.user_wallet_tv_wallet_coupon).setData("红包(元)", hideText, null, false)
			findViewById<WalletStateView>(R.id.user_wallet_tv_wallet_ride).setData("骑行卡(张)", hideText, null, false)
        } else {
			findViewById<WalletMoneyView>(R.id.user_wallet_tv_wallet_balance).setData("余额(元)", assetData?.balance, true)
			findViewById<WalletMoneyView>(R.id.user_wallet_tv_wallet_coupons).setData("优惠券(张)", assetData?.coupon, false)
			findViewById<WalletStateView>(R.id.user_wallet_tv_wallet_reward)
					.setData("奖励金(个)", assetData?.bonus, assetData?.bonusSubtitle, true)
			findViewById<WalletStateView>(R.id.user_wallet_tv_wallet_coupon).setData("红包(元)", assetData?.redEnvelope, null, false)
			findViewById<WalletStateView>(R.id.user_wallet_tv_wallet_ride)
					.setData("骑行卡(张)", if (assetData?.rideCard ?: -1 >= 0) assetData?.rideCard.toString() else "-", null, false)
		}
	}
 
	/**
	 * A cardType of 1 selects the bike-card key, and any other value selects the e-bike key, which
	 * also serves as strategyId. Null labels or group codes are sent as "".
	 */
	private fun trackBikeExpose(labStr: String?, cardType: Int = 1, groupCode: String? = "") {
        val ubtKey = if (cardType == 1) "platform_APP_wallet_bikecard" else "platform_APP_wallet_evbikecard"
		val strategyId = ubtKey
		UbtTracker.getInstance().track(ExposeEvent("platform", "app_wallet_new", ubtKey, strategyId, 1).apply {
			putBusinessInfo("button", labStr ?: "")
			putBusinessInfo("groupCode", groupCode ?: "")
        })
    }
 
	/**
	 * Measures this view at exactly the grandparent's current width and passes the height spec
	 * through unchanged. It needs a parent and a grandparent that is a ViewGroup, otherwise the
	 * cast throws. Before the grandparent's first layout, its width is 0.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		(parent.parent as ViewGroup).run {
			super.onMeasure(MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY), heightMeasureSpec)
        }
    }
 
	fun setClickListener(onClickListener: OnClickListener) {
		this.onClickListener = onClickListener
    }
 
	/**
	 * Empty, so null data leaves the previously rendered figures and tiles as they were.
	 */
	fun setEmptyView() {
    }
 
	/**
	 * Renders the figures, wires the eye toggle and lays out the ride tiles. After that it
	 * schedules the background clear and loads the header images, whether or not the data is null.
	 */
	fun setState(assetData: AssetData?) {
		this@WalletHeaderView.assetData = assetData
		if (assetData == null) {
			setEmptyView()
		} else {
			// The initial masking comes from the stored flag. Later toggles pass their new state
			// straight into the same render method.
			setNumberTextByPrivacyHideStatus(WalletPageCache.isNeedHideNumber(context))
			findViewById<WalletMoneyView>(R.id.user_wallet_tv_wallet_balance).setEyesStatusListener {
				this.setNumberTextByPrivacyHideStatus(it)
			}
			// A null or empty list hides the whole ride-detail row. Sizes other than 1 or 2 match
			// no branch and leave the row unchanged.
			if (assetData.rideCardDetailList.isNullOrEmpty()) {
				findViewById<LinearLayout>(R.id.user_wallet_ll_wallet_ride_detail).visibility = View.GONE
			} else {
				when (assetData.rideCardDetailList!!.size) {
					1 -> {
						findViewById<LinearLayout>(R.id.user_wallet_ll_wallet_ride_detail).visibility = View.VISIBLE
						findViewById<WalletRideView>(R.id.user_wallet_rv_wallet_left).setData(assetData.rideCardDetailList!![0])
						findViewById<WalletRideView>(R.id.user_wallet_rv_wallet_left).setOnClickListener(object : SafeClickListener() {
							override fun onNoDoubleClick(v: View?) {
								saveRideCardBadge(v, assetData.rideCardDetailList!![0])
								// The click reads the assetData parameter captured by this
								// closure, not the field, so it uses the list from this setState
								// call. A null businessType is sent as 0.
								onClickListener?.gotoBuyCard(assetData.rideCardDetailList!![0]?.url,
										assetData.rideCardDetailList!![0]?.buttonLabel,
										assetData.rideCardDetailList!![0]?.businessType ?: 0,
										assetData.rideCardDetailList!![0]?.hitUserTag)
							}
						})
						// Exposure is tracked on every setState call whose data has isExpose set,
						// so repeated calls send repeated events.
						if (assetData.isExpose) {
							trackBikeExpose(assetData.rideCardDetailList!![0].buttonLabel,
								assetData.rideCardDetailList!![0].businessType, assetData.rideCardDetailList!![0].hitUserTag)
						}
						findViewById<WalletRideView>(R.id.user_wallet_rv_wallet_left).visibility = View.VISIBLE
						// With one tile, the divider and the right tile are hidden so only the
						// left tile shows.
						findViewById<View>(R.id.user_wallet_dot_vertical).visibility = View.GONE
						findViewById<WalletRideView>(R.id.user_wallet_rv_wallet_right).visibility = View.GONE
					}
					2 -> {
						findViewById<LinearLayout>(R.id.user_wallet_ll_wallet_ride_detail).visibility = View.VISIBLE
						findViewById<WalletRideView>(R.id.user_wallet_rv_wallet_left).setData(assetData.rideCardDetailList!![0])
						findViewById<WalletRideView>(R.id.user_wallet_rv_wallet_left).setOnClickListener(object : SafeClickListener() {
							override fun onNoDoubleClick(v: View?) {
								saveRideCardBadge(v, assetData.rideCardDetailList!![0])
								onClickListener?.gotoBuyCard(assetData.rideCardDetailList!![0]?.url,
										assetData.rideCardDetailList!![0]?.buttonLabel,
										assetData.rideCardDetailList!![0]?.businessType ?: 0,
										assetData.rideCardDetailList!![0]?.hitUserTag)
							}
						})
						findViewById<WalletRideView>(R.id.user_wallet_rv_wallet_right).setData(assetData.rideCardDetailList!![1])
						findViewById<WalletRideView>(R.id.user_wallet_rv_wallet_right).setOnClickListener(object : SafeClickListener() {
							override fun onNoDoubleClick(v: View?) {
								saveRideCardBadge(v, assetData.rideCardDetailList!![1])
								onClickListener?.gotoBuyCard(assetData.rideCardDetailList!![1]?.url,
										assetData.rideCardDetailList!![1]?.buttonLabel,
										assetData.rideCardDetailList!![1]?.businessType ?: 0,
										assetData.rideCardDetailList!![1]?.hitUserTag)
							}
						})
						// Each of the two tiles gets its own exposure event, in list order.
						if (assetData.isExpose) {
							trackBikeExpose(assetData.rideCardDetailList!![0].buttonLabel,
								assetData.rideCardDetailList!![0].businessType, assetData.rideCardDetailList!![0].hitUserTag)
							trackBikeExpose(assetData.rideCardDetailList!![1].buttonLabel,
								assetData.rideCardDetailList!![1].businessType, assetData.rideCardDetailList!![1].hitUserTag)
						}
						findViewById<WalletRideView>(R.id.user_wallet_rv_wallet_left).visibility = View.VISIBLE
						findViewById<View>(R.id.user_wallet_dot_vertical).visibility = View.VISIBLE
						findViewById<WalletRideView>(R.id.user_wallet_rv_wallet_right).visibility = View.VISIBLE
					}
				}
			}
		}
 
		// Clears the asset layout's background 2000 ms later. Each setState call posts another
		// delayed clear.
		findViewById<LinearLayout>(R.id.user_wallet_ll_header_asset_layout)
				.postDelayed({ findViewById<LinearLayout>(R.id.user_wallet_ll_header_asset_layout).background = null }, 2000)
		// The shadow variant depends on whether any ride tiles are shown. A null assetData also
		// counts as empty.
		if (assetData?.rideCardDetailList.isNullOrEmpty()) {
			ImageLoader2.load("https://resource.example/cwallet_asset_back_img_all_withshadow_v2.png", findViewById<ImageView>(R.id.user_wallet_dsl_header_card_shadow_img))
        } else {
			ImageLoader2.load("https://resource.example/cwallet_asset_back_img_withshadow_v2.png", findViewById<ImageView>(R.id.user_wallet_dsl_header_card_shadow_img))
        }
		ImageLoader2.load("https://resource.example/cwallet_asset_check_order_v2.png", findViewById<LinearLayout>(R.id.user_wallet_dsl_header_card_checkbill_ll))
    }
 
	/**
	 * Implemented by the host. gotoBuyCard receives a tile's url, buttonLabel, businessType (as
	 * cardType) and hitUserTag (as groupCode).
	 */
	interface OnClickListener {
		/**
		 * 去余额明细页面
		 */
		fun gotoBalance()
 
        /**
		 * 去红包页面
		 */
		fun gotoRedpacket()
 
        /**
		 * 去优惠券页面
		 */
		fun gotoMoreCoupon()
 
        /**
		 * 去奖励金页面
		 */
		fun gotoReward()
 
        /**
		 * 去骑行卡页面
		 */
		fun gotoRideCard()
 
        /**
		 * 去购买骑行卡
		 */
		fun gotoBuyCard(url: String?, buttonLab: String?, cardType: Int, groupCode: String?)
 
        /**
		 * 去查看订单页面
		 */
		fun gotoCheckBill()
    }
}
