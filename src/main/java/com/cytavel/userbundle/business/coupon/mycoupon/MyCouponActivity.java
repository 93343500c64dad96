/*
 * Forwards to one of two coupon list screens and closes itself. In getExtendValue it pushes a page
 * event, asks the A/B test manager for a version, and resends its own intent to MyCouponActivityV3
 * or MyCouponActivityV2. It then finishes.
 */
package com.cytavel.userbundle.business.coupon.mycoupon;

import android.content.Context;
import android.content.Intent;

import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.homepage.IPageEventPushService;

/**
 * 我的优惠券列表
 */
public class MyCouponActivity extends BaseActivity {

  private static final String VALID_KEY = "valid";

  public final static String PAGE_ID = "market_wallet_couponlist";

  public final static String TAB_NAME_KEY = "tabname";

  /**
   * The valid flag rides along to V2 or V3, because getExtendValue reuses this same intent.
   */
  public static void start(Context context, boolean valid) {
    Intent intent = new Intent(context, MyCouponActivity.class);
    intent.putExtra(VALID_KEY, valid);
    context.startActivity(intent);
  }

  private void pushPageEvent() {
    // When the router has no such service, no page event is pushed.
    IPageEventPushService iPageEventPushService = Router.getService(IPageEventPushService.class);
    if (iPageEventPushService != null) {
      iPageEventPushService.push(this,"APP_platformcoupon",null);
    }
  }

  /**
   * True only when the returned version id equals the fixed id; any other result leads to V2.
   */
  private boolean isNewVersion(){
    String activeExpId = AbTestManager.getInstance()
            .getAbTestResult(this, "202310161735423834", "202310161735423903", null, null)
            .getVersionID();
    return "202310181730432074".equals(activeExpId);
  }

  @Override
  protected void getExtendValue() {
    super.getExtendValue();
    Logger2.debug("MyCoupon", "intent" + getIntent().toString());
    pushPageEvent();
    if (isNewVersion()) {
      // setClass changes the target of the incoming intent, so every extra, including the valid
      // flag, reaches the new screen.
      startActivity(getIntent().setClass(this, MyCouponActivityV3.class));
    } else {
      startActivity(getIntent().setClass(this, MyCouponActivityV2.class));
    }
    // Finishing right after the forward keeps this activity off the back stack, so Back returns to
    // the caller.
    finish();
  }

  @Override
  protected int getLayoutId(){
    return 0;
  }

  @Override
  protected boolean useTransparentStatusBar(){
    return true;
  }
}
