/*
 * Contract between the signing screen and its presenter. The view must be able to finish itself
 * and hand back a callback that may be absent. The presenter exposes calls that start signing and
 * unsigning, plus calls that report the result.
 */
package com.cytavel.userbundle.business.zmsign.presenter;

import com.cytavel.bundlelibrary.business.presenter.Presenters.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView2;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.userbundle.business.zmsign.SignActivity;

public interface SignContract extends BasePresenter {
    /**
     * The three URLs below are BASE_URL followed by a path suffix, so changing BASE_URL moves all
     * of them.
     */
    String BASE_URL = "cytavel://sign.cytavel.com/";
    String SIGN_URL = BASE_URL + "sign";
    String PAY_SIGN_SUCCESS_URL = BASE_URL + "paysign/success";
    String PAY_SIGN_FAIL_URL = BASE_URL + "paysign/fail";

    interface View2 extends BaseView2, PresenterView, ErrorView, ActivityLifeView {
        void finish();

        SignActivity.Callback getCallback();
    }

    /**
     * 开始签约
     */
    void startSign(String sceneType);

    /**
     * 开始解约
     */
    void startUnsign(String sceneType);

    /**
     * 签约回调，原生
     * @param success
     */
    void onSignComplete(boolean success);

    /**
     * 签约回调，原生
     * @param success
     * @param failureType
     */
    void onSignResult(boolean success, SignActivity.Callback.FailureType failureType);
}
