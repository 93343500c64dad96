/*
 * Defines the steps of changing a user's mobile number: the presenter reacts to the launching
 * intent, verifies a code for the old number, and then sends a captcha to a new number and binds
 * it. The view extends the bind-mobile view, so one view object can serve both this presenter and
 * a bind presenter.
 */
package com.cytavel.userbundle.business.changemobile.mvp;

import android.content.Intent;

import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobileContract;
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

public interface ChangeMobilePresenter extends Presenter {
  void onIntentReceived(Intent intent);

  void verifyOldCode(String code);

  void bindNewMobile(String captcha, String mobile);

  void submitNewMobile(String mobile);

  public interface ChangeMobileView extends AlertView, PresenterView, LoadingView, ErrorView, ActivityLifeView, BindMobileContract.BindMobileView {
    @Override
    void finish();

    /**
     * In the implementation below, step 2 is reached after the old code is verified or when
     * rebinding is switched on in the remote config.
     */
    void goToStep(int step);

    void onCaptchaPassed();

    void onRequestFailed();

    void setLoadComplete(boolean complete);

    void setVerifyEnabled(boolean enabled);

    void showRebindHint(String hint);

    void showRebindStep();

    void startActivityForResult(Intent intent, int requestCode);
  }
}
