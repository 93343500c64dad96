/*
 * An Observer of HiResponse that sorts each emitted response into success, token-invalid or
 * failure. For each case it first informs the optional callback target, if that target implements
 * the matching interface, and then calls its own overridable hook. onNext and onError are final,
 * so subclasses customise behaviour only through onApiSuccess, onApiFailed and
 * notLoginOrTokenInvalid. Thrown errors are turned into ResultCode failure codes before reaching
 * onApiFailed.
 */
package com.cytavel.networking.http.core.callback;

import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.ResultCode;
import com.cytavel.networking.http.exception.DataErrorException;
import com.cytavel.networking.http.exception.HttpErrorCodeException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import retrofit2.HttpException;

public abstract class ApiResultObserver<T> implements  ApiFailureCallback,
        ApiSuccessCallback<T>,
        TokenInvalidCallback,
        Observer<HiResponse<T>> {

    private ApiCallbackTarget callback;

    public ApiResultObserver() {
        this(null);
    }

    public ApiResultObserver(ApiCallbackTarget callbackTarget) {
        this.callback = callbackTarget;
    }

    /**
     * The external target is notified before this observer's own hook.
     */
    private void innerOnApiFailed(int code, String msg, T entry) {
        callbackOnApiFailed(code, msg);
        onApiFailed(code, msg, entry);
    }

    /**
     * On success both overloads fire, first with the unwrapped data and then with the whole
     * response, so a subclass may override either.
     */
    private void innerOnApiSuccess(T entry, HiResponse<T> result) {
        callbackOnApiSuccess(entry);
        onApiSuccess(entry);
        onApiSuccess(result);
    }
    
    @Override
    public void onApiFailed(int code, String msg) {

    }

    /**
     * By default this drops the entry and delegates to the two-argument form, so overriding that
     * form is enough unless the data is needed.
     */
    public void onApiFailed(int code, String msg, T entry) {
        onApiFailed(code, msg);
    }

    public void onApiSuccess(HiResponse<T> result){

    }

    @Override
    public void onApiSuccess(T entity) {

    }

    /**
     * 请求错误，network/data parse error等
     * */
    @Override
    public final void onError(Throwable e) {
        // The response exists only to carry the code. The message passed on is empty and the entry
        // is null. For example, a timeout that is an IOException yields ERROR_NETWORK, -10001.
        HiResponse<T> result = new HiResponse<>();
        if (e instanceof DataErrorException) {
            result.setCode(ResultCode.ERROR_DATA_INVALID);
        } else if (e instanceof HttpException
                || e instanceof IOException || e instanceof HttpErrorCodeException) {
            result.setCode(ResultCode.ERROR_NETWORK);
        } else {
            result.setCode(ResultCode.ERROR_OTHER);
        }
        result.setException(true);
        innerOnApiFailed(result.getCode(), "", null);
    }

    @Override
    public final void onNext(HiResponse<T> value) {
        // Success is checked before token error, so a response that reports both is treated as
        // success.
        if (value.isSuccess()) {
            innerOnApiSuccess(value.getData(),value);
        } else if (value.isTokenError()) {
            innerNotLoginOrTokenInvalid();
        } else {
            innerOnApiFailed(value.getCode(), value.getMsg(), value.getData());
        }
    }

    @Override
    public void onSubscribe(Disposable value) {

    }

    @Override
    public void onComplete() {

    }

    public void innerNotLoginOrTokenInvalid() {
        callBackNotLoginOrTokenInvalid();
        notLoginOrTokenInvalid();
    }

    @Override
    public void notLoginOrTokenInvalid() {

    }

    public void callbackOnApiFailed(int code, String msg) {
        if (callback != null && callback instanceof ApiFailureCallback) {
            ((ApiFailureCallback) callback).onApiFailed(code, msg);
        }
    }

    public void callbackOnApiSuccess(T entity) {
        // The cast is unchecked, so the target's type parameter is not verified at runtime.
        if (callback != null && callback instanceof ApiSuccessCallback) {
            ((ApiSuccessCallback<T>) callback).onApiSuccess(entity);
        }
    }
    
    public void callBackNotLoginOrTokenInvalid() {
        if (callback != null && callback instanceof TokenInvalidCallback) {
            ((TokenInvalidCallback) callback).notLoginOrTokenInvalid();
        }
    }
}
