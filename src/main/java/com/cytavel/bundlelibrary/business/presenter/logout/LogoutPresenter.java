package com.cytavel.bundlelibrary.business.presenter.logout;

import android.content.Context;

import com.cytavel.dbbundle.account.AccountDao;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.router.Router;

/**
 * Local sign-out: drops the login record and the cached user values, tells the account service's
 * observers, then the listener (which may be null).
 */
public class LogoutPresenter implements LogoutContract {

    private final Context context;
    private final LogoutListener listener;

    public LogoutPresenter(Context context, LogoutListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void logout() {
        AccountDao dao = AccountManager.getInstance().getAccountDao();
        dao.clearLoginState();
        dao.clearLoginCache();
        AccountService accountService = Router.getService(AccountService.class);
        if (accountService != null) {
            accountService.notifyLogout();
        }
        if (listener != null && !listener.isDestroy()) {
            listener.onLogoutFinish();
        }
    }
}
