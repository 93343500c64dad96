/*
 * Declares the contract between the real-name submit screen and its presenter. The view shows
 * alerts, errors, loading state, the certification outcome, and a fixed id number for a rename.
 * The presenter takes its launch parameters through initData, then handles either a submit of name
 * and id number or a personal certification request.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

public interface AutonymSubmitPresenter extends IBasePresenter {

    /**
     * Combines the shared alert, presenter, error and activity-lifecycle view contracts, so any
     * implementer must also supply their members.
     */
    interface AutonymSubmitView extends AlertView, PresenterView, ErrorView, ActivityLifeView {

        /**
         * 关闭界面
         */
        void finish();

        /**
         * Shows the certified id number fixed, so that only a new name is entered (a rename).
         */
        void showFixedIdCard(String realName, String idCard);

        /**
         * 设置实名认证提交阶段界面信息
         */
        void setLoading(boolean enabled);

        void showCertSuccess();

        void showCertFailure();
    }

    /**
     * 提交实名认证
     */
    void onAutonymSubmit(String realName, String idCard);

    /**
     * 个人实名认证
     */
    void onPersonAutonym();

    /**
     * 初始化参数
     */
    void initData(int openType, boolean isCertStatus, String callbackKey, String originalName, String personalId, String desUrl, String source, Boolean showPlatformHint);
}
