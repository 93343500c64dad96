package com.cytavel.userbundle.business.autonym.result.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

/**
 * The certification result screen: it shows the result it was opened with and, when asked to,
 * the server's current one; from there the user certifies again, closes, or opens the linked
 * accounts page.
 */
public interface AutonymResultContract extends IBasePresenter {

    void showResult(int status, int openType, boolean immediatelyLoad, boolean certStatus, String callbackKey, String failCause);

    void finishAutonym();

    void closeAutonym();

    void openH5Page();

    interface AutonymResultView extends PresenterView, ErrorView {

        void showResultStatus(int autonymResult, String autonymFailedReason);

        void setReasonText(String reasonText);

        void showReasonAndActions(String reasonText);

        void finish();
    }
}
