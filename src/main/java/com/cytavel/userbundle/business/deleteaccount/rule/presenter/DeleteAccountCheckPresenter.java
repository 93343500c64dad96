/*
 * Contract between the deletion check screen and its presenter. The view adds only showHint to the
 * shared loading, error and lifecycle hooks. The presenter exposes a request call plus
 * verification and reason submissions.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import com.cytavel.bundlelibrary.business.presenter.Presenters;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.userbundle.business.deleteaccount.callback.DeleteAccountCallback;

/**
 * Contract for the deletion check screen. The plain submit methods start the captcha; the
 * WithCallback variants take its code and report through DeleteAccountCallback.
 */
public interface DeleteAccountCheckPresenter extends Presenters.BasePresenter{

    interface DeleteAccountCheckView extends PresenterView, ErrorView, ActivityLifeView  {
        void showHint(String hint);
    }

    void requestDeleteAccount();

    void submitVerification(String mobile, String authToken);

    void submitVerificationWithCallback(String mobile, String authToken, int captchaCode, DeleteAccountCallback listener);

    void submitReason(String mobile, String encryptUid, String authToken);

    /**
     * Compared with the plain variant, it also takes scenes and captchaCode as ints and reports to
     * listener instead of the view.
     */
    void submitReasonWithCallback(String mobile, String encryptUid, String authToken, int scenes, int captchaCode, DeleteAccountCallback listener);
}
