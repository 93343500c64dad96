/*
 * Connects the security activity to its layout. It looks up the phone TextView and nine clickable
 * rows under a source view. Each row gets a DebouncingOnClickListener that calls the matching
 * activity method. Each row is kept in a field so unbind can detach its listener and drop the
 * references. The binding can be cleared once; target being null marks it as cleared.
 */
package com.cytavel.userbundle.business.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;

public class AccountAndSecurityActivity_ViewBinding implements Unbinder {
  private AccountAndSecurityActivity target;

  /**
   * Each View field keeps the row found in the constructor, because unbind reads these fields
   * rather than searching again.
   */
  private View deleteAccountView;

  private View setPasswordView;

  private View changeMobileView;

  private View safetyTipsView;

  private View autonymInfoView;

  private View authManagementView;

  private View bindManagementView;

  private View loginLogsView;

  private View deviceManagementView;

  public AccountAndSecurityActivity_ViewBinding(AccountAndSecurityActivity target) {
    // Searches from the window's decor view, so every id must sit somewhere in the activity's view
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public AccountAndSecurityActivity_ViewBinding(final AccountAndSecurityActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, and the
    // quoted text names the field in that error.
    target.phoneTxtView = Utils.findRequiredViewAsType(source, R.id.cytavel_account_security_account_phone_txtview, "field 'phoneTxtView'", TextView.class);
    // The local view is reused for each row; only the field copy survives for unbind.
    view = Utils.findRequiredView(source, R.id.cytavel_account_security_delete_account, "method 'checkDeleteAccount'");
    deleteAccountView = view;
    // DebouncingOnClickListener ignores repeat clicks until it re-enables itself after the current
    // one, which adds to the activity's own 500 ms check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkDeleteAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.cytavel_account_security_check_set_pay_word, "method 'checkSetPasswordClick'");
    setPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkSetPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cytavel_account_security_change_mobile, "method 'checkChangeMobile'");
    changeMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkChangeMobile();
      }
    });
    view = Utils.findRequiredView(source, R.id.cytavel_account_security_check_safety_tips, "method 'checkSafetyTips'");
    safetyTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkSafetyTips();
      }
    });
    view = Utils.findRequiredView(source, R.id.cytavel_account_security_autonym_info, "method 'autonymInfo'");
    autonymInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autonymInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.cytavel_account_security_auth_management_btn, "method 'authManagementTips'");
    authManagementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.authManagementTips();
      }
    });
    view = Utils.findRequiredView(source, R.id.cytavel_account_security_bind_management_btn, "method 'bindManagementTips'");
    bindManagementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindManagementTips();
      }
    });
    view = Utils.findRequiredView(source, R.id.cytavel_account_security_login_logs_btn, "method 'loginLogsTips'");
    loginLogsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginLogsTips();
      }
    });
    // Rows are wired in a fixed order, but each lookup and listener is independent, so the order
    // does not change behaviour.
    view = Utils.findRequiredView(source, R.id.cytavel_account_security_device_management_btn, "method 'deviceManagementTips'");
    deviceManagementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deviceManagementTips();
      }
    });
  }

  @Override
  public void unbind() {
    AccountAndSecurityActivity target = this.target;
    // A second unbind throws instead of passing silently, because the first call has already
    // cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first so a repeated call fails before touching any view field that is
    // already null.
    this.target = null;

    // Dropping the view and listener references lets the activity and its views be freed once
    // unbound.
    target.phoneTxtView = null;

    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;
    setPasswordView.setOnClickListener(null);
    setPasswordView = null;
    changeMobileView.setOnClickListener(null);
    changeMobileView = null;
    safetyTipsView.setOnClickListener(null);
    safetyTipsView = null;
    autonymInfoView.setOnClickListener(null);
    autonymInfoView = null;
    authManagementView.setOnClickListener(null);
    authManagementView = null;
    bindManagementView.setOnClickListener(null);
    bindManagementView = null;
    loginLogsView.setOnClickListener(null);
    loginLogsView = null;
    // All nine rows are cleared one by one, and a row added to the constructor needs its own
    // listener reset and null here.
    deviceManagementView.setOnClickListener(null);
    deviceManagementView = null;
  }
}
