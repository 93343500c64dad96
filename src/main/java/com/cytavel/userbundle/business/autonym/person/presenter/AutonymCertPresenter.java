/*
 * Defines the contract between the identity-certification form and its presenter. The view
 * supplies the name, ID card and country, and the presenter validates them, can first query the
 * card's interception status, and can ask the user through a dialog. The view also provides the
 * alert, loading and error capabilities.
 */
package com.cytavel.userbundle.business.autonym.person.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

public interface AutonymCertPresenter extends IBasePresenter {
    void cancel();

    /**
     * 提交前先查询身份证拦截状态
     */
    void checkInterceptAndSubmit(String realName, String idCard, String country);

    void submit(String realName, String idCard, String country);

    /**
     * 显示子系被拦截提示框
     */
    void showInterceptDialog(String realName, String idCard, String country);

    interface AutonymCertView extends AlertView, PresenterView, LoadingView, ErrorView {
        void finish();

        void showCertInfo(String realName, String idCard);
    }
}
