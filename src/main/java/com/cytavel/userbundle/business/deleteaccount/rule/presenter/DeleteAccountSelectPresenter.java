/*
 * Contract between the identity-selection screen and its presenter. The view needs only the shared
 * loading, error and lifecycle hooks, and the presenter handles a choice for each of the two
 * identities.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import com.cytavel.bundlelibrary.business.presenter.Presenters;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

public interface DeleteAccountSelectPresenter extends Presenters.BasePresenter {

    interface DeleteAccountSelectView extends PresenterView, ErrorView, ActivityLifeView {
    }

    void selectUserCancel();

    void selectDriverCancel();
}
