package com.cytavel.atlas.application;

import com.caltalor.business.login.user.SKUserAuthManager;

/**
 * App-wide state handed to start-up tasks; made once by App.component().
 */
public class AppComponent {

    /**
     * Whether a user is signed in to the app's (SK) account.
     */
    public boolean isLogin() {
        return SKUserAuthManager.Companion.getInstance().isLoggedIn();
    }
}
