/*
 * Chooses the result page's content from the deposit type and two flags, and decides what the
 * action button does. showResult stores zmxyFree, which onActionClicked later uses. When it is
 * true, the click opens the home module in a new task with clear-top. When it is false, the click
 * finishes the page. Each recognised type also records one platform page-view event.
 */
package com.cytavel.userbundle.business.deposit.paysuccess.presenter;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;

public class DepositPaySuccessPresenter extends BasePresenter
    implements DepositPaySuccessContract {

  private static final int TYPE_SESAME = 101;
  private static final int TYPE_DEPOSIT = 0;
  /**
   * Stays false until showResult sets it, so a click before then just finishes the page.
   */
  private boolean zmxyFree;

  private DepositPaySuccessContract.PaySuccessView pageView;

  public DepositPaySuccessPresenter(Activity context, DepositPaySuccessContract.PaySuccessView view) {
    super(context, view);
    pageView = view;
  }

  @Override public void onActionClicked() {
    if (zmxyFree) {
      // The two flags are separate bits, so adding them gives the same value as OR-ing them.
      ModuleManager.start(context, "module.action.app.home", null,
          Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);
    } else {
      pageView.finish();
    }
  }

  @Override public void showResult(int depositType, boolean zmxyFree, boolean isDeposit) {
    String eventKey;
    this.zmxyFree = zmxyFree;
    // Type 101 with the flag true shows the success content, and also the explain line when
    // isDeposit is true. With the flag false it shows failure content and changes the button text.
    // Type 0 shows deposit content. Only the failure branch changes the button text, and the
    // explain line is never hidden here.
    if (depositType == TYPE_SESAME) {
      if (zmxyFree) {
        pageView.setLogoResource(2131232870);
        pageView.setMessage(context.getResources().getString(2131821190));
        if(isDeposit){
          pageView.setExplainVisible(true);
        }
        eventKey = "pv_sesamesuccess_page";
      } else {
        pageView.setLogoResource(2131232869);
        pageView.setMessage(context.getResources().getString(2131820795));
        pageView.setGoText(getString(2131822076));
        eventKey = "pv_sesamefailure_page";
      }
    } else if (depositType == TYPE_DEPOSIT) {
      pageView.setLogoResource(2131231096);
      pageView.setMessage(context.getResources().getString(2131821191));
      eventKey = "pv_dipositsuccess_page";
    } else {
      // Unknown types leave the view untouched and record no event.
      return;
    }
    UbtUtil.addPlatformCustomEvent(eventKey, null);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    pageView = null;
  }
}
