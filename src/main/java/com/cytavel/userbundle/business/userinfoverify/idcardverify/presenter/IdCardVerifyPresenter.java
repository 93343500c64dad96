/*
 * Presenter that sends an entered ID number to CheckIdCardService and acts on the isMatch answer.
 * "T" confirms and "N" rejects the handler in CheckResultHolder. A SupportedCheckHandler closes
 * the screen later through checkCallback; any other handler closes it at once. Other values open
 * an error dialog whose button clears the input for another try. onDestroy drops the view and
 * empties the shared holder, so results arriving later touch neither.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.user.bundle.R;
import com.cytavel.user.service.services.account.check.handler.AccountCheckHandler;
import com.cytavel.user.service.services.account.check.handler.CheckCallback;
import com.cytavel.user.service.services.account.check.handler.SupportedCheckHandler;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.CheckIdCardService;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.holder.CheckResultHolder;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api.CheckIdCardAction;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity.CheckIdCardInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class IdCardVerifyPresenter extends AbstractPresenter implements IdCardVerifyContract {
    private IdCardVerifyContract.IdCardVerifyView view;
    private EasyBikeDialog dialog;
    /**
     * A SupportedCheckHandler calls onFinished once its own work ends; the null check covers the
     * presenter being destroyed first.
     */
    private CheckCallback checkCallback = new CheckCallback() {
        @Override
        public void onFinished() {
            if (view != null) {
                view.finish();
            }
        }
    };


    public IdCardVerifyPresenter(Context context, IdCardVerifyContract.IdCardVerifyView view) {
        super(context, view);
        this.view = view;
    }

    private void requestCheckIdCard(final String personalId) {
        view.showLoading();
        // Results are delivered on the main thread, and the subscription is bound to the scope
        // that autoDispose() provides.
        ServiceLocator.factory.get(CheckIdCardService.class)
                .checkIdCard(new CheckIdCardAction(personalId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver() {
                    @Override
                    public void onApiSuccess(Object data) {
                        handleCheckResult((CheckIdCardInfo) data);
                    }

                    @Override
                    public void onApiFailed(int errCode, String message) {
                        // Error code 111 skips the base handling: loading is hidden and the server
                        // message is shown as-is. Every other code goes to
                        // AbstractPresenter.onApiFailed.
                        if (errCode == 111) {
                            IdCardVerifyPresenter.this.hideLoadingView();
                            view.showMessage(message);
                        } else {
                            IdCardVerifyPresenter.super.onApiFailed(errCode, message);
                        }
                    }

                    public void handleCheckResult(CheckIdCardInfo data) {
                        // super here is the ApiResultObserver's own onApiSuccess, not the
                        // presenter's.
                        super.onApiSuccess(data);
                        view.hideLoading();
                        // With null data, loading is hidden but no handler is called and the
                        // screen stays open.
                        if (data == null) {
                            return;
                        }
                        String isMatchStr = data.getIsMatch();
                        // An empty isMatch, or no handler in the holder, also leaves the screen
                        // open with the input kept.
                        if (!TextUtils.isEmpty(isMatchStr)) {
                            AccountCheckHandler handler = CheckResultHolder.getCallback();
                            if (handler != null) {
                                // Handlers with callback support close the screen through checkCallback
                                switch (isMatchStr) {
                                    case "T":
                                        if (handler instanceof SupportedCheckHandler) {
                                            handler.confirmWithCallback(checkCallback);
                                            return;
                                        }
                                        handler.confirm();
                                        break;
                                    case "N":
                                        if (handler instanceof SupportedCheckHandler) {
                                            handler.rejectWithCallback(checkCallback);
                                            return;
                                        }
                                        handler.reject();
                                        break;
                                    // Any other value, for example "F", shows the ID-card error
                                    // dialog with code 0, and the screen stays open.
                                    default:
                                        IdCardVerifyPresenter.this.onFailed(0, getString(R.string.user_id_card_error));
                                        return;
                                }
                                // Only plain handlers reach this point after confirm() or
                                // reject(), so for them the screen closes immediately.
                                view.finish();
                            }
                        }
                    }
                });

    }

    @Override
    public void checkIdCard(String s) {
        requestCheckIdCard(s);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.view = null;
        // Clearing the static holder keeps a later screen from reading this flow's handler.
        CheckResultHolder.clear();
    }

    @Override
    public void onFailed(int errCode, String errDescribe) {
        hideLoadingView();
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context)
                .setTitle(errDescribe)
                .setPositiveButton(getString(com.cytavel.user.bundle.R.string.user_confirm), new DialogInterface.OnClickListener() {
                    // Each listener has its own guard; a second tap in quick succession fails
                    // isNotDoubleTap and is ignored.
                    private final DoubleTapGuard guard = new DoubleTapGuard();

                    @Override
                    public void onClick(DialogInterface d, int i) {
                        if (!guard.isNotDoubleTap()) return;
                        // Clearing the input lets the user type a fresh number after dismissing.
                        view.clearInput();
                        d.dismiss();
                    }
                });
        // A new dialog is created only when none is showing, so repeated failures never stack
        // dialogs; otherwise the builder is simply discarded.
        if (dialog == null || !dialog.isShowing()) {
            dialog = builder.create();
            dialog.show();
        }
    }

}
