/*
 * Drives the change-mobile screen. On start it loads two remote config keys that can skip straight
 * to the rebind step. A new number is checked locally, then a text captcha is requested for it; if
 * the server demands an image captcha, a dialog collects one and its callbacks resend the request
 * for the same stored number. Binding itself is handed to a second presenter that shares this
 * view, and both are torn down together.
 */
package com.cytavel.userbundle.business.changemobile.mvp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.changemobile.ChangeMobileApi;
import com.cytavel.userbundle.business.changemobile.bindmobile.ChangeMobileBindPresenter;
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidateAction;
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction;
import com.cytavel.userbundle.business.login.api.LoginApi;
import com.cytavel.userbundle.business.login.model.api.CaptchaAction;
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction;
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo;
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper;
import com.cytavel.user.service.services.guide.captcha.ImageCaptchaContract;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel;
import com.cytavel.userbundle.utils.UserLoginUtils;

import java.util.HashMap;

public class ChangeMobilePresenterImpl extends AbstractPresenter implements ChangeMobilePresenter, ImageCaptchaContract.CaptchaImageListener {
  /**
   * Created when the server first demands an image captcha and kept afterwards; it is rebuilt
   * whenever a new demand arrives while it is not showing.
   */
  private EasyBikeDialog captchaDialog;
  /**
   * Set to null when the captcha dialog is closed, so later responses skip their image updates.
   */
  private ImageCaptchaLoginView captchaView;
  /**
   * Created lazily on the first config load and reused after that.
   */
  private HMUILoadingDialog loadingDialog;
  private ChangeMobileBindPresenter mPresenter;
  /**
   * Number accepted by submitNewMobile; the image captcha callbacks resend and refresh for it,
   * since they receive no number themselves.
   */
  private String pendingMobile;
  private ChangeMobileView view;

  public ChangeMobilePresenterImpl(Context context, ChangeMobileView view) {
    super(context, view);
    this.view = view;
    // Sharing the view works because ChangeMobileView extends the bind view the bind presenter
    // expects.
    this.mPresenter = new ChangeMobileBindPresenter(context, view);
  }

  @Override
  public void onIntentReceived(Intent intent) {
    loadModifyConfigs();
  }

  /**
   * Shows a non-cancelable loading dialog unless one is already showing, then fetches the rebind
   * switch and hint on the io scheduler and handles the result on the main thread.
   */
  private void loadModifyConfigs() {
    if (this.loadingDialog == null) {
      this.loadingDialog = CantCancelLoadingDialogHelper.getLoadingDialog(this.context);
    }
    if (!this.loadingDialog.isShowing()) {
      CantCancelLoadingDialogHelper.showLoading(this.context, this.loadingDialog, getString(R.string.loading_please_waiting));
    }
    UserConfigsApolloPlusAction action = new UserConfigsApolloPlusAction();
    action.setKeys(new String[]{"modifyMobileSwitch", "userRebindMobileHint"});
    ServiceLocator.INSTANCE.create(SetInfoService.class).getUserConfigsApollo(action).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(autoDispose()).subscribe(new ApiResultObserver<UserConfigsApolloModel>(this) {
      public void handleConfigs(UserConfigsApolloModel result) {
        super.onApiSuccess(result);
        // The context must be a BaseActivity for this cast; nothing touches the view once that
        // activity is destroyed.
        if (!UserLoginUtils.isActivityDestroyed((BaseActivity) ChangeMobilePresenterImpl.this.context)) {
          CantCancelLoadingDialogHelper.hideLoading(ChangeMobilePresenterImpl.this.context, ChangeMobilePresenterImpl.this.loadingDialog);
          if (!(result == null || result.getConfigs() == null)) {
            Object modifyMobileSwitch = result.getConfigs().get("modifyMobileSwitch");
            // Only the exact string ON turns the switch on; a missing key, a non-string value or
            // any other text leaves the screen on its first step.
            if ((modifyMobileSwitch instanceof String) && !TextUtils.isEmpty((String) modifyMobileSwitch) && modifyMobileSwitch.equals("ON")) {
              ChangeMobilePresenterImpl.this.view.goToStep(2);
              ChangeMobilePresenterImpl.this.view.showRebindStep();
            }
            Object rebindHint = result.getConfigs().get("userRebindMobileHint");
            if (rebindHint instanceof String) {
              ChangeMobilePresenterImpl.this.view.showRebindHint((String) rebindHint);
            }
          }
          // Runs whether or not configs came back, so a null result still ends the loading state.
          ChangeMobilePresenterImpl.this.view.setLoadComplete(true);
        }
      }

      @Override
      public void onApiSuccess(UserConfigsApolloModel result) {
        handleConfigs(result);
      }

      @Override
      public void onApiFailed(int code, String errMsg) {
        if (!UserLoginUtils.isActivityDestroyed((BaseActivity) ChangeMobilePresenterImpl.this.context)) {
          CantCancelLoadingDialogHelper.hideLoading(ChangeMobilePresenterImpl.this.context, ChangeMobilePresenterImpl.this.loadingDialog);
          // A failed config load still marks loading complete, leaving the screen on its default
          // step.
          ChangeMobilePresenterImpl.this.view.setLoadComplete(true);
        }
      }

      @Override
      public void notLoginOrTokenInvalid() {
        super.notLoginOrTokenInvalid();
        // Hides the dialog here without the destroyed-activity check used by the other branches.
        CantCancelLoadingDialogHelper.hideLoading(ChangeMobilePresenterImpl.this.context, ChangeMobilePresenterImpl.this.loadingDialog);
      }
    });
  }

