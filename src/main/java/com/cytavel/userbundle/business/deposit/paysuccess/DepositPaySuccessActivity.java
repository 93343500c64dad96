/*
 * Shows the page that follows a deposit payment or credit check. Its logo, message, button text
 * and explain line are chosen by DepositPaySuccessPresenter from three intent extras that start
 * writes. getExtendValue binds the views, builds the presenter and calls showResult, in that
 * order. The action button forwards to presenter.onActionClicked, which either opens the home
 * module or closes the page.
 */
package com.cytavel.userbundle.business.deposit.paysuccess;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.deposit.paysuccess.presenter.DepositPaySuccessContract;
import com.cytavel.userbundle.business.deposit.paysuccess.presenter.DepositPaySuccessPresenter;
import com.mpaas.mriver.jsapi.R;

public class DepositPaySuccessActivity extends BaseBackActivity
    implements DepositPaySuccessContract.PaySuccessView {

  @BindView(R2.id.deposit_pay_go)
  TextView depositPayGo;
  @BindView(R2.id.deposit_pay_success_logo)
  ImageView depositPaySuccessLogo;
  @BindView(R2.id.deposit_pay_success_msg)
  TextView depositPaySuccessMsg;
  @BindView(R2.id.deposit_explain)
  TextView depositExplain;

  private DepositPaySuccessContract presenter;

  /**
   * Shorter entry point that passes isDeposit as false, so the presenter never shows the explain
   * line.
   */
  public static void start(Context context, int type, boolean zmxyFree) {
    start(context, type, zmxyFree, false);
  }

  public static void start(Context context, int type, boolean zmxyFree, boolean isDeposit) {
    Intent intent = new Intent(context, DepositPaySuccessActivity.class);
    // These extra keys must match the ones read back in getExtendValue.
    intent.putExtra("depositType", type);
    intent.putExtra("zmxyFreeResult", zmxyFree);
    intent.putExtra("isDeposit", isDeposit);
    context.startActivity(intent);
  }

  @Override protected void getExtendValue() {
    super.getExtendValue();
    // Views must be bound before showResult runs, because the presenter writes straight into them
    // through the setters below.
    setUnbinder(ButterKnife.bind(this));

    presenter = new DepositPaySuccessPresenter(this, this);
    setPresenter(presenter);
    // Absent extras read as type 0, false and false. Type 0 selects the presenter's plain deposit
    // branch.
    presenter.showResult(getIntent().getIntExtra("depositType", 0),
        getIntent().getBooleanExtra("zmxyFreeResult", false),
        getIntent().getBooleanExtra("isDeposit", false));
  }

  @Override protected int getLayoutId() {
    return 2131493661;
  }

  @Override public void setMessage(String msg) {
    depositPaySuccessMsg.setText(msg);
  }

  @Override public void setLogoResource(int id) {
    depositPaySuccessLogo.setImageResource(id);
  }

  @Override protected boolean useTransparentStatusBar() {
    return true;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    presenter = null;
  }

  @OnClick(R2.id.deposit_pay_go)
  public void onViewClicked() {
    presenter.onActionClicked();
  }

  @Override public void setGoText(String str) {
    depositPayGo.setText(str);
  }

  @Override public int getTopBarId() {
    return R.id.top_bar;
  }

  @Override public void setExplainVisible(boolean visible) {
    // GONE also removes the line's space from the layout, unlike INVISIBLE.
    depositExplain.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
