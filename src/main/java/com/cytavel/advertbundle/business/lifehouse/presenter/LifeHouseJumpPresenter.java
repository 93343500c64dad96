/*
 * Contract between the jump screen and its presenter: redirect modes, a login type, the server's
 * login-result kinds and one jump entry point. View adds finish so the presenter can close the
 * screen.
 */
package com.cytavel.advertbundle.business.lifehouse.presenter;

import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView2;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

public interface LifeHouseJumpPresenter extends Presenter {

    /**
     * Only 0 maps to the default router mode; any other value, not just 1, gets the alternate
     * mode.
     */
    int REDIRECT_TYPE_DEFAULT = 0;
    int REDIRECT_TYPE_ALTERNATE = 1;
    int LOGIN_TYPE_DUIBA = 2;
    /**
     * Only LOGIN_RESULT_YOUZAN is checked; every other result value takes the link path.
     */
    int LOGIN_RESULT_DUIBA = 0;
    int LOGIN_RESULT_YOUZAN = 1;

    void jump(boolean isYouzanMall, int loginType, String redirectUrl, int redirectType);

    interface View extends BaseView2, PresenterView, ErrorView, ActivityLifeView {
        void finish();
    }
}
