/*
 * Sends coupon-page analytics events through the shared UbtTracker instance. Each method builds
 * one event, either a page view, a page leave or a button click, and sends it right away. Every
 * event is filed under the "platform" category, and all button clicks belong to the
 * platform_APP_new_platformcoupon page. Some events also carry the current business tab under the
 * "business_tab" key. Page-view and page-leave methods use the same page identifier in pairs, so
 * each view call should be matched by its leave call.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.track

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

internal object PageTracker{

    /**
     * 过期券页面
     */
   fun pageViewExpireCoupon(){
       // Uses the same page identifier as pageViewOutExpireCoupon, so the two events can be
       // matched as one visit.
       val event = PageViewEvent("platform", "platform_APP_expire_coupon")
       UbtTracker.getInstance().track(event)
   }

    /**
     * 可用券页
     * @param business_tab 可用券业务线
     */
   fun pageViewNewCoupon(businessTab:String?){
      // The business tab is attached even when it is null. Its pairing method,
      // pageViewOutNewCoupon, attaches it the same way.
      val event =  PageViewEvent("platform", "platform_APP_new_platformcoupon").apply {
          putBusinessInfo("business_tab", businessTab)
       }
       UbtTracker.getInstance().track(event)
   }

    /**
     * 页面离开（过期券页面）
     */
   fun pageViewOutExpireCoupon(){
       // Leave event for the expired-coupon page, matching pageViewExpireCoupon.
       val event = PageViewOutEvent("platform", "platform_APP_expire_coupon")
       UbtTracker.getInstance().track(event)
   }

    /**
     * 页面离开（可用券页面）
     * @param business_tab 可用券业务线
     */
   fun pageViewOutNewCoupon(businessTab: String?){
       // Should receive the same businessTab that was passed to pageViewNewCoupon so the view and
       // leave events match.
       val event = PageViewOutEvent("platform", "platform_APP_new_platformcoupon").apply {
           putBusinessInfo("business_tab", businessTab)
       }
       UbtTracker.getInstance().track(event)
   }

    /**
     * 已使用券页面
     */
   fun pageViewUsedCoupon(){
       val event = PageViewEvent("platform", "platform_APP_used_coupon")
       UbtTracker.getInstance().track(event)
   }

    /**
     * 点击积分兑换
     * @param business_tab 业务线tab
     */
   fun clickBusinessExchange(businessTab: String?){
      // Sent as a click on the new platform coupon page, with the business tab attached.
      val event =  ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_business_exchange").apply {
          putBusinessInfo("business_tab", businessTab)
       }
       UbtTracker.getInstance().track(event)
   }

    /**
     * 页面离开（已使用券页面）
     */
   fun pageViewOutUsedCoupon(){
       val event = PageViewOutEvent("platform", "platform_APP_used_coupon")
       UbtTracker.getInstance().track(event)
   }

    /**
     * 兑换券部分所有入口点击
     * @param entry:more--兑换券更多入口,rewardsExchange--超级积分兑换券入口,cardExchange--卡券兑换券入口
     */
   fun clickExchangeEntry(entry: String?){
        // Each known entry value maps to its own button identifier. Example: "more" sends
        // platform_APP_more_coupons.
        val button = when(entry){
            "more" -> ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_more_coupons")
            "rewardsExchange" -> ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_reward_redemption_voucher")
            "cardExchange" -> ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_card_exchange")
            else -> null
        }
       // A null or unrecognized entry produces no event at all.
       button?.let { UbtTracker.getInstance().track(button) }
    }

    /**
     *点击最新获得tab
     */
   fun clickLatestObtain(){
      val event = ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_latest_obtain")
       UbtTracker.getInstance().track(event)
   }

    /**
     * 点击逛商城
     */
   fun clickStrollMall(businessTab: String?){
      // Like the other tab-aware clicks, it attaches the business tab, null included.
      val event = ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_stroll_mall").apply {
          putBusinessInfo("business_tab", businessTab)
       }
       UbtTracker.getInstance().track(event)
   }

    /**
     * 点击去使用
     */
   fun clickExpireImmediately(){
      // Carries no business tab, unlike clickStrollMall and clickTabExpireCoupon.
      val event =  ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_expire_immediately")
       UbtTracker.getInstance().track(event)
   }

    /**
     * 点击过期券tab
     */
   fun clickTabExpireCoupon(businessTab: String?){
      // Uses the platform_tab_ prefix instead of platform_APP_ that the other buttons here use.
      // Analysis must match that exact id.
      val event =  ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_tab_expire_coupon").apply {
          putBusinessInfo("business_tab", businessTab)
       }
       UbtTracker.getInstance().track(event)
   }

    /**
     * 点击可用券选择
     */
   fun clickSelectCoupon(){
      val event =  ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_select_coupon")
       UbtTracker.getInstance().track(event)
   }

    /**
     * 点击免费领券
     */
   fun clickFreeCoupon(){
      val event =  ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_free_coupon")
       UbtTracker.getInstance().track(event)
   }

    /**
     * 点击购买券包
     */
   fun clickPurchaseCoupon(){
      val event =  ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_purchase_coupon")
       UbtTracker.getInstance().track(event)
   }

    /**
     * 点击其他功能
     */
   fun clickOtherFunctions(){
      val event =  ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_other_functions")
       UbtTracker.getInstance().track(event)
   }

    /**
     * 点击失效券tab
     */
   fun clickExpireCouponTab(){
     // A separate button id from clickTabExpireCoupon and carries no business tab.
     val event =  ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_expire_coupon_tab")
      UbtTracker.getInstance().track(event)
   }

    /**
     * 点击使用规则tab
     */
   fun clickRuleDescriptionTab(){
      val event =  ClickButtonEvent("platform", "platform_APP_new_platformcoupon", "platform_APP_rule_description_tab")
       UbtTracker.getInstance().track(event)
   }


}
