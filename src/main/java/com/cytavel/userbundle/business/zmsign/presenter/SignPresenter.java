/*
 * Presenter that drives signing and unsigning of a payment agreement for the view it was built
 * with. startSign and startUnsign show loading and then call the overridable sign2 or unsign.
 * Those send the request through ServiceLocator and subscribe a freshly created observer on the
 * main thread. The observers hide loading, hand off to AlipayLauncher or report the result to the
 * view's callback, and finish the view. Each observer first checks whether the presenter has been
 * destroyed, because onDestroy nulls the shared view field.
 */
package com.cytavel.userbundle.business.zmsign.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.zmsign.AlipayLauncher;
import com.cytavel.userbundle.business.zmsign.SignActivity;
import com.cytavel.userbundle.business.zmsign.model.ZmsignService;
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPasswordPaySignRequest;
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPasswordPayUnSignRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SignPresenter extends AbstractPresenter implements SignContract{
    /**
     * Kept as View2 so this class and subclasses can call finish and getCallback; it is null after
     * onDestroy.
     */
    protected View2 view;

    public SignPresenter(Context context, View2 view) {
        super(context, view);
        this.view = view;
    }

    /**
     * 签约回调，原生
     * @param success
     */
    @Override
    public void onSignComplete(boolean success) {
        // Passes a null failure type, which only matters when success is false: onFailure then
        // receives null rather than a specific type.
        onSignResult(success, null);
    }

    /**
     * 签约回调，原生
     * @param success
     * @param failureType
     */
    @Override
    public void onSignResult(boolean success, SignActivity.Callback.FailureType failureType){
        // A missing callback is allowed; the result is then dropped without notice.
        SignActivity.Callback callback = view.getCallback();
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure(failureType);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the view here is why every observer checks isDestroy before touching it.
        this.view = null;
    }

    protected ApiResultObserver<String> createSignObserver() {
        return new ApiResultObserver<String>() {
            @Override
            public void onApiSuccess(String data) {
                handleSuccess(data);
            }

            public void handleSuccess(String data){
                if (SignPresenter.this.isDestroy()) {
                    return;
                }
                view.hideLoading();
                // On success the server's data is passed to openAlipaySign; the callback is not
                // notified here.
                AlipayLauncher.openAlipaySign(SignPresenter.this.context, data);
                view.finish();
            }

            @Override
            public void onApiFailed(int errorCode, String message) {
                if (SignPresenter.this.isDestroy()) {
                    return;
                }
                SignPresenter.this.onFailed(errorCode, message);
                // Server errors go through onFailed and reach the callback as SERVER before the
                // screen closes.
                onSignResult(false, SignActivity.Callback.FailureType.SERVER);
                view.finish();
            }
        };
    }

    protected void sign2(String sceneType){
        AliNoPasswordPaySignRequest request = new AliNoPasswordPaySignRequest();
        request.setAliPayReturnUrl(SIGN_URL);
        request.setSceneType(sceneType);
        ServiceLocator.factory.create(ZmsignService.class).sign(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSignObserver());

    }

    @Override
    public void startSign(String sceneType){
        // Loading shown here is hidden by the success observer; on failure the view is finished
        // instead.
        view.showLoading();
        sign2(sceneType);
    }

    protected ApiResultObserver<Object> createUnsignObserver() {
        return new ApiResultObserver<Object>() {

            @Override
            public void onApiSuccess(Object data) {
                if (SignPresenter.this.isDestroy()) {
                    return;
                }

                view.hideLoading();
                // Unsign success is reported as onSignComplete(true), which reaches onSuccess on
                // the callback.
                onSignComplete(true);
                view.finish();
            }

            @Override
            public void onApiFailed(int errorCode, String message) {
                if (SignPresenter.this.isDestroy()) {
                    return;
                }
                SignPresenter.this.onFailed(errorCode, message);
                onSignResult(false, SignActivity.Callback.FailureType.SERVER);
                view.finish();
            }
        };
    }

    protected void unsign(String sceneType){
        AliNoPasswordPayUnSignRequest request = new AliNoPasswordPayUnSignRequest();
        request.setSceneType(sceneType);
        ServiceLocator.factory.create(ZmsignService.class).unSign(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(createUnsignObserver());
    }

    @Override
    public void startUnsign(String sceneType){
        view.showLoading();
        unsign(sceneType);
    }


}
