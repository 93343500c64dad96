/*
 * Runs the refund-reason page. The user ticks reasons in CheckListView and submits them to
 * RefundPresenter, which drives the screen back through the RefundView callbacks. start packs the
 * extras. getExtendValue binds the views, creates the presenter, passes the extras to
 * setRefundInfo and then registers this page as the check-list listener. Check results go through
 * onResult to updateSubmitEnabled, the back button goes to onStay, and activity results are
 * forwarded to the presenter.
 */
package com.cytavel.userbundle.business.deposit.refund;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.deposit.refund.presenter.RefundContract;
import com.cytavel.userbundle.business.deposit.refund.presenter.RefundPresenter;
import com.cytavel.userbundle.business.deposit.view.CheckListView;
import com.mpaas.mriver.jsapi.R;

public class RefundActivity extends BaseBackActivity
    implements RefundContract.RefundView, CheckListView.OnCheckResultListener {

  @BindView(R2.id.checkListView)
  CheckListView checkListView;
  @BindView(R2.id.ruleTxtView)
  TextView ruleTxtView;
  @BindView(R2.id.priceTxtView)
  TextView priceTxtView;
  @BindView(R2.id.refundScrollView)
  ScrollView refundScrollView;
  @BindView(R2.id.layout_head_balance)
  LinearLayout layoutHeadBalance;
  @BindView(R2.id.layout_head_deposit)
  TextView layoutHeadDeposit;
  @BindView(R2.id.layout_footer_balance)
  TextView layoutFooterBalance;
  @BindView(R2.id.layout_footer_deposit)
  LinearLayout layoutFooterDeposit;
  @BindView(R2.id.deposit_return_tv)
  TextView depositReturnTv;

  private RefundContract presenter;

  public static void start(Context context, String amount, String orderGuid, int depositFree,
      boolean viewCard) {
    Intent intent = new Intent(context, RefundActivity.class);
    // The amount is stored under "price", and orderGuid is stored below under "amount".
    // getExtendValue reads them back by these same keys.
    intent.putExtra("price", amount);
    // depositFree is stored under "type" and read back with TYPE_DEPOSIT as its default.
    intent.putExtra("type", depositFree);
    intent.putExtra("canGetCard", viewCard);
    // A null or empty orderGuid is left out, so setRefundInfo receives null for it.
    if (!TextUtils.isEmpty(orderGuid)) {
      intent.putExtra("amount", orderGuid);
    }
    context.startActivity(intent);
  }

  @Override protected void getExtendValue() {
    super.getExtendValue();
    // Binding comes first, since the presenter may call the view setters from inside
    // setRefundInfo.
    setUnbinder(ButterKnife.bind(this));

    presenter = new RefundPresenter(this, this);
    setPresenter(presenter);

    // An absent type defaults to TYPE_DEPOSIT and an absent card flag to false. Absent string
    // extras arrive as null.
    presenter.setRefundInfo(getIntent().getStringExtra("price"),
        getIntent().getStringExtra("amount"),
        getIntent().getIntExtra("type", RefundContract.TYPE_DEPOSIT),
        getIntent().getBooleanExtra("canGetCard", false));
    // The listener is set once the presenter exists, because onResult forwards to it.
    checkListView.setOnCheckResultListener(this);

    UbtUtil.addPageView("APP_退押原因页", "押金", null);
  }

  @Override protected int getLayoutId() {
    return 2131493691;
  }

  /**
   * Each contract setter in this class forwards to the view in its body (checkListView, title bar
   * or text views).
   */
  @Override public void setMustChecked(boolean mustChecked) {
    checkListView.setChecked(mustChecked);
  }

  @Override public void setOtherEnabled(boolean isOther) {
    checkListView.setOther(isOther);
  }

  @Override public void setPageTitle(String title) {
    setTopBarTitle(title);
  }

  @Override public void setSubmitEnabled(boolean enabled) {
    // Both submit controls change together. Which one is visible depends on showBalanceLayout or
    // showDepositLayout.
    layoutFooterBalance.setEnabled(enabled);
    depositReturnTv.setEnabled(enabled);
  }

  @Override public int getTopBarId() {
    return R.id.top_bar;
  }

  @Override public void setReasonArray(int resId) {
    checkListView.setItemArrayResId(resId);
  }

  /**
   * This and showDepositLayout are exact opposites. Only the balance layout shows the rule text.
   */
  @Override public void showBalanceLayout() {
    layoutHeadBalance.setVisibility(View.VISIBLE);
    layoutFooterBalance.setVisibility(View.VISIBLE);
    ruleTxtView.setVisibility(View.VISIBLE);
    layoutHeadDeposit.setVisibility(View.GONE);
    layoutFooterDeposit.setVisibility(View.GONE);
  }

  @Override public void setReasonMsgArray(int resId) {
    checkListView.setItemMsgArrayResId(resId);
  }

  @Override protected boolean useTransparentStatusBar() {
    return true;
  }

  @Override public void setPriceText(String text) {
    priceTxtView.setText(text);
  }

  @Override public void setRuleText(String text) {
    ruleTxtView.setText(text);
  }

  @OnClick(R2.id.ib_back)
  public void onBackTvClicked() {
    // Back goes through the presenter's onStay instead of finishing the page here.
    presenter.onStay();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    presenter.handleActivityResult(requestCode, resultCode, data);
  }

  @OnClick({ R2.id.layout_footer_balance, R2.id.deposit_return_tv })
  public void onRefundSubmit() {
    // Reasons are submitted only when isOtherOverMaxLength returns true; otherwise an error string
    // is shown and nothing is sent.
    if (checkListView.isOtherOverMaxLength()) {
      presenter.submitReasons(checkListView.getResultList());
    } else {
      showError(getString(2131822374));
    }
  }

  /**
   * CheckListView reports whether the current selection is acceptable. The presenter decides
   * whether that enables submit.
   */
  @Override public void onResult(boolean fitable) {
    presenter.updateSubmitEnabled(fitable);
  }

  @Override public void showDepositLayout() {
    layoutHeadBalance.setVisibility(View.GONE);
    layoutFooterBalance.setVisibility(View.GONE);
    ruleTxtView.setVisibility(View.GONE);
    layoutHeadDeposit.setVisibility(View.VISIBLE);
    layoutFooterDeposit.setVisibility(View.VISIBLE);
  }

  @Override public void refreshLayout() {
    // Posting delays the scroll until after the pending layout pass. The null check covers unbind
    // clearing the field before the runnable runs.
    refundScrollView.post(new Runnable() {
      @Override public void run() {
        if (refundScrollView != null) refundScrollView.scrollTo(0, 0);
      }
    });
  }
}