  @Override
  public void verifyOldCode(String code) {
    this.view.showLoading(getString(R.string.user_bundle_changemobile_rebuilt_verifying));
    // Only the success path is overridden; when it succeeds the screen moves to step 2.
    ServiceLocator.INSTANCE.create(ChangeMobileApi.class).validateChangeMobile(new ChangeMobileValidateAction(code)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(autoDispose()).subscribe(new ApiResultObserver<Object>(this) {
      @Override
      public void onApiSuccess(Object data) {
        super.onApiSuccess(data);
        ChangeMobilePresenterImpl.this.view.hideLoading();
        ChangeMobilePresenterImpl.this.view.goToStep(2);
      }
    });
  }

  @Override
  public void bindNewMobile(String captcha, String mobile) {
    // Delegates to the bind presenter with checked set to false.
    this.mPresenter.bindMobileChecked(mobile, captcha, false);
  }

  @Override
  public void submitNewMobile(String mobileNumber) {
    if (TextUtils.isEmpty(mobileNumber)) {
      this.view.showError(getString(R.string.user_bundle_bind_input_mobile));
      this.view.onRequestFailed();
      return;
    }
    // Only an exact length of 11 characters passes; a 10- or 12-character input shows the
    // invalid-number error and tells the view the request failed.
    if (mobileNumber.length() != 11) {
      this.view.showError(getString(R.string.user_bundle_bind_mobile_invalid));
      this.view.onRequestFailed();
      return;
    }
    // Stored before the request so image captcha callbacks can reuse the number.
    this.pendingMobile = mobileNumber;
    this.view.showLoading();
    sendCaptchaCode(mobileNumber);
  }

  private void sendCaptchaCode(String mobile) {
    // The first attempt sends no image captcha; the server decides from the response whether one
    // is needed.
    requestCaptcha(mobile, null);
    HashMap<String, String> map = new HashMap<>();
    map.put("page", "2");
    UbtUtil.addPlatformCustomEvent("click_send_captcha", map);
    UbtTracker.getInstance().track(new ClickButtonEvent("usr", "usr_online_rebind", "usr_send_code"));
  }

  private void requestCaptcha(String mobile, String imageCaptcha) {
    // Failures call onRequestFailed so the view can leave its waiting state; successes hide
    // loading before the response is handled.
    ServiceLocator.INSTANCE.create(LoginApi.class).observeCaptcha(new CaptchaAction(imageCaptcha, mobile, "2")).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(autoDispose()).subscribe(new ApiResultObserver<CaptchaInfo>(this) {
      public void handleCaptchaResponse(CaptchaInfo captchaInfo) {
        super.onApiSuccess(captchaInfo);
        ChangeMobilePresenterImpl.this.view.hideLoading();
        ChangeMobilePresenterImpl.this.handleCaptchaInfo(captchaInfo);
      }

      @Override
      public void onApiSuccess(CaptchaInfo captchaInfo) {
        handleCaptchaResponse(captchaInfo);
      }

      @Override
      public void onApiFailed(int code, String errMsg) {
        super.onApiFailed(code, errMsg);
        ChangeMobilePresenterImpl.this.view.onRequestFailed();
      }
    });
  }

  private void handleCaptchaInfo(CaptchaInfo captchaInfo) {
    // On success, any open image captcha dialog is dismissed before the view is told the captcha
    // passed.
    if (captchaInfo.isOk()) {
      this.view.showMessage(getString(R.string.user_bundle_send_code_success));
      if (this.captchaDialog != null && this.captchaDialog.isShowing()) {
        this.captchaDialog.dismiss();
      }
      this.view.onCaptchaPassed();
      return;
    }
    int status = captchaInfo.getImageStatus();
    // Status 2 shows the send-failed message and, if a captcha view exists, clears its input and
    // shows the new image from this response.
    if (status == 2) {
      this.view.showMessage(getString(R.string.user_bundle_captcha_send_failed));
      if (this.captchaView != null) {
        this.captchaView.onCaptchaClear();
        this.captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
      }
    } else if (status == 1) {
      if (this.captchaDialog == null || !this.captchaDialog.isShowing()) {
        this.captchaView = new ImageCaptchaLoginView(this.context);
        this.captchaView.setOnCaptchaImageListener(this);
        this.captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
        // Not cancelable, so the back key and outside taps cannot dismiss it.
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this.context).setCustomView(this.captchaView).setCancelable(false);
        this.captchaDialog = builder.create();
        this.captchaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
          @Override
          public void onShow(DialogInterface dialog) {
            // Activates the captcha view only once the dialog is actually on screen.
            ChangeMobilePresenterImpl.this.captchaView.active();
          }
        });
        this.captchaDialog.show();
      } else if (this.captchaView != null) {
        this.captchaView.onCaptchaClear();
        this.captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
      }
    }
  }

  @Override
  public void onCaptchaClose() {
    if (this.captchaDialog != null && this.captchaDialog.isShowing()) {
      this.captchaDialog.dismiss();
      // inactive is called only when the dialog was showing, while the view is always dropped
      // below.
      this.captchaView.inactive();
    }
    this.captchaView = null;
  }

  @Override
  public void onInputFinish(String imageCaptcha) {
    // Retries the text captcha for the stored number, this time carrying the user's image captcha.
    requestCaptcha(this.pendingMobile, imageCaptcha);
  }

  @Override
  public void onCaptchaRefresh() {
    // Fetches a fresh image for the stored number; if the dialog was closed meanwhile, the image
    // is dropped because captchaView is null.
    ServiceLocator.INSTANCE.create(LoginApi.class).observeImageCaptcha(new ImageCaptchaAction(this.pendingMobile)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(autoDispose()).subscribe(new ApiResultObserver<CaptchaInfo>(this) {
      public void refreshCaptchaImage(CaptchaInfo captchaInfo) {
        ChangeMobilePresenterImpl.this.view.hideLoading();
        if (ChangeMobilePresenterImpl.this.captchaView != null) {
          ChangeMobilePresenterImpl.this.captchaView.onCaptchaClear();
          ChangeMobilePresenterImpl.this.captchaView.onCaptchaImage(captchaInfo.getImageCaptcha());
        }
      }

      @Override
      public void onApiSuccess(CaptchaInfo captchaInfo) {
        refreshCaptchaImage(captchaInfo);
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The view is released before the bind presenter is destroyed; the bind presenter is nulled so
    // a second call skips it.
    this.view = null;
    if (this.mPresenter != null) {
      this.mPresenter.onDestroy();
      this.mPresenter = null;
    }
  }
}
