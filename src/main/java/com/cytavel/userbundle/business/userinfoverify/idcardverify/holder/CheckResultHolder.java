/*
 * Holds a single AccountCheckHandler in a static field shared by the verify screen and its
 * presenter, which read it to confirm, reject or cancel. The presenter's onDestroy clears it.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.holder;

import com.cytavel.user.service.services.account.check.handler.AccountCheckHandler;

public class CheckResultHolder {
    private static AccountCheckHandler callback;

    public static void clear(){
        callback = null;
    }


    public static void setCallback(AccountCheckHandler callback) {
        CheckResultHolder.callback = callback;
    }

    public static AccountCheckHandler getCallback() {
        return callback;
    }
}
