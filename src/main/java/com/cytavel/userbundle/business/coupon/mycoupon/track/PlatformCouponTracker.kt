/*
 * Sends analytics for the platform coupon page through UbtTracker. This covers coupon clicks on
 * the all-coupons tab and the business-line tabs, "load more", claim buttons, and exposure and
 * clicks of tab entries. Optional positions are added only when they are non-null, while
 * business-line strings are always attached, null included. isAbTestVersion reads an A/B
 * experiment result so callers can tell which version of the page is active.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.track

import android.content.Context
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

internal object PlatformCouponTracker {
    /**
     * 所有券tab点击领券
     *
     * @param couponOrder  全部券tab内券的位置
     * @param ALLTabCouponOrder  全部券tab内业务线的位置
     * @param couponBusinessLineTab_All 当前点击券的所属的业务线
     * @param currentTabBussinessLine 当前选中的tab的业务线
     */
    fun trackAllTabClick(couponOrder: Int?,ALLTabCouponOrder: Int?, couponBusinessLineTab_All: String?,currentTabBussinessLine:String?){
        // The currently selected tab goes under CouponBusinessLineTAB_ALL, and the clicked
        // coupon's own business line goes under CouponBusinessLineTAB. Example: clicking a hotel
        // coupon while the all tab is selected puts the all tab under the _ALL key and hotel under
        // the other.
        val clickEvent = ClickButtonEvent("platform" , "APP_platformcoupon", "platform_all_tab_click_coupon1").apply {
            couponOrder?.let {
                putBusinessInfo("COUPONORDER", it)

            }
            putBusinessInfo("CouponBusinessLineTAB_ALL", currentTabBussinessLine)
            putBusinessInfo("CouponBusinessLineTAB", couponBusinessLineTab_All)
            ALLTabCouponOrder?.let {
                putBusinessInfo("AllTabCouponOrder",it)
            }
        }
        UbtTracker.getInstance().track(clickEvent)
    }

    /**
     * 所有券tab新链路点击领券（使用）
     *
     * @param couponOrder  全部券tab内券的位置
     * @param ALLTabCouponOrder  全部券tab内业务线的位置
     * @param couponBusinessLineTab_All 当前点击券的所属的业务线
     * @param currentTabBussinessLine 当前选中的tab的业务线
     */
   fun trackAllUseNew(couponOrder: Int?,ALLTabCouponOrder: Int?, couponBusinessLineTab_All: String?,currentTabBussinessLine:String?){
       // Uses the same key mapping as trackAllTabClick, so the two events can be compared key by
       // key. Only the button id differs.
       val clickEvent = ClickButtonEvent("platform" , "APP_platformcoupon", "platform_all_use_new1").apply {
           putBusinessInfo("CouponBusinessLineTAB", couponBusinessLineTab_All)
           putBusinessInfo("CouponBusinessLineTAB_ALL", currentTabBussinessLine)
           couponOrder?.let {
               putBusinessInfo("COUPONORDER",it)
           }
           ALLTabCouponOrder?.let {
               putBusinessInfo("AllTabCouponOrder",it)
           }
       }
       UbtTracker.getInstance().track(clickEvent)

   }

    /**
     * 所有券tab旧链路点击领券（使用）
     *
     * @param couponOrder  全部券tab内券的位置
     * @param couponBusinessLineTab_All 当前点击券的所属的业务线
     */
  fun trackAllTabCouponClickOld(couponOrder: Int?,couponBusinessLineTab_All: String?){
      // Carries only the coupon's position and its business line, with no selected-tab or group
      // position.
      val clickEvent = ClickButtonEvent("platform", "APP_platformcoupon", "platform_all_tab_coupon_click_use_old1").apply {
          couponOrder?.let {
              putBusinessInfo("COUPONORDER",it)

          }
          putBusinessInfo("CouponBusinessLineTAB", couponBusinessLineTab_All)

      }
      UbtTracker.getInstance().track(clickEvent)
  }


    /**
     * 所有券tab查看更多
     *
     * @param businessLine  查看更多时的列表的业务线的位置
     */
  fun trackAllTabLoadMore(businessLine:String?){
      // The key is spelled Bussiness_Line_Tab, and analysis must use that exact spelling.
      val clickEvent = ClickButtonEvent("platform", "APP_platformcoupon", "platform_all_tab_load_more_click1").apply {
          putBusinessInfo("Bussiness_Line_Tab", businessLine)
      }
      UbtTracker.getInstance().track(clickEvent)
  }


    /**
     *  所有券tab的领券按钮
     */
  fun trackLoadClick(){
      val clickEvent = ClickButtonEvent("platform", "APP_platformcoupon", "platform_coupon_load_click1")
      UbtTracker.getInstance().track(clickEvent)
  }

    /**
     * 细tab的领券按钮
     */
  fun trackLoadClickOld(){
      val clickEvent = ClickButtonEvent("platform", "APP_platformcoupon", "platform_coupon_load_click_old")
      UbtTracker.getInstance().track(clickEvent)
  }
    /**
     * 细tab的去使用按钮
     *
     * @param couponOrder  业务线tab内券的位置
     * @param couponBusinessLineTab 当前选中的tab的业务线
     */
  fun trackBusinessTabClickOld(couponOrder: Int?,couponBusinessLineTab:String?){
      // Here CouponBusinessLineTAB holds the selected tab's business line, unlike the all-tab
      // events where it holds the clicked coupon's line.
      val clickEvent = ClickButtonEvent("platform", "APP_platformcoupon", "platform_business_tab_coupon_click_old1").apply{
          putBusinessInfo("CouponBusinessLineTAB",couponBusinessLineTab)
          couponOrder?.let {
              putBusinessInfo("COUPONORDER",it)
          }
      }
      UbtTracker.getInstance().track(clickEvent)
  }


    /**
     * tabEnter曝光
     *
     *  @param tabName tab名字
     *  @param tabEnter 业务线实际位置
     */
   fun trackTabEnterExpose(tabName:String?,tabEnter:Int?){
       // The same identifier fills both id arguments, and the trailing 1 is passed unchanged. A
       // null tabEnter leaves out TABENTER, while TABNAME is always sent.
       val exposeEvent = ExposeEvent("platform", "APP_platformcoupon", "platform_TAB_ENTER","platform_TAB_ENTER",1).apply {
           putBusinessInfo("TABNAME",tabName)
           tabEnter?.let {
               putBusinessInfo("TABENTER",it)

           }
       }
       UbtTracker.getInstance().track(exposeEvent)
   }


    /**
     * tabEnterOlD曝光
     *
     *  @param tabName tab名字
     *  @param tabEnter 业务线实际位置
     */
  fun trackTabEnterOldExpose(tabName:String?,tabEnter:Int?){
      // Mirrors trackTabEnterExpose for the old version of the page, with only the identifier
      // changed.
      val exposeEvent = ExposeEvent("platform", "APP_platformcoupon", "platform_TAB_ENTER_OLD","platform_TAB_ENTER_OLD",1).apply {
          putBusinessInfo("TABNAME",tabName)
          tabEnter?.let {
              putBusinessInfo("TABENTER",it)
          }
      }

      UbtTracker.getInstance().track(exposeEvent)
  }


    /**
     * tabEnter点击
     *
     * @param tabName tab名字
     * @param tabEnter 业务线实际位置
     */
  fun trackTabEnterClick(tabName:String?,tabEnter:Int?){
      // A click event that reuses the exposure's identifier platform_TAB_ENTER with the same two
      // keys. Exposure and click are told apart by event type, not by id.
      val clickEvent = ClickButtonEvent("platform", "APP_platformcoupon", "platform_TAB_ENTER").apply {
          putBusinessInfo("TABNAME",tabName)
          tabEnter?.let {
              putBusinessInfo("TABENTER",it)
          }
      }
      UbtTracker.getInstance().track(clickEvent)
  }


    /**
     * tabEnterOldClick点击
     *
     * @param tabName tab名字
     * @param tabEnter 业务线实际位置
     */
  fun trackTabEnterOldClick(tabName:String?,tabEnter:Int?){
      // Same content as trackTabEnterClick under the old identifier. The order in which the keys
      // are added differs but the keys are the same.
      val clickEvent = ClickButtonEvent("platform", "APP_platformcoupon", "platform_TAB_ENTER_OLD").apply {
          tabEnter?.let {
              putBusinessInfo("TABENTER",it)
          }
          putBusinessInfo("TABNAME",tabName)

      }
    UbtTracker.getInstance().track(clickEvent)
  }


    /**
     * 验证 ab 实验是否为新版本
     * @param context
     * @return true:新版本 false:老版本
     */
  fun isAbTestVersion(context: Context?): Boolean {
      // Without a context the experiment cannot be queried, so the old version is assumed.
      if (context == null) {
          return false
      }

      // Fetches the result for this fixed experiment pair. The method returns true only when
      // versionID exactly equals the one fixed id, so any other value, including null, means the
      // old version.
      val versionInfo = AbTestManager.getInstance()
          .getAbTestResult(context, "202310161735423834", "202310161735423903");
      return "202310161735423915" == versionInfo.versionID;
  }

}
