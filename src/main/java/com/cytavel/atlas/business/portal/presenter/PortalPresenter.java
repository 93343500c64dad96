/*
 * Declares the portal screen's presenter contract: lifecycle and intent handling, home-page
 * refresh and third-party auth, plus login-state callbacks inherited from the receiver's listener.
 * The nested view lets the presenter report an outcome with an error type and show or hide a
 * loading indicator.
 */
package com.cytavel.atlas.business.portal.presenter;

import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.Presenters.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;

public interface PortalPresenter extends BasePresenter, LoginOrOutReceiver.LoginStateListener {
    void onStart();

    void attachContext(Context context);

    void handleIntent(Intent intent);

    void recordStartTime(boolean hasFocus);

    void checkUpdateAndRefreshHome();

    void openHomePage(boolean isVisible);

    void onDestroy2();

    void startThirdPartyAuth();

    interface PortalView extends PresenterView {
        void showResult(boolean success, String errorType);

        void showLoading();

        void hideLoading();
    }

}
