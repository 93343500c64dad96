/*
 * Declares the presenter for the real-name entry screen, which either starts Alipay authorization
 * or opens the full certification page. initData stores the launch parameters that openAutonymPage
 * and startAuth read later, so it must be called first.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.user.service.services.alipayauth.model.CertScope;

public interface AutonymSystemPresenter2 extends IBasePresenter {

    /**
     * Adds only finish to the shared alert, presenter, error and lifecycle view contracts.
     */
    interface AutonymSystemView extends AlertView, PresenterView, ErrorView, ActivityLifeView {

        /**
         * 关闭界面
         */
        void finish();

    }

    /**
     * 开始认证
     */
    void openAutonymPage();


    /**
     * 初始化参数
     */
    void initData(int openType,
                  boolean changed,
                  String callbackKey,
                  CertScope certScope,
                  int adSource, String desUrl,
                  String source, boolean backToFrom, boolean showPlatformHint);

    /**
     * 开始授权
     */
    void startAuth();


}
