package com.cytavel.bundlelibrary.business.presenter.impl;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.router.Router;

/**
 * A presenter of a screen that needs a signed-in user. When one of its API calls answers that the
 * user is not logged in or the token has expired, the loading ends, the subclass hears it in
 * notLoginOrTokenInvalidError(), and the login screen opens marked as coming from an invalid token
 * (after that login the app goes back home).
 */
public abstract class AbstractMustLoginPresenter extends AbstractPresenter implements BasePresenter {

    /** The screen's lifecycle: the view's when it has one, else the context's; null for neither. */
    protected LifecycleOwner lifecycleOwner;

    public AbstractMustLoginPresenter(Context context, PresenterView view) {
        super(context, view);
        if (view instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) view;
        } else if (context instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) context;
        }
    }

    @Override
    public void notLoginOrTokenInvalid() {
        super.notLoginOrTokenInvalid();
        notLoginOrTokenInvalidError();
        Router.createPathRequest(context, "/user/login").putExtra("isFromTokenInValid", true).start();
    }

    /** Called before the login screen opens for an invalid token. */
    public void notLoginOrTokenInvalidError() {
    }
}
