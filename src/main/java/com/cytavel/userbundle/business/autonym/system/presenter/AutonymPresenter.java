/*
 * Declares the contract between an autonym form presenter and its screen: the presenter takes the
 * initial data and submissions, and the view adds form controls to the message, alert, loading and
 * error views it extends.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface AutonymPresenter extends BasePresenter {
    void onAutonymSubmit(String name, String id);

    void onPersonAutonym();

    /**
     * firstPage is a boxed Boolean, so callers may pass null as well as true or false.
     */
    void initData(int openType, boolean changed, String name, String phone, String id,
                  String bizType,
                  String callbackKey,Boolean firstPage);

    /**
     * The view can enable submission, show the stored user info, hints and a failure dialog, and
     * finish itself.
     */
    interface View extends MessageView, CustomerAlertView, LoadingView, ErrorMessageView {
        void setSubmitEnabled(boolean enabled);

        void finish();

        void showAutonymInfo(String userName, String backIdNo);

        void showSubmitHint();

        void showFailureDialog();
    }
}
