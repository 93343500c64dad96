/*
 * Declares the contract between a mobile-binding presenter and its view; the view combines the
 * shared loading, error, lifecycle and post-login roles and must be able to finish itself.
 */
package com.cytavel.userbundle.business.changemobile.bindmobile;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.userbundle.business.login.presenter.success.PostLoginContract;

public interface BindMobileContract {
  void bindMobile(String captcha, String mobile);

  /**
   * Takes the same inputs as bindMobile plus a checked flag supplied by the caller.
   */
  void bindMobileChecked(String captcha, String mobile, boolean checked);

  public interface BindMobileView extends PresenterView, LoadingView, ErrorView, ActivityLifeView, PostLoginContract.PostLoginView {
    @Override
    void finish();
  }
}
