package com.cytavel.bundlelibrary.business.presenter.logout;

/** Signs the current account out on this device. */
public interface LogoutContract {

    void logout();

    interface LogoutListener {
        /** A listener whose screen is gone gets no callback. */
        boolean isDestroy();

        void onFailed(int errCode, String msg);

        void onLogoutFinish();
    }
}
