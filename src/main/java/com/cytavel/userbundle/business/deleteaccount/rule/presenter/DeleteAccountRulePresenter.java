/*
 * Contract between the deletion rule screen and its presenter. The view receives the hint text
 * through showHint, and the presenter both loads that hint and submits the deletion request.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import com.cytavel.bundlelibrary.business.presenter.Presenters;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

public interface DeleteAccountRulePresenter extends Presenters.BasePresenter {

    interface DeleteAccountRuleView extends PresenterView, ErrorView, ActivityLifeView {
        void showHint(String hint);
    }

    void submitDeleteAccount();

    void loadLogoffHint();
}
