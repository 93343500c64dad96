package com.cytavel.userbundle.business.login.check.zmfree;

import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.userbundle.business.login.check.ILoginCheck;

/**
 * The step after a login whose Zhima free check is due: the account is loaded again, then the
 * user is taken on (LoginCheckZmFreeImpl).
 */
public interface ILoginCheckZmFree {

    /** The screen that logged in: its loading ends and it is closed when the step hands on. */
    interface View extends PresenterView, LoadingView {
        void finish();
    }

    void loadAccountThenJump(int loginType, String zmFlag, ILoginCheck.OnLoginSuccessListener onLoginSuccessListener);
}
