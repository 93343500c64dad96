package com.cytavel.bundlelibrary.business.presenter.inter;

/**
 * A presenter of must-login calls: besides failure and cancel it is told when the server says the
 * user is not logged in or the token expired.
 */
public interface BasePresenter extends BasePresenter2 {

    void notLoginOrTokenInvalidError();
}
