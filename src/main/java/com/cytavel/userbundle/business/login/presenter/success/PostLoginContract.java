/*
 * Declares the page-type values passed to the post-login step and the view that step drives, which
 * adds only a finish call to the shared view roles.
 */
package com.cytavel.userbundle.business.login.presenter.success;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

public interface PostLoginContract {

    int PAGE_TYPE_FIRST = 1;
    int PAGE_TYPE_SECOND = 2;

    interface PostLoginView extends PresenterView, LoadingView, ErrorView, ActivityLifeView {
        void finish();
    }

}
