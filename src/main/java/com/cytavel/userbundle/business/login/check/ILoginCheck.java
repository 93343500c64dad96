package com.cytavel.userbundle.business.login.check;

import com.cytavel.userbundle.business.login.check.zmfree.ILoginCheckZmFree;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;

/**
 * The checks after a login succeeds (account state, the Zhima free check) before the user is
 * taken on; LoginCheckImpl runs them.
 */
public interface ILoginCheck {

    /** The screen that logged in; its loading ends and it is closed when the checks hand on. */
    interface View extends ILoginCheckZmFree.View {
        void finish();
    }

    /** The checks passed and the next page is due. */
    interface OnLoginSuccessListener {
        void onJumpPage();
    }

    void login(int loginType, LoginInfo loginInfo);

    void setOnLoginSuccessListener(OnLoginSuccessListener onLoginSuccessListener);

    void notLoginOrTokenInvalidError();
}
